/*
 * Resolves a resource path to a file by searching layer resource folders from highest to lowest
 * precedence. The order is ext, each plugin in definition order, then app and sys. The first
 * regular file found is served.
 */
package dravedor.erp.framework.core;

import dravedor.erp.framework.core.plugin.SolutionPluginDefinition;
import dravedor.erp.framework.core.plugin.SolutionPluginDefinitionManager;
import dravedor.erp.framework.core.plugin.SolutionPluginLocator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 输出最高层中的资源文件(/resource/*)：ext、各方案插件、app、sys
 */
public class ResourceServlet extends TemporaryResourceServlet {

	@Override
	protected File findFile(String path) {
		LayerLocator layerLocator = ObjectContainer.getInstance(LayerLocator.class);
		SolutionPluginLocator solutionPluginLocator = ObjectContainer.getInstance(SolutionPluginLocator.class);
		// The order of this list is the precedence: an ext file hides the same path in any plugin,
		// app or sys.
		List<File> dirs = new ArrayList<>();
		dirs.add(layerLocator.getLayerResourceDir("ext"));
		for (SolutionPluginDefinition definition : ObjectContainer.getInstance(SolutionPluginDefinitionManager.class).getSolutionPlugins()) {
			dirs.add(solutionPluginLocator.getSolutionPluginResourceDir(definition.getSolutionName(), definition.getName()));
		}
		dirs.add(layerLocator.getLayerResourceDir("app"));
		dirs.add(layerLocator.getLayerResourceDir("sys"));
		for (File dir : dirs) {
			File file = new File(dir, path);
			// isFile skips missing paths and directories, so a folder with the requested name does
			// not stop the search.
			if (file.isFile())
				return file;
		}
		// Null when no layer has the file.
		return null;
	}
}
