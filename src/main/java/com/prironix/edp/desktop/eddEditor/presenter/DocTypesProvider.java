/*
 * Content, label and font provider for the table of document types. getElements expects the
 * DocTypePresenter itself as viewer input and lists its visible definitions. Each row shows the
 * definition ID, a localized yes or no for merge usability, and the template target's ID. New
 * definitions are drawn in bold. dispose clears the listeners and disposes the resource manager
 * that creates those fonts.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.commons.ui.util.BundleResourceManager;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinition;
import com.prironix.edp.commons.edd.document.model.IDocumentDefinition;
import com.prironix.edp.desktop.eddEditor.EDDEditorMessages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * This class is part of the EDD editor.
 * Provider for the table containing the EDD document types.
 * 
 */
public class DocTypesProvider implements IStructuredContentProvider, 
										 ITableLabelProvider,
										 ITableFontProvider {
    
    /**
     * Creates the bold fonts returned by getFont; it is disposed in dispose.
     */
    private final BundleResourceManager m_bundleResourceManager = 
        new BundleResourceManager("com.prironix.edp.desktop.core");

    private final List<ILabelProviderListener> m_LabelProviderListeners = new ArrayList<ILabelProviderListener>();
    
	public DocTypesProvider() {

	}
	
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}

	@Override
	public Object[] getElements(Object inputElement) {
		// Any input other than a DocTypePresenter throws ClassCastException.
		DocTypePresenter presenter = (DocTypePresenter) inputElement;
		return presenter.getVisibleDocDefs().toArray();
	}
	
	@Override
	public String getColumnText(Object element, int iColumnIndex) {
		String strColText = "";
		DocumentDefinition docDef = (DocumentDefinition) element;
		switch (iColumnIndex) {
			case 0: {
				strColText = docDef.getID();
				break;
			}
			case 1: {
                if (docDef.isMergeDocDef()) {
                    strColText = EDDEditorMessages.getInstance().
                        getStaticText("DocTypesProvider_mergedocumentsusability_yes");
                }
                else {
                    strColText = EDDEditorMessages.getInstance().
                        getStaticText("DocTypesProvider_mergedocumentsusability_no");
                }
    
				break;
			}
			case 2: {
			    IDocumentDefinition tmplTargetDocDef = docDef.getTemplateTargetDocDef();
			    // A definition without a template target leaves this column empty.
			    if (tmplTargetDocDef != null) {
			        strColText = tmplTargetDocDef.getID();
			    }
				break;
			}
			default:break;
		}
		return strColText;
	}

	/**
	 * New document type definition are marked as bold.
	 */
	@Override
	public Font getFont(Object element, int iColumnIndex) {
		DocumentDefinition docDef = (DocumentDefinition)element;
		if (docDef.isNew()) {
		    // A font is requested from the manager on every call for a new definition. Every other
		    // row gets null, which means the viewer's default font.
		    return m_bundleResourceManager.createFont(SWT.BOLD);
		}
		return null;
	}

	@Override
	public Image getColumnImage(Object element, int iColumnIndex) {
		return null;
	}

	@Override
	public void addListener(ILabelProviderListener listener) {
		m_LabelProviderListeners.add(listener);
		
	}

	@Override
	public boolean isLabelProperty(Object element, String strProperty) {
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
		m_LabelProviderListeners.remove(listener);
	}

	@Override
	public void dispose() {
		m_LabelProviderListeners.clear();
		m_bundleResourceManager.dispose();
	}

}
