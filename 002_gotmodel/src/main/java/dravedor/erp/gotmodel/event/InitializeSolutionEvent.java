/*
 * Event whose source is a solution name; getSolutionName casts the source back to a String.
 */
package dravedor.erp.gotmodel.event;

import dravedor.erp.framework.event.ApplicationEvent;

/**
 * 初始化解决方案的事件，解决方案名称即事件源
 */
public class InitializeSolutionEvent extends ApplicationEvent {

	public InitializeSolutionEvent(String solutionName) {
		super(solutionName);
	}

	public String getSolutionName() {
		return (String) super.getSource();
	}
}
