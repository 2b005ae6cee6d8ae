/*
 * Event whose source is the ending user session, which getUserSession returns through a cast.
 */
package dravedor.erp.framework.event;

import dravedor.erp.framework.security.UserSession;

public class UserSessionDestroyedEvent extends ApplicationEvent {

	public UserSessionDestroyedEvent(UserSession userSession) {
		super(userSession);
	}

	public UserSession getUserSession() {
		return (UserSession) super.getSource();
	}

}
