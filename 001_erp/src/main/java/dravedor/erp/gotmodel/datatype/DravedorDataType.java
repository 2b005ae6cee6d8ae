/*
 * Data types of GOT fields, each holding the string used in a GOT type attribute. The parsers map
 * an attribute to a constant by prefixing "Type", so "Decimal" gives TypeDecimal and "DateTime"
 * gives TypeDateTime.
 */
package dravedor.erp.gotmodel.datatype;

/**
 * 数据类型，value即GOT文件中的type属性
 */
public enum DravedorDataType {
	TypeString("String"), TypeEnum("Enum"), TypeDecimal("Decimal"), TypeDate("Date"), TypeTime("Time"),
	TypeBoolean("Boolean"), TypeLong("Long"), TypeClob("Clob"), TypeBlob("Blob"), TypeDateTime("DateTime"),
	TypeComponent("Component");

	private final String value;

	DravedorDataType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
