/*
 * Serializable base for table record classes, holding the identifier and version fields shared by
 * every record through plain getters and setters.
 */
package dravedor.erp.gotmodel.table;

import java.io.Serializable;

/**
 * 所有表记录类的基类，RecId为映射的主键，RecVersion为映射的版本（保存前为-1）
 */
public abstract class DravedorRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private long recId;

	private long recVersion = -1;

	public long getRecId() {
		return recId;
	}

	public void setRecId(long recId) {
		this.recId = recId;
	}

	public long getRecVersion() {
		return recVersion;
	}

	public void setRecVersion(long recVersion) {
		this.recVersion = recVersion;
	}
}
