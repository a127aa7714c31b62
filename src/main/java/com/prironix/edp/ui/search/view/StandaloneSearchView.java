/*
 * Search view with a toolbar of three items: a push item that resets the search, a check item that
 * toggles the refined search and a check item for whole-term matching. Both check items start from
 * the current state, the model's refined flag and the view's specify term, and then act through
 * the search view. The refine toggle runs a command and afterwards reads the result back from the
 * model, so the item always ends up showing the model's state.
 */
package com.prironix.edp.ui.search.view;

import com.prironix.edp.clientsession.requests.implementations.search.SpecifyTerm;
import com.prironix.edp.ui.core.UIImageRegistry;
import com.prironix.edp.ui.search.SearchviewMessages;
import com.prironix.edp.ui.search.model.SearchModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.handlers.IHandlerService;

public class StandaloneSearchView 
extends SearchView
{		
	public static final String DEFAULT_ID = "com.prironix.edp.ui.search.view.standalonesearchview";
	
	private static final Logger LOGGER = LogManager.getLogger();
	
	/**
	 * Tooltip texts are read from the message bundle once, when the class loads.
	 */
	private static final String ITEMTOOLTIP_NEWSEARCH 		= SearchviewMessages.getInstance().getStaticText("SearchView_buttonlabel_newsearch");
	private static final String ITEMTOOLTIP_USEWHOLEWORD 	= SearchviewMessages.getInstance().getStaticText("SearchView_buttonlabel_usewholeword");
	private static final String ITEMTOOLTIP_IMPROVESEARCH 	= SearchviewMessages.getInstance().getStaticText("SearchView_buttonlabel_refinesearch");
	
	private ToolItem m_ItemNewSearch;
	
	private ToolItem m_ItemUseWholeWord; 
	
	private ToolItem m_ItemImproveSearch;
	
	@Override
	protected void createStandAloneItems(Composite parent) 
	{
	    ToolBar tb = new ToolBar(parent, SWT.NONE);
	    // The toolbar neither grabs extra width nor extra height.
	    tb.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
	    
	    UIImageRegistry imgReg = UIImageRegistry.getInstance();
	    
	    m_ItemNewSearch = new ToolItem(tb, SWT.PUSH);
		m_ItemNewSearch.setImage(imgReg.getImage("viewsearchnewsearchbutton"));		    
		m_ItemNewSearch.setToolTipText(ITEMTOOLTIP_NEWSEARCH);
		// The visible text is fixed, while the tooltip comes from the message bundle.
		m_ItemNewSearch.setText("Neue Suche");
		
	    // Toggles the refined search
	    m_ItemImproveSearch = new ToolItem(tb, SWT.CHECK);
		m_ItemImproveSearch.setImage(imgReg.getImage("viewsearchfilterbutton"));		    
		m_ItemImproveSearch.setToolTipText(ITEMTOOLTIP_IMPROVESEARCH);
		// The refine item starts in the model's state. Each toggle runs the search view's refine
		// command and takes over its new state.
		m_ItemImproveSearch.setSelection(SearchModel.getInstance().isImprovedSearch());
		m_ItemImproveSearch.setText("Filtern");

		// The use whole wordstate
	    m_ItemUseWholeWord = new ToolItem(tb, SWT.CHECK);
	    m_ItemUseWholeWord.setImage(imgReg.getImage("viewsearchwholetermstate"));
	    m_ItemUseWholeWord.setToolTipText(ITEMTOOLTIP_USEWHOLEWORD);
	    // Checked only when the view currently matches whole terms.
	    m_ItemUseWholeWord.setSelection(getSpecifyTerm() == SpecifyTerm.WHOLE);
	    m_ItemUseWholeWord.setText("Begriff");
	    	
		// Listeners are added after all three items exist.
		initListeners();
	}
	
	// ****************************************************************************
	// * Help functions
	// ****************************************************************************

	private void initListeners()
	{
		m_ItemNewSearch.addSelectionListener(new SelectionAdapter(){
			// Starts a new search.
			@Override public void widgetSelected(SelectionEvent evt) { resetSearch(); }}
		);
		
		m_ItemImproveSearch.addSelectionListener(new SelectionAdapter(){
			@Override public void widgetSelected(SelectionEvent evt) { toggleRefinedSearch(); }}
		);
		
		// Checked: the whole term mode of the search view's mode menu; unchecked: its default mode
		m_ItemUseWholeWord.addSelectionListener(new SelectionAdapter(){
			@Override public void widgetSelected(SelectionEvent evt) { setSpecifyTerm(m_ItemUseWholeWord.getSelection() ? SpecifyTerm.WHOLE : SpecifyTerm.getDefaultValue()); }}
		);
	}

	/**
	 * Runs the search view's refine command (model, search views, stored setting) and shows the
	 * state it leaves in this view.
	 */
	private void toggleRefinedSearch()
	{
		try
		{
			// The command runs without a triggering event.
			getSite().getService(IHandlerService.class).executeCommand("com.prironix.edp.ui.search.actions.ToggleImproveSearchHandler", null);
		}
		catch (final Exception e)
		{
			// The item and this view keep the model's state.
			LOGGER.error("Failed to toggle the refined search", e);
		}
		// A check item flips its own selection when clicked, so both the item and the view are set
		// from the model afterwards, whether or not the command succeeded.
		m_ItemImproveSearch.setSelection(SearchModel.getInstance().isImprovedSearch());
		setUseRefinedSearch(SearchModel.getInstance().isImprovedSearch());
	}
}
