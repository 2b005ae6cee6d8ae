/*
 * Parses Enum elements. Common fields come from the base parser, then each EnumItems/EnumItem
 * child gives an item with its id attribute and its Label property, in document order.
 */
package dravedor.erp.gotmodel.gotnode;

import java.util.List;

import org.dom4j.Element;

/**
 * 解析Enum的XML
 */
public class Dom4jEnumParser extends Dom4jParserBase<GOT_Enum> {

	@Override
	public boolean supports(Element element) {
		return "Enum".equals(element.getName());
	}

	@Override
	@SuppressWarnings("unchecked")
	public GOT_Enum parser(Element element) {
		GOT_Enum gotEnum = super.parser(element);
		List<Element> itemElements = element.selectNodes("./EnumItems/EnumItem");
		for (Element itemElement : itemElements) {
			GOT_Enum.GOT_EnumItem item = new GOT_Enum.GOT_EnumItem();
			item.id = getIdAttribute(itemElement);
			// Null when the item has no Label property.
			item.label = getLabelProperty(itemElement);
			gotEnum.enumItems.add(item);
		}
		return gotEnum;
	}
}
