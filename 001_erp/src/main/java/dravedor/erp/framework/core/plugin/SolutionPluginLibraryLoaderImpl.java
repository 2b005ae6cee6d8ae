/*
 * Builds a fresh per-plugin class loader inside the "plg" layer loader and fills it with one
 * plugin's code. loadSolutionPluginJARs checks that the definition exists and replaces any loader
 * already registered under the plugin name. It then makes the layer loader the thread context
 * loader and adds the lib JARs, then the plugin's own code. Neither private helper receives the
 * loader or the definition: each fetches both again by name from ObjectContainer, so they can only
 * run after the public method has registered the loader.
 */
package dravedor.erp.framework.core.plugin;

import dravedor.erp.framework.core.ClassLoaderManager;
import dravedor.erp.framework.core.LayerAppClassLoader;
import dravedor.erp.framework.core.LayerClassLoader;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.framework.logging.Logger;

import java.io.File;
import java.io.FileFilter;
import java.net.MalformedURLException;

/**
 * 方案插件JAR包加载器实现类
 */
public class SolutionPluginLibraryLoaderImpl implements SolutionPluginLibraryLoader {
	private static Logger log = Logger.getLogger(SolutionPluginLibraryLoaderImpl.class);
	
	/**
	 * 加载方案插件的JAR包
	 * <ol>
	 * <li>添加方案插件的依赖Jar包</li>
	 * <li>添加方案插件的Jar包(如果是源码方式则是添加编译输出目录)</li>
	 * </ol>
	 */
	@Override
	public void loadSolutionPluginJARs(String solutionPluginName) {
		//1.创建并设置当前应用层类加载器
		SolutionPluginDefinitionManager solutionPluginDefinitionManager = ObjectContainer.getInstance(SolutionPluginDefinitionManager.class);
		// The definition is null-checked only here; both helpers call getSolutionPlugin again and
		// use the result without a check.
		SolutionPluginDefinition solutionPluginDefinition = solutionPluginDefinitionManager.getSolutionPlugin(solutionPluginName);
		if (solutionPluginDefinition == null) {
			throw new ERPException(String.format("方案插件%s不存在", solutionPluginName));
		}
		ClassLoaderManager classLoaderManager = ObjectContainer.getInstance(ClassLoaderManager.class);
		// All solution plugins share the one layer loader keyed "plg"; each plugin gets its own
		// app loader inside it, keyed by plugin name.
		LayerClassLoader solutionPluginLayerClassLoader = classLoaderManager.getLayerClassLoader("plg");
		LayerAppClassLoader solutionPluginClassLoader = solutionPluginLayerClassLoader.getAppClassLoader(solutionPluginName);
		// A loader still registered from an earlier load is removed with a warning instead of
		// failing, so repeating the call for the same name replaces the loader rather than reusing
		// it.
		if (solutionPluginClassLoader != null) {
			log.warn(String.format("方案插件层%s方案插件类加载器重复，已移除", solutionPluginName));
			solutionPluginLayerClassLoader.removeAppClassLoader(solutionPluginName);
		}
		solutionPluginClassLoader = new LayerAppClassLoader(solutionPluginLayerClassLoader, solutionPluginName);
		solutionPluginLayerClassLoader.addAppClassLoader(solutionPluginClassLoader);
		//2.设置为当前应用类加载器
		Thread.currentThread().setContextClassLoader(solutionPluginLayerClassLoader);
		//3.添加方案插件的依赖Jar包
		this.addSolutionPluginDependencyJars(solutionPluginName);
		//4.添加方案插件的Jar包
		this.addSolutionPluginJar(solutionPluginName);
	}
	
	/**
	 * 添加方案插件依赖的Jar包
	 * @param solutionPluginName
	 */
	private void addSolutionPluginDependencyJars(String solutionPluginName) {
    	try {
    		SolutionPluginDefinitionManager solutionPluginDefinitionManager = ObjectContainer.getInstance(SolutionPluginDefinitionManager.class);
    		SolutionPluginDefinition solutionPluginDefinition = solutionPluginDefinitionManager.getSolutionPlugin(solutionPluginName);
    		ClassLoaderManager classLoaderManager = ObjectContainer.getInstance(ClassLoaderManager.class);
    		LayerClassLoader solutionPluginLayerClassLoader = classLoaderManager.getLayerClassLoader("plg");
    		LayerAppClassLoader solutionPluginClassLoader = solutionPluginLayerClassLoader.getAppClassLoader(solutionPluginName);
    		log.info(String.format("加载%s方案插件的依赖的Jar包", solutionPluginName));
    		// Only regular files ending in ".jar" (case-sensitive, so "x.JAR" is skipped) directly
    		// inside <binary dir>/lib are taken, and subdirectories are not scanned. listFiles
    		// returns null when lib is missing or unreadable, and that counts as zero jars.
    		File[] libFiles = new File(solutionPluginDefinition.getPluginBinaryDir(), "lib")
    								.listFiles(new FileFilter() {
		    		                        @Override
		    		                        public boolean accept(File file) {
		    		                            return file.isFile() && file.getName().endsWith(".jar");
		    		                        }
													   });
    		if (libFiles != null) {
        		for (File jar : libFiles) {
					// Each jar is added as a file URL string, e.g. /opt/plg/s/p/binary/lib/a.jar
					// becomes file:/opt/plg/s/p/binary/lib/a.jar.
					solutionPluginClassLoader.addRepository(jar.toURI().toURL().toString());
				}
    		}
    		log.info(String.format("%s方案插件共加载了%s个依赖的Jar包", solutionPluginName, libFiles == null ? 0 : libFiles.length));
		} catch (MalformedURLException e) {
			// URL conversion failures are wrapped so callers only ever see ERPException.
			throw new ERPException(String.format("加载%s方案插件依赖的JAR包失败！", solutionPluginName), e);
		}
	}

	/**
	 * 添加方案插件的Jar包
	 * @param solutionPluginName
	 */
	private void addSolutionPluginJar(String solutionPluginName) {
		try {
    		SolutionPluginDefinitionManager solutionPluginDefinitionManager = ObjectContainer.getInstance(SolutionPluginDefinitionManager.class);
    		SolutionPluginDefinition solutionPluginDefinition = solutionPluginDefinitionManager.getSolutionPlugin(solutionPluginName);
    		ClassLoaderManager classLoaderManager = ObjectContainer.getInstance(ClassLoaderManager.class);
    		LayerClassLoader solutionPluginLayerClassLoader = classLoaderManager.getLayerClassLoader("plg");
    		LayerAppClassLoader solutionPluginClassLoader = solutionPluginLayerClassLoader.getAppClassLoader(solutionPluginName);
    		// Source mode takes its directory from the locator (binary/classes) and fails if it is
    		// absent. Package mode uses the definition's binary dir. Any other mode adds nothing
    		// and raises no error.
    		if (solutionPluginDefinition.getDeploymentMode() == SolutionPluginDeploymentMode.Source) {
    			SolutionPluginLocator solutionPluginLocator = ObjectContainer.getInstance(SolutionPluginLocator.class);
    			File classesDir = solutionPluginLocator.getSolutionPluginClassesDir(solutionPluginDefinition.getSolutionName(), solutionPluginName);
    			if (!classesDir.exists() || !classesDir.isDirectory()) {
    				throw new ERPException(ERPExceptionType.ERROR, String.format("方案插件%s为源码形式部署，不存在编译输出目录layerclasses", solutionPluginName));
    			}
        		log.info(String.format("加载%s方案插件的字节码%s", solutionPluginName, classesDir.getAbsolutePath()));
    			// The directory was just checked to exist, so File.toURI yields a URL ending in
    			// "/".
    			solutionPluginClassLoader.addRepository(classesDir.toURI().toURL().toString());
    		} else if (solutionPluginDefinition.getDeploymentMode() == SolutionPluginDeploymentMode.Package) {
    			//以Jar包形式部署
    			String solutionPluginJar = solutionPluginName + ".plugin.jar";
        		log.info(String.format("加载%s方案插件的Jar包%s", solutionPluginName, solutionPluginJar));
    			// Package mode expects <binary dir>/<name>.plugin.jar, e.g. plugin "a.b" gives
    			// a.b.plugin.jar. Whether that file exists is not checked here.
    			File solutionPluginJarFile = new File(solutionPluginDefinition.getPluginBinaryDir(), solutionPluginJar);
    			solutionPluginClassLoader.addRepository(solutionPluginJarFile.toURI().toURL().toString());
    		}
		} catch (MalformedURLException e) {
			throw new ERPException(String.format("加载%s方案插件的JAR包失败！", solutionPluginName), e);
		}
	}
}
