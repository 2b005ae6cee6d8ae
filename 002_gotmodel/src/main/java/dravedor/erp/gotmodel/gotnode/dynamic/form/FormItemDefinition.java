/*
 * Describes one form item to inject at run time: its owning solution and form, its id, name and
 * type, and where it goes. It is placed under parentId, after prevSiblingId. Properties and child
 * definitions are mutable lists that callers fill after construction.
 */
package dravedor.erp.gotmodel.gotnode.dynamic.form;

import dravedor.erp.gotmodel.gotnode.dynamic.GOTProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态注入Form的FormItem的定义
 */
public class FormItemDefinition {
	private String solutionName;
	private String formId;
	private String id;
	private String name;
	private FormItemType formItemType;
	private String parentId;
	private String prevSiblingId;
	/**
	 * Both lists start empty and are returned directly, so additions through the getters change
	 * this definition.
	 */
	private List<GOTProperty> properties = new ArrayList<>();
	private List<FormItemDefinition> childFormItemDefinitions = new ArrayList<>();

	/**
	 * @param parentId 父FormItem的id，可为null
	 * @param prevSiblingId 前一兄弟FormItem的id，可为null
	 */
	public FormItemDefinition(String solutionName, String formId, String id, String name, FormItemType formItemType, String parentId, String prevSiblingId) {
		this.solutionName = solutionName;
		this.formId = formId;
		this.id = id;
		this.name = name;
		this.formItemType = formItemType;
		this.parentId = parentId;
		this.prevSiblingId = prevSiblingId;
	}

	public String getSolutionName() {
		return solutionName;
	}

	public String getFormId() {
		return formId;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public FormItemType getFormItemType() {
		return formItemType;
	}

	public String getParentId() {
		return parentId;
	}

	public String getPrevSiblingId() {
		return prevSiblingId;
	}

	public List<GOTProperty> getProperties() {
		return properties;
	}

	/**
	 * Child definitions are kept in this list in the order they are added.
	 */
	public List<FormItemDefinition> getChildFormItemDefinitions() {
		return childFormItemDefinitions;
	}
}
