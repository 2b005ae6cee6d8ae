/*
 * Hibernate user type that maps byte arrays to BLOB columns through MaterializedBlobType.
 */
package dravedor.erp.framework.hibernate.usertype;

/**
 * byte[] <-> BLOB
 */
public class BlobByteArrayType extends StandardUserType {

	public BlobByteArrayType() {
		super(org.hibernate.type.MaterializedBlobType.INSTANCE);
	}
}
