/*
 * Hibernate user type that maps dates to SQL TIME columns through Hibernate's TimeType.
 */
package dravedor.erp.framework.hibernate.usertype;

/**
 * java.util.Date <-> TIME
 */
public class TimeType extends StandardUserType {

	public TimeType() {
		super(org.hibernate.type.TimeType.INSTANCE);
	}
}
