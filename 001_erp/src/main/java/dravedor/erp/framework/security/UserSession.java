/*
 * Serializable holder of a session identifier, fixed at construction.
 */
package dravedor.erp.framework.security;

import java.io.Serializable;

/**
 * 用户会话
 */
public class UserSession implements Serializable {

	private final String id;

	public UserSession(String id) {
		this.id = id;
	}

	public String getId() {
		return this.id;
	}
}
