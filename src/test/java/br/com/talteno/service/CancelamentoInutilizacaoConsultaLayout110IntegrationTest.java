/*
 * The same jobs in layout 1.10 (the context files without the -v2 ones), whose cancellation and
 * voiding adapters are those of pl005d.
 */
package br.com.talteno.service;

import org.springframework.test.context.ContextConfiguration;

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
public class CancelamentoInutilizacaoConsultaLayout110IntegrationTest extends CancelamentoInutilizacaoConsultaIntegrationTest {
}
