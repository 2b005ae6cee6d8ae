/*
 * Abstract base for form data source events: it keeps the form id, data source id and command
 * argument for subclasses, and builds the value handed to ApplicationEvent from the two ids.
 */
package dravedor.erp.gotmodel.event.form.datasource;

import dravedor.erp.framework.event.ApplicationEvent;
import dravedor.erp.gotmodel.form.remote.CommandArg;

/**
 * 
 * FormDataSource触发的事件
 *
 */
abstract class FormDataSourceEvent extends ApplicationEvent{
	
	private String formId;
	private String formDataSourceId;
	private CommandArg arg;
	
	
	/**
	 * @param formId
	 * @param formDataSourceId
	 * @param arg
	 */
	public FormDataSourceEvent(String formId,String formDataSourceId,CommandArg arg) {
		// The two ids are joined with a dot, so "OrderForm" and "Lines" give "OrderForm.Lines".
		super(formId+"."+formDataSourceId);
		this.formId=formId;
		this.formDataSourceId=formDataSourceId;
		this.arg=arg;
	}

	/**
	 * @return the formId
	 */
	public String getFormId() {
		return formId;
	}


	/**
	 * @return the formDataSourceId
	 */
	public String getFormDataSourceId() {
		return formDataSourceId;
	}


	/**
	 * @return the arg
	 */
	public CommandArg getCommandArg() {
		return arg;
	}
	
	
	
	

}
