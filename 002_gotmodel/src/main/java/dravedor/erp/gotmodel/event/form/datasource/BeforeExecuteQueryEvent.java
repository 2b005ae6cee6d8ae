/*
 * Carries a form data source's QueryTable to listeners before the query runs, so they can change
 * its conditions. The form id, data source id and command argument are kept by the base event.
 */
package dravedor.erp.gotmodel.event.form.datasource;

import dravedor.erp.gotmodel.form.remote.CommandArg;
import dravedor.erp.gotmodel.query.QueryTable;

/**
 * 初始化后，执行Query前触发的事件，修改Query的查询条件
 *
 */
public class BeforeExecuteQueryEvent extends FormDataSourceEvent{

	private QueryTable queryTable;
	
	
	
	/**
	 * @param formId
	 * @param formDataSourceId
	 * @param arg
	 * @param queryTable
	 */
	public BeforeExecuteQueryEvent(String formId,String formDataSourceId,CommandArg arg,QueryTable queryTable) {
		super(formId,formDataSourceId,arg);
		this.queryTable=queryTable;
	}


	/**
	 * @return the queryTable
	 */
	public QueryTable getQueryTable() {
		return queryTable;
	}

	
	
	
	
}
