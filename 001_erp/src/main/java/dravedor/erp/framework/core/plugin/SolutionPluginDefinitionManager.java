/*
 * Builds and caches the list of all plugin definitions. On the first call it lists the plugin root
 * given by the registered SolutionPluginLocator, asks the registered SolutionPluginResolver for
 * the plugins of each entry, and keeps the combined list for every later call. Lookups by name
 * scan that cached list.
 */
package dravedor.erp.framework.core.plugin;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 方案插件定义管理器：首次使用时解析方案插件根目录下所有解决方案的方案插件
 */
public class SolutionPluginDefinitionManager {

	private List<SolutionPluginDefinition> solutionPlugins;

	public synchronized List<SolutionPluginDefinition> getSolutionPlugins() {
		// The cache is filled once under the lock. A failing resolve throws before the assignment,
		// so the next call starts over from scratch.
		if (this.solutionPlugins == null) {
			List<SolutionPluginDefinition> solutionPluginDefinitions = new ArrayList<>();
			File[] solutionDirs = ObjectContainer.getInstance(SolutionPluginLocator.class).getSolutionPluginsRoot().listFiles();
			try {
				// listFiles yields null when the root is missing or is not a directory, which
				// leaves the list empty. Every entry, plain files included, is passed on by name
				// as a solution.
				if (solutionDirs != null) {
					for (File solutionDir : solutionDirs) {
						solutionPluginDefinitions.addAll(ObjectContainer.getInstance(SolutionPluginResolver.class).resolveSolutionPlugins(solutionDir.getName()));
					}
				}
			} catch (IOException e) {
				throw new ERPException("解析方案插件失败", e);
			}
			this.solutionPlugins = solutionPluginDefinitions;
		}
		return this.solutionPlugins;
	}

	public SolutionPluginDefinition getSolutionPlugin(String solutionPluginName) {
		for (SolutionPluginDefinition solutionPluginDefinition : getSolutionPlugins()) {
			// The first match in list order wins when two solutions hold plugins of the same name.
			// Returns null when none matches.
			if (solutionPluginDefinition.getName().equals(solutionPluginName))
				return solutionPluginDefinition;
		}
		return null;
	}

	public boolean solutionPluginExists(String solutionPluginName) {
		return getSolutionPlugin(solutionPluginName) != null;
	}
}
