package dravedor.erp.framework.core.plugin;

/**
 * 方案插件管理器
 */
public interface SolutionPluginManager {
	
    /**
     * 注册方案插件中托管的类型(全部注册)
     */
    void registerObjects();
    
    /**
     * 注册指定方案插件中托管的类型
     * @param solutionPluginName 方案插件名称
     */
    void registerObjects(String solutionPluginName);
    
	/**
	 * 初始化所有方案插件
	 */
	void initialize();
	
	/**
	 * 初始化指定方案插件(含对象注册)
	 * @param solutionPluginName 方案插件名称
	 */
	void initialize(String solutionPluginName);
	
	/**
	 * 销毁当前所有方案插件对象
	 */
	void destroy();
	
	/**
	 * 销毁指定方案插件对象
	 * @param solutionPluginName 方案插件名称
	 */
	void destroy(String solutionPluginName);
}
