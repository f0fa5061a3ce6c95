/*
 * Stands in for the org.helianto framework. Principal of an authenticated session: the signed-in
 * user.
 */
package org.helianto.core.security;

import java.io.Serializable;

import org.helianto.core.User;

public class PublicUserDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private final User user;

	public PublicUserDetails(User user) {
		this.user = user;
	}

	public User getUser() {
		return user;
	}

}
