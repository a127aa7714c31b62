package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.DialogType;
import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.privatestore.doclist.DocRef;
import com.prironix.edp.privatestore.doclist.DocRefList;
import com.prironix.edp.privatestore.doclist.IBODocRefList;
import com.prironix.edp.privatestore.manager.IPrivatestoreManager;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPropertyListener;
import org.osgi.framework.ServiceReference;

/**
 * This class is an implementation of the {@link IEditorActionDelegate} to manage a contextSpecificAction for the SDE.
 * It adds the current active document to the favorites or removes it from them. It delegates all methods to store the favorites into the
 * {@link IPrivatestoreManager}
 * 
 *
 */
public class MarkDocAsFavoritAction implements
		IEditorActionDelegate,IPropertyListener, IModelChangedListener, DisposeListener {

	/**
	 * Used only for failures while looking up the private store.
	 */
	private static final Logger LOGGER = Logger.getLogger(MarkDocAsFavoritAction.class);

	private static final String PRIVATESTORE_PLUGIN = "com.prironix.aps.desktop"; // the one bundle that holds the private store
	
	private StructuredDocumentEditor m_ActiveEditor = null;
	private IAction m_Action = null;

	private IBODocRefList m_BODocRefList;
	
	private DocRefList m_FavoritesList; 
	
	/**
	 * The default constructor. Looks up the favorites list of the private store and listens to its changes.
	 */
	public MarkDocAsFavoritAction(){
		// On any failure both lists stay null. run then ends in its catch with the error dialog,
		// and updateState shows NoFavoriteIcon.
		try {

			// If the private store bundle is absent, the resulting exception is caught below.
			ServiceReference serviceReference = Platform.getBundle(PRIVATESTORE_PLUGIN).
					getBundleContext().getServiceReference(IPrivatestoreManager.class.getName());
			IPrivatestoreManager privatestoreManager = (IPrivatestoreManager) Platform.getBundle(PRIVATESTORE_PLUGIN).
						getBundleContext().getService(serviceReference);
			
			m_BODocRefList = privatestoreManager.getBODocRefList();
			m_FavoritesList = m_BODocRefList.getDocRefList("com.prironix.edp.privatestore.docFavorites");
		
			// The event name must match the one removed in widgetDisposed, or the listener stays
			// registered.
			m_FavoritesList.addModelChangedListener("docreflist.events.childrenchange",this);

		} catch (Exception ioexc) {
			
			LOGGER.error("Document could not be marked as favourite.", ioexc);
		}
	}

	/**
	 * The method setActiveEditor will be called when the active editor is focused.
	 * this method store the structuredDocumentEditor and then call the
	 * updateState method.
	 * 
	 * @param action The action
	 * @param targetEditor The active editor.
	 */
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		
		// Detach from the previous editor first so its events no longer reach this action.
		if (m_ActiveEditor != null){
			
			m_ActiveEditor.removePropertyListener(this);
			m_ActiveEditor.removeDisposeListener(this);
		}
		
		// m_Action is stored before updateState, so the icon is set on the very first call too.
		m_Action = action;
		if (targetEditor instanceof StructuredDocumentEditor) {
			
			m_ActiveEditor = (StructuredDocumentEditor) targetEditor;
			m_ActiveEditor.addPropertyListener(this);
			m_ActiveEditor.addDisposeListener(this);
			if (m_FavoritesList != null) {
				m_FavoritesList.removeModelChangedListener("docreflist.events.childrenchange", this);
				m_FavoritesList.addModelChangedListener("docreflist.events.childrenchange", this);
			}
			updateState();
			
		} else
			m_ActiveEditor = null;
	}
	
	//Trigger of the ButtonAction
	/**
	 * The run method will be called when user clicks the button in Menu.
	 * It delegates the selected action to the {@link IPrivatestoreManager}
	 * 
	 * @param action The given action which is triggered.
	 */
	public void run(IAction action) {
		
		// Toggles: a document already in the favorites is removed, otherwise it is added.
		if (m_ActiveEditor != null){
			
			try{
				IEDPDocument actualIEDPDocument = m_ActiveEditor.getMyDocument();
				
				// Only documents from the database with a non-empty document number can be marked.
				// The others get a warning.
				if (actualIEDPDocument.hasDatabaseOrigin()){
					
					DTDN actualDTDN = actualIEDPDocument.getDocTypeDocNumber();
					
					if (!actualDTDN.getDocNumber().isEmpty()){
					
						List<DocRef> m_DocRefs = m_BODocRefList.getDocRefs(m_FavoritesList, 
															    		   actualDTDN.getDocType(), 
															    		   actualDTDN.getDocNumber());
						
						// d.h. es ist bereits in den Favoritenlisten gespeichert!
						if (m_DocRefs.size() > 0){
							 
							// Every matching entry is removed, so duplicates for the same type and
							// number all go in one click.
							for (DocRef innerDocref : m_DocRefs){
								
								m_BODocRefList.removeDocRefFromDocRefList(innerDocref, m_FavoritesList);
							}
							
						}else{
							
							DocRef newDocRef = new DocRef();
							
							newDocRef.setDocNumber(actualDTDN.getDocNumber());
							newDocRef.setDocType(actualDTDN.getDocType());
							// The title is captured at marking time and is not updated later.
							newDocRef.setDocTitle(actualIEDPDocument.getTitle());
							
							m_BODocRefList.addDocRefToDocRefList(newDocRef, m_FavoritesList);
							
						}
					} else {
						
						m_ActiveEditor.showMessageDialog(DialogType.dTypeWarn, 
								Messages.getInstance().getStaticText("MarkDocAsFavoritAction_dialogtitle_nodocnumber"),
								Messages.getInstance().getStaticText("MarkDocAsFavoritAction_dialogmessage_nodocnumber"));
					}
				} else {
					
					m_ActiveEditor.showMessageDialog(DialogType.dTypeWarn, 
							Messages.getInstance().getStaticText("MarkDocAsFavoritAction_dialogtitle_unabletomarknewdoc"),
							Messages.getInstance().getStaticText("MarkDocAsFavoritAction_dialogmessage_unabletomarknewdoc"));
				}
				
			} catch (Exception exc) {
				
				// Any exception, including one caused by a failed lookup in the constructor, ends
				// here.
				m_ActiveEditor.showMessageDialog(DialogType.dTypeError, 
						Messages.getInstance().getStaticText("MarkDocAsFavoritAction_dialogtitle_erroroccurred"),
						Messages.getInstance().getStaticText("MarkDocAsFavoritAction_dialogmessage_erroroccurred"));
			}
			
		}
		
		// Runs even without an active editor, and then does nothing.
		updateState();
	}
	
	/**
	 * The method updateState sets the icon of the action depending on whether the document
	 * of the active StructuredDocumentEditor is contained in the favorites list.
	 * 
	 */
	private void updateState() {
		
		// Nothing is shown until both the editor and the action are known.
		if (m_ActiveEditor != null && m_Action != null){
			
			try {
				
				IEDPDocument actualIEDPDocument = m_ActiveEditor.getMyDocument();
				
				if (actualIEDPDocument.hasDatabaseOrigin()){
					
					DTDN actualDTDN = actualIEDPDocument.getDocTypeDocNumber();
					
					if (!actualDTDN.getDocNumber().isEmpty()){
										
						// asking if the value is already in Favoritenliste
						if (m_BODocRefList.hasDocRef(m_FavoritesList, 
												     actualDTDN.getDocType(), 
												     actualDTDN.getDocNumber())){
							
							// d.h. setze Sternsymbol, da bereits markiert
							m_Action.setImageDescriptor( 
										EDPImageRegistry.getInstance().getImageDescriptor("FavoriteIcon") ); 
						
						}else{
							// d.h. setze nicht Sternsymbol sondern "durchgestrichenes" Bild
							m_Action.setImageDescriptor( 
										EDPImageRegistry.getInstance().getImageDescriptor("NoFavoriteIcon") ); 
							
						}
						
					} else {
						
						// es ist noch keine Belegung der Dokumentnummer vorhanden
						// d.h. zeige "durchgestrichenes" an
						m_Action.setImageDescriptor( 
										EDPImageRegistry.getInstance().getImageDescriptor("NoFavoriteIcon") ); 
					
					}
					
				} else {
					
					// Documents not from the database are always shown as not marked.
					m_Action.setImageDescriptor( 
									EDPImageRegistry.getInstance().getImageDescriptor("NoFavoriteIcon") ); 
					
				}
				
			} catch (Exception e) {
				
				// Errors also fall back to the not-marked icon instead of leaving a stale one.
				m_Action.setImageDescriptor( 
								EDPImageRegistry.getInstance().getImageDescriptor("NoFavoriteIcon") ); 				
			}
			
		}		
	}

	/**
	 * Selection in the desktop has changed.
	 * 
	 * @param action the action proxy that handles presentation portion of the
	 *               action
	 * @param selection the current selection, or <code>null</code> if there is
	 *                  no selection.
	 */
	public void selectionChanged(IAction action, ISelection selection) {	
			
	}

	/**
	 * Called when a property of the active editor changes.
	 */
	@Override
	public void propertyChanged(Object arg0, int arg1) {
		
		// the editor input has changed
				if (arg1 == IEditorPart.PROP_INPUT)
					setActiveEditor(m_Action, (IEditorPart) arg0);
	}

	/**
	 * Any change to the favorites list, wherever it comes from, refreshes the icon.
	 */
	@Override
	public void modelChanged(ModelChangeEvent evt) {
		
		updateState();		
	}
	
	@Override
	public void widgetDisposed(DisposeEvent arg0) {
		
		// After this the action no longer hears favorites changes until setActiveEditor registers
		// again for the next structured document editor.
		if (m_FavoritesList != null)
		{
			m_FavoritesList.removeModelChangedListener("docreflist.events.childrenchange", this);
		}
		
		m_ActiveEditor = null;
	}

}
