/*
 * STAND-IN: part of the replacement for the document server the client talks to (stubs/server), which
 * can't be had. Written for this project from the client's requests and parsers; real state, no canned answers.
 */
package stubs.server.handlers;

import stubs.server.Documents;
import stubs.server.Records;
import stubs.server.StubServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.zip.ZipInputStream;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.prironix.commons.sys.xml.SaxonUtilsProvider;
import com.prironix.edp.clientsession.requests.implementations.jobs.ExecuteAdhocReportJobRequest;
import com.prironix.edp.commons.reporting.IExtractorSetting;
import com.prironix.edp.commons.reporting.IParameterProfile;
import com.prironix.edp.commons.reporting.IProcessSetting;
import com.prironix.edp.commons.reporting.IReportConfiguration;
import com.prironix.edp.commons.reporting.PostProcessType;
import com.prironix.edp.commons.reporting.ReportConfigurationParserImpl;
import com.prironix.edp.commons.reporting.resources.ReportConfigurationResourceHandler;

/**
 * Part of the replacement document server (stubs/): makes a report as a job's product. The report
 * configuration is the package (ZIP) the client's report configuration manager stored under its
 * name, read with the client's own parser. Each document of a type the configuration has an
 * extractor for goes through that extractor's XSL (an extractor without one takes the document as
 * it is); the results, in the order of the documents, are the children of one element Report (in
 * single document mode each document has a Report of its own, at most MaxReports of them, and each
 * report is a further file of the job named after its document). The
 * processing steps' XSLs then apply in their order, each to the output of the one before. Every
 * XSL gets the parameters of the chosen profile and, as parameter rcConfigDoc, the report
 * configuration document if one was sent. A post-processing (PDF, RTF, external command) is not
 * done here: the product is then the output of the last step, with a note saying so at its top.
 */
final class Report
{
	/** The name the client gives the report configuration document. */
	static final String RCD_PARAMETER = ExecuteAdhocReportJobRequest.PARAM_REPORTCONFIGURATION_CONFIGURATION_DOCUMENT;

	private Report()
	{
	}

	/** Makes the report into the job's product (its files); what fails is logged as error and leaves the job without product. */
	static void make(final StubServer p_server, final JobRun p_job, final String p_strConfiguration, final String p_strProfile,
		final List<Documents.Doc> p_docs, final byte[] p_rcd)
	{
		try
		{
			final byte[] zip = p_strConfiguration == null ? null : new Records(p_server.getStore(), "packages").content(p_strConfiguration);
			final IReportConfiguration config = zip == null ? null
					: new ReportConfigurationParserImpl(null).parse(new ZipInputStream(new ByteArrayInputStream(zip)), new ReportConfigurationResourceHandler(),
							p_job.m_strUser);
			if (config == null)
			{
				p_job.log("error", "Unknown report configuration: " + p_strConfiguration);
				return;
			}
			final Map<String, Object> params = new HashMap<>();
			final IParameterProfile profile = p_strProfile == null ? null : config.getProfile(p_strProfile);
			if (profile != null)
				profile.getParams().forEach((key, value) -> params.put(key, value == null ? "" : value));
			if (p_rcd != null && p_rcd.length > 0)
				params.put(RCD_PARAMETER, SaxonUtilsProvider.getUtils().buildDoc(new ByteArrayInputStream(p_rcd), false).getUnderlyingNode());
			int iCount = 0;
			// one report over all documents, or in single document mode one per document (at most MaxReports)
			final boolean bSingle = config.getSingleDocumentMode();
			for (List<Documents.Doc> docs : bSingle ? p_docs.stream().map(List::of).collect(Collectors.toList()) : List.of(p_docs))
			{
				if (bSingle && config.getMaxReports() > 0 && iCount >= config.getMaxReports())
				{
					p_job.log("warn", "At most " + config.getMaxReports() + " reports: the further documents are not reported");
					break;
				}
				final Document data = Documents.parse("<Report/>".getBytes(StandardCharsets.UTF_8));
				int iExtracted = 0;
				for (Documents.Doc doc : docs)
				{
					final IExtractorSetting extractor = config.getExtractionXSLs().get(doc.m_strDocType);
					if (extractor == null)
					{
						p_job.log("warn", doc.m_strDocType + " " + doc.m_strDocNumber + ": the configuration has no extractor for its type");
						continue;
					}
					final Templates templates = extractor.getCompiledTransformation();
					final DOMResult extracted = new DOMResult();
					transform(templates == null ? SaxonUtilsProvider.getUtils().getNewIdentityTransformer() : templates.newTransformer(), params,
							new StreamSource(new ByteArrayInputStream(p_server.getDocuments().content(doc.m_strDocType, doc.m_strDocNumber, 0))), extracted);
					final Element root = ((Document) extracted.getNode()).getDocumentElement();
					if (root != null)
						data.getDocumentElement().appendChild(data.importNode(root, true));
					p_job.log("info", doc.m_strDocType + " " + doc.m_strDocNumber + ": extracted");
					iExtracted++;
				}
				if (bSingle && iExtracted == 0)
					continue;
				iCount += iExtracted;
				byte[] report = output(SaxonUtilsProvider.getUtils().getNewIdentityTransformer(), params, new DOMSource(data));
				for (IProcessSetting step : new TreeMap<>(config.getProcessXSLs()).values())
				{
					report = output(SaxonUtilsProvider.getUtils().getTemplate(new StreamSource(new ByteArrayInputStream(step.getTransformation()))).newTransformer(),
							params, new StreamSource(new ByteArrayInputStream(report)));
					p_job.log("info", "Processing step " + step.getFileName() + " applied");
				}
				final boolean bXml = report.length > 0 && report[0] == '<';
				String strExtension;
				String strMimeType;
				if (config.getPostProcessor() != PostProcessType.NONE)
				{
					final String strNote = "Post-processing " + config.getPostProcessor().name() + " is not done by the replacement server: this is the output of the last processing step.";
					final String strReport = new String(report, StandardCharsets.UTF_8);
					final int iAfterDeclaration = strReport.startsWith("<?xml") ? strReport.indexOf("?>") + 2 : 0;
					report = (strReport.substring(0, iAfterDeclaration) + (bXml ? "<!-- " + strNote + " -->" : strNote) + "\n" + strReport.substring(iAfterDeclaration))
							.getBytes(StandardCharsets.UTF_8);
					p_job.log("warn", strNote);
					strExtension = bXml ? "xml" : "txt";
					strMimeType = bXml ? "application/xml" : "text/plain";
				}
				else
				{
					strExtension = config.getFileExtension() == null || config.getFileExtension().isBlank() ? "xml" : config.getFileExtension().replaceFirst("^\\.", "");
					strMimeType = config.getMimeType() == null || config.getMimeType().isBlank() ? "application/xml" : config.getMimeType();
				}
				if (bSingle)
					p_job.m_Files.put(docs.get(0).m_strDocType + "_" + docs.get(0).m_strDocNumber + "." + strExtension, report);
				else
				{
					p_job.m_strExtension = strExtension;
					p_job.m_strMimeType = strMimeType;
					p_job.m_Product = report;
				}
			}
			p_job.m_strInfo = iCount + " documents reported";
		}
		catch (Exception e)
		{
			p_job.log("error", "Report not made: " + e);
		}
	}

	private static void transform(final Transformer p_transformer, final Map<String, Object> p_params, final Source p_source, final Result p_result) throws Exception
	{
		p_params.forEach(p_transformer::setParameter);
		p_transformer.transform(p_source, p_result);
	}

	private static byte[] output(final Transformer p_transformer, final Map<String, Object> p_params, final Source p_source) throws Exception
	{
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		transform(p_transformer, p_params, p_source, new StreamResult(out));
		return out.toByteArray();
	}
}
