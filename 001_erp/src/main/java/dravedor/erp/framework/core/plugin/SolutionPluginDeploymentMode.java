/*
 * Distinguishes plugins deployed as a directory (Source) from plugins packed as a jar (Package).
 */
package dravedor.erp.framework.core.plugin;

/**
 * 方案插件部署方式：源码(binary/classes)或Jar包
 */
public enum SolutionPluginDeploymentMode {
	Source, Package
}
