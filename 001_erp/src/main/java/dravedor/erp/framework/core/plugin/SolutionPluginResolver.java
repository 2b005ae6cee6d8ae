/*
 * Builds plugin definitions from a solution name or from a plugin file or directory. Its two
 * predicates decide which entries SolutionPluginLocatorImpl lists as a solution's plugins.
 */
package dravedor.erp.framework.core.plugin;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 方案插件解析器
 * <p>负责解析方案插件的信息并生成定义实例</p>
 */
public interface SolutionPluginResolver {

	List<SolutionPluginDefinition> resolveSolutionPlugins(String solutionName) throws IOException;

	SolutionPluginDefinition resolveSolutionPlugin(File solutionPluginFileOrDir) throws IOException;

	boolean haveSolutionPlugins(File solutionPluginFile);
	
    boolean isSolutionPluginDir(File file);
    
    boolean isSolutionPluginFile(File file);
}
