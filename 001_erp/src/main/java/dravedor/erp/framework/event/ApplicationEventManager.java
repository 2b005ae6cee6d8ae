/*
 * Contract for adding listeners, removing them singly, by class loader or all at once, and
 * dispatching an event to matching listeners.
 */
package dravedor.erp.framework.event;

public interface ApplicationEventManager {

	public void addApplicationListener(ApplicationListener<?> listener);

	public void removeApplicationListener(ApplicationListener<?> listener);

	public void removeApplicationListeners(ClassLoader classLoader);

	public void removeAllListeners();

	public void publishEvent(ApplicationEvent event);
}
