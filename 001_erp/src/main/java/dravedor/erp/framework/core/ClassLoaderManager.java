/*
 * Hands out one LayerClassLoader per layer name, creating it on the first request and returning
 * the same loader for that name afterwards.
 */
package dravedor.erp.framework.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 层类加载器管理器，每层一个类加载器，首次使用时创建
 */
public class ClassLoaderManager {

	private final Map<String, LayerClassLoader> layerClassLoaders = new HashMap<>();

	public synchronized LayerClassLoader getLayerClassLoader(String layer) {
		// The method is synchronized because the backing map is a plain HashMap.
		return this.layerClassLoaders.computeIfAbsent(layer, k -> new LayerClassLoader());
	}
}
