/*
 * Adapts one of Hibernate's built-in single-column basic types to the UserType contract, so a
 * subclass only chooses the delegate in its constructor. Every method forwards to that delegate.
 * Caching and merging are built on deepCopy.
 */
package dravedor.erp.framework.hibernate.usertype;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.type.AbstractSingleColumnStandardBasicType;
import org.hibernate.usertype.UserType;

/**
 * 用户类型基类，列的读写交给Hibernate的标准类型
 */
public abstract class StandardUserType implements UserType {

	/**
	 * Shared singleton supplied by the subclass and never changed afterwards.
	 */
	private final AbstractSingleColumnStandardBasicType<?> type;

	protected StandardUserType(AbstractSingleColumnStandardBasicType<?> type) {
		this.type = type;
	}

	@Override
	public int[] sqlTypes() {
		// Exactly one column, using the delegate's JDBC type code.
		return new int[] { type.sqlType() };
	}

	@Override
	public Class<?> returnedClass() {
		return type.getReturnedClass();
	}

	@Override
	public boolean equals(Object x, Object y) {
		return type.isEqual(x, y);
	}

	@Override
	public int hashCode(Object x) {
		return type.getHashCode(x);
	}

	@Override
	public Object nullSafeGet(ResultSet rs, String[] names, SharedSessionContractImplementor session, Object owner) throws SQLException {
		// Only the first column name is read, matching the single entry returned by sqlTypes.
		return type.nullSafeGet(rs, names[0], session);
	}

	@Override
	public void nullSafeSet(PreparedStatement st, Object value, int index, SharedSessionContractImplementor session) throws SQLException {
		// Null handling on write is left to the delegate.
		type.nullSafeSet(st, value, index, session);
	}

	@Override
	public Object deepCopy(Object value) {
		return type.deepCopy(value, null);
	}

	@Override
	public boolean isMutable() {
		return type.isMutable();
	}

	@Override
	public Serializable disassemble(Object value) {
		// The cached form is a deep copy cast to Serializable. The Java types handled by the shown
		// subclasses (byte arrays, String, Date) all implement it.
		return (Serializable) deepCopy(value);
	}

	@Override
	public Object assemble(Serializable cached, Object owner) {
		// Rebuilding from the cache copies again, so the cached value is never handed out
		// directly.
		return deepCopy(cached);
	}

	@Override
	public Object replace(Object original, Object target, Object owner) {
		// A merge returns a copy of the detached value and ignores target. This suits value types
		// that have no identity of their own.
		return deepCopy(original);
	}
}
