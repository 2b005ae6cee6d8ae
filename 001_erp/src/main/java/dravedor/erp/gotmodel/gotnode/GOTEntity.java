/*
 * Base for every parsed GOT entity, holding public fields for its id, name, creating and modifying
 * layer and its source XML, each read back through a plain getter.
 */
package dravedor.erp.gotmodel.gotnode;

/**
 * 所有GOT实体的基类
 */
public class GOTEntity {
	public String id;
	public String name;
	public String createdLayer;
	public String modifiedLayer;
	public String xmlText;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCreatedLayer() {
		return createdLayer;
	}

	public String getModifiedLayer() {
		return modifiedLayer;
	}

	public String getEntityXml() {
		return xmlText;
	}
}
