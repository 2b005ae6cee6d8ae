/*
 * Hibernate user type that maps strings to CLOB columns through MaterializedClobType.
 */
package dravedor.erp.framework.hibernate.usertype;

/**
 * String <-> CLOB
 */
public class ClobStringType extends StandardUserType {

	public ClobStringType() {
		super(org.hibernate.type.MaterializedClobType.INSTANCE);
	}
}
