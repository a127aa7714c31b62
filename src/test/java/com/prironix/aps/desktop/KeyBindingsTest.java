package com.prironix.aps.desktop;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The key bindings of plugin.xml together with those of the platform's bundles: a key bound in one
 * context and scheme to two commands is a conflict, the workbench logs it at start and runs
 * neither command.
 */
public class KeyBindingsTest {

	@Test
	public void noKeyIsBoundToTwoCommandsInOneContext() throws Exception {
		final Map<String, Set<String>> commands = new TreeMap<>();
		final Enumeration<URL> platform = getClass().getClassLoader().getResources("plugin.xml");
		while (platform.hasMoreElements()) {
			final URL url = platform.nextElement();
			if ("jar".equals(url.getProtocol()))
				try (InputStream in = url.openStream()) {
					addKeys(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("key"), commands);
				}
		}
		File root = new File(System.getProperty("user.dir")).getAbsoluteFile();
		while (!new File(root, "plugin.xml").isFile())
			root = root.getParentFile();
		addKeys(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(root, "plugin.xml")).getElementsByTagName("key"), commands);

		final Set<String> conflicts = new TreeSet<>();
		commands.forEach((key, ids) -> {
			if (ids.size() > 1)
				conflicts.add(key + " " + ids);
		});
		assertEquals(new TreeSet<String>(), conflicts);
	}

	/** Keys that hold on every platform and locale, by sequence, context (the window's if none) and scheme. */
	private static void addKeys(final NodeList keys, final Map<String, Set<String>> commands) {
		for (int i = 0; i < keys.getLength(); i++) {
			final Element key = (Element) keys.item(i);
			if (key.getAttribute("platform").isEmpty() && key.getAttribute("locale").isEmpty() && !key.getAttribute("commandId").isEmpty()) {
				final String strContext = key.getAttribute("contextId").isEmpty() ? "org.eclipse.ui.contexts.window" : key.getAttribute("contextId");
				commands.computeIfAbsent(key.getAttribute("sequence") + " " + strContext + " " + key.getAttribute("schemeId"), k -> new TreeSet<>())
					.add(key.getAttribute("commandId"));
			}
		}
	}
}
