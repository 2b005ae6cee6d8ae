/*
 * Serves files from the environment's temporary directory for GET requests: findFile resolves the
 * request's path info against that directory, and doGet streams the file's bytes to the response
 * or answers 404 when the path is not a regular file.
 */
package dravedor.erp.framework.core;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 输出临时目录中的文件(/tmp/*)，不存在时返回404
 */
public class TemporaryResourceServlet extends HttpServlet {

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		File file = findFile(request.getPathInfo());
		if (file == null || !file.isFile()) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// The bytes are copied raw; no content type is set.
		Files.copy(file.toPath(), response.getOutputStream());
	}

	/**
	 * 请求路径对应的文件，没有时返回null
	 */
	protected File findFile(String path) {
		return new File(ObjectContainer.getInstance(DravedorEnvironment.class).getTempDir(), path);
	}
}
