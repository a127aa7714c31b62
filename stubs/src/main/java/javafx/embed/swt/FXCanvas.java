/*
 * STAND-IN for JavaFX's javafx.embed.swt.FXCanvas (artifact org.openjfx:javafx-swt), which Maven
 * Central does not serve. Written for this project from its callers; only the members they use.
 *
 * Shows a JavaFX Scene inside an SWT Canvas through JavaFX's embedding interfaces
 * (com.sun.javafx.embed, the ones JavaFX itself uses to embed a scene in a foreign toolkit): the
 * scene renders offscreen, its pixels are painted into the canvas, and SWT mouse, wheel, key,
 * menu and focus events are handed on to the scene. The JavaFX toolkit is started on the SWT UI
 * thread (system property javafx.embed.isEventThread), so JavaFX nodes are created and used on
 * that thread, as the callers do; JavaFX's own events are then run by the SWT event loop.
 */
package javafx.embed.swt;

import com.sun.glass.ui.Application;
import com.sun.javafx.cursor.CursorFrame;
import com.sun.javafx.cursor.CursorType;
import com.sun.javafx.embed.AbstractEvents;
import com.sun.javafx.embed.EmbeddedSceneInterface;
import com.sun.javafx.embed.EmbeddedStageInterface;
import com.sun.javafx.embed.HostInterface;
import com.sun.javafx.stage.EmbeddedWindow;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.HashMap;

import javafx.application.Platform;
import javafx.scene.Scene;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class FXCanvas extends Canvas {

	private static boolean s_bFxStarted;

	private EmbeddedWindow m_Stage;
	private Scene m_Scene;
	private EmbeddedStageInterface m_StagePeer;
	private EmbeddedSceneInterface m_ScenePeer;
	private int m_iWidth;
	private int m_iHeight;
	private int m_iPrefWidth = SWT.DEFAULT;
	private int m_iPrefHeight = SWT.DEFAULT;
	private int m_iButtonsDown;
	/** While the scene shows a popup (such as a context menu): a click anywhere in SWT closes it. */
	private final Listener m_UngrabFilter = e -> {
		if (m_StagePeer != null) {
			m_StagePeer.focusUngrab();
		}
	};

	public FXCanvas(Composite parent, int style) {
		super(parent, style | SWT.NO_BACKGROUND | SWT.DOUBLE_BUFFERED);
		startFx();
		final int[] events = { SWT.Paint, SWT.Resize, SWT.Move, SWT.MouseDown, SWT.MouseUp, SWT.MouseMove,
				SWT.MouseEnter, SWT.MouseExit, SWT.MouseVerticalWheel, SWT.MouseHorizontalWheel, SWT.KeyDown,
				SWT.KeyUp, SWT.Traverse, SWT.MenuDetect, SWT.FocusIn, SWT.FocusOut, SWT.Dispose };
		for (int iEvent : events) {
			addListener(iEvent, this::handleEvent);
		}
	}

	/** Starts the JavaFX toolkit on the current (SWT UI) thread, once. */
	private static void startFx() {
		if (s_bFxStarted) {
			return;
		}
		s_bFxStarted = true;
		System.setProperty("javafx.embed.isEventThread", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		// JavaFX puts its own handler in place of SWT's GDK event handler: have it hand on to SWT's,
		// else SWT sees no event times any more and its popup menus fail to grab the pointer
		try {
			final Field eventProc = Display.class.getDeclaredField("eventProc"); //$NON-NLS-1$
			eventProc.setAccessible(true);
			final HashMap<String, Object> details = new HashMap<>();
			details.put("javafx.embed.eventProc", eventProc.getLong(Display.getCurrent())); //$NON-NLS-1$
			Application.setDeviceDetails(details);
		} catch (ReflectiveOperationException e) {
			// an SWT without such a handler: JavaFX hands the events to GTK itself
		}
		Platform.setImplicitExit(false);
		try {
			Platform.startup(() -> { /* nothing to do */ });
		} catch (IllegalStateException e) {
			// already started
		}
	}

	/**
	 * Shows the scene in this canvas, replacing the previous one (null: none).
	 */
	public void setScene(Scene newScene) {
		checkWidget();
		if (m_Stage == null && newScene != null) {
			m_Stage = new EmbeddedWindow(new Host());
			m_Stage.show();
		}
		m_Scene = newScene;
		if (m_Stage != null) {
			m_Stage.setScene(newScene);
		}
		if (newScene == null) {
			m_ScenePeer = null;
		}
		redraw();
	}

	public Scene getScene() {
		checkWidget();
		return m_Scene;
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		checkWidget();
		if (wHint == SWT.DEFAULT && hHint == SWT.DEFAULT && m_iPrefWidth != SWT.DEFAULT) {
			return new Point(m_iPrefWidth, m_iPrefHeight);
		}
		return super.computeSize(wHint, hHint, changed);
	}

	private void handleEvent(Event e) {
		switch (e.type) {
		case SWT.Paint:
			paint(e);
			break;
		case SWT.Resize:
		case SWT.Move:
			sendBounds();
			break;
		case SWT.MouseDown:
			setFocus(); // SWT focuses a canvas on the first button only; the scene's popups need it for any
			m_iButtonsDown |= toFxButton(e.button);
			sendMouse(AbstractEvents.MOUSEEVENT_PRESSED, toFxButton(e.button), e);
			break;
		case SWT.MouseUp:
			m_iButtonsDown &= ~toFxButton(e.button);
			sendMouse(AbstractEvents.MOUSEEVENT_RELEASED, toFxButton(e.button), e);
			break;
		case SWT.MouseMove:
			sendMouse(m_iButtonsDown == 0 ? AbstractEvents.MOUSEEVENT_MOVED : AbstractEvents.MOUSEEVENT_DRAGGED,
					AbstractEvents.MOUSEEVENT_NONE_BUTTON, e);
			break;
		case SWT.MouseEnter:
			sendBounds();
			sendMouse(AbstractEvents.MOUSEEVENT_ENTERED, AbstractEvents.MOUSEEVENT_NONE_BUTTON, e);
			break;
		case SWT.MouseExit:
			sendMouse(AbstractEvents.MOUSEEVENT_EXITED, AbstractEvents.MOUSEEVENT_NONE_BUTTON, e);
			break;
		case SWT.MouseVerticalWheel:
		case SWT.MouseHorizontalWheel:
			sendScroll(e);
			break;
		case SWT.KeyDown:
			sendKey(AbstractEvents.KEYEVENT_PRESSED, e);
			if (e.character != 0 && !Character.isISOControl(e.character)) {
				sendKey(AbstractEvents.KEYEVENT_TYPED, e);
			}
			break;
		case SWT.KeyUp:
			sendKey(AbstractEvents.KEYEVENT_RELEASED, e);
			break;
		case SWT.Traverse:
			// keys such as Tab, Enter and the arrows belong to the scene, Escape to the shell
			if (e.detail != SWT.TRAVERSE_ESCAPE && e.detail != SWT.TRAVERSE_MNEMONIC) {
				e.doit = false;
			}
			break;
		case SWT.MenuDetect:
			if (m_ScenePeer != null) {
				final Point ptLocal = toControl(e.x, e.y);
				m_ScenePeer.menuEvent(ptLocal.x, ptLocal.y, e.x, e.y, e.detail == SWT.MENU_KEYBOARD);
			}
			break;
		case SWT.FocusIn:
			if (m_StagePeer != null) {
				m_StagePeer.setFocused(true, AbstractEvents.FOCUSEVENT_ACTIVATED);
			}
			break;
		case SWT.FocusOut:
			if (m_StagePeer != null) {
				m_StagePeer.setFocused(false, AbstractEvents.FOCUSEVENT_DEACTIVATED);
			}
			break;
		case SWT.Dispose:
			getDisplay().removeFilter(SWT.MouseDown, m_UngrabFilter);
			if (m_Stage != null) {
				m_Stage.setScene(null);
				m_Stage.hide();
				m_Stage = null;
			}
			m_ScenePeer = null;
			m_StagePeer = null;
			break;
		default:
			break;
		}
	}

	/** Paints the last frame the scene rendered, composed over the background of the canvas. */
	private void paint(Event e) {
		final int iWidth = m_iWidth;
		final int iHeight = m_iHeight;
		if (m_ScenePeer == null || iWidth <= 0 || iHeight <= 0) {
			e.gc.setBackground(getBackground());
			e.gc.fillRectangle(getClientArea());
			return;
		}
		final IntBuffer buffer = IntBuffer.allocate(iWidth * iHeight);
		if (!m_ScenePeer.getPixels(buffer, iWidth, iHeight)) {
			return;
		}
		final int[] pixels = buffer.array();
		final Color bg = getBackground();
		for (int i = 0; i < pixels.length; i++) {
			final int iArgb = pixels[i];
			final int iAlpha = iArgb >>> 24;
			if (iAlpha != 0xff) {
				// premultiplied: add the background for the transparent part
				final int iRest = 0xff - iAlpha;
				final int r = ((iArgb >> 16) & 0xff) + bg.getRed() * iRest / 0xff;
				final int g = ((iArgb >> 8) & 0xff) + bg.getGreen() * iRest / 0xff;
				final int b = (iArgb & 0xff) + bg.getBlue() * iRest / 0xff;
				pixels[i] = (Math.min(r, 0xff) << 16) | (Math.min(g, 0xff) << 8) | Math.min(b, 0xff);
			}
		}
		final ImageData data = new ImageData(iWidth, iHeight, 32, new PaletteData(0xff0000, 0xff00, 0xff));
		for (int y = 0; y < iHeight; y++) {
			data.setPixels(0, y, iWidth, pixels, y * iWidth);
		}
		final Image image = new Image(getDisplay(), data);
		try {
			e.gc.drawImage(image, 0, 0);
		} finally {
			image.dispose();
		}
	}

	private void sendBounds() {
		if (isDisposed()) {
			return;
		}
		final Rectangle area = getClientArea();
		m_iWidth = area.width;
		m_iHeight = area.height;
		if (m_StagePeer != null) {
			final Point ptScreen = toDisplay(0, 0);
			m_StagePeer.setSize(area.width, area.height);
			m_StagePeer.setLocation(ptScreen.x, ptScreen.y);
		}
		if (m_ScenePeer != null) {
			m_ScenePeer.setSize(area.width, area.height);
		}
		redraw();
	}

	private static int toFxButton(int iSwtButton) {
		switch (iSwtButton) {
		case 1: return AbstractEvents.MOUSEEVENT_PRIMARY_BUTTON;
		case 2: return AbstractEvents.MOUSEEVENT_MIDDLE_BUTTON;
		case 3: return AbstractEvents.MOUSEEVENT_SECONDARY_BUTTON;
		case 4: return AbstractEvents.MOUSEEVENT_BACK_BUTTON;
		case 5: return AbstractEvents.MOUSEEVENT_FORWARD_BUTTON;
		default: return AbstractEvents.MOUSEEVENT_NONE_BUTTON;
		}
	}

	private void sendMouse(int iType, int iButton, Event e) {
		if (m_ScenePeer == null) {
			return;
		}
		final Point ptScreen = toDisplay(e.x, e.y);
		final int iDown = m_iButtonsDown;
		m_ScenePeer.mouseEvent(iType, iButton, (iDown & AbstractEvents.MOUSEEVENT_PRIMARY_BUTTON) != 0,
				(iDown & AbstractEvents.MOUSEEVENT_MIDDLE_BUTTON) != 0,
				(iDown & AbstractEvents.MOUSEEVENT_SECONDARY_BUTTON) != 0,
				(iDown & AbstractEvents.MOUSEEVENT_BACK_BUTTON) != 0,
				(iDown & AbstractEvents.MOUSEEVENT_FORWARD_BUTTON) != 0, e.x, e.y, ptScreen.x, ptScreen.y,
				(e.stateMask & SWT.SHIFT) != 0, (e.stateMask & SWT.CTRL) != 0, (e.stateMask & SWT.ALT) != 0,
				(e.stateMask & SWT.COMMAND) != 0 && SWT.COMMAND != SWT.CTRL,
				iType == AbstractEvents.MOUSEEVENT_PRESSED && iButton == AbstractEvents.MOUSEEVENT_SECONDARY_BUTTON);
	}

	private void sendScroll(Event e) {
		if (m_ScenePeer == null) {
			return;
		}
		final Point ptScreen = toDisplay(e.x, e.y);
		final double dDelta = e.count * 40.0 / 3.0;
		final boolean bVertical = e.type == SWT.MouseVerticalWheel;
		m_ScenePeer.scrollEvent(AbstractEvents.MOUSEEVENT_VERTICAL_WHEEL, bVertical ? 0 : dDelta,
				bVertical ? dDelta : 0, 0, 0, 1, 1, e.x, e.y, ptScreen.x, ptScreen.y,
				(e.stateMask & SWT.SHIFT) != 0, (e.stateMask & SWT.CTRL) != 0, (e.stateMask & SWT.ALT) != 0,
				false, false);
	}

	private void sendKey(int iType, Event e) {
		if (m_ScenePeer == null) {
			return;
		}
		int iModifiers = 0;
		if ((e.stateMask & SWT.SHIFT) != 0) {
			iModifiers |= AbstractEvents.MODIFIER_SHIFT;
		}
		if ((e.stateMask & SWT.CTRL) != 0) {
			iModifiers |= AbstractEvents.MODIFIER_CONTROL;
		}
		if ((e.stateMask & SWT.ALT) != 0) {
			iModifiers |= AbstractEvents.MODIFIER_ALT;
		}
		final char[] chars = (iType == AbstractEvents.KEYEVENT_TYPED) ? new char[] { e.character } : new char[0];
		final int iKey = (iType == AbstractEvents.KEYEVENT_TYPED) ? 0 : toFxKeyCode(e.keyCode);
		m_ScenePeer.keyEvent(iType, iKey, chars, iModifiers);
	}

	/** SWT key code to the key code of JavaFX's embedding interface (0 = undefined). */
	private static int toFxKeyCode(int iSwtKey) {
		if (iSwtKey >= 'a' && iSwtKey <= 'z') {
			return iSwtKey - 'a' + 'A';
		}
		if ((iSwtKey >= '0' && iSwtKey <= '9') || iSwtKey == ' ' || iSwtKey == '-' || iSwtKey == '='
				|| iSwtKey == ',' || iSwtKey == '.' || iSwtKey == '/') {
			return iSwtKey;
		}
		if (iSwtKey >= SWT.F1 && iSwtKey <= SWT.F12) {
			return 112 + (iSwtKey - SWT.F1);
		}
		switch (iSwtKey) {
		case SWT.CR: case SWT.KEYPAD_CR: return 10;
		case SWT.BS: return 8;
		case SWT.TAB: return 9;
		case SWT.ESC: return 27;
		case SWT.DEL: return 127;
		case SWT.INSERT: return 155;
		case SWT.SHIFT: return 16;
		case SWT.CTRL: return 17;
		case SWT.ALT: return 18;
		case SWT.PAGE_UP: return 33;
		case SWT.PAGE_DOWN: return 34;
		case SWT.END: return 35;
		case SWT.HOME: return 36;
		case SWT.ARROW_LEFT: return 37;
		case SWT.ARROW_UP: return 38;
		case SWT.ARROW_RIGHT: return 39;
		case SWT.ARROW_DOWN: return 40;
		case SWT.KEYPAD_ADD: return 107;
		case SWT.KEYPAD_SUBTRACT: return 109;
		case '+': return 521;
		default: return 0;
		}
	}

	/** Runs on the UI thread, now if called there. */
	private void inUiThread(Runnable runnable) {
		final Display display = getDisplay();
		if (display.getThread() == Thread.currentThread()) {
			runnable.run();
		} else if (!display.isDisposed()) {
			display.asyncExec(() -> {
				if (!isDisposed()) {
					runnable.run();
				}
			});
		}
	}

	/** What JavaFX asks of the host of the embedded scene. */
	private final class Host implements HostInterface {

		@Override
		public void setEmbeddedStage(EmbeddedStageInterface embeddedStage) {
			m_StagePeer = embeddedStage;
			if (embeddedStage != null) {
				inUiThread(FXCanvas.this::sendBounds);
			}
		}

		@Override
		public void setEmbeddedScene(EmbeddedSceneInterface embeddedScene) {
			m_ScenePeer = embeddedScene;
			if (embeddedScene != null) {
				embeddedScene.setPixelScaleFactors(1.0f, 1.0f);
				inUiThread(FXCanvas.this::sendBounds);
			}
		}

		@Override
		public boolean requestFocus() {
			inUiThread(FXCanvas.this::forceFocus);
			return true;
		}

		@Override
		public boolean traverseFocusOut(boolean bForward) {
			inUiThread(() -> traverse(bForward ? SWT.TRAVERSE_TAB_NEXT : SWT.TRAVERSE_TAB_PREVIOUS));
			return true;
		}

		@Override
		public void repaint() {
			inUiThread(FXCanvas.this::redraw);
		}

		@Override
		public void setPreferredSize(int iWidth, int iHeight) {
			m_iPrefWidth = iWidth;
			m_iPrefHeight = iHeight;
		}

		@Override
		public void setEnabled(boolean bEnabled) {
			inUiThread(() -> FXCanvas.this.setEnabled(bEnabled));
		}

		@Override
		public void setCursor(CursorFrame cursorFrame) {
			final CursorType type = (cursorFrame == null) ? CursorType.DEFAULT : cursorFrame.getCursorType();
			final int iCursor;
			if (type == CursorType.HAND || type == CursorType.OPEN_HAND || type == CursorType.CLOSED_HAND) {
				iCursor = SWT.CURSOR_HAND;
			} else if (type == CursorType.TEXT) {
				iCursor = SWT.CURSOR_IBEAM;
			} else if (type == CursorType.WAIT) {
				iCursor = SWT.CURSOR_WAIT;
			} else {
				iCursor = SWT.CURSOR_ARROW;
			}
			inUiThread(() -> FXCanvas.this.setCursor(getDisplay().getSystemCursor(iCursor)));
		}

		@Override
		public boolean grabFocus() {
			inUiThread(() -> getDisplay().addFilter(SWT.MouseDown, m_UngrabFilter));
			return true;
		}

		@Override
		public void ungrabFocus() {
			inUiThread(() -> getDisplay().removeFilter(SWT.MouseDown, m_UngrabFilter));
		}
	}
}
