/*
 * Contract for loading the JAR libraries of a plugin, given the plugin's name.
 */
package dravedor.erp.framework.core.plugin;

/**
 * 方案插件JAR包加载器
 */
public interface SolutionPluginLibraryLoader {

	void loadSolutionPluginJARs(String solutionPluginName);
}
