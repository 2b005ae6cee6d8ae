/*
 * Event whose source is a form id. GOTService publishes it after reloading a form from its files.
 */
package dravedor.erp.gotmodel.event;

import dravedor.erp.framework.event.ApplicationEvent;

/**
 * 初始化Form的事件，Form的id即事件源
 */
public class InitializeFormEvent extends ApplicationEvent {

	public InitializeFormEvent(String formId) {
		super(formId);
	}

	/**
	 * Casts the source back, which holds because the constructor only accepts a String.
	 */
	public String getFormId() {
		return (String) super.getSource();
	}
}
