/*
 * Drives a WebViewWidget inside a real shell: it loads HTML, waits for the title or DOM through a
 * polling event loop, clicks links by JavaScript and checks that the link listener received each
 * href, including after a second page is loaded. It also checks that HTMLFragmentViewer shows its
 * provider's fragment and replaces it on updateContent. setUp and tearDown give each test a fresh
 * 400 by 300 shell with a FillLayout and dispose it afterwards.
 */
package com.prironix.commons.ui.webView;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javafx.concurrent.Worker;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.events.EventListener;

/**
 * The web view shows a page inside SWT and hands link clicks to its link listener (run under Xvfb).
 */
public class WebViewWidgetTest {

	private Display m_Display;
	private Shell m_Shell;

	@Before
	public void setUp() {
		m_Display = Display.getDefault();
		m_Shell = new Shell(m_Display);
		m_Shell.setLayout(new FillLayout());
		m_Shell.setSize(400, 300);
	}

	@After
	public void tearDown() {
		m_Shell.dispose();
	}

	/**
	 * Runs the SWT event loop until the condition holds or 20 seconds pass. On timeout it returns
	 * quietly, so the assertion that follows reports the failure.
	 */
	private void waitUntil(BooleanSupplier condition) {
		final long lEnd = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < lEnd) {
			if (!m_Display.readAndDispatch()) {
				// A 20 ms timer wakes sleep, so the condition and the deadline are rechecked even
				// when no event arrives.
				m_Display.timerExec(20, () -> { });
				m_Display.sleep();
			}
		}
	}

	@Test
	public void loadsPageAndHandsLinkClickToListener() {
		final WebViewWidget widget = new WebViewWidget(m_Shell, 0);
		m_Shell.open();
		final List<String> clickedLinks = new ArrayList<>();
		// The listener records the href of the clicked anchor; the test reads the list after each
		// click.
		final EventListener linkListener = evt -> clickedLinks.add(((Element) evt.getTarget()).getAttribute("href"));
		widget.setLinkClickedEvent(linkListener);

		widget.loadContent("<html><head><title>T1</title></head><body><a id='l' href='#target'>go</a></body></html>");
		waitUntil(() -> "T1".equals(widget.getWebPageTitle()));

		assertEquals("T1", widget.getWebPageTitle());
		widget.executeJSMethod("document.getElementById('l').click()");
		waitUntil(() -> !clickedLinks.isEmpty());
		assertEquals("#target", clickedLinks.get(0));

		// a new page gets the listener again
		widget.loadContent("<html><body><a id='m' href='#second'>x</a></body></html>");
		// Waits for the new element and a SUCCEEDED load state, so the click below cannot land on
		// the previous page's DOM.
		waitUntil(() -> widget.getUnderlyingDOM() != null && widget.getUnderlyingDOM().getElementById("m") != null
				&& widget.getLoadWorker().getState() == Worker.State.SUCCEEDED);
		widget.executeJSMethod("document.getElementById('m').click()");
		waitUntil(() -> clickedLinks.size() > 1);
		assertEquals("#second", clickedLinks.get(1));
	}

	@Test
	public void fragmentViewerShowsTheFragmentOfItsProvider() {
		final String[] fragment = { "<b id='f'>first</b>" };
		final IHTMLFragmentProvider provider = () -> fragment[0];
		final HTMLFragmentViewer viewer = new HTMLFragmentViewer(m_Shell, 0, provider, "FragmentViewer");
		// The web view is taken as the shell's first child, which the viewer created.
		final WebViewWidget widget = (WebViewWidget) m_Shell.getChildren()[0];
		m_Shell.open();
		waitUntil(() -> widget.getUnderlyingDOM() != null && widget.getUnderlyingDOM().getElementById("f") != null);
		assertEquals("first", widget.getUnderlyingDOM().getElementById("f").getTextContent());

		fragment[0] = "<i id='g'>second</i>";
		viewer.updateContent();
		// There is no wait here: the assertion expects updateContent to have changed the DOM
		// before it returns.
		assertEquals("second", widget.getUnderlyingDOM().getElementById("g").getTextContent());
	}
}
