/*
 * Form item types available for dynamic definitions; each constant name is written as the XML type
 * attribute.
 */
package dravedor.erp.gotmodel.gotnode.dynamic.form;

/**
 * FormItem类型，名称即XML的type属性
 */
public enum FormItemType {
	Group, StringEdit, Button, Radio
}
