/*
 * STAND-IN: part of the replacement for the document server the client talks to (stubs/server), which
 * can't be had. Written for this project from the client's requests and parsers; real state, no canned answers.
 */
package stubs.server.handlers;

import stubs.server.Documents;
import stubs.server.Documents.Doc;
import stubs.server.Documents.Lock;
import stubs.server.Exchange;
import stubs.server.Sessions;
import stubs.server.StubServer;
import stubs.server.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.prironix.edp.commons.search.QueryElement;

/**
 * Part of the replacement document server (stubs/): search over the stored documents. A query is
 * the client's syntax {@code +key!"descriptor" -key:"descriptor"} (QueryElement); each document's
 * descriptors are its attribute values and leaf element texts under their local names, plus
 * doctype and docnum. The session keeps its last search for paging (desktopGetResults). Also the
 * search tree, suggests, templates, descriptor lists and states, and the HTML views, all computed
 * from the stored documents.
 */
public class SearchHandlers
{
	/** One term of a query. */
	static class Term
	{
		boolean m_bExclude;
		String m_strKey;
		char m_cComparator;
		String m_strDescriptor;
	}

	private final StubServer m_Server;
	private final Documents m_Docs;

	public SearchHandlers(final StubServer p_server)
	{
		m_Server = p_server;
		m_Docs = p_server.getDocuments();
	}

	public void register()
	{
		m_Server.register("desktopSearch", ex -> search(ex, false));
		m_Server.register("desktopResetSearch", ex -> search(ex, true));
		m_Server.register("desktopGetResults", this::getResults);
		m_Server.register("desktopGetTreeNodeList", this::treeNodes);
		m_Server.register("desktopGetSuggests", this::suggests);
		m_Server.register("desktopListTemplates", this::templates);
		m_Server.register("desktopGetDescriptors", this::descriptors);
		m_Server.register("desktopSetDescriptorStatus", this::setDescriptorStatus);
		m_Server.register("dsc/deleteDescriptors", this::deleteDescriptors);
		m_Server.register("desktopValidateDescriptors", this::validateDescriptors);
		m_Server.register("restapi/v4/indexes/*", this::bulkSetStates);
		m_Server.register("desktopShowHtmlDocument", this::htmlDocument);
		m_Server.register("desktopShowHtmlResultDocument", this::htmlResultDocument);
		m_Server.register("desktopShowHtmlResultPage", this::htmlResultPage);
		m_Server.register("desktopShowStaticHtml", this::htmlStatic);
	}

	// ---- query evaluation --------------------------------------------------------------------

	static List<Term> parseQuery(final String p_strQuery)
	{
		final List<Term> terms = new ArrayList<>();
		if (p_strQuery == null || p_strQuery.isBlank())
			return terms;
		// the top level of a search tree sends its first term without a sign
		final String strQuery = p_strQuery.trim().startsWith("+") || p_strQuery.trim().startsWith("-") ? p_strQuery.trim() : "+" + p_strQuery.trim();
		for (String strElement : QueryElement.splitQueryElements(strQuery))
		{
			final Matcher m = QueryElement.PATTERN_PARSE_QUERYELEMENT.matcher(strElement.trim());
			if (!m.matches())
				throw new IllegalArgumentException("Invalid query element: " + strElement);
			final Term term = new Term();
			term.m_bExclude = "-".equals(m.group(1));
			term.m_strKey = m.group(2);
			term.m_cComparator = m.group(3).charAt(0);
			term.m_strDescriptor = m.group(4);
			terms.add(term);
		}
		return terms;
	}

	/** @return whether one of the document's descriptors of the term's index fits the term (exclusion aside) */
	static boolean fits(final Doc p_doc, final Term p_term)
	{
		final Set<String> values = p_doc.m_Descriptors.get(p_term.m_strKey);
		if (values == null)
			return false;
		for (String strAlternative : p_term.m_strDescriptor.split("[|\u00a6]"))
		{
			for (String strValue : values)
			{
				if (fits(strValue, p_term.m_cComparator, strAlternative.trim()))
					return true;
			}
		}
		return false;
	}

	static boolean fits(final String p_strValue, final char p_cComparator, final String p_strDescriptor)
	{
		final String[] range = p_strDescriptor.split("[~\u00af]", 2);
		if (range.length == 2)
			return compare(p_strValue, range[0].trim()) >= 0 && compare(p_strValue, range[1].trim()) <= 0;
		switch (p_cComparator)
		{
			case '!':
				return p_strValue.equalsIgnoreCase(p_strDescriptor);
			case '<':
				return compare(p_strValue, p_strDescriptor) <= 0;
			case '>':
				return compare(p_strValue, p_strDescriptor) >= 0;
			default:
				final String strValue = p_strValue.toLowerCase(Locale.ROOT);
				final String strDescriptor = p_strDescriptor.toLowerCase(Locale.ROOT);
				// a wildcard pattern fits one or more words of the value: it starts and ends at a word's boundary, * and ? stay within a word
				if (strDescriptor.contains("*") || strDescriptor.contains("?"))
				{
					final Pattern pattern = Pattern.compile(Arrays.stream(strDescriptor.split("((?<=[*?])|(?=[*?]))"))
							.map(s -> "*".equals(s) ? "\\S*" : "?".equals(s) ? "\\S" : Pattern.quote(s)).reduce("(?<!\\S)", String::concat) + "(?!\\S)");
					return pattern.matcher(strValue).find();
				}
				return strValue.contains(strDescriptor);
		}
	}

	/** Numbers compare by value, other values case-insensitively. */
	private static int compare(final String p_strA, final String p_strB)
	{
		try
		{
			return Double.compare(Double.parseDouble(p_strA), Double.parseDouble(p_strB));
		}
		catch (NumberFormatException e)
		{
			return p_strA.compareToIgnoreCase(p_strB);
		}
	}

	/** @return the documents (not deleted) that fit all terms; all documents for no terms */
	List<Doc> evaluate(final List<Term> p_terms)
	{
		final List<Doc> hits = new ArrayList<>();
		outer: for (Doc doc : m_Docs.all())
		{
			if (doc.isDeleted())
				continue;
			for (Term term : p_terms)
			{
				if (fits(doc, term) == term.m_bExclude)
					continue outer;
			}
			hits.add(doc);
		}
		return hits;
	}

	private static String sortValue(final Doc p_doc, final String p_strSortKey)
	{
		if (p_strSortKey == null || p_strSortKey.isEmpty() || "title".equals(p_strSortKey))
			return p_doc.getTitle();
		// DID (the client's default "modified" sort) orders by the last change as well
		if ("updated".equals(p_strSortKey) || "DID".equals(p_strSortKey))
			return Xml.date(p_doc.latest().m_lUpdated);
		final Set<String> values = p_doc.m_Descriptors.get(p_strSortKey);
		return values == null || values.isEmpty() ? "" : values.iterator().next();
	}

	private static void sort(final List<Doc> p_docs, final String p_strSortKey, final String p_strDirection)
	{
		Comparator<Doc> order = (a, b) -> compare(sortValue(a, p_strSortKey), sortValue(b, p_strSortKey));
		if (p_strDirection != null && p_strDirection.toLowerCase(Locale.ROOT).startsWith("desc"))
			order = order.reversed();
		p_docs.sort(order);
	}

	private String row(final int p_iNo, final Doc p_doc, final String p_strSortKey, final Sessions.Session p_session)
	{
		final Lock lock = m_Docs.getLock(p_doc.m_strDocType, p_doc.m_strDocNumber);
		final String strLock = lock == null ? "none" : lock.m_strUser.equalsIgnoreCase(p_session.getUser()) ? "self" : "other";
		return "<r no=\"" + p_iNo + "\" doctype=\"" + Xml.esc(p_doc.m_strDocType) + "\" docnumber=\"" + Xml.esc(p_doc.m_strDocNumber) + "\" lockState=\""
				+ strLock + "\">" + Xml.el("sortValue", sortValue(p_doc, p_strSortKey)) + Xml.el("infoValue", p_doc.getTitle()) + "</r>";
	}

	private List<Doc> lastResults(final Sessions.Session p_session)
	{
		final List<Doc> docs = new ArrayList<>();
		for (String[] dtdn : p_session.getLastResults())
		{
			final Doc doc = m_Docs.get(dtdn[0], dtdn[1]);
			if (doc != null)
				docs.add(doc);
		}
		return docs;
	}

	private static List<String[]> dtdns(final List<Doc> p_docs)
	{
		final List<String[]> list = new ArrayList<>();
		for (Doc doc : p_docs)
			list.add(new String[] { doc.m_strDocType, doc.m_strDocNumber });
		return list;
	}

	// ---- search and results ------------------------------------------------------------------

	/**
	 * Defines the session's search: the answer echoes each term with its own hits, the total and
	 * the first count rows. desktopResetSearch clears the search.
	 */
	private void search(final Exchange p_ex, final boolean p_bReset) throws IOException
	{
		final Sessions.Session session = p_ex.requireSession();
		if (session == null)
			return;
		final List<Term> terms;
		try
		{
			terms = p_bReset ? List.of() : parseQuery(p_ex.param("query", ""));
		}
		catch (IllegalArgumentException e)
		{
			p_ex.sendError(400, "400", e.getMessage());
			return;
		}
		final List<Doc> hits = p_bReset ? new ArrayList<>() : evaluate(terms);
		final String strSortKey = p_ex.param("sortby", "title");
		sort(hits, strSortKey, p_ex.param("sort", "asc"));
		session.setLastResults(dtdns(hits));
		final StringBuilder sb = new StringBuilder("<searchResult>");
		for (Term term : terms)
		{
			sb.append("<element>").append(Xml.el("key", term.m_strKey)).append(Xml.el("val", term.m_strDescriptor))
					.append(Xml.el("hits", evaluate(List.of(positive(term))).size())).append(Xml.el("op", term.m_bExclude ? "AND NOT" : "AND"))
					.append("</element>");
		}
		sb.append(Xml.el("totalhits", hits.size()));
		final int iCount = p_ex.intParam("count", 0);
		for (int i = 0; i < hits.size() && i < iCount; i++)
			sb.append(row(i + 1, hits.get(i), strSortKey, session));
		p_ex.sendXml(sb.append("</searchResult>").toString());
	}

	private static Term positive(final Term p_term)
	{
		final Term term = new Term();
		term.m_strKey = p_term.m_strKey;
		term.m_cComparator = p_term.m_cComparator;
		term.m_strDescriptor = p_term.m_strDescriptor;
		return term;
	}

	/** A page of the session's last search: no (1-based) and count; sortby/sort re-sort it. */
	private void getResults(final Exchange p_ex) throws IOException
	{
		final Sessions.Session session = p_ex.requireSession();
		if (session == null)
			return;
		final List<Doc> docs = lastResults(session);
		final String strSortKey = p_ex.param("sortby", "title");
		if (p_ex.param("sortby") != null)
		{
			sort(docs, strSortKey, p_ex.param("sort", "asc"));
			session.setLastResults(dtdns(docs));
		}
		final int iNo = Math.max(1, p_ex.intParam("no", 1));
		final int iCount = p_ex.intParam("count", docs.size());
		final StringBuilder sb = new StringBuilder("<results>" + Xml.el("totalhits", docs.size()));
		for (int i = iNo - 1; i < docs.size() && i < iNo - 1 + iCount; i++)
			sb.append(row(i + 1, docs.get(i), strSortKey, session));
		p_ex.sendXml(sb.append("</results>").toString());
	}

	/** GET restapi/v4/documents: searchquery, sortcolumn, sortdirection, page (1-based), pagesize. */
	void restSearch(final Exchange p_ex, final Sessions.Session p_session) throws IOException
	{
		final List<Doc> hits;
		try
		{
			hits = evaluate(parseQuery(p_ex.param("searchquery", "")));
		}
		catch (IllegalArgumentException e)
		{
			p_ex.sendError(400, "400", e.getMessage());
			return;
		}
		sort(hits, p_ex.param("sortcolumn", "title"), p_ex.param("sortdirection", "asc"));
		final int iPage = Math.max(1, p_ex.intParam("page", 1));
		final int iPageSize = Math.max(1, p_ex.intParam("pagesize", 20));
		final StringBuilder rows = new StringBuilder();
		int iOnPage = 0;
		for (int i = (iPage - 1) * iPageSize; i < hits.size() && iOnPage < iPageSize; i++, iOnPage++)
		{
			final Doc doc = hits.get(i);
			rows.append("<Result docType=\"").append(Xml.esc(doc.m_strDocType)).append("\" docNumber=\"").append(Xml.esc(doc.m_strDocNumber))
					.append("\" title=\"").append(Xml.esc(doc.getTitle())).append("\"/>");
		}
		p_ex.sendXml("<Results totalHits=\"" + hits.size() + "\" hitsOnPage=\"" + iOnPage + "\" currentPage=\"" + iPage + "\" pageSize=\"" + iPageSize
				+ "\">" + rows + "</Results>");
	}

	// ---- tree, suggests, templates -----------------------------------------------------------

	/**
	 * One level of a search tree: the descriptors of index tastr among the hits of query, starting
	 * with start ("X*"), limited to filter (descriptors joined by |, * = all).
	 */
	private void treeNodes(final Exchange p_ex) throws IOException
	{
		if (p_ex.requireSession() == null)
			return;
		final String strIndex = p_ex.param("tastr", "");
		final List<Doc> docs = evaluateOrEmpty(p_ex, "query");
		final String strStart = p_ex.param("start", "*");
		final String strPrefix = strStart.endsWith("*") ? strStart.substring(0, strStart.length() - 1).toLowerCase(Locale.ROOT) : strStart.toLowerCase(Locale.ROOT);
		final List<String> filter = Arrays.asList(p_ex.param("filter", "*").toLowerCase(Locale.ROOT).split("\\|"));
		final StringBuilder sb = new StringBuilder("<nodes>");
		for (Map.Entry<String, Integer> entry : m_Docs.descriptors(strIndex, docs).entrySet())
		{
			if (!entry.getKey().toLowerCase(Locale.ROOT).startsWith(strPrefix) || !(filter.contains("*") || filter.contains(entry.getKey().toLowerCase(Locale.ROOT))))
				continue;
			sb.append("<node label=\"").append(Xml.esc(entry.getKey())).append("\" descriptor=\"").append(Xml.esc(entry.getKey()))
					.append("\" refCount=\"").append(entry.getValue()).append("\" tid=\"").append((strIndex + "\u0000" + entry.getKey()).hashCode() & 0x7fffffff)
					.append("\"/>");
		}
		p_ex.sendXml(sb.append("</nodes>").toString());
	}

	private List<Doc> evaluateOrEmpty(final Exchange p_ex, final String p_strParam)
	{
		try
		{
			return evaluate(parseQuery(p_ex.param(p_strParam, "")));
		}
		catch (IllegalArgumentException e)
		{
			return new ArrayList<>();
		}
	}

	/** Descriptors of index tastr starting with start among the hits of query, most hits first. */
	private void suggests(final Exchange p_ex) throws IOException
	{
		if (p_ex.requireSession() == null)
			return;
		final String strIndex = p_ex.param("tastr", "");
		final String strStart = p_ex.param("start", "").toLowerCase(Locale.ROOT);
		final boolean bExact = "exact".equals(p_ex.param("dir"));
		final boolean bPolicy = "policy".equals(p_ex.param("descstat"));
		final List<Map.Entry<String, Integer>> entries = new ArrayList<>(m_Docs.descriptors(strIndex, evaluateOrEmpty(p_ex, "query")).entrySet());
		entries.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
		final StringBuilder sb = new StringBuilder("<root>");
		int iCount = 0;
		for (Map.Entry<String, Integer> entry : entries)
		{
			final String strValue = entry.getKey().toLowerCase(Locale.ROOT);
			if ((bExact ? !strValue.equals(strStart) : !strValue.startsWith(strStart))
					|| (bPolicy && "rejected".equals(m_Docs.getDescriptorState(strIndex, entry.getKey()))))
				continue;
			if (iCount++ >= p_ex.intParam("max", 20))
				break;
			sb.append("<suggest descriptor=\"").append(Xml.esc(entry.getKey())).append("\" hits=\"").append(entry.getValue()).append("\"/>");
		}
		p_ex.sendXml(sb.append("</root>").toString());
	}

	/**
	 * Templates are the documents whose type's definition holds a TemplateReference to the
	 * document type, grouped by that type.
	 */
	private void templates(final Exchange p_ex) throws IOException
	{
		if (p_ex.requireSession() == null)
			return;
		final String strDocType = p_ex.param("doctype", "");
		final Map<String, StringBuilder> groups = new TreeMap<>();
		for (Doc doc : m_Docs.all())
		{
			if (doc.isDeleted())
				continue;
			for (String strTarget : m_Docs.templateTargets(doc.m_strDocType))
			{
				if (strDocType.isEmpty() || strDocType.equals(strTarget))
					groups.computeIfAbsent(strTarget, k -> new StringBuilder()).append("<template dt=\"").append(Xml.esc(doc.m_strDocType))
							.append("\" dn=\"").append(Xml.esc(doc.m_strDocNumber)).append("\" title=\"").append(Xml.esc(doc.getTitle())).append("\"/>");
			}
		}
		final StringBuilder sb = new StringBuilder("<templateList>");
		for (Map.Entry<String, StringBuilder> group : groups.entrySet())
			sb.append("<templates dt=\"").append(Xml.esc(group.getKey())).append("\">").append(group.getValue()).append("</templates>");
		p_ex.sendXml(sb.append("</templateList>").toString());
	}

	// ---- descriptors -------------------------------------------------------------------------

	/**
	 * Descriptors of index tastr starting with start, with hits between minrc and maxrc (-1 = no
	 * limit) and the state descstat (all = any), paged by offset (1-based) and max.
	 */
	private void descriptors(final Exchange p_ex) throws IOException
	{
		if (p_ex.requireSession() == null)
			return;
		final String strIndex = p_ex.param("tastr", "");
		final String strStart = p_ex.param("start", "").toLowerCase(Locale.ROOT).replace("*", "");
		final int iMin = p_ex.intParam("minrc", 0);
		final int iMax = p_ex.intParam("maxrc", -1);
		final String strState = p_ex.param("descstat", "all");
		final Collection<Doc> docs = p_ex.param("query", "").isBlank() ? m_Docs.all() : evaluateOrEmpty(p_ex, "query");
		final Map<String, Integer> selected = new LinkedHashMap<>();
		for (Map.Entry<String, Integer> entry : m_Docs.descriptors(strIndex, docs).entrySet())
		{
			if (entry.getKey().toLowerCase(Locale.ROOT).startsWith(strStart) && entry.getValue() >= iMin && (iMax < 0 || entry.getValue() <= iMax)
					&& ("all".equals(strState) || strState.equals(m_Docs.getDescriptorState(strIndex, entry.getKey()))))
				selected.put(entry.getKey(), entry.getValue());
		}
		final int iOffset = Math.max(1, p_ex.intParam("offset", 1));
		final int iPageSize = Math.max(1, p_ex.intParam("max", selected.size() + 1));
		final StringBuilder sb = new StringBuilder("<root count=\"" + selected.size() + "\">");
		int i = 0;
		for (Map.Entry<String, Integer> entry : selected.entrySet())
		{
			if (++i >= iOffset && i < iOffset + iPageSize)
				sb.append("<suggest descriptor=\"").append(Xml.esc(entry.getKey())).append("\" hits=\"").append(entry.getValue()).append("\" descstat=\"")
						.append(m_Docs.getDescriptorState(strIndex, entry.getKey())).append("\"/>");
		}
		p_ex.sendXml(sb.append("</root>").toString());
	}

	private static List<String> vector(final String p_strValue)
	{
		String strValue = p_strValue == null ? "" : p_strValue.trim();
		if (strValue.startsWith("(") && strValue.endsWith(")"))
			strValue = strValue.substring(1, strValue.length() - 1);
		final List<String> list = new ArrayList<>();
		for (String s : strValue.split("\\|"))
		{
			if (!s.isEmpty())
				list.add(s);
		}
		return list;
	}

	private void setDescriptorStatus(final Exchange p_ex) throws IOException
	{
		if (p_ex.requireSession() == null)
			return;
		final String strStatus = p_ex.param("status", "");
		if (!List.of("new", "accepted", "rejected").contains(strStatus))
		{
			p_ex.sendOk("Unknown status: " + strStatus);
			return;
		}
		m_Docs.setDescriptorState(p_ex.param("index", ""), vector(p_ex.param("desc")), strStatus);
		p_ex.sendOk(null);
	}

	/** Deleted descriptors are no longer listed. */
	private void deleteDescriptors(final Exchange p_ex) throws IOException
	{
		if (p_ex.requireSession() == null)
			return;
		m_Docs.setDescriptorState(p_ex.param("index", ""), vector(p_ex.param("desc")), "deleted");
		p_ex.sendOk(null);
	}

	/** tests = {@code <tests><test chapter=".." descriptor=".."/></tests>}; valid unless rejected. */
	private void validateDescriptors(final Exchange p_ex) throws Exception
	{
		if (p_ex.requireSession() == null)
			return;
		final StringBuilder sb = new StringBuilder("<testResults>");
		final Element root = Documents.parse(p_ex.param("tests", "<tests/>").getBytes(java.nio.charset.StandardCharsets.UTF_8)).getDocumentElement();
		for (Node test = root.getFirstChild(); test != null; test = test.getNextSibling())
		{
			if (test instanceof Element e)
			{
				final String strChapter = e.getAttribute("chapter");
				final String strDescriptor = e.getAttribute("descriptor");
				sb.append("<testResult chapter=\"").append(Xml.esc(strChapter)).append("\" descriptor=\"").append(Xml.esc(strDescriptor))
						.append("\" valid=\"").append(!"rejected".equals(m_Docs.getDescriptorState(strChapter, strDescriptor))).append("\"/>");
			}
		}
		p_ex.sendXml(sb.append("</testResults>").toString());
	}

	/** POST restapi/v4/indexes/{key}/descriptors/bulkSetStates with {@code <setDescriptorStates><new>D</new>...}. */
	private void bulkSetStates(final Exchange p_ex) throws Exception
	{
		if (p_ex.requireSession() == null)
			return;
		final String[] parts = p_ex.getCommand().split("/");
		if (parts.length != 6 || !"descriptors".equals(parts[4]) || !"bulkSetStates".equals(parts[5]))
		{
			p_ex.sendError(404, "404", "Not found");
			return;
		}
		final Element root = Documents.parse(p_ex.body()).getDocumentElement();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element e && List.of("new", "accepted", "rejected").contains(e.getLocalName()))
				m_Docs.setDescriptorState(parts[3], List.of(e.getTextContent()), e.getLocalName());
		}
		p_ex.sendXml("<result><status>ok</status><message/></result>");
	}

	// ---- HTML views --------------------------------------------------------------------------

	private static String page(final String p_strTitle, final String p_strBody)
	{
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + Xml.esc(p_strTitle) + "</title></head><body><h1>" + Xml.esc(p_strTitle)
				+ "</h1>" + p_strBody + "</body></html>";
	}

	private void sendHtml(final Exchange p_ex, final String p_strHtml) throws IOException
	{
		p_ex.sendBytes(200, "text/html; charset=UTF-8", p_strHtml.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	private String documentHtml(final Doc p_doc)
	{
		final StringBuilder sb = new StringBuilder("<table>");
		sb.append("<tr><th>Version</th><td>").append(p_doc.latest().m_iVersion).append("</td></tr>");
		sb.append("<tr><th>Updated</th><td>").append(Xml.date(p_doc.latest().m_lUpdated)).append(" ").append(Xml.esc(p_doc.latest().m_strUpdatedBy))
				.append("</td></tr>");
		for (Map.Entry<String, Set<String>> entry : new TreeMap<>(p_doc.m_Descriptors).entrySet())
			sb.append("<tr><th>").append(Xml.esc(entry.getKey())).append("</th><td>").append(Xml.esc(String.join("; ", entry.getValue()))).append("</td></tr>");
		return page(p_doc.getTitle(), sb.append("</table>").toString());
	}

	private void htmlDocument(final Exchange p_ex) throws IOException
	{
		if (p_ex.requireSession() == null)
			return;
		final Doc doc = m_Docs.get(p_ex.param("doctype", ""), p_ex.param("docnum", ""));
		if (doc == null || doc.isDeleted())
			p_ex.sendError(404, "404", "Document not found");
		else
			sendHtml(p_ex, documentHtml(doc));
	}

	private void htmlResultDocument(final Exchange p_ex) throws IOException
	{
		final Sessions.Session session = p_ex.requireSession();
		if (session == null)
			return;
		final List<Doc> docs = lastResults(session);
		final int iNo = p_ex.intParam("no", 0);
		if (iNo < 1 || iNo > docs.size())
			p_ex.sendError(404, "404", "No result at " + iNo);
		else
			sendHtml(p_ex, documentHtml(docs.get(iNo - 1)));
	}

	private void htmlResultPage(final Exchange p_ex) throws IOException
	{
		final Sessions.Session session = p_ex.requireSession();
		if (session == null)
			return;
		final List<Doc> docs = lastResults(session);
		final int iNo = Math.max(1, p_ex.intParam("no", 1));
		final int iCount = p_ex.intParam("count", 20);
		final StringBuilder sb = new StringBuilder("<ol start=\"" + iNo + "\">");
		for (int i = iNo - 1; i < docs.size() && i < iNo - 1 + iCount; i++)
			sb.append("<li>").append(Xml.esc(docs.get(i).getTitle())).append(" (").append(Xml.esc(docs.get(i).m_strDocType)).append(" ")
					.append(Xml.esc(docs.get(i).m_strDocNumber)).append(")</li>");
		sendHtml(p_ex, page(docs.size() + " results", sb.append("</ol>").toString()));
	}

	/** An overview of the stored documents per document type. */
	private void htmlStatic(final Exchange p_ex) throws IOException
	{
		if (p_ex.requireSession() == null)
			return;
		final StringBuilder sb = new StringBuilder("<table>");
		for (Map.Entry<String, Integer> entry : m_Docs.descriptors("doctype", m_Docs.all()).entrySet())
			sb.append("<tr><th>").append(Xml.esc(entry.getKey())).append("</th><td>").append(entry.getValue()).append("</td></tr>");
		sendHtml(p_ex, page(m_Server.setting("stubserver.db.label", "Document server"), sb.append("</table>").toString()));
	}
}
