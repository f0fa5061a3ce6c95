/*
 * Stands in for the org.helianto framework. A user signs in on behalf of one entity.
 */
package org.helianto.core;

import java.io.Serializable;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@javax.persistence.Entity
@Table(name="core_user")
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private Entity entity;
	private String userName;

	public User() {
	}

	public User(Entity entity, String userName) {
		setEntity(entity);
		setUserName(userName);
	}

	@Id @GeneratedValue
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	@ManyToOne
	@JoinColumn(name="entityId")
	public Entity getEntity() {
		return entity;
	}
	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}

}
