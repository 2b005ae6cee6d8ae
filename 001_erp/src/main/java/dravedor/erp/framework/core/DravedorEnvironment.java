/*
 * Resolves the installation directory from the DRAVEDOR_DIR system property, or else the
 * environment variable of that name, and derives its Temp subdirectory.
 */
package dravedor.erp.framework.core;

import java.io.File;

/**
 * 运行环境：DRAVEDOR_DIR取系统属性，否则取环境变量
 */
public class DravedorEnvironment {

	public File getDravedorDir() {
		return new File(System.getProperty("DRAVEDOR_DIR", System.getenv("DRAVEDOR_DIR")));
	}

	public File getTempDir() {
		File tempDir = new File(getDravedorDir(), "Temp");
		// Creates Temp and any missing parents on every call.
		tempDir.mkdirs();
		return tempDir;
	}
}
