/*
 * Static shortcuts that look up the container's ApplicationEventManager on every call and forward
 * listener registration and event publishing to it.
 */
package dravedor.erp.framework.event;

import dravedor.erp.framework.core.ObjectContainer;

public final class ApplicationEventHelper {

	public static void addApplicationListener(ApplicationListener<?> listener) {
		ObjectContainer.getInstance(ApplicationEventManager.class).addApplicationListener(listener);
	}

	public static void publishApplicationEvent(ApplicationEvent event) {
		ObjectContainer.getInstance(ApplicationEventManager.class).publishEvent(event);
	}
}
