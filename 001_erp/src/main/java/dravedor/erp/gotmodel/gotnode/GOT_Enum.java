/*
 * Enum entity whose items are kept in list order, each item a pair of id and display label.
 */
package dravedor.erp.gotmodel.gotnode;

import java.util.ArrayList;
import java.util.List;

/**
 * 枚举
 */
public class GOT_Enum extends GOTEntity {
	List<GOT_EnumItem> enumItems = new ArrayList<>();

	public List<GOT_EnumItem> getEnumItems() {
		return enumItems;
	}

	public static class GOT_EnumItem {
		String id;
		String label;

		public String getId() {
			return id;
		}

		public String getLabel() {
			return label;
		}
	}
}
