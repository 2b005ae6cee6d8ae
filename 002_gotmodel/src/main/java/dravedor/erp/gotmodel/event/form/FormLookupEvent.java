package dravedor.erp.gotmodel.event.form;

import dravedor.erp.gotmodel.form.remote.CommandArg;
import dravedor.erp.gotmodel.query.QueryTable;

import java.util.Map;

/**
 * 
 * Form查找参照时触发的事件
 *
 */
public class FormLookupEvent extends FormEvent{

	/**
	 * Arguments are kept exactly as passed, with no copies. getEditors returns the caller's own
	 * map, so changes a listener makes to it are seen by whoever raised the event.
	 */
	private String editorName;
	private Map<String, Object> editors;
	private QueryTable queryTable;
	private CommandArg arg;
	
	
	
	/**
	 * @param formId
	 * @param editorName
	 * @param editors
	 * @param queryTable
	 * @param arg
	 */
	public FormLookupEvent(String formId, String editorName,Map<String, Object> editors,QueryTable queryTable,CommandArg arg) {
		// Only the form id goes up to FormEvent; the other values live here.
		super(formId);
		this.editorName=editorName;
		this.editors=editors;
		this.queryTable=queryTable;
		this.arg=arg;
	}



	/**
	 * @return the editorName
	 */
	public String getEditorName() {
		return editorName;
	}



	/**
	 * @return the editors
	 */
	public Map<String, Object> getEditors() {
		return editors;
	}



	/**
	 * @return the queryTable
	 */
	public QueryTable getQueryTable() {
		return queryTable;
	}



	/**
	 * @return the arg
	 */
	public CommandArg getCommandArg() {
		return arg;
	}
	
	
	

}
