/*
 * Event with no subject, published for global initialization.
 */
package dravedor.erp.gotmodel.event;

import dravedor.erp.framework.event.ApplicationEvent;

/**
 * 全局初始化的事件
 */
public class InitializeGlobalEvent extends ApplicationEvent {

	public InitializeGlobalEvent() {
		// An empty string is passed as the source because this event refers to no particular
		// object.
		super("");
	}
}
