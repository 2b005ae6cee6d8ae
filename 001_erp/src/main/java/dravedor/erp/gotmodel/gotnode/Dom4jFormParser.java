/*
 * Parses Form elements in two passes. First, each FormDataSourceRoot or FormDataSourceJoin under
 * FormDataSources becomes the matching inner data source: roots point at a relation source and
 * joins at the source they join, both by inner id. Then every FormItem anywhere under FormDesign
 * is parsed into one flat list, and each item records its XML parent's id so the nesting can be
 * rebuilt.
 */
package dravedor.erp.gotmodel.gotnode;

import java.util.List;

import org.dom4j.Element;

/**
 * 解析Form的XML
 */
public class Dom4jFormParser extends Dom4jParserBase<GOT_Form> {

	@Override
	public boolean supports(Element element) {
		return "Form".equals(element.getName());
	}

	@Override
	@SuppressWarnings("unchecked")
	public GOT_Form parser(Element element) {
		GOT_Form form = super.parser(element);
		// One union query reads both roots and joins into a single list.
		List<Element> dataSourceElements = element.selectNodes("./FormDataSources/FormDataSourceRoot | ./FormDataSources/FormDataSourceJoin");
		for (Element dataSourceElement : dataSourceElements) {
			GOT_Form.FormDataSource formDataSource;
			if ("FormDataSourceRoot".equals(dataSourceElement.getName())) {
				// The inner data source classes need their owning form instance, hence form.new.
				GOT_Form.FormDataSourceRoot root = form.new FormDataSourceRoot();
				root.relationSource_refId = getPropertyRefInnerId(dataSourceElement, "RelationSource");
				formDataSource = root;
			} else {
				GOT_Form.FormDataSourceJoin join = form.new FormDataSourceJoin();
				join.joinSource_refId = getPropertyRefInnerId(dataSourceElement, "JoinSource");
				formDataSource = join;
			}
			formDataSource.id = getIdAttribute(dataSourceElement);
			formDataSource.name = getNameAttribute(dataSourceElement);
			formDataSource.table = getPropertyRefEntityId(dataSourceElement, "Table");
			formDataSource.joinType = getPropertyValue(dataSourceElement, "JoinType");
			String dataSourceType = getPropertyValue(dataSourceElement, "DataSourceType");
			if (dataSourceType != null) {
				// valueOf needs the exact constant name. When the property is absent, the type
				// stays unset.
				formDataSource.dataSourceType = GOT_Property_FormDataSourceType.valueOf(dataSourceType);
			}
			form.formDataSources.add(formDataSource);
		}

		// The "//" also reaches nested items, so a child FormItem is listed alongside its parent.
		List<Element> formItemElements = element.selectNodes("./FormDesign//FormItem");
		for (Element formItemElement : formItemElements) {
			GOT_Form.FormDesign.FormItem formItem = parser(formItemElement, form.formDesign);
			// Records the id attribute of the element that directly encloses the item, or null if
			// that element has none.
			formItem.parentFormItem_refId = formItemElement.getParent().attributeValue("id");
			form.formDesign.formItems.add(formItem);
		}
		return form;
	}

	/**
	 * 所有类型的FormItem共用本解析器
	 */
	public Dom4jFormParser getFormItemParser(Element element) {
		// Returns this parser whatever element is given.
		return this;
	}

	/**
	 * 解析一个FormItem，不加入formDesign
	 */
	@SuppressWarnings("unchecked")
	public GOT_Form.FormDesign.FormItem parser(Element element, GOT_Form.FormDesign formDesign) {
		// The inner FormItem class needs the owning formDesign instance. The item is not added to
		// it here; the caller does that.
		GOT_Form.FormDesign.FormItem formItem = formDesign.new FormItem();
		formItem.id = getIdAttribute(element);
		formItem.name = getNameAttribute(element);
		formItem.type = element.attributeValue("type");
		List<Element> propertyElements = element.selectNodes("./Properties/Property");
		for (Element propertyElement : propertyElements) {
			// Properties are keyed by the text of Name. A repeated name keeps the last Value.
			formItem.properties.put(propertyElement.elementText("Name"), propertyElement.elementText("Value"));
		}
		return formItem;
	}
}
