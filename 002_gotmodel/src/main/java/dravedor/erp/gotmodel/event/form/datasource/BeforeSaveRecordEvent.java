package dravedor.erp.gotmodel.event.form.datasource;

import dravedor.erp.gotmodel.form.remote.CommandArg;
import dravedor.erp.gotmodel.table.DravedorRecord;

/**
 * 保存记录前触发的事件
 *
 */
public class BeforeSaveRecordEvent extends FormDataSourceEvent{

	
	/**
	 * Kept by reference, so a listener changing fields here changes the caller's record itself,
	 * not a copy.
	 */
	private DravedorRecord record;
	
	
	/**
	 * @param formId
	 * @param formDataSourceId
	 * @param arg
	 * @param record
	 */
	public BeforeSaveRecordEvent(String formId,String formDataSourceId,CommandArg arg,DravedorRecord record) {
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
