/*
 * Invokes a public method of a registered object over HTTP: the query string names the registered
 * type and method, the request body is a serialized Object[] of arguments, and the serialized
 * return value is written back. Any failure ends in status 500 with the innermost cause's message
 * as text.
 */
package dravedor.erp.framework.web;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.tools.SerializeHelper;

import java.io.IOException;
import java.lang.reflect.Method;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.util.StreamUtils;

/**
 * 调用已注册对象的公共方法：参数service(注册类型的类名)、method，请求体为序列化的Object[]参数，
 * 返回序列化的结果；失败时返回500及异常信息
 */
public class ServiceControllerServlet extends HttpServlet {

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		try {
			// 先读请求体，表单类型的请求体不会被当作参数解析；service、method取自查询串
			byte[] body = StreamUtils.copyToByteArray(request.getInputStream());
			String service = request.getParameter("service");
			String methodName = request.getParameter("method");
			Object[] args = body.length == 0 ? new Object[0] : (Object[]) SerializeHelper.ByteToObject(body);
			// 插件的类型无法按名称加载，所以在已注册的类型中查找
			Class<?> serviceType = null;
			for (Class<?> type : ObjectContainer.getRegisteredTypes()) {
				if (type.getName().equals(service))
					serviceType = type;
			}
			if (serviceType == null)
				throw new ERPException(String.format("服务%s不存在", service));
			Method serviceMethod = null;
			for (Method method : serviceType.getMethods()) {
				// Only the name and argument count are matched, not the parameter types; among
				// overloads with the same count, the last one returned by getMethods is used, and
				// that order is unspecified.
				if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length)
					serviceMethod = method;
			}
			if (serviceMethod == null)
				throw new ERPException(String.format("服务%s不存在方法%s", service, methodName));
			byte[] result = SerializeHelper.ObjectToByte(serviceMethod.invoke(ObjectContainer.getInstance(serviceType), args));
			response.setContentType("application/octet-stream");
			response.getOutputStream().write(result);
		} catch (Exception e) {
			Throwable cause = e;
			// Unwinding to the root cause means an exception thrown by the invoked method, which
			// invoke wraps in InvocationTargetException, reports its own message.
			while (cause.getCause() != null)
				cause = cause.getCause();
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			response.setContentType("text/plain;charset=UTF-8");
			response.getWriter().write(String.valueOf(cause.getMessage()));
		}
	}
}
