/*
 * Stands in for the org.helianto framework. PartnerMgr over the partner and key type DAOs.
 */
package org.helianto.partner.service;

import javax.annotation.Resource;

import org.helianto.core.KeyType;
import org.helianto.core.repository.BasicDao;
import org.helianto.core.repository.FilterDao;
import org.helianto.partner.Partner;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public class PartnerMgrImpl implements PartnerMgr {

	private FilterDao<Partner> partnerDao;
	private BasicDao<KeyType> keyTypeDao;

	public void installPartnerKeys(String[] keyValues, Partner partner) {
		for (String keyValue: keyValues) {
			String[] pair = keyValue.split(":", 2);
			KeyType keyType = keyTypeDao.findUnique(partner.getEntity().getOperator(), pair[0].trim());
			if (keyType==null) {
				throw new IllegalArgumentException("Unknown key type in " + keyValue);
			}
			partner.addKeyValuePair(keyType, pair[1].trim());
		}
		partnerDao.saveOrUpdate(partner);
	}

	@Resource(name="partnerDao")
	public void setPartnerDao(FilterDao<Partner> partnerDao) {
		this.partnerDao = partnerDao;
	}

	@Resource(name="keyTypeDao")
	public void setKeyTypeDao(BasicDao<KeyType> keyTypeDao) {
		this.keyTypeDao = keyTypeDao;
	}

}
