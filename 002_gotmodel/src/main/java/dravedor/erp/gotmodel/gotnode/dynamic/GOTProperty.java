/*
 * Immutable holder for one Property element: name and value, plus the inner id and the entity and
 * inner-id references.
 */
package dravedor.erp.gotmodel.gotnode.dynamic;

/**
 * GOT属性，即XML的Property元素
 */
public class GOTProperty {
	private String name;
	private String value;
	private String innerId;
	/**
	 * The field and getter names keep this spelling; callers use getRefEntitytId.
	 */
	private String refEntitytId;
	private String refInnerId;

	public GOTProperty(String name, String value, String innerId, String refEntitytId, String refInnerId) {
		this.name = name;
		this.value = value;
		this.innerId = innerId;
		this.refEntitytId = refEntitytId;
		this.refInnerId = refInnerId;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getInnerId() {
		return innerId;
	}

	public String getRefEntitytId() {
		return refEntitytId;
	}

	public String getRefInnerId() {
		return refInnerId;
	}
}
