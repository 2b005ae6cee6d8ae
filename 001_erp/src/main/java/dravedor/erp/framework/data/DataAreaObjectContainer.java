/*
 * Static registry keyed first by data area name and then by type. One global current area, kept
 * volatile so every thread sees it, selects which area's instances getCurrentDataAreaInstance
 * returns.
 */
package dravedor.erp.framework.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按数据区托管的对象，每个数据区每个类型一个实例
 */
public class DataAreaObjectContainer {

	private static final Map<String, Map<Class<?>, Object>> objects = new ConcurrentHashMap<>();

	private static volatile String currentDataArea;

	public static <T> void register(String dataArea, Class<T> type, T instance) {
		// The inner map for an area is created on its first registration.
		objects.computeIfAbsent(dataArea, k -> new ConcurrentHashMap<>()).put(type, instance);
	}

	public static void setCurrentDataArea(String dataArea) {
		currentDataArea = dataArea;
	}

	public static String getCurrentDataArea() {
		return currentDataArea;
	}

	public static <T> T getCurrentDataAreaInstance(Class<T> type) {
		// A null current area, or an area with no registrations, makes this throw
		// NullPointerException. A type that is unregistered in a known area yields null.
		return type.cast(objects.get(currentDataArea).get(type));
	}
}
