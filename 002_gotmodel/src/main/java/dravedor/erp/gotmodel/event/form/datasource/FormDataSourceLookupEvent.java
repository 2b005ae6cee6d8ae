package dravedor.erp.gotmodel.event.form.datasource;

import dravedor.erp.gotmodel.form.remote.CommandArg;
import dravedor.erp.gotmodel.query.QueryTable;
import dravedor.erp.gotmodel.table.DravedorRecord;

/**
 * 
 * 查找参照前触发的事件
 *
 */
public class FormDataSourceLookupEvent extends FormDataSourceEvent{

	/**
	 * Name of the field whose lookup fired. The record and query table are kept by reference, so a
	 * listener can add conditions to the caller's query in place.
	 */
	private String fieldName;
	private DravedorRecord record;
	private QueryTable queryTable;
	
	
	/**
	 * @param formId
	 * @param formDataSourceId
	 * @param fieldName
	 * @param record
	 * @param queryTable
	 * @param arg
	 */
	public FormDataSourceLookupEvent(String formId,String formDataSourceId,String fieldName,DravedorRecord record,QueryTable queryTable,CommandArg arg) {
		super(formId,formDataSourceId,arg);
		this.fieldName=fieldName;
		this.record=record;
		this.queryTable=queryTable;
	}


	/**
	 * @return the fieldName
	 */
	public String getFieldName() {
		return fieldName;
	}


	/**
	 * @return the record
	 */
	public DravedorRecord getRecord() {
		return record;
	}


	/**
	 * @return the queryTable
	 */
	public QueryTable getQueryTable() {
		return queryTable;
	}
	
	
	
}
