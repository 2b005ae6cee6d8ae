/*
 * Turns the entries of a solution's plugin directory into definitions, in one of two forms. A
 * directory that contains plugin.properties takes its mode from the deploymentMode key (default
 * Source) and its binary directory from the locator. A file ending in .plugin.jar that carries
 * plugin.properties at its root is always Package mode, with the solution directory as its binary
 * directory. The predicates let callers test entries before resolving them.
 */
package dravedor.erp.framework.core.plugin;

import dravedor.erp.framework.core.ObjectContainer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarFile;

/**
 * 方案插件解析器的实现类
 * <p>插件为含plugin.properties的目录&lt;plg&gt;/&lt;solution&gt;/&lt;plugin&gt;/，
 * 或内含plugin.properties的文件&lt;plg&gt;/&lt;solution&gt;/&lt;plugin&gt;.plugin.jar(Jar包方式，二进制目录为解决方案目录)</p>
 */
public class SolutionPluginResolverImpl implements SolutionPluginResolver {

	private static final String PLUGIN_PROPERTIES = "plugin.properties";
	private static final String PLUGIN_JAR_SUFFIX = ".plugin.jar";

	@Override
	public List<SolutionPluginDefinition> resolveSolutionPlugins(String solutionName) throws IOException {
		List<SolutionPluginDefinition> solutionPluginDefinitions = new ArrayList<>();
		// Nothing is filtered here, so the locator must return only plugin entries. Any other file
		// falls into the jar branch and throws.
		for (File file : ObjectContainer.getInstance(SolutionPluginLocator.class).getSolutionPluginFiles(solutionName)) {
			solutionPluginDefinitions.add(resolveSolutionPlugin(file));
		}
		return solutionPluginDefinitions;
	}

	@Override
	public SolutionPluginDefinition resolveSolutionPlugin(File solutionPluginFileOrDir) throws IOException {
		Properties properties = new Properties();
		// The solution name comes from the parent directory, so .../s1/p1 gives solution "s1" and
		// plugin "p1".
		File solutionDir = solutionPluginFileOrDir.getParentFile();
		String solutionName = solutionDir.getName();
		String name = solutionPluginFileOrDir.getName();
		if (solutionPluginFileOrDir.isDirectory()) {
			try (InputStream in = new FileInputStream(new File(solutionPluginFileOrDir, PLUGIN_PROPERTIES))) {
				properties.load(in);
			}
			return new SolutionPluginDefinition(name, solutionName, properties.getProperty("class"),
					SolutionPluginDeploymentMode.valueOf(properties.getProperty("deploymentMode", "Source")),
					ObjectContainer.getInstance(SolutionPluginLocator.class).getSolutionPluginBinaryDir(solutionName, name));
		}
		try (JarFile jarFile = new JarFile(solutionPluginFileOrDir)) {
			// The properties must be read inside the try block, because the entry stream depends
			// on the open jar. A jar without plugin.properties gives a null entry here.
			properties.load(jarFile.getInputStream(jarFile.getEntry(PLUGIN_PROPERTIES)));
		}
		// Strips the 11-character suffix, so "p1.plugin.jar" (13 characters) becomes substring(0,
		// 2), which is "p1".
		return new SolutionPluginDefinition(name.substring(0, name.length() - PLUGIN_JAR_SUFFIX.length()), solutionName,
				properties.getProperty("class"), SolutionPluginDeploymentMode.Package, solutionDir);
	}

	@Override
	public boolean haveSolutionPlugins(File solutionPluginFile) {
		// listFiles is null for a non-directory or on an I/O error, which counts as having no
		// plugins. The scan stops at the first plugin entry found.
		File[] files = solutionPluginFile.listFiles();
		if (files != null) {
			for (File file : files) {
				if (isSolutionPluginDir(file) || isSolutionPluginFile(file))
					return true;
			}
		}
		return false;
	}

	@Override
	public boolean isSolutionPluginDir(File file) {
		return file.isDirectory() && new File(file, PLUGIN_PROPERTIES).isFile();
	}

	@Override
	public boolean isSolutionPluginFile(File file) {
		// The cheap file-type and name checks run first, so only candidate jars are opened.
		if (!file.isFile() || !file.getName().endsWith(PLUGIN_JAR_SUFFIX))
			return false;
		try (JarFile jarFile = new JarFile(file)) {
			return jarFile.getEntry(PLUGIN_PROPERTIES) != null;
		} catch (IOException e) {
			// An unreadable or corrupt jar counts as not a plugin instead of failing the scan.
			return false;
		}
	}
}
