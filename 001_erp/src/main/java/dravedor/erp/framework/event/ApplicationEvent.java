/*
 * Base type for framework events: records its creation time in milliseconds and whether listeners
 * should run asynchronously, alongside the EventObject source.
 */
package dravedor.erp.framework.event;

import java.util.EventObject;

public abstract class ApplicationEvent extends EventObject {

	private final long timestamp = System.currentTimeMillis();

	private boolean async;

	public ApplicationEvent(Object source) {
		this(source, false);
	}

	public ApplicationEvent(Object source, boolean async) {
		super(source);
		this.async = async;
	}

	public final long getTimestamp() {
		return this.timestamp;
	}

	public final boolean isAsync() {
		return this.async;
	}
}
