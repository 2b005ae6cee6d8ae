/*
 * Abstract base for form events; subclasses pass the form id, which is stored as the event source.
 */
package dravedor.erp.gotmodel.event.form;

import dravedor.erp.framework.event.ApplicationEvent;

/**
 * Form触发的事件，Form的id即事件源
 */
public abstract class FormEvent extends ApplicationEvent {

	public FormEvent(String formId) {
		super(formId);
	}

	public String getFormId() {
		return (String) super.getSource();
	}
}
