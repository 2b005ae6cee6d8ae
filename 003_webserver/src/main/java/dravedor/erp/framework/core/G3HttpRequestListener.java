/*
 * Session listener that publishes a destroyed event with the UserSession the filter stored, when
 * the HTTP session ends.
 */
package dravedor.erp.framework.core;

import dravedor.erp.framework.event.ApplicationEventHelper;
import dravedor.erp.framework.event.UserSessionDestroyedEvent;
import dravedor.erp.framework.security.UserSession;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * HTTP会话结束时发布用户会话销毁事件
 */
public class G3HttpRequestListener implements HttpSessionListener {

	@Override
	public void sessionCreated(HttpSessionEvent event) {
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent event) {
		// If the filter never stored a user session, this is null and the event is still published
		// with it.
		UserSession userSession = (UserSession) event.getSession().getAttribute(G3HttpRequestFilter.USER_SESSION);
		ApplicationEventHelper.publishApplicationEvent(new UserSessionDestroyedEvent(userSession));
	}
}
