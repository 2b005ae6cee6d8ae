/*
 * Maps layer names to directories under the Layers folder of the installation directory. That
 * directory comes from the DravedorEnvironment in ObjectContainer, which must be registered before
 * any path method runs.
 */
package dravedor.erp.framework.core;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * 层定位器，层由低到高：sys、app、plg、ext
 */
public class LayerLocator {

	private static final List<String> LAYERS = Arrays.asList("sys", "app", "plg", "ext");

	public File getLayersRoot() {
		return new File(ObjectContainer.getInstance(DravedorEnvironment.class).getDravedorDir(), "Layers");
	}

	public List<String> getLayers() {
		return LAYERS;
	}

	public File getLayerGOTDir(String layer) {
		// For example, layer "app" gives Layers/app/model/got.
		return new File(getLayersRoot(), layer + "/model/got");
	}

	public File getLayerResourceDir(String layer) {
		return new File(getLayersRoot(), layer + "/model/resource");
	}
}
