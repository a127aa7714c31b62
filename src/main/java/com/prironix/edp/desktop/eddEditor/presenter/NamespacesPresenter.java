package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.desktop.eddEditor.EDDEditorMessages;

import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.ui.IEditorInput;

/**
 * Presenter for the namespaces page
 *
 */
public class NamespacesPresenter extends AbstractPresenter implements
		IModelChangedListener {

	// the real namespaces page
	private final INamespacesPage m_NamespacesPage;
	
	// the prefix name for new created namespaces
	private String m_strNewPrefix;
	
	/**
	 * Constructor
	 * 
	 * @param input the document definition model object input from the Editor
	 * @param namespacesPage the view the presenter is controlling
	 */
	public NamespacesPresenter(IEditorInput input,
			INamespacesPage namespacesPage) {
		super(input);
		
		m_NamespacesPage = namespacesPage;
		
		// register this class as listener to the model
		getModel().addModelChangedListener("any", this);
	}
	
	/**
	 * Returns the selected object of the prefix table
	 * 
	 * @return	the selected object
	 */
	public Object getActiveNamespacePrefix() {
		TableViewer prefixListViewer = m_NamespacesPage.getPrefixListViewer();
		IStructuredSelection structuredSelection =
			(IStructuredSelection)prefixListViewer.getSelection();
		
		Object activeNamespacePrefix;
		if(structuredSelection.size() != 0) {
			activeNamespacePrefix = structuredSelection.getFirstElement();
		}
		else {
			// With nothing selected, the rows are searched for m_strNewPrefix and the search stops
			// at the first match. If none matches, the first row is used.
			if(prefixListViewer.getElementAt(0) != null) { 
				// look for the new inserted namespace, otherwise take the first one
				boolean bIsInList = false;
				int iCount = 0;
				do {
					activeNamespacePrefix = prefixListViewer.getElementAt(iCount);
					if(m_strNewPrefix != null && activeNamespacePrefix instanceof NamespaceDataTransferObject
							&& m_strNewPrefix.equals(((NamespaceDataTransferObject)activeNamespacePrefix).getPrefix())) {
						bIsInList = true;
					}
					iCount++;
				} while(iCount < prefixListViewer.getTable().getItemCount() && !bIsInList);
				if(!bIsInList) activeNamespacePrefix = prefixListViewer.getElementAt(0);
			}
			else
				activeNamespacePrefix = prefixListViewer.getElementAt(0);
		}
		return activeNamespacePrefix;
	}
	
	/**
	 * Returns the prefix of the active namespace
	 * 
	 * @return the namespace prefix
	 */
	public String getNamespacePrefix() {
		// Stays empty when no namespace row is active.
		String strPrefix = "";
		Object actNamespacePrefix = getActiveNamespacePrefix();
		if(actNamespacePrefix instanceof NamespaceDataTransferObject) {
			NamespaceDataTransferObject data = (NamespaceDataTransferObject)actNamespacePrefix;
			strPrefix = data.getPrefix();
		}
		return strPrefix;
	}
	
	/**
	 * Returns the URI of the active namespace
	 * 
	 * @return the namespace URI
	 */
	public String getNamespaceURI() {
		String strURI = "";
		Object actNamespacePrefix = getActiveNamespacePrefix();
		if(actNamespacePrefix instanceof NamespaceDataTransferObject) {
			NamespaceDataTransferObject data = (NamespaceDataTransferObject)actNamespacePrefix;
			String strPrefix = data.getPrefix();
			// The URI is read from the document definition because the row objects carry only the
			// prefix.
			strURI = getDocDefManager().getNamespaceURI(strPrefix);
		}
		return strURI;
	}
	
	/**
	 * Checks if the new namespace prefix and URI don't exist
	 * 
	 * @param strPrefix the namespace prefix
	 * @param strURI the namespace URI
	 * @throws IllegalArgumentException exception in case the namespace does exist
	 */
	public void checkValidNameSpace(String strPrefix, String strURI) throws IllegalArgumentException {
		// Trimming rejects whitespace-only prefixes; a null prefix throws NullPointerException.
		if(strPrefix.trim().equals("")) {
			throw new IllegalArgumentException(EDDEditorMessages.getInstance().getStaticText("NamespacesPresenter_errormessage_namespace_emptyprefix"));
		}
		
		// A taken prefix and a taken URI are both rejected, with the same message.
		if(getDocDefManager().getNamespaceURI(strPrefix) != null) {
			throw new IllegalArgumentException(EDDEditorMessages.getInstance().getStaticText("NamespacesPresenter_errormessage_namespace_alreadyexisting"));
		}
		if(getDocDefManager().getNamespacePrefix(strURI) != null) {
			throw new IllegalArgumentException(EDDEditorMessages.getInstance().getStaticText("NamespacesPresenter_errormessage_namespace_alreadyexisting"));
		}
	}

	public void createNamespaceAction() {
		NamespaceDataTransferObject newNamespaceData = m_NamespacesPage.getNewNamespaceData();
		if(newNamespaceData != null) {
			setDirty(true);
			
			// create the new namespace in the document definition and in the table viewer too
			getDocDefManager().addNewNamespace(newNamespaceData.getPrefix(), newNamespaceData.getURI());
			m_strNewPrefix = newNamespaceData.getPrefix();
			StructuredSelection selection = new StructuredSelection(newNamespaceData);
			TableViewer prefixListViewer = m_NamespacesPage.getPrefixListViewer();
			// setInput rebuilds the rows as new objects, so the new row is found by matching its
			// prefix. If no row matches, the selection falls back to the page's own data object.
			prefixListViewer.setInput(this);
			// select the new inserted namespace
			boolean bIsNewElement = false;
			for(int iIndex = 0; iIndex < prefixListViewer.getTable().getItemCount() && !bIsNewElement; iIndex++) {
				NamespaceDataTransferObject data = (NamespaceDataTransferObject)prefixListViewer.getElementAt(iIndex);
				if(newNamespaceData.getPrefix().equals(data.getPrefix())) {
					selection = new StructuredSelection(data);
					bIsNewElement = true;
				}
			}
			prefixListViewer.setSelection(selection);
		}
	}

	public void removeNamespaceAction() {
		Object activeNamespacePrefix = getActiveNamespacePrefix();
		if(activeNamespacePrefix instanceof NamespaceDataTransferObject) {
			if(m_NamespacesPage.confirmRemoveNamespace()) {
				setDirty(true);
				
				NamespaceDataTransferObject data =
					(NamespaceDataTransferObject)activeNamespacePrefix;
				// remove the active namespace from the document definition and from the table viewer too
				String strPrefix = data.getPrefix();
				getDocDefManager().removeNamespace(strPrefix);
				TableViewer prefixListViewer = m_NamespacesPage.getPrefixListViewer();
				prefixListViewer.setInput(this);
				if(prefixListViewer.getElementAt(0) != null) {
					// After removal the first remaining row, if any, becomes selected.
					prefixListViewer.getTable().select(0);
				}
			}
		}
	}

	public void setNamespaceURIAction() {
		Object actPrefix = getActiveNamespacePrefix();
		if (actPrefix instanceof NamespaceDataTransferObject) {
			String strCurrentURI = getNamespaceURI();
			String strNewURI = m_NamespacesPage.getNamespaceURI();
			
			// the new URI must not be empty
			if(strNewURI.isEmpty()) {
				throw new IllegalArgumentException(EDDEditorMessages.getInstance().getStaticText("NamespacesPresenter_errormessage_namespace_emptyprefix"));
			}
			
			// check if different
			if (!strNewURI.equals(strCurrentURI)) {
				if(getDocDefManager().getNamespacePrefix(strNewURI) != null)
					throw new IllegalArgumentException(EDDEditorMessages.getInstance().getStaticText("NamespacesPresenter_errormessage_namespace_alreadyexisting"));
				
				getDocDefManager().setNamespaceURI(m_NamespacesPage.getNamespacePrefix(), strNewURI);
			}
		}	
	}
	
	public void dispose() {
		getModel().removeModelChangedListener("any", this);
	}

	@Override
	public void modelChanged(ModelChangeEvent e) {
		// Every model change, of any kind, marks the editor dirty and refreshes the page.
		setDirty(true);
		m_NamespacesPage.refresh();
	}
	
	/**
	 * Returns all prefixes of the namespaces assigned to the Document Definition
	 * 
	 * @return			the string set of all prefixes
	 */
	protected Set<String> getNamespacePrefixes() {
		return getDocDefManager().getNamespacePrefixes();
	}
	
	/**
	 * Returns all the new added namespaces
	 * 
	 * @return a map with the key = prefix and value = URI
	 */
	protected Map<String, String> getNewNamespaces() {
		return getDocDefManager().getNewNamespaces();
	}
}
