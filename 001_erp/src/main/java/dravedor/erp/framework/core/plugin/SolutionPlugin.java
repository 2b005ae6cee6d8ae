/*
 * Base class for plugin entry classes. The framework attaches the parsed definition through the
 * setter, and subclasses supply the hooks for object registration, initialization and teardown.
 */
package dravedor.erp.framework.core.plugin;

/**
 * 方案插件基类，插件实现类需有无参构造函数
 */
public abstract class SolutionPlugin {

	/**
	 * Null until setSolutionPluginDefinition is called.
	 */
	private SolutionPluginDefinition solutionPluginDefinition;

	public SolutionPluginDefinition getSolutionPluginDefinition() {
		return this.solutionPluginDefinition;
	}

	public void setSolutionPluginDefinition(SolutionPluginDefinition solutionPluginDefinition) {
		this.solutionPluginDefinition = solutionPluginDefinition;
	}

	/**
	 * 注册插件的托管对象
	 */
	public abstract void registerObjects();

	public abstract void initialize();

	public abstract void destroy();
}
