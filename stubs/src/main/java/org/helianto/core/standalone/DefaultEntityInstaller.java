/*
 * Stands in for the org.helianto framework. At start-up finds or creates the default operator,
 * its default entity and the listed key types, and puts them into the namespace defaults.
 */
package org.helianto.core.standalone;

import javax.annotation.Resource;

import org.helianto.core.Entity;
import org.helianto.core.KeyType;
import org.helianto.core.Operator;
import org.helianto.core.repository.BasicDao;
import org.springframework.beans.factory.InitializingBean;

public class DefaultEntityInstaller implements InitializingBean {

	private String operatorName = "DEFAULT";
	private String entityAlias = "DEFAULT";
	private String[] keyTypes = {"CNPJ", "IE", "IM", "CPF"};
	private boolean reinstall = false;
	private NamespaceDefaults namespace;
	private BasicDao<Operator> operatorDao;
	private BasicDao<Entity> entityDao;
	private BasicDao<KeyType> keyTypeDao;

	public void afterPropertiesSet() throws Exception {
		Operator operator = operatorDao.findUnique(operatorName);
		if (operator==null) {
			operator = new Operator(operatorName);
			operatorDao.saveOrUpdate(operator);
		}
		Entity entity = entityDao.findUnique(operator, entityAlias);
		if (entity==null) {
			entity = new Entity(operator);
			entity.setAlias(entityAlias);
			entityDao.saveOrUpdate(entity);
		}
		for (String keyCode: keyTypes) {
			KeyType keyType = keyTypeDao.findUnique(operator, keyCode);
			if (keyType==null) {
				keyType = new KeyType(operator, keyCode);
				keyTypeDao.saveOrUpdate(keyType);
				operator.getKeyTypes().add(keyType);
			}
			namespace.addKeyType(keyType);
		}
		namespace.setDefaultOperator(operator);
		namespace.setDefaultEntity(entity);
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public void setEntityAlias(String entityAlias) {
		this.entityAlias = entityAlias;
	}

	public void setKeyTypes(String[] keyTypes) {
		this.keyTypes = keyTypes;
	}

	/**
	 * Whether installers should install their data again.
	 */
	public boolean isReinstall() {
		return reinstall;
	}
	public void setReinstall(boolean reinstall) {
		this.reinstall = reinstall;
	}

	@Resource
	public void setNamespace(NamespaceDefaults namespace) {
		this.namespace = namespace;
	}

	@Resource
	public void setOperatorDao(BasicDao<Operator> operatorDao) {
		this.operatorDao = operatorDao;
	}

	@Resource
	public void setEntityDao(BasicDao<Entity> entityDao) {
		this.entityDao = entityDao;
	}

	@Resource
	public void setKeyTypeDao(BasicDao<KeyType> keyTypeDao) {
		this.keyTypeDao = keyTypeDao;
	}

}
