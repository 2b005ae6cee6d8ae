/*
 * Table entity whose fields are typed by subclass: string fields carry a size, decimal fields a
 * number of decimals, and date, time and datetime fields a not-null flag. Any field may also name
 * a DataType it extends, which is resolved through the shared GOTManager only when asked.
 */
package dravedor.erp.gotmodel.gotnode;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.gotmodel.core.EntityType;
import dravedor.erp.gotmodel.datatype.DravedorDataType;

import java.util.ArrayList;
import java.util.List;

/**
 * 表
 */
public class GOT_Table extends GOTEntity {
	List<TableField> tableFields = new ArrayList<>();

	public List<TableField> getTableFields() {
		return tableFields;
	}

	public static class TableField {
		String name;
		DravedorDataType dravedorDataType;
		String extendsDataType_refId;

		public String getName() {
			return name;
		}

		public DravedorDataType getDravedorDataType() {
			return dravedorDataType;
		}

		/**
		 * @return 属性ExtendsDataType引用的DataType
		 */
		public GOTEntity getExtendsEntity() {
			// Looked up on every call; an unknown id gives null, and the result may be either a
			// string or a component data type.
			return ObjectContainer.getInstance(GOTManager.class).getEntity(EntityType.DataType, extendsDataType_refId);
		}
	}

	public static class TableFieldString extends TableField {
		int stringSize;

		public int getStringSize() {
			return stringSize;
		}
	}

	public static class TableFieldDecimal extends TableField {
		int numOfDecimals;

		public int getNumOfDecimals() {
			return numOfDecimals;
		}
	}

	public static class TableFieldDate extends TableField {
		boolean notNull;

		public boolean getNotNull() {
			return notNull;
		}
	}

	/**
	 * Time and datetime fields add nothing beyond their own class and inherit the not-null flag
	 * from the date field.
	 */
	public static class TableFieldTime extends TableFieldDate {
	}

	public static class TableFieldDateTime extends TableFieldDate {
	}
}
