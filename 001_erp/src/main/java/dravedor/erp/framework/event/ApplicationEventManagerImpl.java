/*
 * Keeps registered listeners in one list in registration order and sends each published event to
 * those whose declared event type accepts it. The listener's type argument is read with Spring's
 * ResolvableType, and the AOP target class is inspected when the runtime class does not reveal it.
 * Asynchronous events run each listener as a separate CompletableFuture task and only log
 * failures. Synchronous events run inline and turn a listener failure into an ERPException.
 */
package dravedor.erp.framework.event;

import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.logging.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import org.springframework.aop.support.AopUtils;
import org.springframework.core.ResolvableType;

public class ApplicationEventManagerImpl implements ApplicationEventManager {

	private static Logger log = Logger.getLogger(ApplicationEventManagerImpl.class);

	/**
	 * Duplicates are allowed, so a listener added twice is called twice per event, and remove
	 * drops only its first occurrence.
	 */
	private final List<ApplicationListener<?>> applicationListeners = new ArrayList<>();

	@Override
	public void addApplicationListener(ApplicationListener<?> listener) {
		log.debug(String.format("添加事件监听器%s", listener.getClass().getName()));
		this.applicationListeners.add(listener);
	}

	@Override
	public void removeApplicationListener(ApplicationListener<?> listener) {
		log.debug(String.format("移除事件监听器%s", listener.getClass().getName()));
		this.applicationListeners.remove(listener);
	}

	@Override
	public void removeApplicationListeners(ClassLoader classLoader) {
		Iterator<ApplicationListener<?>> iterator = this.applicationListeners.iterator();
		while (iterator.hasNext()) {
			ApplicationListener<?> applicationListener = iterator.next();
			// Class loaders are compared by identity, so only listeners whose own class came from
			// exactly this loader are removed; removing through the iterator keeps the loop valid.
			if (applicationListener.getClass().getClassLoader() == classLoader) {
				log.debug(String.format("移除事件监听器%s", applicationListener.getClass().getName()));
				iterator.remove();
			}
		}
	}

	@Override
	public void removeAllListeners() {
		log.debug("移除所有事件监听器");
		this.applicationListeners.clear();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void publishEvent(ApplicationEvent event) {
		// Size is read on each pass, so a listener added during a synchronous dispatch is also
		// visited for this event.
		for (int i = 0; i < this.applicationListeners.size(); i++) {
			ApplicationListener applicationListener = this.applicationListeners.get(i);
			if (supportsEvent(applicationListener, event)) {
				invokeListener(applicationListener, event);
			}
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void invokeListener(ApplicationListener listener, ApplicationEvent event) {

		// The task is only submitted, so publishEvent returns without waiting; a failure reaches
		// handleException through exceptionally.
		if (event.isAsync()) {
			CompletableFuture.runAsync(new Runnable() {
				@Override
				public void run() {
					log.debug(String.format("执行%s事件监听器%s", event.getClass().getName(), listener.getClass().getName()));
					listener.onApplicationEvent(event);
				}
			}).exceptionally(new Function<Throwable, Void>() {
				@Override
				public Void apply(Throwable e) {
					handleException(listener, event, e);
					return null;
				}
			});
		} else {
			log.debug(String.format("执行%s事件监听器%s", event.getClass().getName(), listener.getClass().getName()));
			// Runs on the publisher's thread; an exception leaves publishEvent wrapped by
			// handleException and later listeners are not called for this event.
			try {
				listener.onApplicationEvent(event);
			} catch (Exception e) {
				handleException(listener, event, e);
			}
		}
	}

	private void handleException(ApplicationListener listener, ApplicationEvent event, Throwable e) {
		// Async failures are only logged because no caller is waiting; synchronous ones are
		// rethrown as a WARN-type ERPException with the cause attached.
		if (event.isAsync()) {
			log.warn(String.format("应用事件发布错误：%s，%s", event.getClass(), listener.getClass()), e);
		} else {
			throw new ERPException(ERPExceptionType.WARN, String.format("应用事件发布错误：%s，%s", event.getClass(), listener.getClass()), e);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private boolean supportsEvent(ApplicationListener<?> listener, ApplicationEvent event) {
		ResolvableType declaredEventType = resolveDeclaredEventType(listener.getClass());
		// A null or plain ApplicationEvent type means the runtime class did not give a narrower
		// argument, so the unwrapped AOP target class is inspected when it differs.
		if (declaredEventType == null || declaredEventType.isAssignableFrom(ResolvableType.forClass(ApplicationEvent.class))) {
			Class<?> targetClass = AopUtils.getTargetClass(listener);
			if (targetClass != listener.getClass()) {
				declaredEventType = resolveDeclaredEventType(targetClass);
			}
		}
		// 无法解析事件类型的监听器接收所有事件
		return declaredEventType == null || declaredEventType.isAssignableFrom(ResolvableType.forInstance(event));
	}

	private static ResolvableType resolveDeclaredEventType(Class<?> listenerType) {
		// Views the class as an ApplicationListener and returns its type argument, e.g.
		// ApplicationListener<ServerStartedEvent> yields ServerStartedEvent; null when no generics
		// are available.
		ResolvableType resolvableType = ResolvableType.forClass(listenerType).as(ApplicationListener.class);
		if (resolvableType != null && resolvableType.hasGenerics()) {
			return resolvableType.getGeneric();
		}
		return null;
	}
}
