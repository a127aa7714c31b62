package com.prironix.edp.desktop.eddEditor;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.edp.commons.edd.EDDRuntimeException;
import com.prironix.edp.desktop.eddEditor.presenter.DocStructurePresenter;
import com.prironix.edp.desktop.eddEditor.presenter.NodeDataTransferObject;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog zum Definieren einer neuen Node
 */
public class AddNodeDialog extends SsyTitleAreaDialog 
{
	
	// ==> Tests: JUBULA
	private final static String JUBULA_TEST_KEY = "TEST_COMP_NAME";  //$NON-NLS-1$
	// Tests <==
    
    /**
     * OOP-Pattern Presenter konkret der DS-Page
     */
    private final DocStructurePresenter m_DocStructurePresenter;
    
    /**
     * Knoten, an den der neue Knoten gehaengt wird
     */
    private final Object m_ParentNode;
    
    private Combo m_ComboNodeType;
    private Combo m_ComboDataType;
    private Combo m_ComboNamespacePrefixes;
    private Text m_TextLocalName;
    private Combo m_ComboDocRefs;
    private Text m_TextMin;
    private Text m_TextMax;
    private Label m_LabelLevel;
    private Text m_TextLevel;
    
    private NodeDataTransferObject m_NewNodeData;
    
    /**
     * Konstruktor
     * @param parentShell ./.
     * @param docStructurePresenter Einsprungpunkt in den Presenter
     * @param parentNode Blattknoten, an den der neu zu erzeugende Blattknoten zu haengen ist
     */
    public AddNodeDialog(Shell parentShell, DocStructurePresenter docStructurePresenter, Object parentNode) 
    {
        super(parentShell);
		m_DocStructurePresenter = docStructurePresenter;
        m_ParentNode = parentNode;
    }
    
    /*
     * (non-Javadoc)
     * @see com.prironix.commons.ui.SsyTitleAreaDialog#createContents(org.eclipse.swt.widgets.Composite)
     */
    @Override
	protected Control createContents(Composite parent) 
    {
    	Control c = super.createContents(parent);
		setTitleImage(EDPImageRegistry.getInstance().getImage("ElementIconBig")); //$NON-NLS-1$
        setTitle(EDDEditorMessages.getInstance().getStaticText("AddNodeDialog_dialogtitle")); //$NON-NLS-1$
        setMessage(EDDEditorMessages.getInstance().getStaticText("AddNodeWizardPage_wizardpagemessage")); //$NON-NLS-1$
        enableOK(false);
        listeners();
        return c;
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
     */
    @Override
	protected void configureShell(Shell newShell) 
    {
        super.configureShell(newShell);
        newShell.setText(EDDEditorMessages.getInstance().getStaticText("AddNodeDialog_dialogshelltitle")); //$NON-NLS-1$
    }
    
	/**
	 * Einsprungpunkt fuer den Aufrufer, um den Typ der Node zu ermitteln
	 * @return ./.
	 */
    public int getNodeTypeIndex() 
	{
		return m_ComboNodeType.getSelectionIndex();
	}
	
	/**
	 * Einsprungspunkt fuer den Aufrufer, um den Verweis auf die DocDef-DataTypeID zu ermitteln
	 * @return ./.
	 */
	public String getDataTypeID() 
	{
		return m_ComboDataType.getText();
	}
    
	/**
	 * Einsprungspunkt fuer den Aufrufer, um den Namespace-Prefix der Node zu ermitteln
	 * @return ./.
	 */
	public String getNamespacePrefix() 
	{
		return m_ComboNamespacePrefixes.getText();
	}
	
	/**
	 * Einsprungspunkt fuer den Aufrufer, um den Namen der Node zu ermitteln
	 * @return ./.
	 */
	public String getLocalName() 
	{
		return m_TextLocalName.getText();
	}
    
	/**
	 * Einsprungspunkt fuer den Aufrufer, um den Verweis auf die DocDef-DocumentID zu ermitteln
	 * @return ./.
	 */
	public String getDocRefID() 
	{
		return m_ComboDocRefs.getText();
	}
    
	/**
	 * Einsprungspunkt fuer den Aufrufer, um die minimale Anzahl des Vorkommens innerhalb der Struktur zu ermitteln
	 * @return ./.
	 */
	public String getMin() 
	{
		return m_TextMin.getText();
	}
	
	/**
	 * Einsprungpunkt fuer den Aufrufer, um die max. Anzahl innerhalb des DS zu ermitteln
	 * @return ./.
	 */
	public String getMax() 
	{
		return m_TextMax.getText();
	}
	
	/**
	 * Einsprungpunkt fuer den Aufrufer, um die Tiefe bei Rekursion zu ermitteln
	 * @return ./.
	 */
	public String getLevel() 
	{
		return m_TextLevel.getText();
	}
	
	/**
	 * Display der Anlage
	 * @param parent ./.
	 * @return Control
	 */
    @Override
    protected Control createDialogArea(Composite parent) 
    {
		final GridLayout gl = new GridLayout();
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		
		parent.setLayout(gl);
		
		final Composite cmpContainer = createCompositeMain(parent, 2);
		
		/*
		 * Hauptbereich der Wizard Page
		 */
		final GridData fillHorizontalData = new GridData(GridData.FILL_HORIZONTAL);
		
		 /*
         * Auswahl Element oder Attributknoten
         */
		final Label nodeTypeLabel = new Label(cmpContainer, SWT.NONE);
		nodeTypeLabel.setText(EDDEditorMessages.getInstance().getStaticText("AddNodeWizardPage_label_nodetype")); //$NON-NLS-1$
		m_ComboNodeType = new Combo(cmpContainer, SWT.DROP_DOWN | SWT.READ_ONLY);
		m_ComboNodeType.setLayoutData(fillHorizontalData);
		
		if (m_DocStructurePresenter.canAddTemplateReference(m_ParentNode)) 
		{
			m_ComboNodeType.setItems(new String[] { 
					EDDEditorMessages.getInstance().getStaticText("AddNodeWizardPage_combotext_nodetype_element"), //$NON-NLS-1$
					EDDEditorMessages.getInstance().getStaticText("AddNodeWizardPage_combotext_nodetype_attribute"), //$NON-NLS-1$
					EDDEditorMessages.getInstance().getStaticText("AddNodeWizardPage_combotext_nodetype_document_reference"), //$NON-NLS-1$
					EDDEditorMessages.getInstance().getStaticText("AddNodeWizardPage_combotext_nodetype_template_reference") }); //$NON-NLS-1$
		} 
		else 
		{
			m_ComboNodeType.setItems(new String[] {
					EDDEditorMessages.getInstance().getStaticText("AddNodeWizardPage_combotext_nodetype_element"), // Element //$NON-NLS-1$
					EDDEditorMessages.getInstance().getStaticText("AddNodeWizardPage_combotext_nodetype_attribute"), // Attribute //$NON-NLS-1$
					EDDEditorMessages.getInstance().getStaticText("AddNodeWizardPage_combotext_nodetype_document_reference") }); // DocumentReference //$NON-NLS-1$
		}
		
		// Default: Element als Vorauswahl
		m_ComboNodeType.select(0);
		// ==> Tests: JUBULA
		m_ComboNodeType.setData(JUBULA_TEST_KEY, "CBC_DocStructurePage_AddElementType"); //$NON-NLS-1$
		// Tests <==
		
		/*
         * Anzeige 'NodeTyp', lokaler Name, DocRef-ID, Min/Max definieren
         */
		// Datentyp
		final Label dataTypeLabel = new Label(cmpContainer, SWT.NONE);
		dataTypeLabel.setText(EDDEditorMessages.getInstance().getStaticText("AddNodeWizardPage_label_datatype")); //$NON-NLS-1$
		m_ComboDataType = new Combo(cmpContainer, SWT.DROP_DOWN | SWT.READ_ONLY);
		m_ComboDataType.setLayoutData(fillHorizontalData);
		m_ComboDataType.setItems(m_DocStructurePresenter.fillDocDefDataTypeIDs());
		m_ComboDataType.setText(m_DocStructurePresenter.getDefaultDocDefDataTypeID());
		// ==> Tests: JUBULA
		m_ComboDataType.setData(JUBULA_TEST_KEY, "CBC_DocStructurePage_AddDataType"); //$NON-NLS-1$
		// Tests <==
		
		// Namespace-Prefix des anzulegenden Knoten
		final Label labelNamespacePrefix = new Label(cmpContainer, SWT.NONE);
		labelNamespacePrefix.setText(EDDEditorMessages.getInstance().getStaticText("AddNodeWizardPage_label_namespaceprefix"));//$NON-NLS-1$
		m_ComboNamespacePrefixes = new Combo(cmpContainer, SWT.DROP_DOWN | SWT.READ_ONLY);
		m_ComboNamespacePrefixes.setLayoutData(fillHorizontalData);
		m_ComboNamespacePrefixes.setItems(m_DocStructurePresenter.getNodeNamespacePrefixes());
		m_ComboNamespacePrefixes.select(0);
		// ==> Tests: JUBULA
		m_ComboNamespacePrefixes.setData(JUBULA_TEST_KEY, "CBC_DocStructurePage_AddNamespace"); //$NON-NLS-1$
		// Tests <==
		
		// Name des anzulegenden Knotens
		final Label labelLocalName = new Label(cmpContainer, SWT.NONE);
		labelLocalName.setText(EDDEditorMessages.getInstance().getStaticText("AddNodeWizardPage_label_localname"));//$NON-NLS-1$
		m_TextLocalName = new Text(cmpContainer, SWT.BORDER | SWT.SINGLE);
		m_TextLocalName.setLayoutData(fillHorizontalData);
		// ==> Tests: JUBULA
		m_TextLocalName.setData(JUBULA_TEST_KEY, "CTI_DocStructurePage_AddName"); //$NON-NLS-1$
		// Tests <==
		
		// ID der DocRef
		final Label labelDocRefID = new Label(cmpContainer, SWT.NONE);
		labelDocRefID.setText(EDDEditorMessages.getInstance().getStaticText("AddNodeWizardPage_label_referenceid"));//$NON-NLS-1$
		m_ComboDocRefs = new Combo(cmpContainer, SWT.DROP_DOWN | SWT.READ_ONLY);
		m_ComboDocRefs.setLayoutData(fillHorizontalData);
		m_ComboDocRefs.setEnabled(false);
		// ==> Tests: JUBULA
		m_ComboDocRefs.setData(JUBULA_TEST_KEY, "CBC_DocStructurePage_AddReference"); //$NON-NLS-1$
		// Tests <==
		
		// Min des anzulegenden Knotens
		final Label minLabel = new Label(cmpContainer, SWT.NONE);
		minLabel.setText(EDDEditorMessages.getInstance().getStaticText("AddNodeWizardPage_label_min"));//$NON-NLS-1$
		m_TextMin = new Text(cmpContainer, SWT.BORDER | SWT.SINGLE);
		m_TextMin.setText("0"); //$NON-NLS-1$
		m_TextMin.setLayoutData(fillHorizontalData);
		// ==> Tests: JUBULA
		m_TextMin.setData(JUBULA_TEST_KEY, "CTI_DocStructurePage_AddMin"); //$NON-NLS-1$
		// Tests <==
		
		// Max des anzulegenden Knotens
		final Label maxLabel = new Label(cmpContainer, SWT.NONE);
		maxLabel.setText(EDDEditorMessages.getInstance().getStaticText("AddNodeWizardPage_label_max"));//$NON-NLS-1$
		m_TextMax = new Text(cmpContainer, SWT.BORDER | SWT.SINGLE);
		m_TextMax.setText("*"); //$NON-NLS-1$
		m_TextMax.setLayoutData(fillHorizontalData);
		// ==> Tests: JUBULA
		m_TextMax.setData(JUBULA_TEST_KEY, "CTI_DocStructurePage_AddMax"); //$NON-NLS-1$
		// Tests <==
		
		/*
         * Anzeige Level
         */
		m_LabelLevel = new Label(cmpContainer, SWT.NONE);
		m_LabelLevel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		m_LabelLevel.setText(EDDEditorMessages.getInstance().getStaticText("AddNodeWizardPage_label_allowedlevel"));//$NON-NLS-1$
		
		
		/*
         * Anzeige max. Level
         */
		this.m_TextLevel = new Text(cmpContainer, SWT.BORDER | SWT.SINGLE);
		this.m_TextLevel.setText("*"); //$NON-NLS-1$
		this.m_TextLevel.setLayoutData(fillHorizontalData);
		// ==> Tests: JUBULA
		this.m_TextLevel.setData(JUBULA_TEST_KEY, "CTI_DocStructurePage_AddLevel"); //$NON-NLS-1$
		// Tests <==
		
		return cmpContainer;
	}
    
    private void listeners() 
    {
		m_ComboNodeType.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				final int iNodeTypeIndex = getNodeTypeIndex();
				if (iNodeTypeIndex == 2) // AddDocumentReference
				{ 
					m_ComboDocRefs.setItems(m_DocStructurePresenter.getDocRefIDs());
					m_ComboDocRefs.select(0);
				} 
				else if (iNodeTypeIndex == 3) // AddTemplateReference
				{ 
					m_ComboDocRefs.setItems(m_DocStructurePresenter.getDocTypeIDs());
					m_ComboDocRefs.select(0);
				}
				
				changeControl();
			}
		});
		
		m_ComboNamespacePrefixes.addSelectionListener(new SelectionAdapter() 
		{
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				// Damit der Hinweis raus kommt
				changeControl();
			}
		});
		
		m_TextLocalName.addModifyListener(new ModifyListener() 
		{
			@Override
			public void modifyText (ModifyEvent e) 
			{
				if (!m_TextLocalName.getText().trim().isEmpty()) 
				{
					validate();
				} 
				else 
				{
					enableOK(false);
				}
			}	
		});
		
		m_ComboDocRefs.addSelectionListener(new SelectionAdapter() 
		{
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				changeControl();
			}
		});
		
		m_TextMin.addModifyListener(new ModifyListener() 
		{
			@Override
			public void modifyText (ModifyEvent e) 
			{
				validate();
			}

		});
		
		m_TextMax.addModifyListener(new ModifyListener() 
		{
			@Override
			public void modifyText (ModifyEvent e) 
			{
				validate();
			}
		});
		
		m_TextLevel.addModifyListener(new ModifyListener() 
		{
			@Override
			public void modifyText (ModifyEvent e) 
			{
				validate();
			}
		});
		
	}
    
    private void changeControl() 
    {
		m_ComboDataType.setEnabled(true);
		m_ComboNamespacePrefixes.setEnabled(true);
		m_TextLocalName.setEnabled(true);
		m_ComboDocRefs.setEnabled(false);			
		m_TextMin.setEnabled(true);
		m_TextMax.setEnabled(true);
		
		
		// Grundzustand
		m_LabelLevel.setVisible(true);
		m_TextLevel.setEnabled(true);
		m_TextLevel.setVisible(true);
		
		
		switch (getNodeTypeIndex())
		{
		case 0 : // NodeType_Element
			m_LabelLevel.setText(EDDEditorMessages.getInstance().getStaticText("AddNodeWizardPage_label_allowedlevel"));//$NON-NLS-1$
			break;
		
		case 1 : // NodeType_Attribute
			m_LabelLevel.setText(""); //$NON-NLS-1$
			m_TextLevel.setVisible(false);
			m_TextMax.setText("1"); //$NON-NLS-1$
			m_TextMax.setEnabled(false);
			break;
		
		case 2 :
			m_ComboDataType.setEnabled(false);
			m_ComboNamespacePrefixes.setEnabled(false);
			m_TextLocalName.setEnabled(false);
			m_ComboDocRefs.setEnabled(true);
			m_LabelLevel.setText(EDDEditorMessages.getInstance().getStaticText("AddNodeWizardPage_label_maxlevel"));//$NON-NLS-1$
			break;
			
		case 3 :
			m_ComboDataType.setEnabled(false);
			m_ComboNamespacePrefixes.setEnabled(false);
			m_TextLocalName.setEnabled(false);
			m_ComboDocRefs.setEnabled(true);
			m_TextMin.setText("1"); //$NON-NLS-1$
			m_TextMin.setEnabled(false);			
			m_TextMax.setText("1"); //$NON-NLS-1$
			m_TextMax.setEnabled(false);			
			m_TextLevel.setEnabled(false);
			m_LabelLevel.setVisible(false);
			m_LabelLevel.setText(EDDEditorMessages.getInstance().getStaticText("AddNodeWizardPage_label_maxlevel"));//$NON-NLS-1$
			m_TextLevel.setVisible(false);
			break;
		
		default : break;
		}
		
		validate();
	}
    
    /**
     * Den Button (hilfsweise) enablen/disablen
     * @param bEnable Steuerwert
     */
    private void enableOK(boolean bEnable)
    {
    	// 0: OK-Button
    	this.getButton(0).setEnabled(bEnable);
    } 
    
    /**
     * Hilfsfunktion
     */
    private void validate() 
    {
		try 
		{
			m_DocStructurePresenter.checkValidNode(
					m_ParentNode,
					m_ComboNodeType.getSelectionIndex(),
					getNamespacePrefix(),
					getLocalName(),
					getDocRefID(),
					getMin(),
					getMax(), 
					getLevel());
			
			enableOK(true);
			
			setMessage(null);
			
		} 
		catch (EDDRuntimeException | IllegalArgumentException e) 
		{
			enableOK(false);
			setMessage(e.getLocalizedMessage());
			
		}
	}
    
    /**
     * Einsprungpunkt fuer den Aufrufer, um die Daten des neu angelegten Knotens zu ermitteln
     * @return ./.
     */
    public NodeDataTransferObject getNodeData() 
    {
    	return m_NewNodeData;
    }
    
    /*
     * (non-Javadoc)
     * @see com.prironix.commons.ui.SsyTitleAreaDialog#close()
     */
    @Override
	public boolean close() 
    {
    	m_NewNodeData = new NodeDataTransferObject(
    			m_ParentNode,
    			getNodeTypeIndex(),
    			getDataTypeID(), 
    			getNamespacePrefix(), 
    			getLocalName(),
    			getDocRefID(), 
    			getMin(), 
    			getMax(), 
    			getLevel());
    	return super.close();
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.window.Window#getInitialSize()
     */
    @Override
	protected Point getInitialSize() 
    {
    	/*
    	 * Hauptbereich der Eingabe
    	 */
		final int T_WIDTH = this.convertHorizontalDLUsToPixels(340);
		final int T_HEIGHT = this.convertVerticalDLUsToPixels(225);
		return new Point(T_WIDTH, T_HEIGHT);
    }
	
	/**
	 * Sichern der letzten Parameter
	 * @param ssyDialogSettings Parameterspeicher des einzelnen Dialoges
	 */
	@Override
	protected void persistDialogState(ISsyViewSettings ssyDialogSettings) 
	{
	}
	
	/**
	 * Laden der letzten Parameter (bspw. Fenster-Geometrie)
	 * @param ssyDialogSettings Parameterspeicher des einzelnen Dialoges
	 */
	@Override
	protected void restoreDialogState(ISsyViewSettings ssyDialogSettings) 
	{
	}
}
