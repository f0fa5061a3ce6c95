/*
 * Spring service that runs the NF-e lifecycle against the issuer's web services. It finds and
 * stores notes and batches through filter DAOs. Each request is built by an injected adapter,
 * signed with newSignature where needed, wrapped by requestAdapter and sent with sendAndReceive.
 * The reply is converted to a return object, numbered by sequenceMgr and saved through retDao. The
 * expected order is nfeEnvioLote to get a receipt, then nfeRetRecepcao to poll for protocols that
 * set each note's situation, then procNFe to join protocol and stored note XML and optionally mail
 * it.
 */
package br.com.talteno.service;

import br.com.talteno.base.CStat;
import br.com.talteno.base.NFe;
import br.com.talteno.base.ProcEmi;
import br.com.talteno.base.SitNFe;
import br.com.talteno.base.TpAmb;
import br.com.talteno.base.TpServico;
import br.com.talteno.base.adapter.EnviNFeAdaptador;
import br.com.talteno.core.AbstractRet;
import br.com.talteno.core.Emitente;
import br.com.talteno.core.EnvNFe;
import br.com.talteno.core.JNFe;
import br.com.talteno.core.JNFeSerie;
import br.com.talteno.core.JNFeXml;
import br.com.talteno.core.NFeAdaptador;
import br.com.talteno.core.ProtNFe;
import br.com.talteno.core.RetCancNFe;
import br.com.talteno.core.RetConsCad;
import br.com.talteno.core.RetConsReciNFe;
import br.com.talteno.core.RetConsSitNFe;
import br.com.talteno.core.RetConsStatServ;
import br.com.talteno.core.RetEnviNFe;
import br.com.talteno.core.RetInutNFe;
import br.com.talteno.core.ServicoWeb;
import br.com.talteno.core.adapter.CancNFeAdapter;
import br.com.talteno.core.adapter.ConsCadAdapter;
import br.com.talteno.core.adapter.ConSitNFeAdapter;
import br.com.talteno.core.adapter.ConsReciNFeAdaptador;
import br.com.talteno.core.adapter.ConsStatServAdaptador;
import br.com.talteno.core.adapter.InutNFeAdaptador;
import br.com.talteno.core.adapter.ProcNFeAdapter;
import br.com.talteno.core.adapter.Ret;
import br.com.talteno.core.filter.JNFeFilterAdapter;
import br.com.talteno.core.filter.classic.JNFeXmlFilter;
import br.com.talteno.core.filter.classic.ServicoWebFilter;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.annotation.Resource;
import javax.mail.internet.MimeMessage;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.helianto.core.Entity;
import org.helianto.core.repository.FilterDao;
import org.helianto.inventory.BlockingState;
import org.helianto.partner.Partner;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Tem como finalidade fornecer uma interface para conjuntos lógicos de métodos (negócios)
 *  e operações para serem utilizadas pela camada de apresentação.
 *
 */
@Service("nFeMgr")
public class NFeMgrImpl 
	extends AbstractService 
	implements NFeMgr {

	
	/**
	 * findNFe.
	 * @param entity
	 * @param chNFe
	 */
	public NFe findNFe(Entity entity, String chNFe) {
		// The lookup is by access key within the entity: the filter's form receives chNFe, and
		// nFeDao matches against that form.
		JNFeFilterAdapter filter = new JNFeFilterAdapter(entity, 0L);
		filter.getForm().setChNFe(chNFe);
		List<JNFe> nFeList = nFeDao.find(filter);
		// Exactly one match is required. No result and duplicate results both give null, and
		// posProcessamentoRetRecepcao and nfeCancelamentoNF check for that null.
		if (nFeList==null || nFeList.size()!=1) {
			logger.warn("Impossível encontrar NFe com chave {}", chNFe);
			return null;
		}
		JNFe nFe = nFeList.get(0);
		logger.debug("Encontrada NFe {}", nFe);
		return nFe;
	}
	
	/**
	 * findNFe.
	 * @param envNFe
	 */
	public List<? extends NFe> findNFe(EnvNFe envNFe) {
		// Same filter pattern, matching on the batch, so this returns the notes that linkNFe
		// attached to envNFe; the log treats a null list as size 0.
		JNFeFilterAdapter filter = new JNFeFilterAdapter(envNFe.getEntity(), 0L);
		filter.getForm().setEnvNFe(envNFe);
		List<JNFe> nFeList = nFeDao.find(filter);
		logger.debug("Encontrada lista de NFe de tamanho {}", (nFeList==null ? 0 : nFeList.size()));
		return nFeList;
	}

	/**
	 * storeNFe.
	 * @param nFe
	 */
	public JNFe storeNFe(JNFe nFe) {
		// The note is saved before its internal number is validated. A CNF is generated only while
		// it is still 0, so a note stored twice keeps its first control number.
		nFeDao.saveOrUpdate(nFe);
		sequenceMgr.validateInternalNumber(nFe);
		if (nFe.getCNF()==0) {
			logger.debug("Número de controle (CNF) ainda não gerado...");
			// For example, a new note with CNF 0 receives the entity's next "NFE" sequence value
			// here, while a note that already has one skips this branch.
			long cNF = sequenceMgr.newInternalNumber(nFe.getEntity(), "NFE");
			nFe.setCNF(cNF);
		}
		logger.debug("Número de controle para NFe {} é {}.", nFe, nFe.getCNF());
		return nFe;
	}

	/**
	 * storeEnvNFe.
	 * @param envNFe
	 */
	public EnvNFe storeEnvNFe(EnvNFe envNFe) {
		// These are the same two steps that nfeEnvioLote(list, envNFe) repeats before building the
		// batch XML.
		envNFeDao.saveOrUpdate(envNFe);
		sequenceMgr.validateInternalNumber(envNFe);
		return envNFe;
	}
	
	/**
	 * linkNFe.
	 * @param envNFe
	 * @param nFe
	 */
	public NFe linkNFe(EnvNFe envNFe, NFe nFe) {
		// A batch holds notes of one series only. A mismatch throws before linking, so in
		// nfeEnvioLote's loop the notes checked before it may already be linked.
		if (!((JNFe) nFe).getSerie().equals(envNFe.getSerie())) {
			throw new IllegalArgumentException(
					"Neste lote são aceitas apenas NFe(s) da série "+envNFe.getSerie());
		}
		((JNFe) nFe).setEnvNFe(envNFe);
		return nFe;
	}

	/**
	 * nfeEnvioLote (nFeList, ProcEmi, TpAmb)
	 */
	public EnvNFe nfeEnvioLote(List<? extends NFe> nFeList, ProcEmi procEmi, TpAmb tpAmb) {
		// A null or empty list only logs a warning and returns null; no batch is created or sent.
		if (nFeList!=null && nFeList.size()>0) {
			// At most 50 notes are accepted; a list of 51 throws here before any batch exists.
			if (nFeList.size()>MAX_QTDE_NFE_POR_LOTE) {
				logger.error("Encontradas {} NFe(s).", nFeList.size());
				throw new IllegalArgumentException(
						"Tamanho do lote excede o permitido ");
			}
			if (logger.isDebugEnabled()) {
				logger.debug("Preparando o envio de {} NFe(s).", nFeList.size());
			}
			// The batch series comes from the first note, and linkNFe then rejects every later
			// note of another series.
			JNFeSerie serie = ((JNFe) nFeList.get(0)).getSerie();
			EnvNFe envNFe = new EnvNFe(serie, procEmi, tpAmb.getValue());
			for (NFe nFe: nFeList) {
				linkNFe(envNFe, nFe);
			}
			// Control passes to the overload below, which persists, signs and sends the new batch.
			return nfeEnvioLote(nFeList, envNFe);
		}
		logger.warn("Não há notas a enviar.");
		return null;
	}

	/**
	 * nfeEnvioLote (nFeList, envNFe).
	 */
	public EnvNFe nfeEnvioLote(List<? extends NFe> nFeList, EnvNFe envNFe) {
		// persiste o lote
		envNFeDao.saveOrUpdate(envNFe);
		// The batch is saved first, and the number validated here is the one logged and carried
		// into the request.
		sequenceMgr.validateInternalNumber(envNFe);
		logger.debug("Lote com numeração: {}", envNFe.getInternalNumber());
		String toSend = "";
		try { 
			// monta em memória
			Document enviNFeDocument = enviNFeAdaptador.newEnviNFe(envNFe);
			Element enviNFeElement = enviNFeDocument.getDocumentElement();
			// For each note: validate, mark as issued, convert to an element, and import a deep
			// copy. The copy is needed because the adapter's element belongs to another document.
			for (NFe nFe: nFeList) {
				validaNFeAntesDoEnvio(nFe);
				bloqueio(nFe);
				// The note joins this transaction, so its state, batch, key and totals are stored.
				nFeDao.saveOrUpdate((JNFe) nFe);
				logger.debug("Pronto para adaptar conteúdo da NFe {}", nFe);
				Element nfeElement = nFeAdaptador.criaNFeParaTransferir(nFe);
				Node nFeNode = enviNFeDocument.importNode(nfeElement, true);
				enviNFeElement.appendChild(nFeNode);
				// The imported node is registered under the note's CNF. That key is what procNFe
				// later uses with JNFeXmlFilter to find the serialized note.
				envNFe.putSource(nFe.getCNF(), new DOMSource(nFeNode));
			}
			// assinatura
		    enviNFeDocument.normalizeDocument();
		    // The whole batch root is passed, and the signature targets the infNFe elements; the
		    // normalize call before it merges adjacent text nodes.
		    Result signedResult = newSignature(enviNFeElement, "infNFe");
		    // muda de domsource para xml serializado para guardar
		    TransformerFactory tFactory = TransformerFactory.newInstance();
	        Transformer transformer = tFactory.newTransformer();
	        // The XML declaration is omitted because procNFe inserts each stored note into another
	        // document, where a declaration in the middle would not be valid XML.
	        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		    // Every source registered above is serialized to a UTF-8 string with one shared
		    // transformer, and that string is stored on its JNFeXml.
		    for (long key: envNFe.getNFeXmlMap().keySet()) {
		    	JNFeXml jNFeXml = envNFe.getNFeXmlMap().get(key);
				// serializa os xml de pedidos para gravar
		    	OutputStream outputResult = new ByteArrayOutputStream();
		    	StreamResult streamResult = new StreamResult(outputResult);
		        transformer.transform(jNFeXml.getSource(), streamResult);
		        jNFeXml.setComoXml(((ByteArrayOutputStream)streamResult.getOutputStream()).toString("UTF-8"));
		    }
	        // gera xml para envio
	        toSend = ((ByteArrayOutputStream)((StreamResult)signedResult).getOutputStream()).toString("UTF-8");
		} catch (Exception e) {
			// Any failure while building, signing or serializing aborts with this exception. By
			// then the batch is already saved and bloqueio has marked the processed notes as
			// ISSUED.
			throw new IllegalArgumentException("Impossível adaptar NFe, ", e);
		}
		// monta a requisição
		ServicoWeb recepcao = getServico(envNFe.getEmitente().getServicos(), envNFe.getTpAmb(), TpServico.RECEPCAO);
		// The batch takes its version from the selected reception service.
		envNFe.setVersao(recepcao.getVersao());
		// The signed batch XML becomes the "nfeRecepcaoLote" request for the service's resource.
		Source requestPayload = requestAdapter.newRequest("nfeRecepcaoLote", recepcao.getRecurso(), toSend);
		try {
			// A send or conversion failure aborts with an exception, as a failure to build does, so
			// the batch and the notes marked ISSUED are not kept.
			Source tRetEnvi = sendAndReceive(recepcao, requestPayload);
			RetEnviNFe retEnviNFe = retEnviNFeAdaptador.converte(
					envNFe.getEmitente(), tRetEnvi);
			sequenceMgr.validateInternalNumber(retEnviNFe);
			retDao.saveOrUpdate(retEnviNFe);
			// Status, receipt number, receipt time and tMed are copied from the reply.
			// nfeRetRecepcao later hands this batch to consReciNFeAdaptador to build its query.
			envNFe.setCStat(retEnviNFe.getCStat());
			envNFe.setNRec(retEnviNFe.getNRec());
			envNFe.setDhRecbto(retEnviNFe.getDhRecbto());
			envNFe.setTMed(retEnviNFe.getTMed());
			logger.debug("Número do recibo: {} de {}.", 
					envNFe.getNRec(), envNFe.getDhRecbto());
		} catch (Exception e) {
			throw new IllegalArgumentException("Impossível enviar lote, ", e);
		}
		return envNFe;
	}
	
	/**
	 * Bloqueio.
	 * 
	 * Neste momento somente é permitido assinar uma vez. Desta forma,
	 *  validamos o estado do bloqueio. Em seguida, marcamos o objeto
	 *  como 'assinado', para evitar um segundo envio.
	 * 
	 * @param nFe
	 */
	protected void bloqueio(NFe nFe) {
		// Only JNFe instances are checked and marked; any other NFe passes through unchanged.
		if (nFe instanceof JNFe) {
			JNFe jNFe = (JNFe) nFe;
			logger.debug("Verificando condições mínimas para assinatura da NFe");
			// If the current state is immutable the note is rejected; otherwise it becomes ISSUED.
			// Sending the same note a second time therefore fails here.
			if (BlockingState.fromValue(jNFe.getBlockingState()).isImmutable()) {
				throw new IllegalArgumentException("Não é permitido alterar "+nFe);
			}
			jNFe.setBlockingState(BlockingState.ISSUED.getValue());
		}
	}

	/**
	 * Verificação do código numérico e do número do documento fiscal
	 *  antes do envio.
	 * 
	 * @param nFe
	 */
	protected void validaNFeAntesDoEnvio(NFe nFe) {
		// The first failing check throws, and in nfeEnvioLote that aborts the whole batch.
		if (!nFe.isCodigoNumericoValido()) {
			throw new IllegalArgumentException("Código numérico inválido.");
		}
		if (!nFe.isNumeroDocumentoFiscalValido()) {
			throw new IllegalArgumentException("Número do documento fiscal inválido.");
		}
	}

	/**
	 * Compara ambiente e versão do retorno com os do lote.
	 * @param retEnviNFe
	 * @param envNFe
	 */
	public void validaRetEnviNFe(RetEnviNFe retEnviNFe, EnvNFe envNFe) {
		if (retEnviNFe.getTpAmb()!=envNFe.getTpAmb() ||
				!retEnviNFe.getVersao().equals(envNFe.getVersao())) {
			throw new IllegalArgumentException("Ambiente ou versão do retorno difere do lote "+envNFe);
		}
	}

	/**
	 * nfeRetRecepcao.
	 * @param envNFe
	 * @param numTent
	 */
	public RetConsReciNFe nfeRetRecepcao(EnvNFe envNFe, int numTent) {
		// monta a requisição
		ServicoWeb retRecepcao = getServico(envNFe.getEmitente().getServicos(), envNFe.getTpAmb(), TpServico.RET_RECEPCAO);
		// The batch is saved before polling starts.
		envNFeDao.saveOrUpdate(envNFe);
		RetConsReciNFe retConsReciNFe = null;
		// Each attempt builds the query, sends it and converts the reply. An exception is logged
		// and the loop moves to the next attempt, skipping that attempt's pause.
		for (int i=0; i<numTent; i++) {
			try {
				String content = consReciNFeAdaptador.newConsReciNFe(envNFe);
				Source requestPayload = requestAdapter.newRequest("nfeRetRecepcao", "NfeRetRecepcao", content.toString());
				Source tRetRecepcao = sendAndReceive(retRecepcao, requestPayload);
				retConsReciNFe = consReciNFeAdaptador.converte(
						envNFe.getEmitente(), tRetRecepcao);
				logger.debug("Tentativa {}, resultado {}.", i, retConsReciNFe.getCStat());
				// When the returned cStat equals CStat._104, the notes are updated and i is set to
				// numTent, so the loop ends after this pass.
				if (retConsReciNFe.getCStat().equals(CStat._104.toString())) {
					logger.debug("Lote processado.");
					posProcessamentoRetRecepcao(retConsReciNFe, envNFe);
					i=numTent;
				}
				logger.debug("Em espera...");
				// Each successful attempt waits 5 seconds, including the last one; for example, 3
				// attempts without a match take at least 15 seconds.
				Thread.sleep(5000);
			} catch (Exception e) {
				logger.warn("Impossível adaptar retorno: ", e);
			}
		}
		// The last converted reply and each of its protocols are numbered and saved whatever its
		// status. Null, when numTent is 0 or no attempt reached conversion, is only returned.
		if (retConsReciNFe!=null) {
			sequenceMgr.validateInternalNumber(retConsReciNFe);
			for (ProtNFe protNFe: retConsReciNFe.getProtNFe()) {
				sequenceMgr.validateInternalNumber(protNFe);
			}
			retDao.saveOrUpdate(retConsReciNFe);
		}
		return retConsReciNFe;
		
	}

	/**
	 * Atualiza o status da NFe.
	 * @param retConsReciNFe
	 * @param envNFe
	 */
	protected void posProcessamentoRetRecepcao(RetConsReciNFe retConsReciNFe, EnvNFe envNFe) {
		// Each protocol is matched to its note by key. Its cStat is turned into a constant name by
		// prefixing "_", so "104" becomes CStat._104. An unknown code makes valueOf throw, and
		// that exception ends the current attempt in nfeRetRecepcao.
		for (ProtNFe protNFe: retConsReciNFe.getProtNFe()) {
			NFe nFe = findNFe(envNFe.getEntity(), protNFe.getChNFe());
			SitNFe sitNFe = CStat.valueOf("_"+protNFe.getCStat()).getSitNFe();
			if (nFe!=null) {
				// The situation is set only when findNFe returned exactly one note.
				nFe.setSitNFe(sitNFe.getValue());
			}
			logger.debug("Situação da NFe: {}.", sitNFe);
		}
	}

	/**
	 * nfeCancelamentoNF.
	 * @param protNFe
	 * @param xJust
	 */
	public RetCancNFe nfeCancelamentoNF(ProtNFe protNFe, String xJust) {
		// monta a requisição
		ServicoWeb cancelamento = getServico(protNFe.getEmitente().getServicos(), 
				protNFe.getTpAmb(), TpServico.CANCELAMENTO);
		// If building or signing fails, the error is logged and null is returned; nothing is sent.
		String toSend = "";
		try { 
			// assinatura
			Document doc = cancNFeAdapter.newCancNFe(protNFe, xJust);
		    doc.normalizeDocument();
		    Result signedResult = newSignature(doc.getDocumentElement(), "infCanc");
		    toSend = ((ByteArrayOutputStream)((StreamResult)signedResult).getOutputStream()).toString("UTF-8");
		} catch (Exception e) {
			logger.warn("Impossível adaptar solicitação de cancelamento: ", e);
			return null;
		}
		Source requestPayload = requestAdapter.newRequest("nfeCancelamentoNF", "nfeCancelamentoNF", toSend);
		try {
			// The protocol is saved before the service call.
			retDao.saveOrUpdate(protNFe);
			Source tRetEnvi = sendAndReceive(cancelamento, requestPayload);
			RetCancNFe retCancNFe = cancNFeAdapter.converte(
					protNFe.getEmitente(), tRetEnvi);
			// The signed request and the service's version stay with the reply, for procCancNFe.
			retCancNFe.setVersao(cancelamento.getVersao());
			retCancNFe.setXmlCancNFe(toSend);
			sequenceMgr.validateInternalNumber(retCancNFe);
			retDao.saveOrUpdate(retCancNFe);
			logger.debug("Número do protocolo de cancelaemnto é: {} de {}.", 
					retCancNFe.getNProt(), retCancNFe.getDhRecbto());
			// recupera a NFe para atualizar a situação
			NFe nFe = findNFe(protNFe.getEntity(), protNFe.getChNFe());
			logger.debug("Encontrada NFe {} com chave {}.", nFe, protNFe.getChNFe());
			// An unknown cStat makes valueOf throw here. The catch then returns null, although
			// retCancNFe was already saved.
			SitNFe sitNFe = CStat.valueOf("_"+retCancNFe.getCStat()).getSitNFe();
			// The note's situation is changed only if the note was found and the mapped situation
			// is not null.
			if (nFe!=null && sitNFe!=null) {
				nFe.setSitNFe(sitNFe.getValue());
			}
			logger.debug("Situação da NFe {} atualizada para {}.", nFe, sitNFe);
			return retCancNFe;
		} catch (Exception e) {
			logger.warn("Impossível adaptar retorno: ", e);
			return null;
		}
	}

	/**
	 * nfeConsultaNF.
	 * @param emitente
	 * @param nFe
	 */
	public RetConsSitNFe nfeConsultaNF(Emitente emitente, NFe nFe) {
		// monta a requisição
		ServicoWeb consultaNF = getServico(emitente.getServicos(), 
				nFe.getTpAmb(), TpServico.CONSULTA_SIT);
		// If building the query fails, the error is logged and null is returned; nothing is sent.
		String toSend = "";
		try { 
			toSend = conSitNFeAdapter.newConSitNFe(nFe);
		} catch (Exception e) {
			logger.warn("Impossível adaptar consulta de situação da NFe: ", e);
			return null;
		}
		Source requestPayload = requestAdapter.newRequest("nfeConsultaNF", "nfeConsultaNF", toSend);
		try {
			// The reply is converted with the given issuer, numbered and saved; any failure
			// returns null.
			Source tRet = sendAndReceive(consultaNF, requestPayload);
			RetConsSitNFe retConSitNFe = conSitNFeAdapter.converte(
					emitente, tRet);
			sequenceMgr.validateInternalNumber(retConSitNFe);
			retDao.saveOrUpdate(retConSitNFe);
			logger.debug("Número do protocolo de NFe é: {} de {}.", 
					retConSitNFe.getNProt(), retConSitNFe.getDhRecbto());
			return retConSitNFe;
		} catch (Exception e) {
			logger.warn("Impossível adaptar retorno: ", e);
			return null;
		}
	}

	/**
	 * nfeInutilizacaoNF.
	 * @param tpAmb
	 * @param serie
	 * @param ano
	 * @param nNFIni
	 * @param nNFFin
	 * @param xJust
	 */
	public RetInutNFe nfeInutilizacaoNF(char tpAmb, JNFeSerie serie, 
			int ano, int nNFIni, int nNFFin, String xJust) {
		// The issuer is taken from the series, and the service is chosen by the tpAmb character.
		Emitente emitente = serie.getEmitente();
		ServicoWeb inutilizacaoNF = getServico(emitente.getServicos(), 
				tpAmb, TpServico.INUTILIZACAO);
		String toSend = "";
		try { 
			// assinatura
			Document doc = inutNFeAdaptador.newInutNFe(inutilizacaoNF, 
					serie, ano, nNFIni, nNFFin, xJust);
		    // The document is normalized before the infInut element is signed.
		    doc.normalizeDocument();
		    Result signedResult = newSignature(doc.getDocumentElement(), "infInut");
		    toSend = ((ByteArrayOutputStream)((StreamResult)signedResult).getOutputStream()).toString("UTF-8");
		    System.out.println(toSend);
		} catch (Exception e) {
			logger.warn("Impossível adaptar solicitação de inutilização: ", e);
			return null;
		}
		Source requestPayload = requestAdapter.newRequest("nfeInutilizacaoNF", "nfeInutilizacaoNF", toSend);
		try {
			// A failed send or conversion is only logged and returns null; success saves the
			// return and logs the voided range nNFIni to nNFFin.
			Source tRetEnvi = sendAndReceive(inutilizacaoNF, requestPayload);
			RetInutNFe retInutNFe = inutNFeAdaptador.converte(
					serie.getEmitente(), tRetEnvi);
			sequenceMgr.validateInternalNumber(retInutNFe);
			retDao.saveOrUpdate(retInutNFe);
			logger.debug("Número do protocolo de inutilização é: {} de {}.", 
					retInutNFe.getNProt(), retInutNFe.getDhRecbto());
			logger.debug("Numeração excluída entre {} e {}.", nNFIni, nNFFin);
			return retInutNFe;
		} catch (Exception e) {
			logger.warn("Impossível adaptar retorno: ", e);
			return null;
		}
	}

	/**
	 * nfeStatusServicoNF.
	 * @param emitente
	 * @param tpAmb
	 */
	public RetConsStatServ nfeStatusServicoNF(Emitente emitente, TpAmb tpAmb) {
		// The issuer is saved before its service list is read.
		partnerDao.saveOrUpdate(emitente);
		ServicoWeb statusServicoNF = getServico(emitente.getServicos(), 
				tpAmb.getValue(), TpServico.CONSULTA_SERV);
		try {
			String content = consStatServAdaptador.newConsStatServ(emitente, tpAmb);
			Source requestPayload = requestAdapter.newRequest("nfeStatusServicoNF", "NfeStatusServico", content);
			// The raw reply goes to the converter as Object; any failure along this path returns
			// null.
			Object ret = sendAndReceive(statusServicoNF, requestPayload);
			RetConsStatServ retConsStatServ = consStatServAdaptador.converte(emitente, ret);
			sequenceMgr.validateInternalNumber(retConsStatServ);
			retDao.saveOrUpdate(retConsStatServ);
			return retConsStatServ;
		} catch (Exception e) {
			logger.warn("Não pode registrar consulta ao status do serviço, ", e);
			return null;
		}
	}

	/**
	 * consultaCadastro.
	 * @param parceiro
	 */
	public RetConsCad consultaCadastro(Partner parceiro) {
		// The registry service of the issuer of the partner's entity, in the filter's default
		// environment (homologação, as for a note without a batch).
		ServicoWebFilter filter = new ServicoWebFilter(parceiro.getEntity());
		filter.setTpServico(TpServico.CONSULTA_CAD);
		ServicoWeb consultaCad = servicoWebDao.find(filter).get(0);
		try {
			String content = consCadAdapter.newConsCad(parceiro);
			Source requestPayload = requestAdapter.newRequest("consultaCadastro", consultaCad.getRecurso(), content);
			RetConsCad retConsCad = consCadAdapter.converte(
					(Emitente) consultaCad.getEmitente(), sendAndReceive(consultaCad, requestPayload));
			sequenceMgr.validateInternalNumber(retConsCad);
			retDao.saveOrUpdate(retConsCad);
			return retConsCad;
		} catch (Exception e) {
			logger.warn("Não pode registrar consulta ao cadastro, ", e);
			return null;
		}
	}

	/**
	 * procNFe.
	 * @param protNFe
	 * @param send
	 */
	public String procNFe(ProtNFe protNFe, boolean send) {
		// The empty string is returned unchanged when the note is not AUTORIZADA.
		String procNFe = "";
		// The key must match exactly one note. Its stored XML is then found by the CNF under which
		// nfeEnvioLote serialized it.
		NFe nFe = this.findNFe(protNFe.getEntity(), protNFe.getChNFe());
		if (nFe==null) {
			throw new IllegalArgumentException("Nenhuma NFe única com a chave "+protNFe.getChNFe());
		}
		List<JNFeXml> jNFeXml = jNFeXmlDao.find(
				new JNFeXmlFilter(protNFe.getEntity(), nFe.getCNF()));
		try {
			if (nFe.getSitNFe()!=SitNFe.AUTORIZADA.getValue()) {
				return procNFe;
			}
			procNFe = procNFeAdapter.newNFeProc(protNFe);
			// The adapter's proc document holds a "<NFe/>" placeholder, which is replaced by the
			// stored, declaration-free note XML.
			String content = procNFe.replace("<NFe/>", jNFeXml.get(0).getComoXml());
			if (send) {
				// The mailed attachment gets the suffix "-nfe". The note stays AUTORIZADA, the
				// only situation that reaches this point.
				send(content, nFe, "-nfe");
				nFe.setSitNFe(SitNFe.AUTORIZADA.getValue());
			}
			return content;
		} catch (Exception e) {
			System.out.println(e);
			throw new IllegalArgumentException("Impossível distribuir nota fiscal", e);
		}
	}
	
	/**
	 * Send email message.
	 * @param content
	 * @param nFe
	 */
	protected void send(String content, NFe nFe, String suffix) throws Exception {
		// The message is multipart so it can carry the attachment. Recipient and sender are both
		// the note's email, and the subject is its key. The attachment is encoded in UTF-8.
		MimeMessage message = mailSender.createMimeMessage();
        // a mixed multipart holding the attachment alone (an empty related part cannot be written)
        MimeMessageHelper helper = new MimeMessageHelper(message, MimeMessageHelper.MULTIPART_MODE_MIXED);
        helper.setTo(nFe.getEmail());
        helper.setFrom(nFe.getEmail());
        helper.setSubject(nFe.getChNFe());
	    // The file name is the key plus the suffix, for example the key followed by "-nfe".
	    String fileName = new StringBuilder(nFe.getChNFe()).append(suffix).toString();
        helper.addAttachment(fileName, new ByteArrayResource(content.getBytes("UTF-8"), fileName), "text/xml");
        mailSender.send(message);
        logger.debug("Mensagem enviada");
	}

	/**
	 * procCancNFe.
	 * @param retCancNFe
	 */
	public String procCancNFe(RetCancNFe retCancNFe) {
		// As procNFe gives "" for a note that is not authorised, a cancellation not homologated
		// gives "".
		if (!CStat._101.toString().equals(retCancNFe.getCStat())) {
			return "";
		}
		try {
			ByteArrayOutputStream procCancNFe = new ByteArrayOutputStream();
			XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(procCancNFe, "UTF-8");
			writer.writeStartDocument("UTF-8", "1.0");
			writer.writeStartElement("procCancNFe");
			writer.writeDefaultNamespace("http://www.portalfiscal.inf.br/nfe");
			writer.writeAttribute("versao", retCancNFe.getVersao());
			writer.writeEmptyElement("cancNFe");
			writer.writeStartElement("retCancNFe");
			writer.writeAttribute("versao", retCancNFe.getVersao());
			writer.writeStartElement("infCanc");
			writer.writeAttribute("Id", retCancNFe.getInfId());
			String[] campos = {"tpAmb", retCancNFe.getTpAmbAsString(), "verAplic", retCancNFe.getVerAplic(),
					"cStat", retCancNFe.getCStat(), "xMotivo", retCancNFe.getXMotivo(), "cUF", retCancNFe.getCUF(),
					"chNFe", retCancNFe.getChNFe(), "dhRecbto", 
					new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(retCancNFe.getDhRecbto()),
					"nProt", retCancNFe.getNProt()};
			for (int i=0; i<campos.length; i+=2) {
				writer.writeStartElement(campos[i]);
				writer.writeCharacters(campos[i+1]);
				writer.writeEndElement();
			}
			writer.writeEndDocument();
			writer.close();
			// The empty cancNFe is replaced by the signed request that nfeCancelamentoNF kept,
			// without its XML declaration.
			return procCancNFe.toString("UTF-8").replace("<cancNFe/>",
					retCancNFe.getXmlCancNFe().replaceFirst("^\\s*<\\?xml[^>]*\\?>", ""));
		} catch (Exception e) {
			throw new IllegalArgumentException("Impossível montar procCancNFe", e);
		}
	}
	
	// setters
	
	@Resource(name="nFeDao")
	public void setNFeDao(FilterDao<JNFe> nFeDao) {
		// Each setter is injected by bean name through @Resource and fills one of the shared
		// fields below, which every operation uses.
		this.nFeDao = nFeDao;
	}

	@Resource(name="envNFeDao")
	public void setEnvNFeDao(FilterDao<EnvNFe> envNFeDao) {
		this.envNFeDao = envNFeDao;
	}

	@Resource(name="jNFeXmlDao")
	public void setJNFeXmlDao(FilterDao<JNFeXml> jNFeXmlDao) {
		this.jNFeXmlDao = jNFeXmlDao;
	}

	@Resource(name="retDao")
	public void setRetDao(FilterDao<AbstractRet> retDao) {
		this.retDao = retDao;
	}

	@Resource(name="enviNFeAdaptador")
	public void setEnviNFeAdaptador(EnviNFeAdaptador<EnvNFe, Document> enviNFeAdaptador) {
		this.enviNFeAdaptador = enviNFeAdaptador;
	}

	@Resource(name="nFeAdaptador")
	public void setNFeAdaptador(NFeAdaptador<NFe, Element> nFeAdaptador) {
		this.nFeAdaptador = nFeAdaptador;
	}

	@Resource(name="retEnviNFeAdaptador")
	public void setRetEnviNFeAdaptador(Ret<RetEnviNFe> retEnviNFeAdaptador) {
		this.retEnviNFeAdaptador = retEnviNFeAdaptador;
	}

	@Resource(name="consReciNFeAdaptador")
	public void setConsReciNFeAdaptador(ConsReciNFeAdaptador<String> consReciNFeAdaptador) {
		this.consReciNFeAdaptador = consReciNFeAdaptador;
	}

	@Resource(name="cancNFeAdapter")
	public void setCancNFeAdaptador(CancNFeAdapter<Document> cancNFeAdapter) {
		this.cancNFeAdapter = cancNFeAdapter;
	}

	@Resource(name="conSitNFeAdapter")
	public void setConSitNFeAdapter(ConSitNFeAdapter<String> conSitNFeAdapter) {
		this.conSitNFeAdapter = conSitNFeAdapter;
	}

	@Resource(name="inutNFeAdaptador")
	public void setInutNFeAdaptador(InutNFeAdaptador<Document> inutNFeAdaptador) {
		this.inutNFeAdaptador = inutNFeAdaptador;
	}

	@Resource(name="consStatServAdaptador")
	public void setConsStatServAdaptador(ConsStatServAdaptador<String> consStatServAdaptador) {
		this.consStatServAdaptador = consStatServAdaptador;
	}

	@Resource(name="procNFeAdapter")
	public void setProcNFeAdapter(ProcNFeAdapter procNFeAdapter) {
		this.procNFeAdapter = procNFeAdapter;
	}

	@Resource(name="consCadAdapter")
	public void setConsCadAdapter(ConsCadAdapter<String> consCadAdapter) {
		this.consCadAdapter = consCadAdapter;
	}

	@Resource(name="servicoWebDao")
	public void setServicoWebDao(FilterDao<ServicoWeb> servicoWebDao) {
		this.servicoWebDao = servicoWebDao;
	}
	
	/**
	 * DAO for notes, read by findNFe and written by storeNFe.
	 */
	private FilterDao<JNFe> nFeDao;
	private FilterDao<EnvNFe> envNFeDao;
	/**
	 * Holds the serialized note XML that procNFe reads by CNF.
	 */
	private FilterDao<JNFeXml> jNFeXmlDao;
	/**
	 * One DAO saves every kind of return, plus the protocol in nfeCancelamentoNF.
	 */
	private FilterDao<AbstractRet> retDao;
	private EnviNFeAdaptador<EnvNFe, Document> enviNFeAdaptador;
	private NFeAdaptador<NFe, Element> nFeAdaptador;
	private Ret<RetEnviNFe> retEnviNFeAdaptador;
	private ConsReciNFeAdaptador<String> consReciNFeAdaptador;
	private CancNFeAdapter<Document> cancNFeAdapter;
	private ConSitNFeAdapter<String> conSitNFeAdapter;
	private InutNFeAdaptador<Document> inutNFeAdaptador;
	private ConsStatServAdaptador<String> consStatServAdaptador;
	private ProcNFeAdapter procNFeAdapter;
	private ConsCadAdapter<String> consCadAdapter;
	private FilterDao<ServicoWeb> servicoWebDao;
	
	/**
	 * A single static logger is shared by all instances.
	 */
	private static final Logger logger = LoggerFactory.getLogger(NFeMgrImpl.class);
}
