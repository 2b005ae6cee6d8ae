/*
 * Parses every DataType element whose type is not "Component", including one that has no type
 * attribute, and stores the matching data type constant.
 */
package dravedor.erp.gotmodel.gotnode;

import dravedor.erp.gotmodel.datatype.DravedorDataType;

import org.dom4j.Element;

/**
 * 解析非Component的DataType的XML
 */
public class Dom4jDataTypeStringParser extends Dom4jParserBase<GOT_DataTypeString> {

	@Override
	public boolean supports(Element element) {
		return "DataType".equals(element.getName()) && !"Component".equals(element.attributeValue("type"));
	}

	@Override
	public GOT_DataTypeString parser(Element element) {
		GOT_DataTypeString dataType = super.parser(element);
		// "Type" + "Decimal" gives TypeDecimal. A missing attribute gives "Typenull", and an
		// unknown one also makes valueOf throw IllegalArgumentException.
		dataType.dravedorDataType = DravedorDataType.valueOf("Type" + element.attributeValue("type"));
		return dataType;
	}
}
