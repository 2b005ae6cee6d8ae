/*
 * Keeps one SolutionPlugin instance per plugin name in a lazily built map and drives the plugins
 * through object registration, initialization and destruction. An instance is made by loading the
 * class named in the definition through the plugin's app loader in the "plg" layer, then calling
 * its no-arg constructor. The bulk registerObjects and initialize build the map from all
 * definitions on first use. The per-name variants work on a map that already exists. destroy()
 * sets the map back to null, so the next bulk call rebuilds it.
 */
package dravedor.erp.framework.core.plugin;

import dravedor.erp.framework.core.ClassLoaderManager;
import dravedor.erp.framework.core.LayerAppClassLoader;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.logging.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 方案插件管理器的实现类
 *
 */
public class SolutionPluginManagerImpl implements SolutionPluginManager {
	private static Logger log = Logger.getLogger(SolutionPluginManagerImpl.class);
	/**
	 * Null until first loaded and again after destroy(); keys are plugin names taken from the
	 * definitions.
	 */
	private Map<String, SolutionPlugin> solutionPlugins;
	
    @Override
    public void registerObjects() {
    	if (this.solutionPlugins == null)
    		this.loadSolutionPlugins();
		for (Map.Entry<String, SolutionPlugin> entry : solutionPlugins.entrySet()) {
			SolutionPlugin solutionPlugin = entry.getValue();
			log.info(String.format("注册%s方案插件中的托管对象", entry.getKey()));
			solutionPlugin.registerObjects();
		}
    }

    @Override
    public void registerObjects(String solutionPluginName) {
    	if (this.solutionPlugins == null)
    		throw new ERPException("方案插件管理器未初始化");
    	// Unlike initialize(String), an instance already in the map is an error here. After a bulk
    	// load, this method therefore only accepts names that were not among the loaded
    	// definitions.
    	SolutionPlugin solutionPlugin = this.solutionPlugins.get(solutionPluginName);
    	if (solutionPlugin != null)
    		throw new ERPException(String.format("%s方案插件实例重复", solutionPluginName));
    	solutionPlugin = buildSolutionPlugin(solutionPluginName);
    	this.solutionPlugins.put(solutionPluginName, solutionPlugin);
    	log.info(String.format("注册%s方案插件中的托管对象", solutionPluginName));
    	solutionPlugin.registerObjects();
	}
    
	@Override
	public void initialize() {
		if (this.solutionPlugins == null)
			this.loadSolutionPlugins();
		for (Map.Entry<String, SolutionPlugin> entry : solutionPlugins.entrySet()) {
			SolutionPlugin solutionPlugin = entry.getValue();
			log.info(String.format("初始化%s方案插件", entry.getKey()));
			solutionPlugin.initialize();
		}
	}
	
	@Override
	public void initialize(String solutionPluginName) {
		// A missing instance is built and stored and an existing one is reused. Either way
		// registerObjects runs before initialize, even if a bulk registration already covered this
		// plugin.
		SolutionPlugin solutionPlugin = this.solutionPlugins.get(solutionPluginName);
		if (solutionPlugin == null) {
			solutionPlugin = buildSolutionPlugin(solutionPluginName);
			this.solutionPlugins.put(solutionPluginName, solutionPlugin);
		}

		//注册托管对象
		log.info(String.format("注册%s方案插件中的托管对象", solutionPluginName));
		solutionPlugin.registerObjects();
		//初始化方案插件
		log.info(String.format("初始化%s方案插件", solutionPluginName));
		solutionPlugin.initialize();
	}
	
	@Override
	public void destroy() {
		if (this.solutionPlugins == null)
			return;
		// Values are copied to an array first because destroy(String) removes entries. Removing
		// while iterating the live HashMap view would throw ConcurrentModificationException.
		SolutionPlugin[] solutionPluginArray = this.solutionPlugins.values().toArray(new SolutionPlugin[this.solutionPlugins.size()]);
		for (SolutionPlugin solutionPlugin : solutionPluginArray) {
			SolutionPluginDefinition solutionPluginDefinition = solutionPlugin.getSolutionPluginDefinition();
			this.destroy(solutionPluginDefinition.getName());
		}
		this.solutionPlugins = null;
	}
	
	@Override
	public void destroy(String solutionPluginName) {
		SolutionPluginDefinitionManager solutionPluginDefinitionManager = ObjectContainer.getInstance(SolutionPluginDefinitionManager.class);
		// When the definition no longer exists the map entry is left in place; the bulk destroy
		// still discards it by nulling the map.
		if (!solutionPluginDefinitionManager.solutionPluginExists(solutionPluginName))
			return;
		// Exceptions from a plugin's own destroy are logged, not rethrown, and the finally block
		// still removes the entry, so one failing plugin does not stop the bulk destroy.
		try {
			SolutionPlugin solutionPluginInstance = this.solutionPlugins.get(solutionPluginName);
			if (solutionPluginInstance != null)
				solutionPluginInstance.destroy();
		} catch (Exception e) {
			log.warn(String.format("方案插件%s销毁事件执行异常", solutionPluginName), e);
		} finally {
			this.solutionPlugins.remove(solutionPluginName);
		}
	}
	
	/**
	 * 加载所有已定义的方案插件实例
	 */
	private void loadSolutionPlugins() {
		// The field is assigned only after every build. If any build throws, it stays null and the
		// next call loads again.
		Map<String, SolutionPlugin> solutionPlugins = new HashMap<>();
		List<SolutionPluginDefinition> solutionPluginDefinitions = ObjectContainer.getInstance(SolutionPluginDefinitionManager.class).getSolutionPlugins();
		for (SolutionPluginDefinition solutionPluginDefinition : solutionPluginDefinitions) {
			String solutionPluginName = solutionPluginDefinition.getName();
			SolutionPlugin solutionPlugin = buildSolutionPlugin(solutionPluginName);
			solutionPlugins.put(solutionPluginName, solutionPlugin);
		}
		this.solutionPlugins = solutionPlugins;
	}

	@SuppressWarnings("unchecked")
	private SolutionPlugin buildSolutionPlugin(String solutionPluginName) {
		try {
			SolutionPluginDefinitionManager solutionPluginDefinitionManager = ObjectContainer.getInstance(SolutionPluginDefinitionManager.class);
			SolutionPluginDefinition solutionPluginDefinition = solutionPluginDefinitionManager.getSolutionPlugin(solutionPluginName);
			ClassLoaderManager classLoaderManager = ObjectContainer.getInstance(ClassLoaderManager.class);
			// The class is resolved through the app loader that SolutionPluginLibraryLoaderImpl
			// registers under the same plugin name.
			LayerAppClassLoader solutionClassLoader = classLoaderManager.getLayerClassLoader("plg").getAppClassLoader(solutionPluginName);
			//根据解析的方案插件加载实际的方案插件实现类
			Class<SolutionPlugin> solutionPluginClass = (Class<SolutionPlugin>) solutionClassLoader.loadClass(solutionPluginDefinition.getSolutionPluginClass()); 
			// Needs an accessible no-arg constructor. Instantiation, access and class-not-found
			// failures are all wrapped in one ERPException.
			SolutionPlugin solutionPlugin = solutionPluginClass.newInstance();
			solutionPlugin.setSolutionPluginDefinition(solutionPluginDefinition);
			return solutionPlugin;
		} catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
			throw new ERPException("根据解析的方案插件加载实际的方案插件实现类时出现错误", e);
		}
	}
}
