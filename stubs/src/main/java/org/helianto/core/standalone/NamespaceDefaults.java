/*
 * Stands in for the org.helianto framework. Defaults of the running installation: the operator,
 * the entity and the key types by code, filled by DefaultEntityInstaller.
 */
package org.helianto.core.standalone;

import java.util.HashMap;
import java.util.Map;

import org.helianto.core.Entity;
import org.helianto.core.KeyType;
import org.helianto.core.Operator;

public class NamespaceDefaults {

	private Operator defaultOperator;
	private Entity defaultEntity;
	private Map<String, KeyType> keyTypes = new HashMap<String, KeyType>();

	public Operator getDefaultOperator() {
		return defaultOperator;
	}
	public void setDefaultOperator(Operator defaultOperator) {
		this.defaultOperator = defaultOperator;
	}

	public Entity getDefaultEntity() {
		return defaultEntity;
	}
	public void setDefaultEntity(Entity defaultEntity) {
		this.defaultEntity = defaultEntity;
	}

	/**
	 * The key type of the code; null when not installed.
	 */
	public KeyType getKeyType(String keyCode) {
		return keyTypes.get(keyCode);
	}
	public void addKeyType(KeyType keyType) {
		keyTypes.put(keyType.getKeyCode(), keyType);
	}

}
