/*
 * Parses DataType elements whose type is "Component". The base parser fills the common fields,
 * then each ArrayItems/ArrayItem child becomes an array item with its name and the id of the
 * DataType entity it references, in document order.
 */
package dravedor.erp.gotmodel.gotnode;

import java.util.List;

import org.dom4j.Element;

/**
 * 解析Component的DataType的XML
 */
public class Dom4jDataTypeComponentParser extends Dom4jParserBase<GOT_DataTypeComponent> {

	@Override
	public boolean supports(Element element) {
		// This is the exact complement of the string data type parser, so each DataType element
		// matches one of the two.
		return "DataType".equals(element.getName()) && "Component".equals(element.attributeValue("type"));
	}

	@Override
	@SuppressWarnings("unchecked")
	public GOT_DataTypeComponent parser(Element element) {
		GOT_DataTypeComponent dataType = super.parser(element);
		List<Element> itemElements = element.selectNodes("./ArrayItems/ArrayItem");
		for (Element itemElement : itemElements) {
			GOT_DataTypeComponent.DataTypeArrayItem item = new GOT_DataTypeComponent.DataTypeArrayItem();
			item.name = getNameAttribute(itemElement);
			// Null when the item has no DataType property.
			item.dataType_refId = getPropertyRefEntityId(itemElement, "DataType");
			dataType.arrayItems.add(item);
		}
		return dataType;
	}
}
