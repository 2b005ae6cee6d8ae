/*
 * A URL class loader for one application inside a layer. It starts with no URLs, gets repositories
 * appended later from URL strings, and is keyed by its app name in the layer loader.
 */
package dravedor.erp.framework.core;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * 层中的应用类加载器(如一个方案插件)，父加载器与所在层相同
 */
public class LayerAppClassLoader extends URLClassLoader {

	private final String appName;

	public LayerAppClassLoader(LayerClassLoader layerClassLoader, String appName) {
		// The parent is the layer loader's own parent, not the layer loader, so lookups from an
		// app never loop back into the layer's other app loaders.
		super(new URL[0], layerClassLoader.getParent());
		this.appName = appName;
	}

	public String getAppName() {
		return this.appName;
	}

	public void addRepository(String url) throws MalformedURLException {
		addURL(new URL(url));
	}
}
