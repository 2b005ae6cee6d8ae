/*
 * Event whose source is the new user session, with an untyped client information object that is
 * stored and returned as given.
 */
package dravedor.erp.framework.event;

import dravedor.erp.framework.security.UserSession;

public class UserSessionCreatedEvent extends ApplicationEvent {

	private Object clientInfo;

	public UserSessionCreatedEvent(UserSession userSession, Object clientInfo) {
		super(userSession);
		this.clientInfo = clientInfo;
	}

	public UserSession getUserSession() {
		return (UserSession) super.getSource();
	}

	public Object getClientInfo() {
		return this.clientInfo;
	}

}
