package dravedor.erp.gotmodel.event.form.datasource;

import dravedor.erp.gotmodel.form.remote.CommandArg;
import dravedor.erp.gotmodel.table.DravedorRecord;

/**
 * 删除记录前触发的事件
 *
 */
public class BeforeDeleteRecordEvent extends FormDataSourceEvent{

	
	/**
	 * The record about to be deleted, kept by reference, so a listener works on the caller's
	 * instance rather than a copy.
	 */
	private DravedorRecord record;
	
	
	/**
	 * @param formId
	 * @param formDataSourceId
	 * @param arg
	 * @param record
	 */
	public BeforeDeleteRecordEvent(String formId,String formDataSourceId,CommandArg arg,DravedorRecord record) {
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
