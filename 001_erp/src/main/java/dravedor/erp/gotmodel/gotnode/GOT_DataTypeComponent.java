/*
 * Component data type: an ordered list of named array items, each pointing by id to another
 * DataType entity that is looked up in the shared GOTManager on every call.
 */
package dravedor.erp.gotmodel.gotnode;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.gotmodel.core.EntityType;

import java.util.ArrayList;
import java.util.List;

/**
 * Component数据类型（维度）
 */
public class GOT_DataTypeComponent extends GOTEntity {
	List<DataTypeArrayItem> arrayItems = new ArrayList<>();

	public List<DataTypeArrayItem> getArrayItems() {
		return arrayItems;
	}

	public static class DataTypeArrayItem {
		String name;
		String dataType_refId;

		public String getName() {
			return name;
		}

		public GOT_DataTypeString getRefDataType() {
			// Expects the referenced DataType to be a GOT_DataTypeString; an unknown id gives
			// null.
			return (GOT_DataTypeString) ObjectContainer.getInstance(GOTManager.class).getEntity(EntityType.DataType, dataType_refId);
		}
	}
}
