/*
 * Immutable description of one plugin as built by the resolver: its name, owning solution, entry
 * class name, deployment mode and the directory holding its binaries.
 */
package dravedor.erp.framework.core.plugin;

import java.io.File;

/**
 * 方案插件定义
 */
public class SolutionPluginDefinition {

	private final String name;
	private final String solutionName;
	/**
	 * Value of the "class" key from plugin.properties. It is null when that key is missing.
	 */
	private final String solutionPluginClass;
	/**
	 * Directory plugins read this from their deploymentMode key and default to Source. Jar-file
	 * plugins are always Package.
	 */
	private final SolutionPluginDeploymentMode deploymentMode;
	/**
	 * For Package mode this is the solution directory that contains the .plugin.jar. For directory
	 * plugins it comes from SolutionPluginLocator.
	 */
	private final File pluginBinaryDir;

	public SolutionPluginDefinition(String name, String solutionName, String solutionPluginClass,
			SolutionPluginDeploymentMode deploymentMode, File pluginBinaryDir) {
		this.name = name;
		this.solutionName = solutionName;
		this.solutionPluginClass = solutionPluginClass;
		this.deploymentMode = deploymentMode;
		this.pluginBinaryDir = pluginBinaryDir;
	}

	public String getName() {
		return this.name;
	}

	public String getSolutionName() {
		return this.solutionName;
	}

	public String getSolutionPluginClass() {
		return this.solutionPluginClass;
	}

	public SolutionPluginDeploymentMode getDeploymentMode() {
		return this.deploymentMode;
	}

	public File getPluginBinaryDir() {
		return this.pluginBinaryDir;
	}
}
