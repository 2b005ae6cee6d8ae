/*
 * Starts and stops the server. start reads server.properties from the web app and registers the
 * framework and GOT objects in the container. It then loads plugin jars and the GOT model, creates
 * a pooled data source and the DAO for the configured data area, and starts the plugins. stop
 * reverses this: plugins, stop event, DAO, pool. The static data source is shared between the two
 * calls, so stop expects start to have succeeded.
 */
package dravedor.erp.framework.core;

import dravedor.erp.framework.core.plugin.SolutionPluginDefinition;
import dravedor.erp.framework.core.plugin.SolutionPluginDefinitionManager;
import dravedor.erp.framework.core.plugin.SolutionPluginLibraryLoader;
import dravedor.erp.framework.core.plugin.SolutionPluginLibraryLoaderImpl;
import dravedor.erp.framework.core.plugin.SolutionPluginLocator;
import dravedor.erp.framework.core.plugin.SolutionPluginLocatorImpl;
import dravedor.erp.framework.core.plugin.SolutionPluginManager;
import dravedor.erp.framework.core.plugin.SolutionPluginManagerImpl;
import dravedor.erp.framework.core.plugin.SolutionPluginResolver;
import dravedor.erp.framework.core.plugin.SolutionPluginResolverImpl;
import dravedor.erp.framework.data.DataAreaObjectContainer;
import dravedor.erp.framework.event.ApplicationEventHelper;
import dravedor.erp.framework.event.ApplicationEventManager;
import dravedor.erp.framework.event.ApplicationEventManagerImpl;
import dravedor.erp.framework.event.ServerStartedEvent;
import dravedor.erp.framework.event.ServerStoppedEvent;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.logging.Logger;
import dravedor.erp.gotmodel.core.LayeredGOTEntityManager;
import dravedor.erp.gotmodel.gotnode.FormItemRegistryImpl;
import dravedor.erp.gotmodel.gotnode.GOTManager;
import dravedor.erp.gotmodel.gotnode.dynamic.FormItemRegistry;
import dravedor.erp.gotmodel.services.GOTService;
import dravedor.erp.gotmodel.table.DAO;
import dravedor.erp.gotmodel.userset.form.UserSetFormDAO;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Properties;

import javax.servlet.ServletContext;

import com.alibaba.druid.pool.DruidDataSource;

/**
 * 服务器启动与停止
 */
public class ERPServer {
	private static Logger log = Logger.getLogger(ERPServer.class);

	/**
	 * Set by start and closed by stop.
	 */
	private static DruidDataSource dataSource;

	public static void start(ServletContext servletContext) {
		// Loading plugin jars switches the thread's context class loader; it is restored at the end.
		ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
		try (InputStream in = servletContext.getResourceAsStream("/WEB-INF/config/server.properties")) {
			Properties settings = new Properties();
			settings.load(in);
			//1.注册框架对象(事件管理器最先)
			ObjectContainer.register(ApplicationEventManager.class, new ApplicationEventManagerImpl());
			ObjectContainer.register(DravedorEnvironment.class, new DravedorEnvironment());
			ObjectContainer.register(LayerLocator.class, new LayerLocator());
			ObjectContainer.register(ClassLoaderManager.class, new ClassLoaderManager());
			ObjectContainer.register(SolutionPluginLocator.class, new SolutionPluginLocatorImpl());
			ObjectContainer.register(SolutionPluginResolver.class, new SolutionPluginResolverImpl());
			ObjectContainer.register(SolutionPluginDefinitionManager.class, new SolutionPluginDefinitionManager());
			ObjectContainer.register(SolutionPluginLibraryLoader.class, new SolutionPluginLibraryLoaderImpl());
			ObjectContainer.register(SolutionPluginManager.class, new SolutionPluginManagerImpl());
			// The GOT objects are registered here but not loaded until later, after the plugin
			// jars.
			ObjectContainer.register(GOTManager.class, new GOTManager());
			ObjectContainer.register(LayeredGOTEntityManager.class, new LayeredGOTEntityManager());
			ObjectContainer.register(GOTService.class, new GOTService());
			ObjectContainer.register(FormItemRegistry.class, new FormItemRegistryImpl());
			ObjectContainer.register(UserSetFormDAO.class, new UserSetFormDAO());
			//2.加载方案插件的JAR包
			for (SolutionPluginDefinition solutionPluginDefinition : ObjectContainer.getInstance(SolutionPluginDefinitionManager.class).getSolutionPlugins()) {
				ObjectContainer.getInstance(SolutionPluginLibraryLoader.class).loadSolutionPluginJARs(solutionPluginDefinition.getName());
			}
			//3.加载图形开发件
			ObjectContainer.getInstance(GOTManager.class).load();
			//4.创建数据区的DAO
			String dataArea = settings.getProperty("dataArea");
			dataSource = new DruidDataSource();
			dataSource.setUrl(settings.getProperty("jdbc.url"));
			dataSource.setUsername(settings.getProperty("jdbc.username"));
			dataSource.setPassword(settings.getProperty("jdbc.password"));
			// init opens the pool; an SQLException here becomes an ERPException below.
			dataSource.init();
			DataAreaObjectContainer.register(dataArea, DAO.class, new DAO(dataArea, dataSource, settings));
			DataAreaObjectContainer.setCurrentDataArea(dataArea);
			//5.注册并初始化方案插件
			ObjectContainer.getInstance(SolutionPluginManager.class).registerObjects();
			ObjectContainer.getInstance(SolutionPluginManager.class).initialize();
			// ServerStartedEvent is published only after every earlier step succeeded.
			ApplicationEventHelper.publishApplicationEvent(new ServerStartedEvent());
			log.info("服务器启动完成");
		} catch (IOException | SQLException e) {
			throw new ERPException("服务器启动失败", e);
		} finally {
			// The context class loader is restored whether start succeeds or fails.
			Thread.currentThread().setContextClassLoader(contextClassLoader);
		}
	}

	/**
	 * Plugins are destroyed and ServerStoppedEvent published while the DAO is still open; the DAO
	 * closes before its pool.
	 */
	public static void stop() {
		ObjectContainer.getInstance(SolutionPluginManager.class).destroy();
		ApplicationEventHelper.publishApplicationEvent(new ServerStoppedEvent());
		DataAreaObjectContainer.getCurrentDataAreaInstance(DAO.class).close();
		dataSource.close();
		log.info("服务器已停止");
	}
}
