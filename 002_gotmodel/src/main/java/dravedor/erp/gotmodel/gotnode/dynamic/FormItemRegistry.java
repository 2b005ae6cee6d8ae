/*
 * Contract for adding form items at run time and listing those added per form.
 */
package dravedor.erp.gotmodel.gotnode.dynamic;

import dravedor.erp.gotmodel.gotnode.dynamic.form.FormItemDefinition;

import java.util.List;

/**
 * 动态FormItem的注册表
 */
public interface FormItemRegistry {

	/**
	 * 把FormItem注入已加载的Form并登记，Form重新初始化时再注入
	 */
	void registerFormItem(FormItemDefinition formItemDefinition);

	/**
	 * Returns the definitions registered for the given form id.
	 */
	List<FormItemDefinition> getFormItems(String formId);
}
