/*
 * Servlet filter that creates a UserSession for each HTTP session the first time a request passes
 * through it, and announces it with the client address.
 */
package dravedor.erp.framework.core;

import dravedor.erp.framework.event.ApplicationEventHelper;
import dravedor.erp.framework.event.UserSessionCreatedEvent;
import dravedor.erp.framework.security.UserSession;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 为每个HTTP会话建立用户会话
 */
public class G3HttpRequestFilter implements Filter {
	/** HTTP会话中用户会话的属性名 */
	public static final String USER_SESSION = UserSession.class.getName();

	@Override
	public void init(FilterConfig filterConfig) {
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		// getSession() creates the HTTP session if the request has none.
		HttpSession session = ((HttpServletRequest) request).getSession();
		// The null check means one UserSession per HTTP session, so the created event fires once
		// per session.
		if (session.getAttribute(USER_SESSION) == null) {
			UserSession userSession = new UserSession(session.getId());
			session.setAttribute(USER_SESSION, userSession);
			ApplicationEventHelper.publishApplicationEvent(new UserSessionCreatedEvent(userSession, request.getRemoteAddr()));
		}
		// The request always continues down the chain, whether or not a user session was just
		// created.
		chain.doFilter(request, response);
	}

	@Override
	public void destroy() {
	}
}
