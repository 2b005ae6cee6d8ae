/*
 * Common base of the GOT XML parsers. Subclasses state through supports which elements they
 * accept, and parser creates the entity type given as the subclass's generic argument, filling id,
 * name, the layer attributes and the element's XML text. The helpers read attributes and the
 * Properties/Property child whose Name text matches.
 */
package dravedor.erp.gotmodel.gotnode;

import dravedor.erp.framework.exception.ERPException;

import java.lang.reflect.ParameterizedType;

import org.dom4j.Element;

/**
 * GOT实体XML解析器的基类
 */
public abstract class Dom4jParserBase<T extends GOTEntity> {

	public abstract boolean supports(Element element);

	/**
	 * 创建T（取自泛型父类）并设置公共属性
	 */
	@SuppressWarnings("unchecked")
	public T parser(Element element) {
		T entity;
		try {
			// Reads T from the direct superclass's type argument, so a subclass must extend
			// Dom4jParserBase<X> itself. A deeper subclass has a non-parameterized superclass, and
			// the cast throws ClassCastException. T also needs an accessible no-argument
			// constructor.
			entity = ((Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]).newInstance();
		} catch (ReflectiveOperationException e) {
			throw new ERPException("创建GOT实体失败", e);
		}
		entity.id = getIdAttribute(element);
		entity.name = getNameAttribute(element);
		entity.createdLayer = element.attributeValue("createdLayer");
		entity.modifiedLayer = element.attributeValue("modifiedLayer");
		// The complete XML of the element, children included.
		entity.xmlText = element.asXML();
		return entity;
	}

	String getIdAttribute(Element element) {
		return element.attributeValue("id");
	}

	String getNameAttribute(Element element) {
		return element.attributeValue("name");
	}

	Element getProperty(Element element, String name) {
		// The name goes between single quotes, so it must not contain one. For example, "Table"
		// gives ./Properties/Property[Name='Table'].
		return (Element) element.selectSingleNode(String.format("./Properties/Property[Name='%s']", name));
	}

	String getPropertyValue(Element element, String name) {
		Element property = getProperty(element, name);
		return property == null ? null : property.elementText("Value");
	}

	boolean getPropertyBooleanValue(Element element, String name) {
		// True only for "true" in any letter case. An absent property gives false.
		return Boolean.parseBoolean(getPropertyValue(element, name));
	}

	String getLabelProperty(Element element) {
		return getPropertyValue(element, "Label");
	}

	String getPropertyRefEntityId(Element element, String name) {
		Element property = getProperty(element, name);
		// refentityid points at another GOT entity, while refinnerid below points at an element
		// inside the same entity.
		return property == null ? null : property.attributeValue("refentityid");
	}

	String getPropertyRefInnerId(Element element, String name) {
		Element property = getProperty(element, name);
		return property == null ? null : property.attributeValue("refinnerid");
	}
}
