/*
 * Builds a Hibernate mapping XML document for one model table and returns it as a UTF-8 byte
 * stream. The entity's Java class name is derived from the table's hosting layer and from whether
 * its name is a solution name, whose part before the last dot gives the solution directly or
 * through a plugin definition. Each mapping has a RecId identity key and a RecVersion version
 * column. Other fields become either components with one string column per array item or plain
 * properties typed by the field's data type. The mapping's entity name replaces dots with
 * underscores.
 */
package dravedor.erp.framework.hibernate;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.core.plugin.SolutionPluginDefinition;
import dravedor.erp.framework.core.plugin.SolutionPluginDefinitionManager;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.hibernate.usertype.BlobByteArrayType;
import dravedor.erp.framework.hibernate.usertype.ClobStringType;
import dravedor.erp.framework.hibernate.usertype.DateType;
import dravedor.erp.framework.hibernate.usertype.TimeType;
import dravedor.erp.framework.hibernate.usertype.TimestampType;
import dravedor.erp.gotmodel.core.EntityType;
import dravedor.erp.gotmodel.core.LayeredGOTEntityManager;
import dravedor.erp.gotmodel.datatype.DravedorDataType;
import dravedor.erp.gotmodel.gotnode.GOT_DataTypeComponent;
import dravedor.erp.gotmodel.gotnode.GOT_DataTypeComponent.DataTypeArrayItem;
import dravedor.erp.gotmodel.gotnode.GOT_DataTypeString;
import dravedor.erp.gotmodel.gotnode.GOT_Table;
import dravedor.erp.gotmodel.gotnode.GOT_Table.TableField;
import dravedor.erp.gotmodel.gotnode.GOT_Table.TableFieldDate;
import dravedor.erp.gotmodel.gotnode.GOT_Table.TableFieldDateTime;
import dravedor.erp.gotmodel.gotnode.GOT_Table.TableFieldDecimal;
import dravedor.erp.gotmodel.gotnode.GOT_Table.TableFieldString;
import dravedor.erp.gotmodel.gotnode.GOT_Table.TableFieldTime;
import dravedor.erp.gotmodel.table.DatabaseHelper;
import dravedor.erp.gotmodel.table.DravedorRecord;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class MappingUtils {

	/**
	 * Fields are emitted in the table's field order after the id and version elements; an
	 * unsupported field type or a non-string component item aborts with an ERPException and no
	 * stream is returned.
	 */
	@SuppressWarnings("unchecked")
	public static InputStream generateMapping(GOT_Table table) {
		String tableEntityName = table.getName();
		Document document = DocumentHelper.createDocument();
		document.addDocType("hibernate-mapping", "-//Hibernate/Hibernate Mapping DTD//EN", "http://hibernate.sourceforge.net/hibernate-mapping-3.0.dtd");

		Element mapping = document.addElement("hibernate-mapping");

		// 准备TABLE类的包名
		LayeredGOTEntityManager gotEntityManager = ObjectContainer.getInstance(LayeredGOTEntityManager.class);
		// The hosting layer becomes the package segment after layers, so it decides which
		// generated class the mapping points to.
		String hostingLayer = gotEntityManager.getEntityHostingLayer(EntityType.Table, tableEntityName);
		String tablePackage = null;

		// 如果是解决方案实体所属包
		if (gotEntityManager.isSolutionEntityName(tableEntityName)) {

			// 修改过TABLE的创建层是plg，修改层是ext
			if ("plg".equals(table.getCreatedLayer()) && "ext".equals(table.getModifiedLayer())) {
				// A table created in plg and modified in ext takes its solution from the plugin
				// definition named by the prefix before the last dot, e.g. a table p.Order looks
				// up plugin p and uses that plugin's solution name.
				String solutionPluginName = tableEntityName.substring(0, tableEntityName.lastIndexOf("."));
				SolutionPluginDefinition solutionPluginDefinition = ObjectContainer.getInstance(SolutionPluginDefinitionManager.class)
						.getSolutionPlugin(solutionPluginName);
				tablePackage = String.format("%s.layers.%s.tables", solutionPluginDefinition.getSolutionName(), hostingLayer);
			} else {
				String solution = tableEntityName.substring(0, tableEntityName.lastIndexOf("."));
				// Otherwise the prefix is the solution itself, e.g. acme.Invoice hosted on layer
				// cus maps to package acme.layers.cus.tables.
				tablePackage = String.format("%s.layers.%s.tables", solution, hostingLayer);
			}
		} else { // 系统实体所属包
			// For example system table "Customer" on layer "ext" gives
			// dravedor.erp.layers.ext.tables.
			tablePackage = String.format("dravedor.erp.layers.%s.tables", hostingLayer);
		}

		// 创建并设置class元素
		Element classElement = mapping.addElement("class");
		// The entity-name has dots replaced by underscores, while the table attribute is the
		// physical name chosen by DatabaseHelper.
		String mappingEntityName = getMappingEntityName(tableEntityName);
		String dbTableName = DatabaseHelper.getTableName(tableEntityName);

		String entityClassFullName;
		// Solution classes append only the simple name to the package; system tables append the
		// full table entity name.
		if (gotEntityManager.isSolutionEntityName(tableEntityName)) {
			entityClassFullName = tablePackage + "." + gotEntityManager.getEntitySimpleName(tableEntityName);
		} else {
			entityClassFullName = tablePackage + "." + tableEntityName;
		}
		classElement.addAttribute("name", entityClassFullName);
		classElement.addAttribute("entity-name", mappingEntityName);
		classElement.addAttribute("table", dbTableName);
		// Optimistic locking relies on the version element below, and lazy false makes Hibernate
		// load instances directly instead of through proxies.
		classElement.addAttribute("optimistic-lock", "version");
		classElement.addAttribute("lazy", "false");
		classElement.addElement("meta").addAttribute("attribute", "sync-VO").setText("false");
		classElement.addElement("meta").addAttribute("attribute", "sync-DAO").setText("false");

		// 设置id映射
		Element idElement = classElement.addElement("id");
		// RecId is a long primary key filled by the database's identity column on insert.
		idElement.addAttribute("name", "RecId");
		idElement.addAttribute("type", "long");
		Element generatorElement = idElement.addElement("generator");
		generatorElement.addAttribute("class", "identity");

		// 设置version映射
		Element versionElement = classElement.addElement("version");
		versionElement.addAttribute("name", "RecVersion");
		versionElement.addAttribute("column", "RecVersion");
		versionElement.addAttribute("type", "long");
		// Hibernate treats an instance whose RecVersion is negative as unsaved, so that value
		// decides insert versus update.
		versionElement.addAttribute("unsaved-value", "negative");

		// 逐个处理字段
		List<TableField> tableFields = table.getTableFields();
		for (TableField tableField : tableFields) {
			String dbFieldName = tableField.getName();
			// RecId and RecVersion are already mapped as id and version above; mapping them again
			// as properties would duplicate their columns.
			if ("RecId".equals(dbFieldName) || "RecVersion".equals(dbFieldName)) {
				continue;
			}

			// 设置字段映射
			DravedorDataType dataType = tableField.getDravedorDataType();

			// 如果字段是组件映射
			if (dataType == DravedorDataType.TypeComponent) {
				Element component = classElement.addElement("component");
				component.addAttribute("name", dbFieldName);

				// The extended entity is taken to be a component data type; its hosting layer and
				// solution prefix place the embedded class in a datatypes package with DataType_
				// prefixed to its simple name.
				GOT_DataTypeComponent componentDataType = (GOT_DataTypeComponent) tableField.getExtendsEntity();
				String dataTypeLayer = gotEntityManager.getEntityHostingLayer(EntityType.DataType, componentDataType.getName());

				String dataTypeClass = null;
				// 判断是否解决方案DataType
				String dataTypeName = componentDataType.getName();
				String dataTypeSimpleName = gotEntityManager.getEntitySimpleName(dataTypeName);
				if (gotEntityManager.isSolutionEntityName(dataTypeName)) {
					// 解决方案DataType
					String solution = dataTypeName.substring(0, dataTypeName.lastIndexOf("."));
					dataTypeClass = String.format("%s.layers.%s.datatypes.DataType_%s", solution, dataTypeLayer, dataTypeSimpleName);
				} else {
					dataTypeClass = String.format("dravedor.erp.layers.%s.datatypes.DataType_%s", dataTypeLayer, dataTypeSimpleName);
				}
				component.addAttribute("class", dataTypeClass);

				// 设置组件的数组项映射
				List<DataTypeArrayItem> dataTypeArrayItemList = componentDataType.getArrayItems();
				for (DataTypeArrayItem dataTypeArrayItem : dataTypeArrayItemList) {
					String itemName = dataTypeArrayItem.getName();
					Element property = component.addElement("property");
					property.addAttribute("name", itemName);
					// Each array item gets its own column named field_item, e.g. field Dimension
					// with item Dept maps to column Dimension_Dept.
					property.addAttribute("column", dbFieldName + "_" + itemName);

					GOT_DataTypeString arrayItemRefDataType = dataTypeArrayItem.getRefDataType();
					// Only string-typed array items are accepted; any other type stops mapping
					// generation with a WARN-type ERPException.
					if (arrayItemRefDataType.getDravedorDataType() == DravedorDataType.TypeString) {
						property.addAttribute("type", "string");
					} else {
						throw new ERPException(ERPExceptionType.WARN, "无效的维度项数据类型");
					}
				}
			}

			else { // 如果字段是普通字段映射

				Element property = classElement.addElement("property");
				property.addAttribute("name", dbFieldName);
				property.addAttribute("column", dbFieldName);

				if (dataType == DravedorDataType.TypeString) {
					TableFieldString tableFieldString = (TableFieldString) tableField;
					property.addAttribute("type", "string");
					// Length comes from the field's declared string size, e.g. size 60 gives
					// length 60.
					property.addAttribute("length", String.valueOf(tableFieldString.getStringSize()));

				} else if (dataType == DravedorDataType.TypeEnum) {
					property.addAttribute("type", "int");
				} else if (dataType == DravedorDataType.TypeDecimal) {
					TableFieldDecimal tableFieldDecimal = (TableFieldDecimal) tableField;
					property.addAttribute("type", "big_decimal");
					// Precision is always 26 and only the scale varies, e.g. 2 decimals gives 26
					// digits with 2 after the point.
					property.addAttribute("precision", "26");
					property.addAttribute("scale", String.valueOf(tableFieldDecimal.getNumOfDecimals()));

				} else if (dataType == DravedorDataType.TypeDate) {
					// Date, time, clob, blob and datetime use the framework's own Hibernate user
					// types, referenced by fully qualified class name.
					property.addAttribute("type", DateType.class.getName());

				} else if (dataType == DravedorDataType.TypeTime) {
					property.addAttribute("type", TimeType.class.getName());
				} else if (dataType == DravedorDataType.TypeBoolean) {
					property.addAttribute("type", "boolean");
				} else if (dataType == DravedorDataType.TypeLong) {
					property.addAttribute("type", "long");
				} else if (dataType == DravedorDataType.TypeClob) {
					property.addAttribute("type", ClobStringType.class.getName());

				} else if (dataType == DravedorDataType.TypeBlob) {
					property.addAttribute("type", BlobByteArrayType.class.getName());

				} else if (dataType == DravedorDataType.TypeDateTime) {
					property.addAttribute("type", TimestampType.class.getName());

				} else {
					// Any data type without a branch above fails mapping for the whole table.
					throw new ERPException("暂不支持的映射数据类型");
				}

				// Only date, time and datetime fields take not-null from the field definition;
				// every other plain field is mapped not-null true.
				if (dataType == DravedorDataType.TypeDate) {
					TableFieldDate tableFieldDate = (TableFieldDate) tableField;
					property.addAttribute("not-null", Boolean.toString(tableFieldDate.getNotNull()));
				} else if (dataType == DravedorDataType.TypeTime) {
					TableFieldTime tableFieldTime = (TableFieldTime) tableField;
					property.addAttribute("not-null", Boolean.toString(tableFieldTime.getNotNull()));
				} else if (dataType == DravedorDataType.TypeDateTime) {
					TableFieldDateTime tableFieldDateTime = (TableFieldDateTime) tableField;
					property.addAttribute("not-null", Boolean.toString(tableFieldDateTime.getNotNull()));
				} else {
					property.addAttribute("not-null", "true");
				}
			}
		}

		// 转换为InputStream
		return new ByteArrayInputStream(document.asXML().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Resolves the record class to its table entity name; solution names get dots replaced by
	 * underscores, system names are returned unchanged.
	 */
	public static String getMappingEntityName(Class<? extends DravedorRecord> recordClass) {
		LayeredGOTEntityManager gotEntityManager = ObjectContainer.getInstance(LayeredGOTEntityManager.class);
		String tableName = gotEntityManager.getEntityName(recordClass);
		if (gotEntityManager.isSolutionEntityName(tableName)) {
			return getMappingEntityName(tableName);
		} else {
			return tableName;
		}
	}

	/**
	 * Replaces every dot, e.g. acme.Invoice becomes acme_Invoice; a name without dots comes back
	 * unchanged.
	 */
	public static String getMappingEntityName(String tableEntityName) {
		return tableEntityName.replace(".", "_");
	}
}
