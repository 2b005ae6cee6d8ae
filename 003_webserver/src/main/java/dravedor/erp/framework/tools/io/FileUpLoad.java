/*
 * Stores each uploaded multipart file in the environment's temporary directory under a fresh
 * random UUID name that keeps the original extension, and replies with the stored names as plain
 * text, one per line. getFileName reads the filename from each part's content-disposition header,
 * and parts without one, such as ordinary form fields, are skipped.
 */
package dravedor.erp.framework.tools.io;

import dravedor.erp.framework.core.DravedorEnvironment;
import dravedor.erp.framework.core.ObjectContainer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.UUID;

import javax.servlet.ServletException;
import javax.servlet.annotation.MultipartConfig;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import org.apache.commons.lang.StringUtils;

/**
 * 上传文件：每个文件以新的唯一名称存入临时目录，返回存储的文件名(每行一个)
 */
@MultipartConfig
public class FileUpLoad extends HttpServlet {

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		File tempDir = ObjectContainer.getInstance(DravedorEnvironment.class).getTempDir();
		StringBuilder names = new StringBuilder();
		for (Part part : request.getParts()) {
			String fileName = getFileName(part);
			if (StringUtils.isEmpty(fileName))
				continue;
			// Everything from the last dot on is kept, so "report.tar.gz" becomes "<uuid>.gz" and
			// a name without a dot gets no extension.
			String name = UUID.randomUUID() + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "");
			try (InputStream in = part.getInputStream()) {
				Files.copy(in, new File(tempDir, name).toPath());
			}
			names.append(name).append('\n');
		}
		response.setContentType("text/plain;charset=UTF-8");
		response.getWriter().write(names.toString());
	}

	/**
	 * 提交的文件名(content-disposition的filename)，不是文件时返回null
	 */
	private static String getFileName(Part part) {
		// Quotes are stripped, so filename="a.txt" yields a.txt.
		for (String item : part.getHeader("content-disposition").split(";")) {
			item = item.trim();
			if (item.startsWith("filename="))
				return item.substring("filename=".length()).replace("\"", "");
		}
		return null;
	}
}
