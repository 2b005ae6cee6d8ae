/*
 * Hibernate user type that maps dates to SQL TIMESTAMP columns through Hibernate's TimestampType.
 */
package dravedor.erp.framework.hibernate.usertype;

/**
 * java.util.Date <-> TIMESTAMP
 */
public class TimestampType extends StandardUserType {

	public TimestampType() {
		super(org.hibernate.type.TimestampType.INSTANCE);
	}
}
