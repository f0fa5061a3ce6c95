/*
 * Applies the same service status checks as the layout 2.00 test, through
 * StatusServicoIntegrationTest.consultaStatus. The checks run against the nFeMgr and retDao of
 * this class's own context, so both layouts must give cStat 107, homologation, a receipt time and
 * a stored return.
 */
package br.com.talteno.service;

import br.com.talteno.core.AbstractRet;
import br.com.talteno.test.AbstractSefazIntegrationTest;

import javax.annotation.Resource;

import org.helianto.core.repository.FilterDao;
import org.junit.Test;
import org.springframework.test.context.ContextConfiguration;

/**
 * Service status, layout 1.10 (the context files without the -v2 ones).
 */
@ContextConfiguration(inheritLocations = false, locations = {
		"classpath:/META-INF/spring/hibernate-context.xml",
		"classpath:/META-INF/spring/core-context.xml",
		"classpath:/META-INF/spring/partner-context.xml",
		"classpath:/META-INF/spring/document-context.xml",
		"classpath:/META-INF/spring/message-context.xml",
		"classpath:/META-INF/spring/jnfe-base-context.xml",
		"classpath:/META-INF/spring/jnfe-core-context.xml",
		"classpath:/META-INF/spring/jnfe-core-install-context.xml"
})
public class StatusServicoLayout110IntegrationTest extends AbstractSefazIntegrationTest {

	@Resource
	private FilterDao<AbstractRet> retDao;

	@Test
	public void consultaStatusDoServico() {
		// The retDao passed here is injected from this class's context, not from that of
		// StatusServicoIntegrationTest.
		StatusServicoIntegrationTest.consultaStatus(nFeMgr, serie.getEmitente(), retDao);
	}
}
