/*
 * Hibernate user type that maps dates to SQL DATE columns through Hibernate's DateType.
 */
package dravedor.erp.framework.hibernate.usertype;

/**
 * java.util.Date <-> DATE
 */
public class DateType extends StandardUserType {

	public DateType() {
		super(org.hibernate.type.DateType.INSTANCE);
	}
}
