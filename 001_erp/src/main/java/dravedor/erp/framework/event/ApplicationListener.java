/*
 * Callback for one event type; its type argument decides which published events reach it.
 */
package dravedor.erp.framework.event;

import java.util.EventListener;

public interface ApplicationListener<E extends ApplicationEvent> extends EventListener {
	public void onApplicationEvent(E event);
}
