/*
 * Puts a framework parent in front of per-application loaders. Standard parent-first delegation
 * runs first, and only when the parent fails does findClass try each registered app loader in
 * registration order. Apps are added, fetched and removed by name under this loader's lock.
 */
package dravedor.erp.framework.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 层类加载器：先问父加载器(框架的加载器)，再依次问本层的各应用类加载器
 */
public class LayerClassLoader extends ClassLoader {

	/**
	 * Insertion order decides which app wins when two define the same class. Re-adding a name
	 * replaces its loader but keeps its original position.
	 */
	private final Map<String, LayerAppClassLoader> appClassLoaders = new LinkedHashMap<>();

	public LayerClassLoader() {
		super(LayerClassLoader.class.getClassLoader());
	}

	public synchronized LayerAppClassLoader getAppClassLoader(String name) {
		return this.appClassLoaders.get(name);
	}

	public synchronized void addAppClassLoader(LayerAppClassLoader appClassLoader) {
		this.appClassLoaders.put(appClassLoader.getAppName(), appClassLoader);
	}

	public synchronized void removeAppClassLoader(String name) {
		this.appClassLoaders.remove(name);
	}

	@Override
	protected synchronized Class<?> findClass(String name) throws ClassNotFoundException {
		for (LayerAppClassLoader appClassLoader : this.appClassLoaders.values()) {
			try {
				// A miss in one app is swallowed so the next is tried. Only the last step, when
				// none has the class, throws.
				return appClassLoader.loadClass(name);
			} catch (ClassNotFoundException e) {
				// 下一个应用类加载器
			}
		}
		throw new ClassNotFoundException(name);
	}
}
