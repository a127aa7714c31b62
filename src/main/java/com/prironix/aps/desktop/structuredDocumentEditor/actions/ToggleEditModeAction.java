package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.IEditorViewChangedListener;
import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditorView;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.osgi.EventBrokerManager;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * Schaltet zwischen einer Browseransicht und einer Editoransicht um, falls
 * m&ouml;glich.
 */
public class ToggleEditModeAction implements IEditorActionDelegate, DisposeListener, IEditorViewChangedListener {

	private StructuredDocumentEditor	m_ActiveEditor;
	private IAction						m_Action;
	private CustomEventHandler			m_EvtHandler;
	private ServiceRegistration<?>		m_EvtRegistration;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {

		// check: Aktion ausführen
		if (m_ActiveEditor != null) {
			// A disabled action does nothing even if run is called.
			if (m_Action.isEnabled()) {
				m_ActiveEditor.handleSwitchBodyAreaView();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action
	 * .IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		updateEnablement();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IEditorActionDelegate#setActiveEditor(org.eclipse.jface
	 * .action.IAction, org.eclipse.ui.IEditorPart)
	 */
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		m_Action = action;

		// Alten Listener vom vorherigen aktiven Editor abmelden
		if (m_ActiveEditor != null) {
			// Detach from the previous editor first; otherwise it would keep calling back into
			// this action after another editor became active.
			m_ActiveEditor.removeDisposeListener(this);
			m_ActiveEditor.removeEditorViewChangedListener(this);
		}

		// Falls neuer aktiver Editor StructuredDocumentEditor, dann Listener am
		// StructuredDocumentEditor anmelden, sonst keine Aktionen m&ouml;glich
		if (targetEditor instanceof StructuredDocumentEditor) {
			// Aktiven Editor neu setzen
			m_ActiveEditor = (StructuredDocumentEditor) targetEditor;
			// Checked means the content view is showing, matching handleEditorViewChanged.
			m_Action.setChecked(m_ActiveEditor.getActivePartView() == StructuredDocumentEditorView.CONTENT);

			// Neuen Listener am aktuellen StructuredDocumentEditor als
			// aktivem Editor anmelden, dann Menu Enablement neu setzen;
			m_ActiveEditor.addDisposeListener(this);
			m_ActiveEditor.addEditorViewChangedListener(this);
			// EventHandler einmalig anmelden
			if (m_EvtHandler == null) {
				m_EvtHandler = new CustomEventHandler();
				// The handler is subscribed while a StructuredDocumentEditor is active and
				// unsubscribed when none is, so every path it triggers must cope with a
				// null editor.
				m_EvtRegistration = EventBrokerManager.getInstance().getEventBroker().subscribe("com/prironix/aps/desktop/structuredDocumentEditor/part/inputChange", m_EvtHandler);
			}
			updateEnablement();
		} else {
			// The checked and enabled state of the action is left as it was.
			m_ActiveEditor = null;
			unsubscribeEventHandler();
		}
	}

	private void unsubscribeEventHandler() {
		if (m_EvtHandler != null) {
			m_EvtRegistration.unregister();
			m_EvtHandler = null;
		}
	}

	/**
	 * Methode zum Aktivieren/Deaktivieren des Menüeintrags <br>
	 */
	private void updateEnablement() {

		if (m_ActiveEditor != null && m_Action != null) {

			// hole Sessionparameter Bearbeiten in Browseransicht
			boolean enableHTMLView = EDPSessionManager.getActiveSession().isEnableHTMLView(
					m_ActiveEditor.getMyDocument().getDocTypeDocNumber().getDocType());

			// Enablement depends only on the session setting for the document type of the current
			// document.
			m_Action.setEnabled(enableHTMLView);
		}
	}

	@Override
	public void handleEditorViewChanged() {

		if (m_Action != null && m_ActiveEditor != null) {
			boolean editable = m_ActiveEditor.getActivePartView() == StructuredDocumentEditorView.CONTENT;

			m_Action.setChecked(editable);
		}
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		// After disposal run and all updates do nothing until another StructuredDocumentEditor is
		// set.
		m_ActiveEditor = null;
		unsubscribeEventHandler();
	}

	private final class CustomEventHandler implements EventHandler {

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.osgi.service.event.EventHandler#handleEvent(org.osgi.
		 * service.event.Event)
		 */
		public void handleEvent(Event event) {

			// Topic auslesen
			String topic = event.getTopic();

			// Must match the topic subscribed in setActiveEditor; a new input can change the
			// document type and thus the enablement.
			if (topic.equals("com/prironix/aps/desktop/structuredDocumentEditor/part/inputChange")) {
				updateEnablement();
			}
		}
	}

}
