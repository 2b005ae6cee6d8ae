package dravedor.erp.gotmodel.event.form.datasource;

import dravedor.erp.gotmodel.form.remote.CommandArg;
import dravedor.erp.gotmodel.table.DravedorRecord;

/**
 * 初始化记录前触发的事件
 *
 */
public class BeforeInitRecordEvent extends FormDataSourceEvent{

	
	/**
	 * The same record instance the caller is initializing. Since no copy is made, values a
	 * listener sets on it are visible to the caller.
	 */
	private DravedorRecord record;
	
	
	/**
	 * @param formId
	 * @param formDataSourceId
	 * @param arg
	 * @param record
	 */
	public BeforeInitRecordEvent(String formId,String formDataSourceId,CommandArg arg,DravedorRecord record) {
		super(formId,formDataSourceId,arg);
		this.record=record;
 	}


	/**
	 * @return the record
	 */
	public DravedorRecord getRecord() {
		return record;
	}


	
	
	
	
}
