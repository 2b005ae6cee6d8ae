/*
 * Data-free event; EventObject needs a non-null source, so an empty string is passed.
 */
package dravedor.erp.framework.event;

public class ServerStoppedEvent extends ApplicationEvent {

	public ServerStoppedEvent() {
		super("");

	}
}
