/*
 * Form entity made of a list of data sources and a design holding form items. Root and join
 * sources are inner classes that resolve their referenced source by id through the enclosing
 * form's getFormDataSource, so they must be created from a GOT_Form instance. The design keeps its
 * items as one flat list, each naming its parent by id, and offers lookups by id or name, an
 * id-to-properties map, and all ids as ints.
 */
package dravedor.erp.gotmodel.gotnode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 表单
 */
public class GOT_Form extends GOTEntity {
	List<FormDataSource> formDataSources = new ArrayList<>();
	FormDesign formDesign = new FormDesign();

	public FormDesign getFormDesign() {
		return formDesign;
	}

	public List<FormDataSource> getFormDataSources() {
		return formDataSources;
	}

	/**
	 * Linear search returning the first source whose id equals the argument, or null; every stored
	 * source needs a non-null id for the equals call.
	 */
	public FormDataSource getFormDataSource(String id) {
		for (FormDataSource formDataSource : formDataSources) {
			if (formDataSource.id.equals(id)) {
				return formDataSource;
			}
		}
		return null;
	}

	/**
	 * Not static, so each data source belongs to one form and finds related sources through that
	 * form.
	 */
	public class FormDataSource {
		String id;
		String name;
		String table;
		String joinType;
		GOT_Property_FormDataSourceType dataSourceType;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		/**
		 * @return 表实体id
		 */
		public String getTable() {
			return table;
		}

		public String getJoinType() {
			return joinType;
		}

		public GOT_Property_FormDataSourceType getDataSourceType() {
			return dataSourceType;
		}
	}

	public class FormDataSourceRoot extends FormDataSource {
		String relationSource_refId;

		/**
		 * Resolved on every call against the current list, so an id with no matching source gives
		 * null.
		 */
		public FormDataSource getRelationSource() {
			return getFormDataSource(relationSource_refId);
		}
	}

	public class FormDataSourceJoin extends FormDataSource {
		String joinSource_refId;

		public FormDataSource getJoinSource() {
			return getFormDataSource(joinSource_refId);
		}
	}

	public static class FormDesign {
		List<FormItem> formItems = new ArrayList<>();

		public FormItem getFormItem(String id) {
			for (FormItem formItem : formItems) {
				if (formItem.id.equals(id)) {
					return formItem;
				}
			}
			return null;
		}

		public FormItem getFormItemByName(String name) {
			for (FormItem formItem : formItems) {
				if (formItem.name.equals(name)) {
					return formItem;
				}
			}
			return null;
		}

		/**
		 * @return FormItem的id -> 其属性
		 */
		public Map<String, Map<String, Object>> getFormItemsProperty() {
			// A HashMap, so item order is not kept; each value is the item's own property map, not
			// a copy, and changes to it show in the item.
			Map<String, Map<String, Object>> formItemsProperty = new HashMap<>();
			for (FormItem formItem : formItems) {
				formItemsProperty.put(formItem.id, formItem.properties);
			}
			return formItemsProperty;
		}

		public int[] getFormItemIds() {
			// Every item id must parse as an int; for example, ids "3" and "10" give [3, 10] in
			// list order, while a non-numeric id throws NumberFormatException.
			int[] ids = new int[formItems.size()];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = Integer.parseInt(formItems.get(i).id);
			}
			return ids;
		}

		public class FormItem {
			String id;
			String name;
			String type;
			Map<String, Object> properties = new LinkedHashMap<>();
			/**
			 * Nesting is expressed only through this parent id, since the items themselves are
			 * stored flat.
			 */
			String parentFormItem_refId;

			public String getId() {
				return id;
			}

			public String getName() {
				return name;
			}

			public String getType() {
				return type;
			}

			public Map<String, Object> getProperties() {
				return properties;
			}

			public String getParentFormItem_refId() {
				return parentFormItem_refId;
			}
		}
	}
}
