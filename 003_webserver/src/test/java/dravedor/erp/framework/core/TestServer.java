package dravedor.erp.framework.core;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockServletContext;

/**
 * Test helper: a temporary DRAVEDOR_DIR and the program started on it as Tomcat starts it
 * (ERPServer.start on a servlet context of the webapp folder).
 */
public final class TestServer {

	public static File newDravedorDir() throws IOException {
		return Files.createTempDirectory("dravedor").toFile();
	}

	/** Writes a UTF-8 text file under dir, making its folders. */
	public static File write(File dir, String path, String text) throws IOException {
		File file = new File(dir, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	public static MockServletContext start(File dravedorDir) {
		System.setProperty("DRAVEDOR_DIR", dravedorDir.getAbsolutePath());
		MockServletContext servletContext = new MockServletContext("file:003_webserver/src/main/webapp", new FileSystemResourceLoader());
		ERPServer.start(servletContext);
		return servletContext;
	}

	public static void stop() {
		ERPServer.stop();
	}
}
