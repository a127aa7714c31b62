/*
 * STAND-IN: part of the replacement for the document server the client talks to (stubs/server), which
 * can't be had. Written for this project from the client's requests and parsers; real state, no canned answers.
 */
package stubs.server.handlers;

import stubs.server.Documents;
import stubs.server.DynData;
import stubs.server.Exchange;
import stubs.server.Records;
import stubs.server.Sessions;
import stubs.server.StubServer;
import stubs.server.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.w3c.dom.Element;

/**
 * Part of the replacement document server (stubs/): job management — job definitions (list,
 * create, update, details, delete; privilege system.jm.jobdef.admin), running them
 * (desktopExecJobDef, jm/execAdHocReportJob), the jobs with their state and protocol, deleting
 * jobs, and the jobs' products. A job runs at once and its product is put as a file into the
 * submitting user's inbox (/edp/Users/USER/inbox; a mass operation's report and exports into the
 * folder or zip archive of the inbox its deployment names): a mass operation (command
 * BulkOperationExecutor) runs as {@link MassOperation}, an ad-hoc report makes its report
 * ({@link Report}); any other job's product lists the stored documents that match the query in the
 * job's details (the client's query syntax, e.g. {@code +doctype!"A"}; no query = all documents).
 * Kept in jobdefs/ and jobs/ of the data folder.
 */
public class JobHandlers
{
	static final String PRIV_JOBDEF_ADMIN = "system.jm.jobdef.admin";
	static final String PRIV_JOB_ADMIN = "system.jm.job.admin";
	static final String PRIV_DELETE_OWN_JOBS = "system.jm.job.deleteOwnJobs";
	static final String PRIV_EXECUTE_PREFIX = "system.jm.execute.job.";

	private static final Pattern QUERY_TERM = Pattern.compile("([+-]?)([^\\s!:<>\"']+)([!:<>])(?:\"([^\"]*)\"|'([^']*)')");

	private final StubServer m_Server;
	private final Records m_JobDefs;
	private final Records m_Jobs;

	public JobHandlers(final StubServer p_server) throws IOException
	{
		m_Server = p_server;
		m_JobDefs = new Records(p_server.getStore(), "jobdefs");
		m_Jobs = new Records(p_server.getStore(), "jobs");
	}

	public void register()
	{
		m_Server.register("desktopListJobDefs", ex -> listJobDefs(ex, false));
		m_Server.register("desktopListUserJobDefs", ex -> listJobDefs(ex, true));
		m_Server.register("desktopGetJobDefDetails", this::jobDefDetails);
		m_Server.register("desktopCreateJobDef", ex -> saveJobDef(ex, false));
		m_Server.register("desktopUpdateJobDef", ex -> saveJobDef(ex, true));
		m_Server.register("desktopDeleteJobDef", this::deleteJobDef);
		m_Server.register("desktopExecJobDef", this::execJobDef);
		m_Server.register("jm/execAdHocReportJob", this::execAdHocReport);
		m_Server.register("desktopListJobs", this::listJobs);
		m_Server.register("desktopDeleteJobs", this::deleteJobs);
		m_Server.register("desktopListProtocol", this::listProtocol);
		m_Server.register("desktopListJobUsers", this::listJobUsers);
		m_Server.register("desktopGetJobProduct", this::jobProduct);
		m_Server.register("epQueryJobDocs", this::queryJobDocs);
	}

	// ---------------------------------------------------------------- job definitions

	/** @return the term of the usage in English, else in any language, "" if none */
	private static String term(final String p_strTerms, final String p_strUsage)
	{
		final Element terms = Dom.parse("<t>" + p_strTerms + "</t>");
		String strAny = "";
		if (terms != null)
		{
			final org.w3c.dom.NodeList nodes = terms.getElementsByTagName("term");
			for (int i = 0; i < nodes.getLength(); i++)
			{
				final Element term = (Element) nodes.item(i);
				if (!p_strUsage.equals(term.getAttribute("usage")))
					continue;
				if ("EN".equalsIgnoreCase(((Element) term.getParentNode()).getAttribute("lang")))
					return term.getTextContent();
				if (strAny.isEmpty())
					strAny = term.getTextContent();
			}
		}
		return strAny;
	}

	private boolean mayExecute(final Exchange p_ex, final Sessions.Session p_session, final String p_strJobDef)
	{
		return Access.has(p_ex, p_session, PRIV_JOBDEF_ADMIN) || Access.has(p_ex, p_session, PRIV_EXECUTE_PREFIX + p_strJobDef);
	}

	private void listJobDefs(final Exchange p_ex, final boolean p_bUser) throws IOException
	{
		final Sessions.Session session = Access.desktop(p_ex, null);
		if (session == null)
			return;
		final String strSelect = p_ex.param("select", "all").toLowerCase(Locale.ROOT);
		final String strSort = p_ex.param("sortField", "name").toLowerCase(Locale.ROOT);
		final List<String> names = new ArrayList<>();
		for (String strName : m_JobDefs.names())
		{
			final Properties def = m_JobDefs.get(strName);
			if (("all".equals(strSelect) || strSelect.equalsIgnoreCase(def.getProperty("execMode"))) && (!p_bUser || mayExecute(p_ex, session, strName)))
				names.add(strName);
		}
		if (!"name".equals(strSort))
			names.sort(Comparator.comparing(n -> m_JobDefs.get(n).getProperty("command".equals(strSort) ? "command" : "execMode", "")));
		if ("descending".equalsIgnoreCase(p_ex.param("sortDirection")))
			Collections.reverse(names);
		final List<String> items = new ArrayList<>();
		for (String strName : names)
		{
			final Properties def = m_JobDefs.get(strName);
			final String strTerms = def.getProperty("terms", "");
			items.add(Xml.el("name", strName) + Xml.el("command", def.getProperty("command", "")) + Xml.el("category", term(strTerms, "category"))
					+ Xml.el("title", term(strTerms, "title")) + Xml.el("info", term(strTerms, "info")) + Xml.el("execMode", def.getProperty("execMode", "")));
		}
		p_ex.sendXml(Records.items(items, p_ex.intParam("page", 1), p_ex.intParam("rows", 0)));
	}

	private void jobDefDetails(final Exchange p_ex) throws IOException
	{
		if (Access.desktop(p_ex, null) == null)
			return;
		final String strName = p_ex.param("name", "");
		final Properties def = m_JobDefs.get(strName);
		if (def == null)
		{
			p_ex.sendOk("Unknown job definition: " + strName);
			return;
		}
		final StringBuilder sb = new StringBuilder("<jobdef>").append(Xml.el("name", strName)).append(Xml.el("command", def.getProperty("command", "")))
				.append(Xml.el("responseHandler", def.getProperty("responseHandler", ""))).append(Xml.el("execMode", def.getProperty("execMode", "")));
		for (String strField : new String[] { "scheduled", "repRule", "details" })
		{
			if (!def.getProperty(strField, "").isEmpty())
				sb.append(Xml.el(strField, def.getProperty(strField)));
		}
		sb.append(Xml.el("submitted", Xml.date(Long.parseLong(def.getProperty("submitted", "0"))))).append(Xml.el("submittedBy", def.getProperty("submittedBy", "")));
		p_ex.sendXml(sb.append(def.getProperty("terms", "")).append("</jobdef>").toString());
	}

	/** Creates or (with oldName) updates a job definition from the jobdef XML. */
	private void saveJobDef(final Exchange p_ex, final boolean p_bUpdate) throws IOException
	{
		final Sessions.Session session = Access.desktop(p_ex, PRIV_JOBDEF_ADMIN);
		if (session == null)
			return;
		final Element jobdef = Dom.parse(p_ex.param("jobdef"));
		final String strName = Dom.text(jobdef, "name", "");
		final String strOld = p_bUpdate ? p_ex.param("oldName", strName) : null;
		synchronized (m_JobDefs)
		{
			if (strName.isEmpty() || Dom.text(jobdef, "command", "").isEmpty())
				p_ex.sendOk("A job definition needs a name and a command");
			else if (p_bUpdate && !m_JobDefs.exists(strOld))
				p_ex.sendOk("Unknown job definition: " + strOld);
			else if ((!p_bUpdate || !strName.equals(strOld)) && m_JobDefs.exists(strName))
				p_ex.sendOk("Job definition exists: " + strName);
			else
			{
				final Properties def = new Properties();
				for (String strField : new String[] { "command", "responseHandler", "execMode", "scheduled", "repRule", "details" })
					def.setProperty(strField, Dom.text(jobdef, strField, ""));
				def.setProperty("execMode", def.getProperty("execMode").toLowerCase(Locale.ROOT));
				def.setProperty("terms", Dom.children(jobdef, "terms"));
				def.setProperty("submitted", String.valueOf(System.currentTimeMillis()));
				def.setProperty("submittedBy", session.getUser());
				if (p_bUpdate)
					m_JobDefs.remove(strOld);
				m_JobDefs.put(strName, def);
				// each job definition has its execute privilege, which the client grants to groups
				synchronized (m_Server.getUsers())
				{
					m_Server.getUsers().getProperties().putIfAbsent("privilege." + PRIV_EXECUTE_PREFIX + strName + ".terms", "");
					m_Server.getUsers().save();
				}
				p_ex.sendXml("<ok jobDefName=\"" + Xml.esc(strName) + "\"/>");
			}
		}
	}

	private void deleteJobDef(final Exchange p_ex) throws IOException
	{
		if (Access.desktop(p_ex, PRIV_JOBDEF_ADMIN) == null)
			return;
		final String strName = p_ex.param("name", "");
		p_ex.sendOk(m_JobDefs.remove(strName) ? null : "Unknown job definition: " + strName);
	}

	// ---------------------------------------------------------------- running

	private void execJobDef(final Exchange p_ex) throws IOException
	{
		final Sessions.Session session = Access.desktop(p_ex, null);
		if (session == null)
			return;
		final String strName = p_ex.param("name", "");
		final Properties def = m_JobDefs.get(strName);
		if (def == null)
			p_ex.sendOk("Unknown job definition: " + strName);
		else if (!mayExecute(p_ex, session, strName))
			p_ex.sendOk("Missing privilege: " + PRIV_EXECUTE_PREFIX + strName);
		else
		{
			final byte[] adhoc = p_ex.file("adhocDetails");
			final byte[] details = adhoc != null ? adhoc : Base64.getMimeDecoder().decode(def.getProperty("details", ""));
			final String strCommand = def.getProperty("command", "");
			final String strTitle = term(def.getProperty("terms", ""), "title");
			final int iJob;
			if (MassOperation.COMMAND.equalsIgnoreCase(strCommand))
			{
				final JobRun job = new JobRun(m_Server.getDocuments().nextCounter("jobs"), session.getUser());
				new MassOperation(m_Server, job, strName, strCommand).run(details);
				iJob = record(job, strName, strCommand, strTitle);
			}
			else
				// the client encodes the details text as UTF-16LE (JobDefinition.setDetailsFormString)
				iJob = run(strName, strCommand, strTitle, new String(details, StandardCharsets.UTF_16LE), session.getUser());
			p_ex.sendXml("<ok jobID=\"" + iJob + "\"/>");
		}
	}

	/**
	 * An ad-hoc report job: the report of the report configuration package rcGUID with the profile
	 * rcprofilename over the documents of the query; the report configuration document sent as body
	 * goes to the report's transformations.
	 */
	private void execAdHocReport(final Exchange p_ex) throws IOException
	{
		final Sessions.Session session = Access.ews(p_ex, null);
		if (session == null)
			return;
		final StringBuilder missing = new StringBuilder();
		for (String strParam : new String[] { "elasticSearchQuery", "rcGUID", "rcprofilename", "resultDeploymentMethod" })
		{
			if (p_ex.param(strParam, "").isEmpty())
				missing.append(Xml.el("MissingParameter", strParam));
		}
		if (p_ex.body().length == 0)
			missing.append(Xml.el("MissingParameter", "reportConfiguration"));
		if (missing.length() > 0)
		{
			p_ex.sendXml(400, "<MissingParameters>" + missing + "</MissingParameters>");
			return;
		}
		final JobRun job = new JobRun(m_Server.getDocuments().nextCounter("jobs"), session.getUser());
		Report.make(m_Server, job, p_ex.param("rcGUID"), p_ex.param("rcprofilename"), selected(p_ex.param("elasticSearchQuery")), p_ex.body());
		final int iJob = record(job, p_ex.param("resultDeploymentName", "AdHocReport"), "AdHocReport", p_ex.param("rcprofilename"));
		p_ex.sendXml(Xml.el("JobID", iJob));
	}

	/** @return true if the document matches every term of the query (excluded terms must not match) */
	static boolean matches(final Documents.Doc p_doc, final String p_strQuery)
	{
		final Matcher m = QUERY_TERM.matcher(p_strQuery == null ? "" : p_strQuery);
		while (m.find())
		{
			final String strIndex = m.group(2);
			final String strValue = m.group(4) != null ? m.group(4) : m.group(5);
			final Set<String> values = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
			if ("doctype".equals(strIndex))
				values.add(p_doc.m_strDocType);
			else if ("docnum".equals(strIndex))
				values.add(p_doc.m_strDocNumber);
			else if (p_doc.m_Descriptors.get(strIndex) != null)
				values.addAll(p_doc.m_Descriptors.get(strIndex));
			boolean bHit = false;
			for (String strAlternative : strValue.split("\u00a6"))
			{
				for (String strHave : values)
					bHit |= SearchHandlers.fits(strHave, m.group(3).charAt(0), strAlternative.trim());
			}
			if (bHit == "-".equals(m.group(1)))
				return false;
		}
		return true;
	}

	/** @return the stored documents not deleted that match the query */
	private List<Documents.Doc> selected(final String p_strQuery)
	{
		final List<Documents.Doc> docs = new ArrayList<>();
		for (Documents.Doc doc : m_Server.getDocuments().all())
		{
			if (!doc.isDeleted() && matches(doc, p_strQuery))
				docs.add(doc);
		}
		return docs;
	}

	/** Runs a job whose product lists the documents of the query, records it and puts the product into the user's inbox. */
	private int run(final String p_strName, final String p_strCommand, final String p_strTitle, final String p_strQuery, final String p_strUser)
		throws IOException
	{
		final JobRun job = new JobRun(m_Server.getDocuments().nextCounter("jobs"), p_strUser);
		final StringBuilder product = new StringBuilder("<JobProduct jobID=\"" + job.m_iJob + "\" name=\"" + Xml.esc(p_strName) + "\" command=\""
				+ Xml.esc(p_strCommand) + "\" query=\"" + Xml.esc(p_strQuery) + "\">");
		int iCount = 0;
		for (Documents.Doc doc : selected(p_strQuery))
		{
			product.append("<document doctype=\"").append(Xml.esc(doc.m_strDocType)).append("\" docnum=\"").append(Xml.esc(doc.m_strDocNumber))
					.append("\" title=\"").append(Xml.esc(doc.getTitle())).append("\"/>");
			iCount++;
		}
		job.m_Product = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + product + "</JobProduct>").getBytes(StandardCharsets.UTF_8);
		job.m_strInfo = iCount + " documents";
		job.log("info", iCount + " documents selected");
		return record(job, p_strName, p_strCommand, p_strTitle);
	}

	/** Records a job that has run and puts its product and further files, if it made any, into the user's inbox. */
	private int record(final JobRun p_job, final String p_strName, final String p_strCommand, final String p_strTitle) throws IOException
	{
		String strFile = "";
		final String strBase = p_strName.replace('/', '_') + "-" + p_job.m_iJob;
		final Map<String, byte[]> files = new LinkedHashMap<>();
		if (p_job.m_Product != null)
			files.put(strBase + "." + p_job.m_strExtension, p_job.m_Product);
		p_job.m_Files.forEach((name, content) -> files.put(strBase + "-" + name, content));
		if (!files.isEmpty())
		{
			String strFolder = "/edp/Users/" + p_job.m_strUser + "/inbox";
			final String strContainer = p_job.m_strContainer == null || p_job.m_strContainer.isBlank() ? null : p_job.m_strContainer.replace('/', '_');
			if (strContainer != null && p_job.m_bArchive)
			{
				// an archive in the inbox: a zip holding the product and the further files
				final ByteArrayOutputStream zip = new ByteArrayOutputStream();
				try (ZipOutputStream out = new ZipOutputStream(zip))
				{
					for (Map.Entry<String, byte[]> file : files.entrySet())
					{
						out.putNextEntry(new ZipEntry(file.getKey()));
						out.write(file.getValue());
					}
				}
				files.clear();
				files.put(strContainer + ".zip", zip.toByteArray());
			}
			else if (strContainer != null)
			{
				// a folder in the inbox
				strFolder = DynData.child(strFolder, strContainer);
				if (DynData.of(m_Server).get(strFolder) == null)
					DynData.of(m_Server).put(strFolder, DynData.TYPE_DIRECTORY, p_job.m_strContainer, "inode/directory", null, p_job.m_strUser);
			}
			for (Map.Entry<String, byte[]> file : files.entrySet())
			{
				final String strPath = DynData.child(strFolder, file.getKey());
				final String strMimeType = file.getValue() == p_job.m_Product ? p_job.m_strMimeType : URLConnection.guessContentTypeFromName(file.getKey());
				DynData.of(m_Server).put(strPath, DynData.TYPE_FILE, p_strTitle, strMimeType == null ? "text/plain" : strMimeType, file.getValue(), p_job.m_strUser);
				p_job.log("info", "Product " + strPath);
				strFile = strFile.isEmpty() ? strPath : strFile;
			}
			if (p_job.m_Product != null)
				m_Jobs.setContent(String.valueOf(p_job.m_iJob), p_job.m_Product);
		}
		final Properties job = new Properties();
		job.setProperty("name", p_strName);
		job.setProperty("command", p_strCommand);
		job.setProperty("title", p_strTitle == null ? "" : p_strTitle);
		job.setProperty("info", p_job.m_strInfo);
		job.setProperty("state", p_job.getState());
		job.setProperty("commandState", "done");
		job.setProperty("progress", "100");
		job.setProperty("submitted", String.valueOf(p_job.m_lStart));
		job.setProperty("started", String.valueOf(p_job.m_lStart));
		job.setProperty("stopped", String.valueOf(System.currentTimeMillis()));
		job.setProperty("submittedBy", p_job.m_strUser);
		job.setProperty("product", strFile);
		job.setProperty("delivered", "false");
		job.setProperty("protocol", Xml.date(p_job.m_lStart) + "|info|system|Job " + p_job.m_iJob + " started" + p_job.getProtocol());
		m_Jobs.put(String.valueOf(p_job.m_iJob), job);
		return p_job.m_iJob;
	}

	// ---------------------------------------------------------------- jobs

	private boolean visible(final Exchange p_ex, final Sessions.Session p_session, final Properties p_job, final String p_strUser)
	{
		final boolean bAll = Access.has(p_ex, p_session, PRIV_JOB_ADMIN);
		final String strOwner = p_job.getProperty("submittedBy", "");
		return (bAll || strOwner.equalsIgnoreCase(p_session.getUser()))
				&& (p_strUser == null || p_strUser.isEmpty() || "all".equals(p_strUser) || strOwner.equalsIgnoreCase(p_strUser));
	}

	private static List<String> numeric(final List<String> p_ids)
	{
		final List<String> ids = new ArrayList<>(p_ids);
		ids.sort(Comparator.comparingInt(Integer::parseInt));
		return ids;
	}

	private void listJobs(final Exchange p_ex) throws IOException
	{
		final Sessions.Session session = Access.desktop(p_ex, null);
		if (session == null)
			return;
		final String strSelect = p_ex.param("select", "all");
		final List<String> ids = new ArrayList<>();
		for (String strId : numeric(m_Jobs.names()))
		{
			final Properties job = m_Jobs.get(strId);
			if (visible(p_ex, session, job, p_ex.param("user")) && ("all".equals(strSelect) || strSelect.equalsIgnoreCase(job.getProperty("state"))))
				ids.add(strId);
		}
		final String strSort = p_ex.param("sortField", "").toLowerCase(Locale.ROOT);
		if (!strSort.isEmpty() && !"started".equals(strSort))
			ids.sort(Comparator.comparing(id -> m_Jobs.get(id).getProperty(strSort, "")));
		if ("descending".equalsIgnoreCase(p_ex.param("sortDirection")))
			Collections.reverse(ids);
		final List<String> items = new ArrayList<>();
		for (String strId : ids)
		{
			final Properties job = m_Jobs.get(strId);
			final StringBuilder sb = new StringBuilder(Xml.el("jobID", strId));
			for (String strField : new String[] { "name", "command", "state", "commandState", "progress" })
				sb.append(Xml.el(strField, job.getProperty(strField, "")));
			for (String strField : new String[] { "started", "stopped", "submitted" })
				sb.append(Xml.el(strField, Xml.date(Long.parseLong(job.getProperty(strField, "0")))));
			for (String strField : new String[] { "submittedBy", "title", "info" })
				sb.append(Xml.el(strField, job.getProperty(strField, "")));
			items.add(sb.toString());
		}
		p_ex.sendXml(Records.items(items, p_ex.intParam("page", 1), p_ex.intParam("rows", 0)));
	}

	/** select=id with jobid, or select=all (optionally older than until); own jobs or, with the job admin privilege, any. */
	private void deleteJobs(final Exchange p_ex) throws IOException
	{
		final Sessions.Session session = Access.desktop(p_ex, null);
		if (session == null)
			return;
		if (!Access.has(p_ex, session, PRIV_JOB_ADMIN) && !Access.has(p_ex, session, PRIV_DELETE_OWN_JOBS))
		{
			p_ex.sendOk("Missing privilege: " + PRIV_DELETE_OWN_JOBS);
			return;
		}
		final String strUntil = p_ex.param("until", "");
		final List<String> ids = "id".equals(p_ex.param("select")) ? List.of(p_ex.param("jobid", "")) : m_Jobs.names();
		for (String strId : ids)
		{
			final Properties job = m_Jobs.get(strId);
			if (job == null)
				continue;
			if (!visible(p_ex, session, job, null))
			{
				p_ex.sendOk("Job " + strId + " belongs to another user");
				return;
			}
			if (strUntil.isEmpty() || Xml.date(Long.parseLong(job.getProperty("submitted", "0"))).compareTo(strUntil) < 0)
				m_Jobs.remove(strId);
		}
		p_ex.sendOk(null);
	}

	private void listProtocol(final Exchange p_ex) throws IOException
	{
		final Sessions.Session session = Access.desktop(p_ex, null);
		if (session == null)
			return;
		final Properties job = m_Jobs.get(p_ex.param("jobid", ""));
		final String strSelect = p_ex.param("select", "all");
		final String strSource = p_ex.param("source", "all");
		final List<String> items = new ArrayList<>();
		if (job != null && visible(p_ex, session, job, null))
		{
			for (String strLine : job.getProperty("protocol", "").split("\n"))
			{
				final String[] parts = strLine.split("\\|", 4);
				if (parts.length == 4 && ("all".equals(strSelect) || strSelect.equals(parts[1])) && ("all".equals(strSource) || strSource.equals(parts[2])))
					items.add(Xml.el("logged", parts[0]) + Xml.el("severity", parts[1]) + Xml.el("msg", parts[3]));
			}
		}
		if ("descending".equalsIgnoreCase(p_ex.param("sortDirection")))
			Collections.reverse(items);
		p_ex.sendXml(Records.items(items, p_ex.intParam("page", 1), p_ex.intParam("rows", 0)));
	}

	private void listJobUsers(final Exchange p_ex) throws IOException
	{
		final Sessions.Session session = Access.desktop(p_ex, null);
		if (session == null)
			return;
		final Set<String> users = new TreeSet<>();
		for (String strId : m_Jobs.names())
		{
			final Properties job = m_Jobs.get(strId);
			if (visible(p_ex, session, job, null))
				users.add(job.getProperty("submittedBy", ""));
		}
		final StringBuilder sb = new StringBuilder("<users>");
		for (String strUser : users)
			sb.append(Xml.el("name", strUser));
		p_ex.sendXml(sb.append("</users>").toString());
	}

	/**
	 * The product of a job, once: 200 with the product while it is waiting, afterwards (and for an
	 * unknown job) 404, which ends the client's polling.
	 */
	private void jobProduct(final Exchange p_ex) throws IOException
	{
		final Sessions.Session session = Access.desktop(p_ex, null);
		if (session == null)
			return;
		final String strId = p_ex.param("jobId", "");
		final Properties job = m_Jobs.get(strId);
		final byte[] product = job == null ? null : m_Jobs.content(strId);
		if (product == null || !visible(p_ex, session, job, null) || Boolean.parseBoolean(job.getProperty("delivered")))
		{
			p_ex.sendError(404, "404", "No product of job " + strId);
			return;
		}
		m_Jobs.set(strId, "delivered", "true");
		p_ex.sendBytes(200, "application/xml", product);
	}

	/** rc 0 and the number of the job's product documents that match the query; rc 1 for an unknown job. */
	private void queryJobDocs(final Exchange p_ex) throws IOException
	{
		if (Access.desktop(p_ex, null) == null)
			return;
		final String strId = p_ex.param("jobId", "");
		final byte[] product = m_Jobs.exists(strId) ? m_Jobs.content(strId) : null;
		if (product == null)
		{
			p_ex.sendXml("<result>" + Xml.el("rc", 1) + Xml.el("text", "Unknown job: " + strId) + "</result>");
			return;
		}
		final Element root = Dom.parse(product);
		int iCount = 0;
		// a report is a product of any form, maybe not XML
		final org.w3c.dom.NodeList docs = root == null ? null : root.getElementsByTagName("document");
		for (int i = 0; docs != null && i < docs.getLength(); i++)
		{
			final Element el = (Element) docs.item(i);
			final Documents.Doc doc = m_Server.getDocuments().get(el.getAttribute("doctype"), el.getAttribute("docnum"));
			iCount += doc != null && matches(doc, p_ex.param("query", "")) ? 1 : 0;
		}
		p_ex.sendXml("<result>" + Xml.el("rc", 0) + Xml.el("count", iCount) + "</result>");
	}
}
