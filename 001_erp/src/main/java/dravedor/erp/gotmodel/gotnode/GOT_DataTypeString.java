/*
 * Non-Component data type entity that carries only its resolved DravedorDataType.
 */
package dravedor.erp.gotmodel.gotnode;

import dravedor.erp.gotmodel.datatype.DravedorDataType;

/**
 * 非Component的数据类型
 */
public class GOT_DataTypeString extends GOTEntity {
	DravedorDataType dravedorDataType;

	public DravedorDataType getDravedorDataType() {
		return dravedorDataType;
	}
}
