/*
 * Builds the form for a search-and-replace operation and converts between its controls and a
 * ReplaceOperation. getOperation reads four things into a SearchConfiguration: the search and
 * replace texts, a case-sensitivity check box, and one of four match-mode radio buttons. It also
 * stores an optional exact XPath of a chosen element, and updateOperationConfiguration writes such
 * an operation back into the controls. The chosen element is held in m_SelectedIEDDNode; it is set
 * through ChooseEddElementDialog or by looking up a stored XPath in m_selectedDocDefinition, and
 * it is cleared whenever the dialog's document type changes. validateInput requires both texts
 * and, when restriction is switched on, a chosen element.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.operationComposites;

import com.prironix.commons.sys.search.Direction;
import com.prironix.commons.sys.search.Options;
import com.prironix.commons.sys.search.SearchConfiguration;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinition;
import com.prironix.edp.commons.edd.document.filter.IEDDNodeFiler;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.ReplaceOperation;
import com.prironix.edp.desktop.jm.wizards.common.ValidationState;
import com.prironix.edp.desktop.jm.wizards.massOp.Messages;
import com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.DefineSingleOperationDialog;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter.DefineSingleOperationPagePresenter;

import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The composite for the replace operation. A replace operation can be done for the whole document or for a specific node
 */
public class SearchAndReplaceComposite extends AbstractOperationComposite<ReplaceOperation> {

    /**
     * Matches any single non-word character, that is anything other than a letter, digit or
     * underscore; the search-field listener uses it to decide whether whole-word search is
     * offered.
     */
    private static final String PATTERN_WORD_CHARACTER = "\\W";

    private Text m_txtSearchField;

    private Text m_txtReplaceField;

    private Button m_btnCaseSensitive;

    private Button m_btnRegEx;

    private Button m_btnSearchSubstring;

    private Button m_btnSearchWholeWord;

    private Button m_btnCompareWholeElement;

    private Button m_btnShrinkOnElementName;

    private Label m_lblShrinkOnElementName;
    
    private Label m_lblElementName;
    
    private Text m_txtElementName;
    
    private final Pattern m_wordPattern;

    private Button m_btnChooseEDDElement;
    
    /**
     * The element the replacement is restricted to; null until one is chosen or restored, and
     * reset to null when the document type changes.
     */
    private IEDDNode m_SelectedIEDDNode;
    
    /**
     * Document definition in which getNode looks up stored element paths; taken from the dialog at
     * construction and refreshed by the document-type listener.
     */
    private DocumentDefinition m_selectedDocDefinition;
    
    private final DefineSingleOperationDialog m_dialog;

    /**
     * Creates the composite with all controls
     * @param parentComposite the parent composite
     */
    public SearchAndReplaceComposite(Composite parentComposite, DefineSingleOperationPagePresenter presenter, DefineSingleOperationDialog dialog) {
        super(parentComposite, presenter);
        this.m_selectedDocDefinition = dialog.getSelectedDocType();
        this.m_dialog = dialog;
        createControls(this);
        m_wordPattern = Pattern.compile(PATTERN_WORD_CHARACTER);
    }

	@Override
	public ValidationState validateInput() {
		// Checks run in order and only the first failing one is reported: empty search text, then
		// empty replace text, then restriction switched on without a chosen element. Texts are
		// tested untrimmed, so a single space counts as input.
		ValidationState state = new ValidationState(ValidationState.STATUS_OK,"");
		if(m_txtSearchField.getText().isEmpty()){
			state = new ValidationState(ValidationState.STATUS_ERROR,Messages.getInstance().getStaticText("MassOperation_SearchAndReplaceOperation_NoElementValueError"));
		}else if(m_txtReplaceField.getText().isEmpty()){
			state = new ValidationState(ValidationState.STATUS_ERROR,Messages.getInstance().getStaticText("MassOperation_SearchAndReplaceOperation_NoReplaceValueError"));
		}else if(m_btnShrinkOnElementName.getSelection() && m_SelectedIEDDNode == null){
			state = new ValidationState(ValidationState.STATUS_ERROR,Messages.getInstance().getStaticText("MassOperation_SearchAndReplaceOperation_NoElementNameError"));
		}
		return state;
	}

	@Override
	public boolean forceDocTypeEnabled() {
		return true;
	}

	@Override
	public ReplaceOperation getOperation() {
		ReplaceOperation replaceOperation = new ReplaceOperation();
		// With restriction on, the chosen node's exact XPath is stored, while an empty string
		// stands for the whole document, which is how updateOperationConfiguration tells the two
		// apart. Precondition: a node is chosen whenever the check box is selected, which
		// validateInput enforces.
		if(m_btnShrinkOnElementName.getSelection()){
			replaceOperation.setExactElement(m_SelectedIEDDNode.getExactXPath());
		}else{
			replaceOperation.setExactElement("");
		}
		Direction direction = new Direction(true, false);
        // Only three mode flags are passed besides case sensitivity; the substring radio button
        // has no flag of its own and is what remains when whole-element, whole-word and regex are
        // all false.
        Options options = 
        		new Options(m_btnCaseSensitive.getSelection(), m_btnCompareWholeElement.getSelection(), m_btnSearchWholeWord.getSelection(), m_btnRegEx.getSelection());
        SearchConfiguration searchConfig = 
        		new SearchConfiguration(
        				direction,
        				2,
        				options,
        				m_txtSearchField.getText(),
        				m_txtReplaceField.getText()
		);
        replaceOperation.setSearchConfiguration(searchConfig);
		return replaceOperation;
	}

	@Override
	protected void updateOperationConfiguration(ReplaceOperation replaceOperation) {
		// A blank or whitespace-only stored element means no restriction;
		// enableShrinkElementControls is called directly because setting the check box in code
		// does not fire its selection listener.
		boolean bShrinkOnElementName = !replaceOperation.getExactElement().trim().equals("");
		m_btnShrinkOnElementName.setSelection(bShrinkOnElementName);
		enableShrinkElementControls(bShrinkOnElementName);
		if(bShrinkOnElementName){
			// The path is resolved against the current document definition; if no node has that
			// exact XPath the field is emptied and the node stays null, so validateInput will then
			// report the missing element.
			m_SelectedIEDDNode = getNode(replaceOperation.getExactElement());
			if(m_SelectedIEDDNode != null){
				setElementText();
			}else{
				m_txtElementName.setText("");
			}
		}
		SearchConfiguration searchConfig = replaceOperation.getSearchConfiguration();
		m_txtReplaceField.setText(searchConfig.getReplace());
		m_txtSearchField.setText(searchConfig.getDescriptor());
		Options options = searchConfig.getOptions();
		boolean bCopmareWholeElement = options.matchWholeExpression();
		boolean bRegex = options.useDescriptorAsRegex();
		boolean bSearchWholeWord = options.matchWholeWord();
		m_btnCaseSensitive.setSelection(options.isCaseSensitive());
		
		m_btnCompareWholeElement.setSelection(bCopmareWholeElement);
		m_btnRegEx.setSelection(bRegex);
		m_btnSearchWholeWord.setSelection(bSearchWholeWord);
		// SWT does not deselect sibling radio buttons when one is selected in code, so every mode
		// button is set explicitly; substring is selected exactly when none of the other three
		// flags is set.
		if(!bSearchWholeWord && !bRegex && !bCopmareWholeElement){
			m_btnSearchSubstring.setSelection(true);
		}else{
			m_btnSearchSubstring.setSelection(false);
		}
		
	}

	/**
     * Creates all controls and layouts them
     * @param parentComposite the parent composite
     */
    private void createControls(Composite parentComposite) {
    	
    	
        // Two columns, labels on the left and inputs on the right.
        GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        this.setLayout(gridLayout);
        this.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true));

        // create the search label and the search field
        Label lblSearchField = new Label(parentComposite, SWT.NONE);
        lblSearchField.setText(Messages.getInstance().getStaticText("MassOperation_SearchAndReplaceOperation_SearchFor"));
        m_txtSearchField = new Text(parentComposite, SWT.BORDER);
        m_txtSearchField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        
        // create the replace label and the replace field
        Label lblReplaceField = new Label(parentComposite, SWT.NONE);
        lblReplaceField.setText(Messages.getInstance().getStaticText("MassOperation_SearchAndReplaceOperation_ReplaceWith"));
        m_txtReplaceField = new Text(parentComposite, SWT.BORDER);
        m_txtReplaceField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        // create the options label, but do not use it for now
        Label lblOptions = new Label(parentComposite, SWT.NONE);
        // This empty label spans five rows of the left column, so the case check box and the four
        // radio buttons below stack in the right column.
        lblOptions.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 5));
        
        // create regex and case sensitive
        m_btnCaseSensitive = new Button(parentComposite, SWT.CHECK);
        m_btnCaseSensitive.setText(Messages.getInstance().getStaticText("MassOperation_SearchAndReplaceOperation_UseCaseSensitivityButton"));
        
        // The four radio buttons share this composite as parent, so SWT makes them mutually
        // exclusive when the user clicks; the case check box is not part of that group.
        m_btnRegEx = new Button(parentComposite, SWT.RADIO);
        m_btnRegEx.setText(Messages.getInstance().getStaticText("MassOperation_SearchAndReplaceOperation_UseRegExButton"));
        
        m_btnSearchSubstring = new Button(parentComposite, SWT.RADIO);
        m_btnSearchSubstring.setText(Messages.getInstance().getStaticText("MassOperation_SearchAndReplaceOperation_SearchSubstringButton"));
        
        m_btnSearchWholeWord = new Button(parentComposite, SWT.RADIO);
        m_btnSearchWholeWord.setText(Messages.getInstance().getStaticText("MassOperation_SearchAndReplaceOperation_SearchWholeWordButton"));
        
        m_btnCompareWholeElement = new Button(parentComposite, SWT.RADIO);
        m_btnCompareWholeElement.setText(Messages.getInstance().getStaticText("MassOperation_SearchAndReplaceOperation_CompareWholeElementButton"));
        
        
        //shrink operation
        Composite cmpShrinkSearch = new Composite(parentComposite, SWT.NONE);
        GridData gdShrinkSearch = new GridData(SWT.FILL, SWT.FILL, true, true);
        gdShrinkSearch.horizontalSpan = 2;
        cmpShrinkSearch.setLayoutData(gdShrinkSearch);
        
        // Four columns: the first row holds the check box and its caption spanning the other
        // three; the second row holds an empty spacer under the check box, then the element label,
        // name field and chooser button.
        GridLayout glShrinkSearch = new GridLayout(4, false);
        glShrinkSearch.marginHeight = 0;
        glShrinkSearch.marginWidth = 0;
        cmpShrinkSearch.setLayout(glShrinkSearch);
        
        // The check box has no text of its own; its caption is the separate label, which gets a
        // mouse listener in initListener so clicking it toggles the box.
        m_btnShrinkOnElementName = new Button(cmpShrinkSearch, SWT.CHECK);
        
        m_lblShrinkOnElementName = new Label(cmpShrinkSearch,SWT.NONE);
        GridData gdShrinkOnElementName = new GridData();
        gdShrinkOnElementName.horizontalSpan = 3;
        m_lblShrinkOnElementName.setLayoutData(gdShrinkOnElementName);
        m_lblShrinkOnElementName.setText(Messages.getInstance().getStaticText("MassOperation_SearchAndReplaceOperation_ShrinkOnElementButton"));
        
        Label lblSpace = new Label(cmpShrinkSearch,SWT.NONE);
        
        m_lblElementName = new Label(cmpShrinkSearch,SWT.NONE);
        m_lblElementName.setText(Messages.getInstance().getStaticText("MassOperation_SearchAndReplaceOperation_ElementNameLabel"));
        m_txtElementName = new Text(cmpShrinkSearch, SWT.BORDER);
        
        m_txtElementName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
        
        m_btnChooseEDDElement = new Button(cmpShrinkSearch, SWT.NONE);
        m_btnChooseEDDElement.setText("...");
        
        
        initControls();
        initListener();
    }
    
    /**
     * initialize all controls
     */
    private void initControls(){
    	// Regex is the default match mode, and the element controls start disabled because
    	// restriction starts off.
    	m_btnRegEx.setSelection(true);
    	enableShrinkElementControls(false);
    }

    /**
     * initialize all listener
     */
    private void initListener() {
        m_lblShrinkOnElementName.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDown(MouseEvent event) {
            	// Toggling in code fires no selection event, so the element controls are updated
            	// here directly rather than through the check box's listener.
            	SearchAndReplaceComposite.this.m_btnShrinkOnElementName.setSelection(!SearchAndReplaceComposite.this.m_btnShrinkOnElementName.getSelection());
            	enableShrinkElementControls(SearchAndReplaceComposite.this.m_btnShrinkOnElementName.getSelection());
            }
        });
        
        m_btnShrinkOnElementName.addSelectionListener(new SelectionAdapter(){
        	@Override
        	public void widgetSelected(SelectionEvent event){
        		enableShrinkElementControls(SearchAndReplaceComposite.this.m_btnShrinkOnElementName.getSelection());
        	}
        });

        // Check if we had to dis/enable the "search whole word"-option
        m_txtSearchField.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                // Any non-word character in the search text, for example the space in "foo bar",
                // makes find() true, so whole-word search is disabled; text of only letters,
                // digits and underscores such as "foo_1" enables it again.
                enableWholeWord(!m_wordPattern.matcher(m_txtSearchField.getText()).find());
            }
        });
        
        m_btnChooseEDDElement.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// The chooser gets the dialog's current document type and, if one exists, the
				// current node so it can preselect it.
				ChooseEddElementDialog dia = new ChooseEddElementDialog(getShell());
				dia.setDoctype(m_dialog.getSelectedDocType());
				if(m_SelectedIEDDNode!= null){
					dia.setSelectedNode(m_SelectedIEDDNode);
				}
				dia.open();
				// Only OK takes the chosen node; otherwise the previous selection
				// stays.
				if(dia.getReturnCode() == Window.OK){
					m_SelectedIEDDNode = dia.getSelectedNode();
					setElementText();
				}
			}
        });
        
        // A new document type invalidates the chosen element, so the node and its text are cleared
        // and later lookups use the new definition.
        m_dialog.addDocTypeModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				m_txtElementName.setText("");
				m_SelectedIEDDNode = null;
				m_selectedDocDefinition = m_dialog.getSelectedDocType();
			}
		});
    }
  
    /**
     * If whole-word becomes unavailable while selected, the selection moves to substring so one
     * mode radio button stays selected.
     */
    private void enableWholeWord(boolean bEnable) {
        m_btnSearchWholeWord.setEnabled(bEnable);
        if (!bEnable && m_btnSearchWholeWord.getSelection()) {
            m_btnSearchWholeWord.setSelection(false);
            m_btnSearchSubstring.setSelection(true);
        }
    }
    
    /**
     * Only the name label, name field and chooser button change; the restriction check box and its
     * caption stay usable.
     */
    private void enableShrinkElementControls(boolean bEnable) {
        m_lblElementName.setEnabled(bEnable);
        m_txtElementName.setEnabled(bEnable);
        m_btnChooseEDDElement.setEnabled(bEnable);
    }
    
    private void setElementText(){
    	// Shows the chosen node's local name and label through a message template; both callers
    	// have a non-null m_SelectedIEDDNode at this point.
    	m_txtElementName.setText(Messages.getInstance().getStaticText("MassOperation_SearchAndReplaceOperation_ElementNameValue", new Object[]{m_SelectedIEDDNode.getLocalName(),m_SelectedIEDDNode.getLabel()}));
    }
    
    private IEDDNode getNode(final String strElementPath) {
        // Walks the document root with a filter that keeps nodes whose exact XPath equals the
        // given path; the first match is returned, or null when none matches.
        List<IEDDNode> nodes = m_selectedDocDefinition.getDocRoot().getNodes(new IEDDNodeFiler() {
                public boolean acceptsNode(IEDDNode node) {
                    return node.getExactXPath().equals(strElementPath);
                }
        });
        if(nodes.size()>0){
        	return nodes.get(0);
        }
        return null;
    }
}
