/*
 * Text editor page that shows the EDD's XML source inside a form with a decorated heading. The
 * constructor sets an XMLConfiguration sharing one ColorManager and an EDDSourceProvider that
 * builds the text. createPartControl places the text control in the form body, and dispose frees
 * the colors, then the form, then the editor itself.
 */
package com.prironix.edp.desktop.eddEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.ManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.texteditor.AbstractTextEditor;

/**
 * Text editor showing the XML source of the EDD inside a form.
 */
public class EDDSourceEditor extends AbstractTextEditor {
    private final ColorManager m_ColorManager;
    private ManagedForm m_ManagedForm;

    public EDDSourceEditor()
    {
        m_ColorManager = new ColorManager();
        setSourceViewerConfiguration(new XMLConfiguration(m_ColorManager));
        setDocumentProvider(new EDDSourceProvider());
    }
    
   
    @Override
    public void createPartControl(Composite parent) {
    	final ManagedForm managedForm = new ManagedForm(parent);
    	m_ManagedForm = managedForm;
   	 
   	 	final ScrolledForm form = managedForm.getForm();
   	 	final FormToolkit tk = managedForm.getToolkit();
       
   	 	form.setText(EDDEditorMessages.getInstance().getStaticText("EDDSourcePage_formtitle")); //$NON-NLS-1$
   	 	tk.decorateFormHeading(form.getForm());
   	 	form.getForm().getHead().setToolTipText(EDDEditorMessages.getInstance().getStaticText("EDDSourcePage_formheadertooltip")); //$NON-NLS-1$
   	 	form.getBody().setLayout(new GridLayout());
   	 	super.createPartControl(form.getBody());
   	 	// The body is empty before super.createPartControl, so child 0 is the editor's control;
   	 	// filling in both directions lets the text take the whole body.
   	 	form.getBody().getChildren()[0].setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }
    
	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#dispose()
	 */
	@Override
	public void dispose() {
	    m_ColorManager.dispose();
	    // The form exists only once createPartControl has run, hence the null check.
	    if (m_ManagedForm != null) {
	        m_ManagedForm.dispose();
	    }
	    super.dispose();
	}
	
}
