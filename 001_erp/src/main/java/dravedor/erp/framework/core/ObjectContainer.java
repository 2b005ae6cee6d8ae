/*
 * Static registry that holds one instance per class key in a ConcurrentHashMap, shared by the
 * whole process.
 */
package dravedor.erp.framework.core;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 托管对象容器，每个类型一个实例
 */
public class ObjectContainer {

	private static final Map<Class<?>, Object> objects = new ConcurrentHashMap<>();

	public static <T> void register(Class<T> type, T instance) {
		// A second registration for the same type replaces the first.
		objects.put(type, instance);
	}

	public static <T> T getInstance(Class<T> type) {
		// Returns null for a type that was never registered.
		return type.cast(objects.get(type));
	}

	public static Set<Class<?>> getRegisteredTypes() {
		// Returns the map's live key view, so later registrations show up in it.
		return objects.keySet();
	}
}
