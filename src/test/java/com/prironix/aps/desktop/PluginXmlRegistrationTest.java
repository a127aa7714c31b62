/*
 * Locates the project root by walking up from the working directory to the first folder that holds
 * plugin.xml, parses that file once, and caches every Java source under the root's and its direct
 * subfolders' src/main/java, keyed by fully qualified class name. Each test then queries the
 * parsed XML through elements, attr and registeredIds and scans the cached source text with
 * regular expressions, so the checks are purely textual and nothing is compiled or loaded. The
 * tests read the static state that load fills, so load must run before any of them.
 */
package com.prironix.aps.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the one plugin.xml and checks it against the sources: every id the code opens, shows,
 * executes, activates or reads (as a literal or a String constant) is registered, views and
 * editors carry the id their class declares, every registered class exists, and every command and
 * property tester that plugin.xml itself refers to is declared.
 */
public class PluginXmlRegistrationTest {

	/** Ids the code names but no registration can serve: a view id that no view class carries. */
	private static final Set<String> UNPLACEABLE = Set.of("com.prironix.edp.desktop.navigator");

	/** Calls whose id argument (a literal or a String constant) must be a registered id: the first one, for openEditor the second. */
	private static final Pattern[] ID_CALLS = {
			Pattern.compile("\\b(showView|findView|addView|addPerspectiveShortcut|addShowViewShortcut|SwitchPerspectiveAction|showPerspective|executeCommand|activateContext|getExtensionPoint|requestEvaluation"
					+ "|refreshElements|getBestActiveBindingFormattedFor)\\(\\s*(?:\"([\\w.]+)\"|([A-Za-z_][\\w.]*)\\s*[,)])"),
			Pattern.compile("\\b(openEditor)\\([^;]*?,\\s*(?:\"([\\w.]+)\"|([A-Za-z_][\\w.]*)\\s*[,)])") };

	/**
	 * Captures the name and value of a String constant whose value is a dotted word, with or
	 * without final; for example static final String ID = "com.prironix.a" yields ID and
	 * com.prironix.a.
	 */
	private static final Pattern CONSTANT = Pattern.compile("static (?:final )?String\\s+(\\w+)\\s*=\\s*\"([\\w.]+)\"");

	private static File s_Root;
	private static Document s_Xml;
	/**
	 * Fully qualified class name to its source file; a class name found in two source trees keeps
	 * the file walked last.
	 */
	private static final Map<String, File> s_SourceFiles = new HashMap<>();
	private static final Map<File, String> s_Texts = new HashMap<>();

	@BeforeClass
	public static void load() throws Exception {
		s_Root = new File(System.getProperty("user.dir")).getAbsoluteFile();
		while (!new File(s_Root, "plugin.xml").isFile())
			s_Root = s_Root.getParentFile();
		s_Xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(s_Root, "plugin.xml"));
		try (Stream<Path> files = Files.walk(s_Root.toPath(), 1)) {
			// Depth one covers the root itself and its direct subfolders; only those that contain
			// src/main/java are scanned.
			for (Path part : files.filter(p -> new File(p.toFile(), "src/main/java").isDirectory()).collect(Collectors.toList()))
				try (Stream<Path> java = Files.walk(part.resolve("src/main/java"))) {
					for (Path p : java.filter(f -> f.toString().endsWith(".java")).collect(Collectors.toList())) {
						// The path relative to src/main/java, with separators turned into dots and
						// the five characters of ".java" cut off below, gives the class name:
						// com/prironix/a/B.java becomes com.prironix.a.B.
						String rel = part.resolve("src/main/java").relativize(p).toString().replace(File.separatorChar, '.');
						s_SourceFiles.put(rel.substring(0, rel.length() - 5), p.toFile());
						s_Texts.put(p.toFile(), read(p.toFile()));
					}
				}
		}
	}

	private static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Returns all elements with this tag anywhere in the document, in document order; "*" matches
	 * every element.
	 */
	private static List<Element> elements(String tag) {
		NodeList nl = s_Xml.getElementsByTagName(tag);
		List<Element> result = new ArrayList<>();
		for (int i = 0; i < nl.getLength(); i++)
			result.add((Element) nl.item(i));
		return result;
	}

	private static Set<String> attr(String tag, String name) {
		// Absent attributes read as empty strings and are dropped; the result is sorted.
		return elements(tag).stream().map(e -> e.getAttribute(name)).filter(s -> !s.isEmpty()).collect(Collectors.toCollection(TreeSet::new));
	}

	private static Set<String> registeredIds() {
		Set<String> ids = new TreeSet<>();
		for (String tag : new String[] { "view", "editor", "perspective", "command", "context", "extension-point", "wizard" })
			ids.addAll(attr(tag, "id"));
		// Each property tester contributes namespace.property per listed property; namespace n.t
		// with properties "a, b" gives n.t.a and n.t.b, and trim removes the space after the
		// comma.
		for (Element t : elements("propertyTester"))
			for (String prop : t.getAttribute("properties").split(","))
				ids.add(t.getAttribute("namespace") + "." + prop.trim());
		return ids;
	}

	@Test
	public void everyIdTheCodeOpensOrExecutesIsRegistered() {
		// Constants are resolved in their own file first, else as SimpleClassName.NAME across the sources.
		Map<String, String> global = new HashMap<>();
		Map<File, Map<String, String>> local = new HashMap<>();
		for (Map.Entry<String, File> src : s_SourceFiles.entrySet()) {
			Map<String, String> constants = new HashMap<>();
			Matcher c = CONSTANT.matcher(s_Texts.get(src.getValue()));
			while (c.find()) {
				constants.put(c.group(1), c.group(2));
				// The global key is the class's simple name plus the constant name, so Foo.ID can
				// be resolved from any file; a later class with the same simple name and constant
				// overwrites the earlier one.
				global.put(src.getKey().replaceAll(".*\\.", "") + "." + c.group(1), c.group(2));
			}
			local.put(src.getValue(), constants);
		}
		Set<String> registered = registeredIds();
		Set<String> missing = new TreeSet<>();
		for (File src : s_SourceFiles.values()) {
			for (Pattern call : ID_CALLS) {
				Matcher m = call.matcher(s_Texts.get(src));
				while (m.find()) {
					// Group two is a literal id; otherwise group three, the identifier, is looked
					// up first among the file's own constants and then globally. An identifier
					// that neither lookup resolves yields null and is skipped.
					String id = m.group(2) != null ? m.group(2)
							: local.get(src).getOrDefault(m.group(3), global.get(m.group(3)));
					// Only the program's own ids are checked; platform ids pass unexamined.
					if (id != null && id.startsWith("com.prironix.") && !registered.contains(id) && !UNPLACEABLE.contains(id))
						missing.add(m.group(1) + " " + id + " (" + src.getName() + ")");
				}
			}
		}
		assertEquals("ids used in code but not registered", new TreeSet<String>(), missing);
		// The document factory without which no document opens, saves, deletes or restores.
		assertTrue(attr("factory", "factoryId").contains("edp.singledoc"));
	}

	@Test
	public void viewsAndEditorsAreRegisteredUnderTheIdTheirClassDeclares() {
		// Only the class's own constant: one level of indentation, not a nested class's.
		Pattern idConst = Pattern.compile("(?m)^(?:\\t| {1,4})public (?:static final|final static) String (?:ID|DEFAULT_ID|VIEW_ID)\\s*=\\s*\"([\\w.]+)\"");
		List<String> wrong = new ArrayList<>();
		for (String tag : new String[] { "view", "editor", "perspective" })
			for (Element e : elements(tag)) {
				// Classes that are not among the sources, or files without a matching constant,
				// are skipped here; the next test reports missing classes.
				File src = s_SourceFiles.get(e.getAttribute("class"));
				Matcher m = src == null ? null : idConst.matcher(s_Texts.get(src));
				if (m != null && m.find() && !m.group(1).equals(e.getAttribute("id")))
					wrong.add(e.getAttribute("id") + " != " + m.group(1));
			}
		assertEquals(new ArrayList<String>(), wrong);
	}

	@Test
	public void everyRegisteredClassExistsInTheSources() {
		Set<String> missing = new TreeSet<>();
		for (Element e : elements("*"))
			for (String name : new String[] { "class", "contributorClass", "factoryClass", "editorFactory", "contentProvider", "labelProvider" }) {
				// Cuts everything from the first colon or dollar sign, so a.B:param and a.B$Inner
				// both become a.B.
				String cls = e.getAttribute(name).replaceAll("[:$].*", "");
				if (!cls.isEmpty() && !cls.startsWith("org.eclipse.") && !s_SourceFiles.containsKey(cls))
					missing.add(cls);
			}
		assertEquals(new TreeSet<String>(), missing);
	}

	@Test
	public void openDocumentDialogIsReachedFromTheFileMenuBesideNewDocument() {
		String strCommand = "com.prironix.aps.desktop.dialogs.OpenDocumentHandler";
		assertTrue(attr("command", "id").contains(strCommand));
		// An absent handler yields an empty name, which fails the containsKey check below.
		String strHandler = elements("handler").stream().filter(h -> h.getAttribute("commandId").equals(strCommand))
				.map(h -> h.getAttribute("class")).findFirst().orElse("");
		assertTrue(s_SourceFiles.containsKey(strHandler) && s_Texts.get(s_SourceFiles.get(strHandler)).contains("new OpenDocumentDialog("));
		List<String> fileNewEntries = new ArrayList<>();
		// Collects the commands contributed right after the New entry of the File menu, in
		// document order; the open command must directly follow the new-document command.
		for (Element contribution : elements("menuContribution"))
			if (contribution.getAttribute("locationURI").equals("menu:file?after=new.ext"))
				for (Element cmd : children(contribution, "command"))
					fileNewEntries.add(cmd.getAttribute("commandId"));
		int iNew = fileNewEntries.indexOf("com.prironix.aps.desktop.dialogs.newdocument.NewDocumentHandler");
		assertTrue(iNew >= 0);
		assertEquals(strCommand, fileNewEntries.get(iNew + 1));
	}

	/**
	 * Returns all descendants with the tag, not only direct children.
	 */
	private static List<Element> children(Element parent, String tag) {
		List<Element> result = new ArrayList<>();
		NodeList nl = parent.getElementsByTagName(tag);
		for (int i = 0; i < nl.getLength(); i++)
			result.add((Element) nl.item(i));
		return result;
	}

	@Test
	public void handlersMenusKeysAndTestsReferToDeclaredCommandsAndTesters() {
		Set<String> commands = attr("command", "id");
		Set<String> undeclared = new TreeSet<>();
		// Command elements are included because menu contributions use command elements that carry
		// commandId rather than id.
		for (String tag : new String[] { "handler", "command", "key" })
			for (Element e : elements(tag)) {
				String id = e.getAttribute("commandId");
				// Ids from the platform's own command namespace are exempt.
				if (!id.isEmpty() && !id.startsWith("org.eclipse.ui.") && !commands.contains(id))
					undeclared.add(id);
			}
		Set<String> registered = registeredIds();
		// A test's property must match a registered id, for example a tester's namespace.property.
		for (Element test : elements("test"))
			if (!registered.contains(test.getAttribute("property")))
				undeclared.add(test.getAttribute("property"));
		assertEquals(new TreeSet<String>(), undeclared);
	}

	@Test
	public void commandsAreNamedInWordsNotAfterTheirClass() {
		// A menu entry, key binding or command list without a label of its own shows the name.
		Map<String, String> handlerNames = new HashMap<>();
		for (Element h : elements("handler"))
			handlerNames.put(h.getAttribute("commandId"), h.getAttribute("class").replaceAll(".*\\.", "").replaceAll("(Handler|Command|Action)$", ""));
		List<String> classNamed = new ArrayList<>();
		for (Element c : elements("command")) {
			String name = c.getAttribute("name");
			// Only elements with an id, the declarations rather than menu references, are checked.
			// The regex flags a single camel-case token such as OpenDocument, while "Open
			// document" passes.
			if (c.hasAttribute("id") && (name.matches("\\S*[a-z0-9][A-Z]\\S*") || name.equals(handlerNames.get(c.getAttribute("id")))))
				classNamed.add(c.getAttribute("id") + ": " + name);
		}
		assertEquals(new ArrayList<String>(), classNamed);
	}
}
