package com.prironix.commons.sys.utils.messages;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * Every text a built class asks a message bundle for has a text in that bundle (one test for all bundles).
 * Reads the sources in src/main/java whose class is in target/classes, resolves the messages class of each call
 * the Java way (explicit import, same package, wildcard import, fully qualified name) and asks that class
 * itself: {@code getInstance().getStaticText(key)} must not come back as {@code !key!}, a public static
 * String field that a source reads must not hold "NLS missing message". Keys that are no string literal are
 * left out.
 */
public class MessageKeysTest {

	private static final Path CLASSES = Paths.get("target/classes");

	/** Comments (blanked before the search, so their line breaks stay) and string/char literals (kept). */
	private static final Pattern COMMENT_OR_LITERAL = Pattern.compile("//[^\n]*|/\\*(?s:.*?)\\*/|\"(?:[^\"\\\\\n]|\\\\.)*\"|'(?:[^'\\\\\n]|\\\\.)*'");
	private static final Pattern IMPORT = Pattern.compile("import\\s+([\\w.]+)\\.(\\w+|\\*)\\s*;");
	private static final Pattern PACKAGE = Pattern.compile("package\\s+([\\w.]+)\\s*;");
	/** X.getInstance().getStaticText("key" or FIELD.getStaticText("key"; group 4 tells a literal key ([,)]) from an expression (+). */
	private static final Pattern CALL = Pattern.compile("((?:\\w+\\s*\\.\\s*)*\\w+)(\\s*\\.\\s*getInstance\\s*\\(\\s*\\))?\\s*\\.\\s*getStaticText\\s*\\(\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"\\s*([+,)]))?");
	/** FIELD = X.getInstance(); */
	private static final Pattern INSTANCE_FIELD = Pattern.compile("(\\w+)\\s*=\\s*((?:\\w+\\s*\\.\\s*)*\\w+)\\s*\\.\\s*getInstance\\s*\\(\\s*\\)\\s*;");
	/** X.FIELD, X possibly fully qualified. */
	private static final Pattern FIELD_READ = Pattern.compile("(?<![\\w.])((?:[a-z]\\w*\\.)*[A-Z]\\w*)\\.(\\w+)\\b");

	/** "bundle  key" to the places that ask for it. */
	private final Map<String, List<String>> m_Misses = new TreeMap<>();

	@Test
	public void everyKeyTheBuiltClassesAskForHasATextInItsBundle() throws Exception {
		Path root = Paths.get("src/main/java");
		assertTrue("no compiled classes in " + CLASSES.toAbsolutePath(), Files.isDirectory(CLASSES));
		try (Stream<Path> files = Files.walk(root)) {
			for (Path file : files.filter(f -> f.toString().endsWith(".java")).sorted().collect(Collectors.toList())) {
				String rel = root.relativize(file).toString();
				// the older _new versions and the splash handler are only used by files out of the build
				if (Files.exists(CLASSES.resolve(rel.substring(0, rel.length() - 5) + ".class")) && !rel.matches(".*(_new|splashHandlers).*"))
					check(file, new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1));
			}
		}
		StringBuilder report = new StringBuilder();
		m_Misses.forEach((k, at) -> report.append("\n  ").append(k).append("   at ").append(String.join(", ", at)));
		assertTrue(m_Misses.size() + " keys without a text in their bundle:" + report, m_Misses.isEmpty());
	}

	/** Checks the calls and field reads of one source. */
	private void check(Path p_File, String p_Source) throws Exception {
		StringBuilder code = new StringBuilder();
		Matcher c = COMMENT_OR_LITERAL.matcher(p_Source);
		while (c.find())
			c.appendReplacement(code, Matcher.quoteReplacement(c.group().startsWith("/") ? c.group().replaceAll("[^\n]", " ") : c.group()));
		String text = c.appendTail(code).toString();
		Matcher pkg = PACKAGE.matcher(text);
		String pack = pkg.find() ? pkg.group(1) : "";
		Map<String, String> imports = new HashMap<>();
		List<String> wildcards = new ArrayList<>();
		for (Matcher m = IMPORT.matcher(text); m.find();)
			if (m.group(2).equals("*"))
				wildcards.add(m.group(1));
			else
				imports.put(m.group(2), m.group(1) + "." + m.group(2));
		Map<String, String> instanceFields = new HashMap<>();
		for (Matcher m = INSTANCE_FIELD.matcher(text); m.find();)
			instanceFields.put(m.group(1), m.group(2));

		for (Matcher m = CALL.matcher(text); m.find();) {
			String name = m.group(2) != null ? m.group(1) : instanceFields.get(m.group(1).replaceAll(".*\\.\\s*", ""));
			Class<?> cls = name == null ? null : resolve(name.replaceAll("\\s", ""), pack, imports, wildcards);
			if (cls == null || !AbstractMessages.class.isAssignableFrom(cls) || m.group(3) == null || m.group(4).equals("+"))
				continue;
			AbstractMessages messages = (AbstractMessages) cls.getMethod("getInstance").invoke(null);
			if (messages.getStaticText(m.group(3)).equals("!" + m.group(3) + "!"))
				miss(cls, m.group(3), p_File, text, m.start());
		}
		for (Matcher m = FIELD_READ.matcher(text); m.find();) {
			Class<?> cls = resolve(m.group(1), pack, imports, wildcards);
			Field field = cls == null ? null : textField(cls, m.group(2));
			if (field != null && String.valueOf(field.get(null)).startsWith("NLS missing message"))
				miss(cls, m.group(2), p_File, text, m.start());
		}
	}

	/** The project's class that p_Name means in the given source, or null if it is no class of the build. */
	private static Class<?> resolve(String p_Name, String p_Package, Map<String, String> p_Imports, List<String> p_Wildcards) throws Exception {
		List<String> candidates = new ArrayList<>();
		if (p_Name.contains("."))
			candidates.add(p_Name);
		else if (p_Imports.containsKey(p_Name))
			candidates.add(p_Imports.get(p_Name));
		else {
			candidates.add(p_Package + "." + p_Name);
			p_Wildcards.forEach(w -> candidates.add(w + "." + p_Name));
		}
		for (String name : candidates)
			if (Files.exists(CLASSES.resolve(name.replace('.', '/') + ".class")))
				return Class.forName(name, false, MessageKeysTest.class.getClassLoader());
		return null;
	}

	/** The public static String field p_Name of a messages class (one that names a BUNDLE_NAME), or null. */
	private static Field textField(Class<?> p_Class, String p_Name) {
		try {
			p_Class.getDeclaredField("BUNDLE_NAME");
			Field field = p_Class.getField(p_Name);
			return field.getType() == String.class && Modifier.isStatic(field.getModifiers()) ? field : null;
		} catch (NoSuchFieldException e) {
			return null;
		}
	}

	private void miss(Class<?> p_Class, String p_Key, Path p_File, String p_Text, int p_Pos) throws Exception {
		Field bundle = p_Class.getDeclaredField("BUNDLE_NAME");
		bundle.setAccessible(true);
		int line = p_Text.substring(0, p_Pos).split("\n", -1).length;
		m_Misses.computeIfAbsent(bundle.get(null) + "  " + p_Key, k -> new ArrayList<>()).add(p_File.normalize() + ":" + line);
	}
}
