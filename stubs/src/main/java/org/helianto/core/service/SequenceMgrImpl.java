/*
 * Stands in for the org.helianto framework. SequenceMgr over persistent counters (core_sequence),
 * so numbering carries on across restarts on the same database.
 */
package org.helianto.core.service;

import javax.annotation.Resource;

import org.helianto.core.Entity;
import org.helianto.core.number.InternalSequence;
import org.helianto.core.number.Sequenceable;
import org.helianto.core.repository.BasicDao;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public class SequenceMgrImpl implements SequenceMgr {

	private BasicDao<InternalSequence> sequenceDao;

	public void validateInternalNumber(Sequenceable sequenceable) {
		if (sequenceable!=null && sequenceable.getInternalNumber()==0) {
			sequenceable.setInternalNumber(newInternalNumber(sequenceable.getEntity(), sequenceable.getInternalNumberKey()));
		}
	}

	public long newInternalNumber(Entity entity, String internalNumberKey) {
		InternalSequence sequence = sequenceDao.findUnique(entity, internalNumberKey);
		if (sequence==null) {
			sequence = new InternalSequence(entity, internalNumberKey);
		}
		sequence.setLastNumber(sequence.getLastNumber() + 1);
		sequenceDao.saveOrUpdate(sequence);
		return sequence.getLastNumber();
	}

	@Resource(name="sequenceDao")
	public void setSequenceDao(BasicDao<InternalSequence> sequenceDao) {
		this.sequenceDao = sequenceDao;
	}

}
