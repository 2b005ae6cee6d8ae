/*
 * Parses Table elements. Each TableFields/TableField child becomes a field whose subclass depends
 * on its type: String carries a size, Decimal a count of decimals, the date and time kinds a
 * not-null flag, and any other type a plain field. Name, type and the extended data type reference
 * are then set on every field, in document order.
 */
package dravedor.erp.gotmodel.gotnode;

import dravedor.erp.gotmodel.datatype.DravedorDataType;

import java.util.List;

import org.dom4j.Element;

/**
 * 解析Table的XML
 */
public class Dom4jTableParser extends Dom4jParserBase<GOT_Table> {

	@Override
	public boolean supports(Element element) {
		return "Table".equals(element.getName());
	}

	@Override
	@SuppressWarnings("unchecked")
	public GOT_Table parser(Element element) {
		GOT_Table table = super.parser(element);
		List<Element> fieldElements = element.selectNodes("./TableFields/TableField");
		for (Element fieldElement : fieldElements) {
			// "String" gives TypeString. A missing or unknown type throws
			// IllegalArgumentException.
			DravedorDataType dataType = DravedorDataType.valueOf("Type" + fieldElement.attributeValue("type"));
			GOT_Table.TableField field;
			if (dataType == DravedorDataType.TypeString) {
				GOT_Table.TableFieldString fieldString = new GOT_Table.TableFieldString();
				// StringSize is required, because parseInt of a missing value throws
				// NumberFormatException.
				fieldString.stringSize = Integer.parseInt(getPropertyValue(fieldElement, "StringSize"));
				field = fieldString;
			} else if (dataType == DravedorDataType.TypeDecimal) {
				GOT_Table.TableFieldDecimal fieldDecimal = new GOT_Table.TableFieldDecimal();
				// NumOfDecimals is required in the same way.
				fieldDecimal.numOfDecimals = Integer.parseInt(getPropertyValue(fieldElement, "NumOfDecimals"));
				field = fieldDecimal;
			} else if (dataType == DravedorDataType.TypeDate || dataType == DravedorDataType.TypeTime || dataType == DravedorDataType.TypeDateTime) {
				// Date, Time and DateTime share TableFieldDate's notNull flag. An absent NotNull
				// gives false.
				GOT_Table.TableFieldDate fieldDate = dataType == DravedorDataType.TypeDate ? new GOT_Table.TableFieldDate()
						: dataType == DravedorDataType.TypeTime ? new GOT_Table.TableFieldTime() : new GOT_Table.TableFieldDateTime();
				fieldDate.notNull = getPropertyBooleanValue(fieldElement, "NotNull");
				field = fieldDate;
			} else {
				// Covers Enum, Boolean, Long, Clob, Blob and Component fields.
				field = new GOT_Table.TableField();
			}
			field.name = getNameAttribute(fieldElement);
			field.dravedorDataType = dataType;
			field.extendsDataType_refId = getPropertyRefEntityId(fieldElement, "ExtendsDataType");
			table.tableFields.add(field);
		}
		return table;
	}
}
