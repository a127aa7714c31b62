/*
 * STAND-IN: part of the replacement for the document server the client talks to (stubs/server), which
 * can't be had. Written for this project from the client's requests and parsers; real state, no canned answers.
 */
package stubs.server.handlers;

import stubs.server.Documents;
import stubs.server.StubServer;
import stubs.server.Xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.csv.CSVRecord;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;

import com.prironix.commons.sys.xml.SaxonUtilsProvider;
import com.prironix.edp.commons.descriptorlist.ApsDescriptorListConstants;
import com.prironix.edp.commons.edd.common.IEDPService;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.edd.readandwrite.EDDXmlReader;
import com.prironix.edp.commons.edd.session.DynamicHostSessionInfo;
import com.prironix.edp.commons.massOp.bulkOperationExecutorParams.BulkOperationExecutorParams;
import com.prironix.edp.commons.massOp.bulkOperationExecutorParams.BulkOperationExecutorparamsFactory;
import com.prironix.edp.commons.massOp.collectorConfig.CollectorConfig;
import com.prironix.edp.commons.massOp.collectorConfig.SelectionMode;
import com.prironix.edp.commons.massOp.collectorConfig.Subset;
import com.prironix.edp.commons.massOp.descriptorList.DescriptorListParser;
import com.prironix.edp.commons.massOp.descriptorList.IDescriptorHandler;
import com.prironix.edp.commons.massOp.handlerConfig.bulkOperation.BulkOperation;
import com.prironix.edp.commons.massOp.handlerConfig.bulkOperation.BulkOperationResultDeploymentMethod;
import com.prironix.edp.commons.massOp.handlerConfig.reviserConfig.ReviserConfig;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.IOperation;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.IOperationLogger;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.OperationContext;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.OperationResult;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.OperationStatus;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.ReviserOperation;
import com.prironix.edp.commons.numberranges.INumberRangeAccessor;
import com.prironix.edp.commons.numberranges.NumberRangeCache;
import com.prironix.edp.commons.search.QueryElement;

import net.sf.saxon.om.MutableNodeInfo;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.XPathCompiler;
import net.sf.saxon.s9api.XPathSelector;
import net.sf.saxon.s9api.XdmNode;

/**
 * Part of the replacement document server (stubs/): runs a mass operation, the job command
 * BulkOperationExecutor whose details are the BulkOperationExecutorParams archive the client's
 * mass-operation wizard composes. The documents are collected as the collector configuration says:
 * those of any of its subsets (all documents if it has none), narrowed by its query or descriptor
 * list, and the collector's document tests exclude documents. Each collected document then goes
 * through the reviser operations of the handler configuration (the client's own operation classes,
 * under the document definition customer/desktop/edd.xml); a changed document is stored as a new
 * version. In bulk mode the whole set is reported (see {@link Report}), exported (the documents as
 * one combined file, their descriptor list) and/or deleted. What
 * happened to each document is written into the job's protocol and product.
 */
final class MassOperation
{
	static final String COMMAND = "BulkOperationExecutor";

	private static final String DTDN_INDEX = "xdbdtdn";

	private final StubServer m_Server;
	private final JobRun m_Job;
	private final String m_strName;
	private final StringBuilder m_Product;
	private int m_iCount;
	private EDDModel m_Edd;

	MassOperation(final StubServer p_server, final JobRun p_job, final String p_strName, final String p_strCommand)
	{
		m_Server = p_server;
		m_Job = p_job;
		m_strName = p_strName;
		m_Product = new StringBuilder("<JobProduct jobID=\"" + p_job.m_iJob + "\" name=\"" + Xml.esc(p_strName) + "\" command=\"" + Xml.esc(p_strCommand) + "\">");
	}

	/** Runs the mass operation of the job details into the job. */
	void run(final byte[] p_details)
	{
		final List<Documents.Doc> docs = new ArrayList<>();
		try
		{
			final BulkOperationExecutorParams params = BulkOperationExecutorparamsFactory.parse(new ByteArrayInputStream(p_details));
			m_Edd = readEdd();
			for (Documents.Doc doc : collect(params.getCollectorConfig()))
			{
				final XdmNode node = SaxonUtilsProvider.getUtils().buildDoc(new ByteArrayInputStream(content(doc)), true);
				if (!params.getCollectorConfig().getDocumentTests().test(node, m_Edd))
					result(doc, "excluded", "excluded by the document tests", "info");
				else if (params.getHandlerConfig().isBulkMode())
					docs.add(doc);
				else
					revise(doc, node, params.getHandlerConfig().getReviserOperation());
			}
			if (params.getHandlerConfig().isBulkMode())
				bulk(params.getHandlerConfig().getBulkOperation(), docs);
		}
		catch (Exception e)
		{
			m_Job.log("error", "Mass operation failed: " + e);
		}
		m_Job.m_strInfo = m_iCount + " documents";
		if (m_Job.m_Product == null)
			m_Job.m_Product = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + m_Product + "</JobProduct>").getBytes(StandardCharsets.UTF_8);
	}

	private byte[] content(final Documents.Doc p_doc) throws Exception
	{
		return m_Server.getDocuments().content(p_doc.m_strDocType, p_doc.m_strDocNumber, 0);
	}

	/** Writes what happened to a document into protocol and product. */
	private void result(final Documents.Doc p_doc, final String p_strResult, final String p_strMessage, final String p_strSeverity)
	{
		m_iCount++;
		m_Job.log(p_strSeverity, p_doc.m_strDocType + " " + p_doc.m_strDocNumber + ": " + p_strMessage);
		m_Product.append("<document doctype=\"").append(Xml.esc(p_doc.m_strDocType)).append("\" docnum=\"").append(Xml.esc(p_doc.m_strDocNumber))
				.append("\" title=\"").append(Xml.esc(p_doc.getTitle())).append("\" result=\"").append(p_strResult).append("\">")
				.append(Xml.esc(p_strMessage)).append("</document>");
	}

	// ---------------------------------------------------------------- collecting

	private List<Documents.Doc> collect(final CollectorConfig p_config) throws Exception
	{
		final Set<Documents.Doc> listed = new HashSet<>();
		final List<String[]> descriptors = new ArrayList<>();
		if (p_config.getSelectionMode() == SelectionMode.Descriptor && p_config.getDescriptorList() != null)
		{
			new DescriptorListParser().parse(new ByteArrayInputStream(p_config.getDescriptorList()), new IDescriptorHandler()
			{
				@Override
				public void handleDescriptor(final long p_lLine, final String p_strIndex, final String p_strDesc)
				{
					// a document reference: "doctype docnum"
					final int iSpace = p_strDesc.trim().indexOf(' ');
					final Documents.Doc doc = DTDN_INDEX.equalsIgnoreCase(p_strIndex.trim()) && iSpace > 0
							? m_Server.getDocuments().get(p_strDesc.trim().substring(0, iSpace), p_strDesc.trim().substring(iSpace + 1).trim())
							: null;
					if (doc != null)
						listed.add(doc);
					else
						descriptors.add(new String[] { p_strIndex.trim(), p_strDesc.trim() });
				}

				@Override
				public void handleError(final CSVRecord p_record, final int p_iErrorCode)
				{
					m_Job.log("warn", "Descriptor list line " + (p_record == null ? "-" : p_record.getRecordNumber()) + " not read (error " + p_iErrorCode + ")");
				}
			});
		}
		final StringBuilder query = new StringBuilder();
		for (QueryElement element : p_config.getQueryElements())
			query.append(element.getRequestValue()).append(' ');
		final List<Documents.Doc> docs = new ArrayList<>();
		for (Documents.Doc doc : m_Server.getDocuments().all())
		{
			if (doc.isDeleted() || !inSubsets(doc, p_config.getSubsets()))
				continue;
			if (p_config.getSelectionMode() == SelectionMode.Query && !JobHandlers.matches(doc, query.toString()))
				continue;
			if (p_config.getSelectionMode() == SelectionMode.Descriptor && !listed.contains(doc) && !hasDescriptor(doc, descriptors))
				continue;
			docs.add(doc);
		}
		return docs;
	}

	private static boolean hasDescriptor(final Documents.Doc p_doc, final List<String[]> p_descriptors)
	{
		for (String[] descriptor : p_descriptors)
		{
			for (String strValue : p_doc.m_Descriptors.getOrDefault(descriptor[0], Set.of()))
			{
				if (strValue.equalsIgnoreCase(descriptor[1]))
					return true;
			}
		}
		return false;
	}

	/** @return true if there are no subsets or the document is in one of them */
	private static boolean inSubsets(final Documents.Doc p_doc, final List<Subset> p_subsets)
	{
		for (Subset subset : p_subsets)
		{
			final long lCreated = p_doc.m_Versions.get(0).m_lUpdated;
			final long lModified = p_doc.latest().m_lUpdated;
			if ((!subset.isDocTypeEnabled() || subset.getDocType().equals(p_doc.m_strDocType))
					&& (!subset.isDocNumEnabled() || (subset.isDocNumRangesEnabled() ? inRange(p_doc.m_strDocNumber, subset) : subset.getDocNumbers().contains(p_doc.m_strDocNumber)))
					&& (!subset.isCreateAfterEnabled() || lCreated >= subset.getCreatedAfter().getTime())
					&& (!subset.isCreateBeforeEnabled() || lCreated <= subset.getCreatedBefore().getTime())
					&& (!subset.isLastModifyAfterEnabled() || lModified >= subset.getModifiedAfter().getTime())
					&& (!subset.isLastModfiyBeforeEnabled() || lModified <= subset.getModifiedBefore().getTime()))
				return true;
		}
		return p_subsets.isEmpty();
	}

	/** Numbers compare as numbers where all three are numbers, else as text. */
	private static boolean inRange(final String p_strNumber, final Subset p_subset)
	{
		final String strStart = p_subset.getDocNumberRangeStart().trim();
		final String strEnd = p_subset.getDocNumberRangeEnd().trim();
		if ((p_strNumber + strStart + strEnd).matches("\\d+"))
			return Long.parseLong(strStart) <= Long.parseLong(p_strNumber) && Long.parseLong(p_strNumber) <= Long.parseLong(strEnd);
		return strStart.compareTo(p_strNumber) <= 0 && p_strNumber.compareTo(strEnd) <= 0;
	}

	// ---------------------------------------------------------------- handling

	/** Runs the operations on the document in their order and stores it as a new version if they changed it. */
	private void revise(final Documents.Doc p_doc, final XdmNode p_node, final ReviserOperation p_operations)
	{
		final ReviserConfig config = new ReviserConfig();
		config.setDocType(p_doc.m_strDocType);
		config.setDocNumber(p_doc.m_strDocNumber);
		config.setMassOperationName(m_strName);
		config.setExecutionTimestamp(Xml.date(m_Job.m_lStart).replace(':', '-'));
		config.setReviserOperation(p_operations);
		final IOperationLogger logger = new IOperationLogger()
		{
			@Override
			public void logInfo(final String p_strMsg, final Logger p_log)
			{
				m_Job.log("info", p_strMsg);
			}

			@Override
			public void logWarning(final String p_strMsg, final Logger p_log)
			{
				m_Job.log("warn", p_strMsg);
			}

			@Override
			public void logError(final String p_strMsg, final Logger p_log)
			{
				m_Job.log("error", p_strMsg);
			}
		};
		try
		{
			final byte[] before = serialize(p_node);
			XdmNode node = p_node;
			OperationStatus status = OperationStatus.osContinue;
			for (int i = 0; i < p_operations.getOperations().size() && status == OperationStatus.osContinue; i++)
			{
				final IOperation operation = p_operations.getOperations().get(i);
				if (!operation.isApplicabale(node, p_doc.m_strDocType, m_Edd))
					continue;
				final OperationResult result = operation.execute(new OperationContext(node, m_Edd, config, new HashMap<>(), m_Server.getStore().file("massop"), logger));
				node = result.getDocument();
				status = result.getStatus();
			}
			final byte[] after = serialize(node);
			if (status == OperationStatus.osCancel)
				result(p_doc, "unchanged", "cancelled by an operation", "info");
			else if (sameContent(before, after))
				result(p_doc, "unchanged", "unchanged", "info");
			else
			{
				// the changed document carries the time and user of the change, as a document the client saves
				final XdmNode changed = SaxonUtilsProvider.getUtils().buildDoc(new ByteArrayInputStream(after), true);
				final MutableNodeInfo root = SaxonUtilsProvider.getUtils().getRootNode(changed.getUnderlyingNode());
				SaxonUtilsProvider.getUtils().setAttribute(root, "edp", Documents.EDP_NS, "updated", Xml.date(System.currentTimeMillis()));
				SaxonUtilsProvider.getUtils().setAttribute(root, "edp", Documents.EDP_NS, "updatedBy", m_Job.m_strUser);
				result(p_doc, "changed", "changed, version " + m_Server.getDocuments().save(serialize(changed), p_doc.m_strDocType, p_doc.m_strDocNumber, m_Job.m_strUser).latest().m_iVersion, "info");
			}
		}
		catch (Exception e)
		{
			result(p_doc, "failed", "failed: " + e.getMessage(), "error");
		}
	}

	private static byte[] serialize(final XdmNode p_node) throws Exception
	{
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		SaxonUtilsProvider.getUtils().serializeEDPDoc(p_node, out, "UTF-8", false, true);
		return out.toByteArray();
	}

	/** @return true if both documents have the same content (deep-equal: neither the order of attributes nor namespace declarations count) */
	private static boolean sameContent(final byte[] p_before, final byte[] p_after) throws Exception
	{
		final XPathCompiler xpath = SaxonUtilsProvider.getUtils().getProcessor().newXPathCompiler();
		xpath.declareVariable(new QName("after"));
		final XPathSelector selector = xpath.compile("deep-equal(., $after)").load();
		selector.setContextItem(SaxonUtilsProvider.getUtils().buildDoc(new ByteArrayInputStream(p_before), false));
		selector.setVariable(new QName("after"), SaxonUtilsProvider.getUtils().buildDoc(new ByteArrayInputStream(p_after), false));
		return selector.effectiveBooleanValue();
	}

	/** The operation on the whole set: its report and exports, then the deletion of its documents. */
	private void bulk(final BulkOperation p_operation, final List<Documents.Doc> p_docs) throws Exception
	{
		if (p_operation.isBulkReport())
		{
			byte[] rcd = null;
			final String strDTDN = p_operation.getBulkReportConfigDocDTDN();
			try
			{
				final int iSpace = strDTDN == null ? -1 : strDTDN.indexOf(' ');
				rcd = iSpace > 0 ? m_Server.getDocuments().content(strDTDN.substring(0, iSpace), strDTDN.substring(iSpace + 1), 0) : null;
			}
			catch (Exception e)
			{
				m_Job.log("warn", "Report configuration document " + strDTDN + " not read: " + e.getMessage());
			}
			Report.make(m_Server, m_Job, p_operation.getBulkReportConfigID(), p_operation.getBulkReportConfigProfileID(), p_docs, rcd);
		}
		// the documents as one combined file (the XML import splits it again), the descriptor list of the documents
		if (p_operation.isBulkExport())
		{
			final Document combined = Documents.parse("<Documents/>".getBytes(StandardCharsets.UTF_8));
			for (Documents.Doc doc : p_docs)
				combined.getDocumentElement().appendChild(combined.importNode(Documents.parse(content(doc)).getDocumentElement(), true));
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(combined), new StreamResult(out));
			m_Job.m_Files.put("documents.xml", out.toByteArray());
		}
		if (p_operation.isBulkExportDesc())
		{
			final ByteArrayOutputStream list = new ByteArrayOutputStream();
			try (CSVPrinter printer = new CSVPrinter(new PrintStream(list, false, ApsDescriptorListConstants.ENCODING), ApsDescriptorListConstants.getCSVFormat()))
			{
				for (Documents.Doc doc : p_docs)
					printer.printRecord(DTDN_INDEX, doc.m_strDocType + " " + doc.m_strDocNumber);
			}
			m_Job.m_Files.put("documents.descl", list.toByteArray());
		}
		// a folder or an archive of the inbox, named as the client says
		m_Job.m_bArchive = p_operation.getBulkResultDeploymentMethod() == BulkOperationResultDeploymentMethod.InboxArchive;
		if (m_Job.m_bArchive || p_operation.getBulkResultDeploymentMethod() == BulkOperationResultDeploymentMethod.InboxSub)
			m_Job.m_strContainer = p_operation.getBulkResultContainerName();
		for (Documents.Doc doc : p_docs)
		{
			if (!p_operation.isBulkDelete())
				result(doc, "selected", "selected", "info");
			else
			{
				try
				{
					// a document with the processing instruction EDPDocProAction delete is saved as deleted
					final Document dom = Documents.parse(content(doc));
					dom.getDocumentElement().insertBefore(dom.createProcessingInstruction("EDPDocProAction", "delete"), dom.getDocumentElement().getFirstChild());
					final ByteArrayOutputStream out = new ByteArrayOutputStream();
					TransformerFactory.newInstance().newTransformer().transform(new DOMSource(dom), new StreamResult(out));
					m_Server.getDocuments().save(out.toByteArray(), doc.m_strDocType, doc.m_strDocNumber, m_Job.m_strUser);
					result(doc, "deleted", "deleted", "info");
				}
				catch (Exception e)
				{
					result(doc, "failed", "failed: " + e.getMessage(), "error");
				}
			}
		}
	}

	// ---------------------------------------------------------------- document definition

	/** @return the document definition the client reads (customer/desktop/edd.xml), empty if there is none */
	private EDDModel readEdd() throws Exception
	{
		final EDDModel edd = new EDDModel("", "", service(m_Job.m_strUser));
		final byte[] data = m_Server.getStore().read("vfs/" + Documents.EDD_PATH);
		if (data != null)
			new EDDXmlReader(edd).parseEDD(new ByteArrayInputStream(data));
		return edd;
	}

	/**
	 * The service the client's document classes ask for the session (the job's user) and its number
	 * ranges (none: the editing rights they give do not matter on the server).
	 */
	private IEDPService service(final String p_strUser)
	{
		final DynamicHostSessionInfo session = new DynamicHostSessionInfo(m_Server.getBaseURL(), null);
		session.setUserID(p_strUser);
		final NumberRangeCache numberRanges = new NumberRangeCache((INumberRangeAccessor) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { INumberRangeAccessor.class }, (proxy, method, args) -> new HashSet<>()));
		return (IEDPService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IEDPService.class },
				(proxy, method, args) -> "getActiveSession".equals(method.getName()) ? session : "getNumberRangeCache".equals(method.getName()) ? numberRanges : null);
	}
}
