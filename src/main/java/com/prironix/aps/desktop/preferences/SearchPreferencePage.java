/*
 * Builds a workbench preference page that sorts the active session's visible search indices into
 * three lists: plain indices, favorites that carry shortcut slots, and hidden indices.
 * createContents loads the session's indices into m_clientIndexInfos and reads the stored favorite
 * and hidden key lists. It then derives each list's nodes from them; the plain list holds whatever
 * is in neither stored list. Each move, hide or show action changes the favorite or hidden input,
 * then rebuilds the plain list from both inputs' keys, so the plain input is replaced, never
 * edited. Buttons, modifier-arrow keys, double-clicks and the favorites toolbar all reach the same
 * private methods, whose can… checks decide enablement. performOk writes the favorite and hidden
 * keys back to the store.
 */
package com.prironix.aps.desktop.preferences;

import com.prironix.aps.desktop.imagemanagement.APSImageRegistry;
import com.prironix.aps.desktop.preferences.search.AbstractCustomIndicesComfortTreeWidget;
import com.prironix.aps.desktop.preferences.search.AbstractFavoriteIndexCTWNode;
import com.prironix.aps.desktop.preferences.search.FavoriteIndexCTWNode;
import com.prironix.aps.desktop.preferences.search.FavoriteIndicesCTWInput;
import com.prironix.aps.desktop.preferences.search.HiddenIndexCTWNode;
import com.prironix.aps.desktop.preferences.search.IndexCTWNode;
import com.prironix.aps.desktop.preferences.search.IndicesCTWInput;
import com.prironix.aps.desktop.preferences.search.SlotFavoriteIndexCTWNode;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.IToolActionManager;
import com.prironix.commons.ui.ctw.impl.AbstractCTWInput;
import com.prironix.commons.ui.ctw.impl.CTWColumnDefinition;
import com.prironix.commons.ui.ctw.impl.CTWStringValueColumnDefinition;
import com.prironix.commons.ui.ctw.impl.CTWTextOnlyFilterProvider;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.search.ClientIndexInfo;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.ui.preferences.EDPUIPreferenceStore;
import com.prironix.edp.ui.search.model.SearchIndicesManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class SearchPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {
	
	/**
	 * Tooltip pattern: a label L and a formatted key stroke K give "L (K)".
	 */
	private static final String FORMAT_SHORTCUT = "%s (%s)";
	
    /**
     * Store that holds the favorite and hidden index key lists; it is read in createContents and
     * written in performOk.
     */
    private final EDPUIPreferenceStore m_edpStore = EDPUIPreferenceStore.getInstance();
    
    /**
     * Visible indices of the active session keyed by index key, in the order the session returns
     * them. Every node builder reads this map, so its order decides row order in the plain and
     * hidden lists.
     */
    private LinkedHashMap<String, ClientIndexInfo> m_clientIndexInfos;
	
    /**
     * Kept so the action methods can re-lay out the whole page after a list changes size.
     */
    private Composite m_cmpParent;
    
    /**
     * Plain-list tree. After each action its input is replaced by a newly built IndicesCTWInput
     * rather than edited.
     */
    private IndicesComfortTreeWidget m_ctwIndices;
    private IndicesCTWInput m_ctwInputIndices;
    private Button m_btnMoveIndicesToFavorites;
    private Button m_btnMoveFavoritesToIndices;
    
    /**
     * Favorites tree. Unlike the plain list, its input object is kept, changed in place, then set
     * on the tree again.
     */
    private FavoriteIndicesComfortTreeWidget m_ctwFavoriteIndices;
    private FavoriteIndicesCTWInput m_ctwInputFavoriteIndices;
    
    private Button m_btnHideIndices;
    private Button m_btnShowIndices;
    
    /**
     * Hidden-list tree; its input is kept and changed in place, like the favorites input.
     */
    private HiddenIndicesComfortTreeWidget m_ctwHiddenIndices;
    private HiddenIndicesCTWInput m_ctwInputHiddenIndices;
    
    /**
     * Hides JFace's Restore Defaults and Apply buttons, so changes reach the store through
     * performOk when the dialog is confirmed.
     */
    public SearchPreferencePage() {
		super.noDefaultAndApplyButton();
	}
    
	/**
	 * Points this page's JFace preference store at the store underlying m_edpStore.
	 */
	@Override
	public void init(IWorkbench workbench) {
		super.setPreferenceStore(m_edpStore.getUnderlyingPreferenceStore());
	}

	/**
	 * Order matters here. m_clientIndexInfos must be filled before any node list is built. All
	 * three trees and four buttons must exist before the initial selection and enablement below,
	 * because the can… checks read the trees' selections.
	 */
	@Override
	protected Control createContents(Composite cmpParent) {
		
		// Reloaded on each createContents call, so the page reflects the session's indices at the
		// time it is shown.
		initClientIndexInfos();
		
		m_cmpParent = cmpParent;
		m_cmpParent.setLayout(new GridLayout(1, false));
		m_cmpParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		CLabel lblIndicesInfo = new CLabel(m_cmpParent, SWT.WRAP);
		lblIndicesInfo.setImage(EDPImageRegistry.getInstance().getImage("InfoIcon"));
		lblIndicesInfo.setText(Messages.getInstance().getStaticText("SearchPreferencePage_label_indicesinfo"));
		
		final Composite cmpIndicesConfigurationArea = new Composite(m_cmpParent, SWT.NONE);
		// Two equal-width columns: the plain list on the left, with the favorites and hidden lists
		// stacked on the right.
		final GridLayout glIndicesConfigurationArea = new GridLayout(2, true);
		glIndicesConfigurationArea.marginHeight = 0;
		cmpIndicesConfigurationArea.setLayout(glIndicesConfigurationArea);
		final GridData gdIndicesConfigurationArea = new GridData(SWT.FILL, SWT.FILL, true, false);
		// The grid data does not grab extra vertical space, so this hint of about 40 character
		// rows fixes the area's height.
		gdIndicesConfigurationArea.heightHint = convertHeightInCharsToPixels(40);
		cmpIndicesConfigurationArea.setLayoutData(gdIndicesConfigurationArea);
		
		// Both key lists are read once and passed to the three builders. An index whose key
		// appears in either list is left out of the plain list.
		final List<String> favoriteIndexKeys = m_edpStore.getSearchFavoriteIndexKeys();
		final List<String> hiddenIndexKeys = m_edpStore.getSearchHiddenIndexKeys();
		
		// Builds the plain list first and the right-hand column second. That is why the plain tree
		// exists while the buttons are still null.
		createIndicesArea(cmpIndicesConfigurationArea, getIndexCTWNodes(favoriteIndexKeys, hiddenIndexKeys)).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		createIndicesTransferArea(cmpIndicesConfigurationArea, getFavoriteIndexCTWNodes(favoriteIndexKeys), getHiddenIndexCTWNodes(hiddenIndexKeys)).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// Requests a first-row selection in each tree before the enablement checks below read
		// those selections.
		m_ctwIndices.trySetSelection(0);
		m_ctwFavoriteIndices.trySetSelection(0);
		m_ctwHiddenIndices.trySetSelection(0);
		
		// Initial enablement is set explicitly here; afterwards the trees' selection handlers keep
		// it current.
		m_btnMoveIndicesToFavorites.setEnabled(canMoveSelectedIndicesToFavoriteIndices());
		m_btnMoveFavoritesToIndices.setEnabled(canMoveSelectedFavoriteIndicesToIndices());
		
		m_btnHideIndices.setEnabled(canHideIndices());
		m_btnShowIndices.setEnabled(canShowIndices());
		
		// Focus starts on the plain list, where the move and hide shortcuts act.
		m_ctwIndices.setFocus();
		
		return cmpParent;
	}
	
	/**
	 * Rebuilds the map from scratch and skips indices the session marks as hidden. A repeated key
	 * overwrites the earlier value but keeps its first position, as LinkedHashMap does.
	 */
	private void initClientIndexInfos() {
		m_clientIndexInfos = new LinkedHashMap<>();
		EDPSessionManager.getActiveSession().getIndices().forEach(indexInfo -> {
			if (!indexInfo.isHidden()) {
				m_clientIndexInfos.put(indexInfo.getKey(), indexInfo);
			}
		});
	}

    /**
     * Builds plain-list nodes for session indices whose keys are in neither given list, in
     * m_clientIndexInfos order. Stored keys the session lacks have no effect here. Example:
     * session order A, B, C, D with favorites [B] and hidden [D] yields nodes for A and C.
     */
    private List<IndexCTWNode> getIndexCTWNodes(final List<String> favoriteIndexKeys, final List<String> hiddenIndexKeys) {
    	
    	List<IndexCTWNode> indexCTWNodes = new ArrayList<>();
    	
    	for (Map.Entry<String, ClientIndexInfo> clientIndexInfoEntry : m_clientIndexInfos.entrySet()) {
    		
    		String strIndex = clientIndexInfoEntry.getKey();
    		// List.contains is a linear scan, so the cost grows with the number of indices times
    		// the lengths of the two lists.
    		if (!favoriteIndexKeys.contains(strIndex) && !hiddenIndexKeys.contains(strIndex)) {
        		indexCTWNodes.add(new IndexCTWNode(clientIndexInfoEntry.getValue()));
    		}
    		
    	}
    	
    	return indexCTWNodes;
    }
    
    /**
     * Builds one favorite row per stored key, in stored order, then pads the list to 12 rows with
     * empty slots. Row iRow takes the shortcut SearchIndicesManager assigns to that position, so a
     * key's shortcut follows its row. A key the session lacks still gets a row, backed by a
     * ClientIndexInfo built from the key alone, so that favorite is kept while the index is
     * unavailable.
     */
    private List<AbstractFavoriteIndexCTWNode> getFavoriteIndexCTWNodes(final List<String> favoriteIndexKeys) {
    	
    	final List<AbstractFavoriteIndexCTWNode> favoriteIndexCTWNodes = new ArrayList<>();
    	
    	for (int iRow = 0; iRow < favoriteIndexKeys.size(); iRow++) {
    		
    		String strFavoriteIndexKey = favoriteIndexKeys.get(iRow);
    		// The shortcut depends only on the row position, not on the key.
    		KeyStroke shortcut = SearchIndicesManager.getAssignedShortcut(iRow);
    		
    		// No shortcut for this position: the key becomes a regular favorite row with a null
    		// shortcut.
    		if (shortcut == null) {
    			
        		ClientIndexInfo clientIndexInfo = m_clientIndexInfos.get(strFavoriteIndexKey);
        		if (clientIndexInfo == null) {
        			favoriteIndexCTWNodes.add(new FavoriteIndexCTWNode(new ClientIndexInfo(strFavoriteIndexKey), shortcut));
        		}
        		else {
        			favoriteIndexCTWNodes.add(new FavoriteIndexCTWNode(clientIndexInfo, shortcut));
        		}
    			
    		}
    		else {
    			// An empty stored key becomes an empty slot row that still shows this position's
    			// shortcut. Keys after it therefore keep their positions and shortcuts.
    			if (strFavoriteIndexKey.isEmpty()) {
    				favoriteIndexCTWNodes.add(new SlotFavoriteIndexCTWNode(shortcut));
    			}
    			else {
    				
    				ClientIndexInfo clientIndexInfo = m_clientIndexInfos.get(strFavoriteIndexKey);
    				if (clientIndexInfo == null) {
    					favoriteIndexCTWNodes.add(new FavoriteIndexCTWNode(new ClientIndexInfo(strFavoriteIndexKey), shortcut));
    				}
    				else {
    					favoriteIndexCTWNodes.add(new FavoriteIndexCTWNode(clientIndexInfo, shortcut));
    				}
    				
    			}
    		}
    	}
    	
    	// fill the remaining favorite rows with empty slots
    	for (int iRow = favoriteIndexCTWNodes.size(); iRow < 12; iRow++) {
    		favoriteIndexCTWNodes.add(new SlotFavoriteIndexCTWNode(SearchIndicesManager.getAssignedShortcut(iRow)));
    	}
    	
    	// Example: 3 stored keys give rows 0 to 2 from the keys plus 9 slots for rows 3 to 11, 12
    	// rows in all. 14 stored keys give 14 rows and no slots.
    	return favoriteIndexCTWNodes;
    }
    
    /**
     * Builds hidden-list nodes in session order, not stored order. Stored keys the session does
     * not report as visible are not carried into the result, so performOk does not write them
     * back.
     */
    private List<HiddenIndexCTWNode> getHiddenIndexCTWNodes(final List<String> hiddenIndexKeys) {
    	
    	List<HiddenIndexCTWNode> hiddenIndexCTWNodes = new ArrayList<>();
    	
    	for (Map.Entry<String, ClientIndexInfo> clientIndexInfoEntry : m_clientIndexInfos.entrySet()) {
    		
    		String strIndex = clientIndexInfoEntry.getKey();
    		if (hiddenIndexKeys.contains(strIndex)) {
        		hiddenIndexCTWNodes.add(new HiddenIndexCTWNode(clientIndexInfoEntry.getValue()));
    		}
    		
    	}
    	
    	return hiddenIndexCTWNodes;
    }
    
    /**
     * Header label on top, and below it a tree that takes the remaining height; margins are zeroed
     * so the area lines up with its neighbours.
     */
    private Composite createIndicesArea(final Composite cmpParent, final List<IndexCTWNode> indexCTWNodes) {

        final Composite cmpIndicesArea = new Composite(cmpParent, SWT.NONE);
        final GridLayout glIndicesArea = new GridLayout(1, false);
        glIndicesArea.marginHeight = 0;
        glIndicesArea.marginWidth = 0;
        cmpIndicesArea.setLayout(glIndicesArea);
        
        createIndicesHeaderArea(cmpIndicesArea).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        createIndicesBodyArea(cmpIndicesArea, indexCTWNodes).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        return cmpIndicesArea;
    }
    
    private Composite createIndicesHeaderArea(final Composite cmpParent) {

        final Composite cmpIndicesHeaderArea = new Composite(cmpParent, SWT.NONE);
        final GridLayout glIndicesHeaderArea = new GridLayout(1, false);
        glIndicesHeaderArea.marginHeight = 0;
        glIndicesHeaderArea.marginWidth = 0;
        cmpIndicesHeaderArea.setLayout(glIndicesHeaderArea);
        
        final Label lblIndices = new Label(cmpIndicesHeaderArea, SWT.NONE);
        lblIndices.setText(Messages.getInstance().getStaticText("SearchPreferencePage_label_indices"));
        lblIndices.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        return cmpIndicesHeaderArea;
    }
    
    private Composite createIndicesBodyArea(final Composite cmpParent, final List<IndexCTWNode> indexCTWNodes) {

        final Composite cmpIndicesBodyArea = new Composite(cmpParent, SWT.NONE);
        cmpIndicesBodyArea.setLayout(new FillLayout());
        
        // Both the tree and its input are kept in fields, because the action methods later replace
        // m_ctwInputIndices and set it on this tree.
        m_ctwIndices = new IndicesComfortTreeWidget(cmpIndicesBodyArea);
        m_ctwIndices.addColumn(new CTWColumnDefinition("Index", "", new ColumnWeightData(100)));
        m_ctwInputIndices = new IndicesCTWInput(indexCTWNodes);
        m_ctwIndices.setInput(m_ctwInputIndices);
        
        return cmpIndicesBodyArea;
    }
    
    /**
     * Stacks favorites above hidden indices. Favorites get a fixed height hint of about 20 rows,
     * and the hidden area grabs the rest.
     */
    private Composite createIndicesTransferArea(final Composite cmpParent, final List<AbstractFavoriteIndexCTWNode> favoriteIndexCTWNodes, final List<HiddenIndexCTWNode> hiddenIndexCTWNodes) {

        final Composite cmpIndicesTransferArea = new Composite(cmpParent, SWT.NONE);
        final GridLayout glIndicesTransferArea = new GridLayout(1, false);
        glIndicesTransferArea.marginHeight = 0;
        glIndicesTransferArea.marginWidth = 0;
        cmpIndicesTransferArea.setLayout(glIndicesTransferArea);
        
        final GridData gdFavoriteIndicesTransferArea = new GridData(SWT.FILL, SWT.FILL, true, false);
        gdFavoriteIndicesTransferArea.heightHint = convertHeightInCharsToPixels(20);
        createFavoriteIndicesTransferArea(cmpIndicesTransferArea, favoriteIndexCTWNodes).setLayoutData(gdFavoriteIndicesTransferArea);
        createHiddenIndicesTransferArea(cmpIndicesTransferArea, hiddenIndexCTWNodes).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        return cmpIndicesTransferArea;
    }
    
    /**
     * Two columns: the transfer buttons, vertically centred, on the left and the favorites tree on
     * the right.
     */
    private Composite createFavoriteIndicesTransferArea(final Composite cmpParent, final List<AbstractFavoriteIndexCTWNode> favoriteIndexCTWNodes) {

        final Composite cmpFavoriteIndicesTransferArea = new Composite(cmpParent, SWT.NONE);
        final GridLayout glFavoriteIndicesTransferArea = new GridLayout(2, false);
        glFavoriteIndicesTransferArea.marginHeight = 0;
        glFavoriteIndicesTransferArea.marginWidth = 0;
        cmpFavoriteIndicesTransferArea.setLayout(glFavoriteIndicesTransferArea);
        
        createFavoriteIndicesButtonsArea(cmpFavoriteIndicesTransferArea).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, true));
        createFavoriteIndicesArea(cmpFavoriteIndicesTransferArea, favoriteIndexCTWNodes).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        return cmpFavoriteIndicesTransferArea;
    }
    
    /**
     * These buttons are created before the favorites tree, so the favorites tree's selection
     * handler can use m_btnMoveFavoritesToIndices without a null check.
     */
    private Composite createFavoriteIndicesButtonsArea(final Composite cmpParent) {
        final Composite cmpFavoriteIndicesButtonsArea = new Composite(cmpParent, SWT.NONE);
        final GridLayout glFavoriteIndicesButtonsArea = new GridLayout(1, false);
        glFavoriteIndicesButtonsArea.marginHeight = 0;
        glFavoriteIndicesButtonsArea.marginWidth = 0;
        cmpFavoriteIndicesButtonsArea.setLayout(glFavoriteIndicesButtonsArea);
        
        m_btnMoveIndicesToFavorites = new Button(cmpFavoriteIndicesButtonsArea, SWT.PUSH);
        m_btnMoveIndicesToFavorites.setImage(APSImageRegistry.getInstance().getImage("searchPreferencePage.action.moveIndicesToFavoriteIndices"));
        // The tooltip shows MOD1+Right, the same shortcut
        // IndicesComfortTreeWidget.handleCustomKeyPressed handles.
        m_btnMoveIndicesToFavorites.setToolTipText(String.format(FORMAT_SHORTCUT, Messages.getInstance().getStaticText("SearchPreferencePage_buttonMoveIndicesToFavorites_tooltip"), KeyStroke.getInstance(SWT.MOD1, SWT.ARROW_RIGHT).format()));
        m_btnMoveIndicesToFavorites.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        // Attaches a fixed identifier under the key TEST_COMP_NAME; nothing in this class reads it
        // back.
        m_btnMoveIndicesToFavorites.setData("TEST_COMP_NAME", "SearchPreferencePage_Button_MoveIndicesToFavoriteIndices");

        m_btnMoveFavoritesToIndices = new Button(cmpFavoriteIndicesButtonsArea, SWT.PUSH);
        m_btnMoveFavoritesToIndices.setImage(APSImageRegistry.getInstance().getImage("searchPreferencePage.action.moveFavoriteIndicesToIndices"));
        // The tooltip shows MOD1+Left, the key FavoriteIndicesComfortTreeWidget handles for moving
        // favorites back.
        m_btnMoveFavoritesToIndices.setToolTipText(String.format(FORMAT_SHORTCUT, Messages.getInstance().getStaticText("SearchPreferencePage_buttonMoveFavoritesToIndices_tooltip"), KeyStroke.getInstance(SWT.MOD1, SWT.ARROW_LEFT).format()));
        m_btnMoveFavoritesToIndices.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        m_btnMoveFavoritesToIndices.setData("TEST_COMP_NAME", "SearchPreferencePage_Button_MoveFavoriteIndicesToIndices");
        
        m_btnMoveIndicesToFavorites.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				moveSelectedIndicesToFavoriteIndices();
			}
		});
        
        m_btnMoveFavoritesToIndices.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				moveSelectedFavoriteIndicesToIndices();
			}
		});
        
        return cmpFavoriteIndicesButtonsArea;
    }
    
    private Composite createFavoriteIndicesArea(final Composite cmpParent, final List<AbstractFavoriteIndexCTWNode> favoriteIndexCTWNodes) {

        final Composite cmpFavoriteIndicesArea = new Composite(cmpParent, SWT.NONE);
        final GridLayout glFavoriteIndicesArea = new GridLayout(1, false);
        glFavoriteIndicesArea.marginHeight = 0;
        glFavoriteIndicesArea.marginWidth = 0;
        cmpFavoriteIndicesArea.setLayout(glFavoriteIndicesArea);
        
        createFavoriteIndicesHeaderArea(cmpFavoriteIndicesArea).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        createFavoriteIndicesBodyArea(cmpFavoriteIndicesArea, favoriteIndexCTWNodes).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        return cmpFavoriteIndicesArea;
    }
    
    private Composite createFavoriteIndicesHeaderArea(final Composite cmpParent) {

        final Composite cmpFavoriteIndicesHeaderArea = new Composite(cmpParent, SWT.NONE);
        final GridLayout glFavoriteIndicesHeaderArea = new GridLayout(1, false);
        glFavoriteIndicesHeaderArea.marginHeight = 0;
        glFavoriteIndicesHeaderArea.marginWidth = 0;
        cmpFavoriteIndicesHeaderArea.setLayout(glFavoriteIndicesHeaderArea);
        
        final Label lblFavoriteIndices = new Label(cmpFavoriteIndicesHeaderArea, SWT.NONE);
        lblFavoriteIndices.setText(Messages.getInstance().getStaticText("SearchPreferencePage_label_favoriteIndices"));
        lblFavoriteIndices.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        return cmpFavoriteIndicesHeaderArea;
    }
    
    private Composite createFavoriteIndicesBodyArea(final Composite cmpParent, final List<AbstractFavoriteIndexCTWNode> favoriteIndexCTWNodes) {

        final Composite cmpFavoriteIndicesBodyArea = new Composite(cmpParent, SWT.NONE);
        cmpFavoriteIndicesBodyArea.setLayout(new FillLayout());
        
        m_ctwFavoriteIndices = new FavoriteIndicesComfortTreeWidget(cmpFavoriteIndicesBodyArea);
        m_ctwFavoriteIndices.addColumn(new CTWColumnDefinition("Index", "", new ColumnWeightData(70)));
        // Two columns share the width 70 to 30 between index name and shortcut.
        m_ctwFavoriteIndices.addColumn(new CTWColumnDefinition("Shortcut", "", new ColumnWeightData(30)));
        m_ctwInputFavoriteIndices = new FavoriteIndicesCTWInput(favoriteIndexCTWNodes);
        m_ctwFavoriteIndices.setInput(m_ctwInputFavoriteIndices);
        
        return cmpFavoriteIndicesBodyArea;
    }
    
    private Composite createHiddenIndicesTransferArea(final Composite cmpParent, final List<HiddenIndexCTWNode> hiddenIndexCTWNodes) {

        final Composite cmpHiddenIndicesTransferArea = new Composite(cmpParent, SWT.NONE);
        final GridLayout glHiddenIndicesTransferArea = new GridLayout(2, false);
        glHiddenIndicesTransferArea.marginHeight = 0;
        glHiddenIndicesTransferArea.marginWidth = 0;
        cmpHiddenIndicesTransferArea.setLayout(glHiddenIndicesTransferArea);
        
        createHiddenIndicesButtonsArea(cmpHiddenIndicesTransferArea).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, true));
        createHiddenIndicesArea(cmpHiddenIndicesTransferArea, hiddenIndexCTWNodes).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        return cmpHiddenIndicesTransferArea;
    }
    
    /**
     * Same pattern with MOD2 arrows. The buttons are created before the hidden tree, so
     * HiddenIndicesComfortTreeWidget can use m_btnShowIndices without a null check.
     */
    private Composite createHiddenIndicesButtonsArea(final Composite cmpParent) {
        final Composite cmpHiddenIndicesButtonsArea = new Composite(cmpParent, SWT.NONE);
        final GridLayout glHiddenIndicesButtonsArea = new GridLayout(1, false);
        glHiddenIndicesButtonsArea.marginHeight = 0;
        glHiddenIndicesButtonsArea.marginWidth = 0;
        cmpHiddenIndicesButtonsArea.setLayout(glHiddenIndicesButtonsArea);
        
        m_btnHideIndices = new Button(cmpHiddenIndicesButtonsArea, SWT.PUSH);
        m_btnHideIndices.setImage(APSImageRegistry.getInstance().getImage("searchPreferencePage.action.hideIndices"));
        m_btnHideIndices.setToolTipText(String.format(FORMAT_SHORTCUT, Messages.getInstance().getStaticText("SearchPreferencePage_buttonHideIndices_tooltip"), KeyStroke.getInstance(SWT.MOD2, SWT.ARROW_RIGHT).format()));
        m_btnHideIndices.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        m_btnHideIndices.setData("TEST_COMP_NAME", "SearchPreferencePage_Button_HideIndices");

        m_btnShowIndices = new Button(cmpHiddenIndicesButtonsArea, SWT.PUSH);
        m_btnShowIndices.setImage(APSImageRegistry.getInstance().getImage("searchPreferencePage.action.showIndices"));
        m_btnShowIndices.setToolTipText(String.format(FORMAT_SHORTCUT, Messages.getInstance().getStaticText("SearchPreferencePage_buttonShowIndices_tooltip"), KeyStroke.getInstance(SWT.MOD2, SWT.ARROW_LEFT).format()));
        m_btnShowIndices.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        m_btnShowIndices.setData("TEST_COMP_NAME", "SearchPreferencePage_Button_ShowIndices");
        
        m_btnHideIndices.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				hideIndices();
			}
		});
        
        m_btnShowIndices.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				showIndices();
			}
		});
        
        return cmpHiddenIndicesButtonsArea;
    }
    
    private Composite createHiddenIndicesArea(final Composite cmpParent, final List<HiddenIndexCTWNode> hiddenIndexCTWNodes) {

        final Composite cmpHiddenIndicesArea = new Composite(cmpParent, SWT.NONE);
        final GridLayout glHiddenIndicesArea = new GridLayout(1, false);
        glHiddenIndicesArea.marginHeight = 0;
        glHiddenIndicesArea.marginWidth = 0;
        cmpHiddenIndicesArea.setLayout(glHiddenIndicesArea);
        
        createHiddenIndicesHeaderArea(cmpHiddenIndicesArea).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        createHiddenIndicesBodyArea(cmpHiddenIndicesArea, hiddenIndexCTWNodes).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        return cmpHiddenIndicesArea;
    }
    
    private Composite createHiddenIndicesHeaderArea(final Composite cmpParent) {

        final Composite cmpHiddenIndicesHeaderArea = new Composite(cmpParent, SWT.NONE);
        final GridLayout glHiddenIndicesHeaderArea = new GridLayout(1, false);
        glHiddenIndicesHeaderArea.marginHeight = 0;
        glHiddenIndicesHeaderArea.marginWidth = 0;
        cmpHiddenIndicesHeaderArea.setLayout(glHiddenIndicesHeaderArea);
        
        final Label lblHiddenIndices = new Label(cmpHiddenIndicesHeaderArea, SWT.NONE);
        lblHiddenIndices.setText(Messages.getInstance().getStaticText("SearchPreferencePage_label_hiddenIndices"));
        lblHiddenIndices.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        return cmpHiddenIndicesHeaderArea;
    }
    
    private Composite createHiddenIndicesBodyArea(final Composite cmpParent, final List<HiddenIndexCTWNode> hiddenIndexCTWNodes) {

        final Composite cmpHiddenIndicesBodyArea = new Composite(cmpParent, SWT.NONE);
        cmpHiddenIndicesBodyArea.setLayout(new FillLayout());
        
        m_ctwHiddenIndices = new HiddenIndicesComfortTreeWidget(cmpHiddenIndicesBodyArea);
        m_ctwHiddenIndices.addColumn(new CTWStringValueColumnDefinition("Index", "", new ColumnWeightData(100)));
        // The hidden input is the inner HiddenIndicesCTWInput, which copies the given list and
        // rebuilds it in session order on each add.
        m_ctwInputHiddenIndices = new HiddenIndicesCTWInput(hiddenIndexCTWNodes);
        m_ctwHiddenIndices.setInput(m_ctwInputHiddenIndices);
        
        return cmpHiddenIndicesBodyArea;
    }
    
    /**
     * True only when the plain-list selection is non-empty and every selected node is an
     * IndexCTWNode; any other node type in the selection disables the move.
     */
    private boolean canMoveSelectedIndicesToFavoriteIndices() {
    	List<ICTWNode> selectedIndexCTWNodes = m_ctwIndices.getSelections();
    	if (selectedIndexCTWNodes.isEmpty()) {
    		return false;
    	}
    	for (ICTWNode selectedIndexCTWNode : selectedIndexCTWNodes) {
    		if (!(selectedIndexCTWNode instanceof IndexCTWNode)) {
    			return false;
    		}
    	}
    	return true;
    }
    
    /**
     * Inside a busy cursor, passes each selected plain index to the favorites input's addIndex. It
     * then rebuilds the plain list from the favorite and hidden keys, so the moved indices drop
     * out of it. Both selections are read before any input changes, because the rebuilt inputs no
     * longer hold the same rows.
     */
    private void moveSelectedIndicesToFavoriteIndices() {
    	
    	BusyIndicator.showWhile(getShell().getDisplay(), () -> {
    		
        	int iLastSelectionIndex = m_ctwIndices.getLastSelectionIndex();
        	
        	List<ICTWNode> selectedIndexNodes = m_ctwIndices.getSelections();
        	List<ICTWNode> selectedFavoriteIndexNodes = m_ctwFavoriteIndices.getSelections();
        	
        	for (ICTWNode selectedIndexNode : selectedIndexNodes) {
        		if (selectedIndexNode instanceof IndexCTWNode indexCTWNode) {
            		m_ctwInputFavoriteIndices.addIndex(indexCTWNode.getClientIndexInfo());
        		}
        	}
        	
    		// The favorite keys now include the ones just added, so those indices are excluded
    		// from the new plain input.
    		m_ctwInputIndices = new IndicesCTWInput(getIndexCTWNodes(m_ctwInputFavoriteIndices.getFavoriteIndexKeys(), m_ctwInputHiddenIndices.getHiddenIndexKeys()));
    		m_ctwIndices.setInput(m_ctwInputIndices);
    		// Setting the changed favorites input again makes the tree show the added rows.
    		m_ctwFavoriteIndices.setInput(m_ctwInputFavoriteIndices);
    		
        	// Selects the row that now sits where the moved block began, for a contiguous
        	// selection. Example: moving rows 4 to 6 (last index 6, three nodes) selects 6 - 2 =
        	// 4, the index that followed the block.
        	m_ctwIndices.trySetSelection(iLastSelectionIndex - (selectedIndexNodes.size() - 1));
        	// Restores the favorites selection the user had before the move.
        	m_ctwFavoriteIndices.trySetSelections(selectedFavoriteIndexNodes);
    		
        	// Re-lays out all descendants, since row counts in two trees changed.
        	m_cmpParent.layout(true, true);
        	
        	m_ctwIndices.setFocus();
    		
    	});
    }
    
    /**
     * Unlike the other checks, this returns true as soon as any selected node is a
     * FavoriteIndexCTWNode. Slot rows in the selection are allowed and are skipped by the move; an
     * empty selection gives false.
     */
    private boolean canMoveSelectedFavoriteIndicesToIndices() {
    	List<ICTWNode> selectedFavoriteIndexCTWNodes = m_ctwFavoriteIndices.getSelections();
    	for (ICTWNode selectedFavoriteIndexCTWNode : selectedFavoriteIndexCTWNodes) {
    		if (selectedFavoriteIndexCTWNode instanceof FavoriteIndexCTWNode) {
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * Removes the selected regular favorites from the favorites input, leaving slot rows in place.
     * It then rebuilds the plain list so those indices reappear at their session positions; a
     * favorite whose key the session lacks does not reappear. The plain-list selection is
     * restored, and the favorites list selects the row at the start of the removed block, computed
     * as in moveSelectedIndicesToFavoriteIndices.
     */
    private void moveSelectedFavoriteIndicesToIndices() {
    	
    	BusyIndicator.showWhile(getShell().getDisplay(), () -> {
    		
        	int iLastSelectionIndex = m_ctwFavoriteIndices.getLastSelectionIndex();
        	
        	List<ICTWNode> selectedIndexNodes = m_ctwIndices.getSelections();
        	List<ICTWNode> selectedFavoriteIndexNodes = m_ctwFavoriteIndices.getSelections();
        	
        	for (ICTWNode selectedFavoriteIndexNode : selectedFavoriteIndexNodes) {
        		if (selectedFavoriteIndexNode instanceof FavoriteIndexCTWNode favoriteIndexCTWNode) {
        			m_ctwInputFavoriteIndices.removeFavoriteIndexCTWNode(favoriteIndexCTWNode);
        		}
        	}
        	
    		m_ctwInputIndices = new IndicesCTWInput(getIndexCTWNodes(m_ctwInputFavoriteIndices.getFavoriteIndexKeys(), m_ctwInputHiddenIndices.getHiddenIndexKeys()));
    		m_ctwIndices.setInput(m_ctwInputIndices);
    		m_ctwFavoriteIndices.setInput(m_ctwInputFavoriteIndices);
    		
    		m_ctwIndices.trySetSelections(selectedIndexNodes);
    		// The subtracted count includes any selected slot rows, not only removed favorites.
    		m_ctwFavoriteIndices.trySetSelection(iLastSelectionIndex - (selectedFavoriteIndexNodes.size() - 1));
    		
        	m_cmpParent.layout(true, true);
        	
        	m_ctwFavoriteIndices.setFocus();
        	
    	});
    }
    
    /**
     * Same rule as canMoveSelectedIndicesToFavoriteIndices, applied to the hide action.
     */
    private boolean canHideIndices() {
    	List<ICTWNode> selectedIndexCTWNodes = m_ctwIndices.getSelections();
    	if (selectedIndexCTWNodes.isEmpty()) {
    		return false;
    	}
    	for (ICTWNode selectedIndexCTWNode : selectedIndexCTWNodes) {
    		if (!(selectedIndexCTWNode instanceof IndexCTWNode)) {
    			return false;
    		}
    	}
    	return true;
    }
    
    /**
     * Mirrors moveSelectedIndicesToFavoriteIndices with the hidden input as the target.
     * HiddenIndicesCTWInput.addIndex re-sorts the hidden rows into session order, and the plain
     * list is rebuilt from both key lists.
     */
    private void hideIndices() {
    	
    	BusyIndicator.showWhile(getShell().getDisplay(), () -> {
    		
        	int iLastSelectionIndex = m_ctwIndices.getLastSelectionIndex();
        	
        	List<ICTWNode> selectedIndexNodes = m_ctwIndices.getSelections();
        	List<ICTWNode> selectedHiddenIndexNodes = m_ctwHiddenIndices.getSelections();
        	
        	for (ICTWNode selectedIndexNode : selectedIndexNodes) {
        		if (selectedIndexNode instanceof IndexCTWNode indexCTWNode) {
            		m_ctwInputHiddenIndices.addIndex(indexCTWNode.getClientIndexInfo());
        		}
        	}
        	
    		// The favorites input is read unchanged here; only the hidden keys grew.
    		m_ctwInputIndices = new IndicesCTWInput(getIndexCTWNodes(m_ctwInputFavoriteIndices.getFavoriteIndexKeys(), m_ctwInputHiddenIndices.getHiddenIndexKeys()));
    		m_ctwIndices.setInput(m_ctwInputIndices);
    		m_ctwHiddenIndices.setInput(m_ctwInputHiddenIndices);
    		
    		// Same block-start arithmetic as the favorites move: three rows ending at index 6
    		// leave row 4 selected.
    		m_ctwIndices.trySetSelection(iLastSelectionIndex - (selectedIndexNodes.size() - 1));
    		m_ctwHiddenIndices.trySetSelections(selectedHiddenIndexNodes);
    		
        	m_cmpParent.layout(true, true);
        	
        	m_ctwIndices.setFocus();
    		
    	});
    }
    
    /**
     * True only when the hidden-list selection is non-empty and consists entirely of
     * HiddenIndexCTWNode rows.
     */
    private boolean canShowIndices() {
    	List<ICTWNode> selectedHiddenIndexCTWNodes = m_ctwHiddenIndices.getSelections();
    	if (selectedHiddenIndexCTWNodes.isEmpty()) {
    		return false;
    	}
    	for (ICTWNode selectedHiddenIndexCTWNode : selectedHiddenIndexCTWNodes) {
    		if (!(selectedHiddenIndexCTWNode instanceof HiddenIndexCTWNode)) {
    			return false;
    		}
    	}
    	return true;
    }
    
    /**
     * Removes the selected hidden nodes from the hidden input and rebuilds the plain list, where
     * each shown index reappears at its session position. The plain-list selection is restored,
     * and the hidden list selects the row at the start of the removed block.
     */
    private void showIndices() {
    	
    	BusyIndicator.showWhile(getShell().getDisplay(), () -> {
    		
        	int iLastSelectionIndex = m_ctwHiddenIndices.getLastSelectionIndex();
        	
        	List<ICTWNode> selectedIndexNodes = m_ctwIndices.getSelections();
        	List<ICTWNode> selectedHiddenIndexNodes = m_ctwHiddenIndices.getSelections();
        	
        	for (ICTWNode selectedHiddenIndexNode : selectedHiddenIndexNodes) {
        		if (selectedHiddenIndexNode instanceof HiddenIndexCTWNode hiddenIndexCTWNode) {
        			m_ctwInputHiddenIndices.removeHiddenIndexCTWNode(hiddenIndexCTWNode);
        		}
        	}
        	
    		m_ctwInputIndices = new IndicesCTWInput(getIndexCTWNodes(m_ctwInputFavoriteIndices.getFavoriteIndexKeys(), m_ctwInputHiddenIndices.getHiddenIndexKeys()));
    		m_ctwIndices.setInput(m_ctwInputIndices);
    		m_ctwHiddenIndices.setInput(m_ctwInputHiddenIndices);
    		
    		m_ctwIndices.trySetSelections(selectedIndexNodes);
    		m_ctwHiddenIndices.trySetSelection(iLastSelectionIndex - (selectedHiddenIndexNodes.size() - 1));
    		
        	m_cmpParent.layout(true, true);
        	
        	m_ctwHiddenIndices.setFocus();
    		
    	});
    }
    
    /**
     * Returns the tree's single selection when it is a regular favorite. For a slot row, another
     * node type or no selection it returns null, because instanceof is false for null.
     */
    private FavoriteIndexCTWNode getSelectedFavoriteIndexCTWNode() {
    	ICTWNode selectedFavoriteIndexNode = m_ctwFavoriteIndices.getSelection();
    	if (selectedFavoriteIndexNode instanceof FavoriteIndexCTWNode) {
    		return (FavoriteIndexCTWNode)selectedFavoriteIndexNode;
    	}
    	return null;
    }
    
    /**
     * A null selection (slot row or none) disables the move; otherwise the favorites input decides
     * whether the row is at a boundary.
     */
    private boolean canMoveSelectedFavoriteIndexUp() {
    	
    	FavoriteIndexCTWNode selectedFavoriteIndexCTWNode = getSelectedFavoriteIndexCTWNode();
    	if (selectedFavoriteIndexCTWNode == null) {
    		return false;
    	}
    	
		return m_ctwInputFavoriteIndices.canMoveFavoriteIndexCTWNodeUp(selectedFavoriteIndexCTWNode);
    }
    
    /**
     * Asks the favorites input to move the row up and selects the node it reports as placed, not
     * the node that was originally selected. The null check makes a call with a slot or empty
     * selection do nothing.
     */
    private void moveSelectedFavoriteIndexUp() {

    	BusyIndicator.showWhile(getShell().getDisplay(), () -> {
    		
    		FavoriteIndexCTWNode selectedFavoriteIndexCTWNode = getSelectedFavoriteIndexCTWNode();
    		if (selectedFavoriteIndexCTWNode != null) {
    			
        		AbstractFavoriteIndexCTWNode placedFavoriteIndexCTWNode = m_ctwInputFavoriteIndices.moveFavoriteIndexCTWNodeUp(selectedFavoriteIndexCTWNode);
    			m_ctwFavoriteIndices.setInput(m_ctwInputFavoriteIndices);
    			m_ctwFavoriteIndices.select(placedFavoriteIndexCTWNode, true);
    			
            	m_cmpParent.layout(true, true);
        	}
        	
    	});

	}
    
    private boolean canMoveSelectedFavoriteIndexDown() {
    	
    	FavoriteIndexCTWNode selectedFavoriteIndexCTWNode = getSelectedFavoriteIndexCTWNode();
    	if (selectedFavoriteIndexCTWNode == null) {
    		return false;
    	}
    	
		return m_ctwInputFavoriteIndices.canMoveFavoriteIndexCTWNodeDown(selectedFavoriteIndexCTWNode);
    }
    
    /**
     * Mirror of moveSelectedFavoriteIndexUp in the downward direction, again selecting the node
     * the input reports as placed.
     */
    private void moveSelectedFavoriteIndexDown() {

    	BusyIndicator.showWhile(getShell().getDisplay(), () -> {
    		
    		FavoriteIndexCTWNode selectedFavoriteIndexCTWNode = getSelectedFavoriteIndexCTWNode();
    		if (selectedFavoriteIndexCTWNode != null) {
    			
        		AbstractFavoriteIndexCTWNode placedFavoriteIndexCTWNode = m_ctwInputFavoriteIndices.moveFavoriteIndexCTWNodeDown(selectedFavoriteIndexCTWNode);
    			m_ctwFavoriteIndices.setInput(m_ctwInputFavoriteIndices);
    			m_ctwFavoriteIndices.select(placedFavoriteIndexCTWNode, true);
    			
            	m_cmpParent.layout(true, true);
        	}
        	
    	});

	}

	/**
	 * Writes the favorite keys in row order and the hidden keys in session order. The plain list
	 * is not stored, since it is derived from these two lists on load.
	 */
	@Override
	public boolean performOk() {

		m_edpStore.setSearchFavoriteIndexKeys(m_ctwInputFavoriteIndices.getFavoriteIndexKeys());
		m_edpStore.setSearchHiddenIndexKeys(m_ctwInputHiddenIndices.getHiddenIndexKeys());
		
		return super.performOk();
	}
	
    /**
     * Plain-list tree, the only one of the three given a text filter provider. MOD1+Right moves
     * the selection to favorites, MOD2+Right hides it, and a double-click moves it to favorites.
     */
    private class IndicesComfortTreeWidget extends AbstractCustomIndicesComfortTreeWidget {
    	public IndicesComfortTreeWidget(Composite cmpParent) {
    		super(cmpParent, SWT.BORDER, null, false, new CTWTextOnlyFilterProvider(), "SearchPreferencePage_Indices");
    	}
    	
    	@Override
    	protected void setupCustomTextFilterBehavior(Text txtFilter) {
    		// Re-filters on every change of the filter text.
    		txtFilter.addModifyListener(evt -> {
    			updateFilter();
    		});
    	}
    	
    	@Override
    	protected void handleCustomKeyPressed(KeyEvent evt) {
    		// MOD1 is tested first, so with both MOD1 and MOD2 held only the favorites move can
    		// run.
    		if ((evt.stateMask & SWT.MOD1) == SWT.MOD1) {
    			if (evt.keyCode == SWT.ARROW_RIGHT && canMoveSelectedIndicesToFavoriteIndices()) {
    				moveSelectedIndicesToFavoriteIndices();
    			}
    		}
    		else if ((evt.stateMask & SWT.MOD2) == SWT.MOD2) {
    			if (evt.keyCode == SWT.ARROW_RIGHT && canHideIndices()) {
    				hideIndices();
    			}
    		}
    	}
    	
    	@Override
    	protected void handleDoubleClick(DoubleClickEvent evt) {
    		// Runs without the can check; the move itself only acts on IndexCTWNode selections.
    		moveSelectedIndicesToFavoriteIndices();
    	}
    	
    	@Override
    	protected void handleCustomSelectionChange(SelectionChangedEvent evt) {
    		
        	// These null checks are needed because this tree is created in createIndicesArea
        	// before createIndicesTransferArea builds the buttons, so a selection change in
        	// between finds them unset.
        	if (m_btnMoveIndicesToFavorites != null) {
        		m_btnMoveIndicesToFavorites.setEnabled(canMoveSelectedIndicesToFavoriteIndices());
        	}
        	
        	if (m_btnHideIndices != null) {
        		m_btnHideIndices.setEnabled(canHideIndices());
        	}
        	
    	}
    }
    
    /**
     * Favorites tree with the toolbar manager below. MOD1+Up and MOD1+Down reorder a single
     * favorite, and MOD1+Left moves favorites back to the plain list.
     */
    private class FavoriteIndicesComfortTreeWidget extends AbstractCustomIndicesComfortTreeWidget {
		public FavoriteIndicesComfortTreeWidget(Composite cmpParent) {
			super(cmpParent, SWT.BORDER, new FavoriteIndicesToolActionManager(), true, null, "SearchPreferencePage_FavoriteIndices");
    	}
    	
    	@Override
    	protected void handleCustomKeyPressed(KeyEvent evt) {
    		if ((evt.stateMask & SWT.MOD1) == SWT.MOD1) {
    			if (evt.keyCode == SWT.ARROW_UP) {
    				if (canMoveSelectedFavoriteIndexUp()) {
    					moveSelectedFavoriteIndexUp();
    				}
    			}
    			else if (evt.keyCode == SWT.ARROW_DOWN) {
    				if (canMoveSelectedFavoriteIndexDown()) {
    					moveSelectedFavoriteIndexDown();
    				}
    			}
    			else if (evt.keyCode == SWT.ARROW_LEFT && canMoveSelectedFavoriteIndicesToIndices()) {
    				moveSelectedFavoriteIndicesToIndices();
    			}
    		}
    	}
    	
    	@Override
    	protected void handleDoubleClick(DoubleClickEvent evt) {
    		moveSelectedFavoriteIndicesToIndices();
    	}
    	
    	@Override
    	protected void handleCustomSelectionChange(SelectionChangedEvent evt) {
    		// Only the move-back button follows this tree's selection here; toolbar enablement is
    		// asked through FavoriteIndicesToolActionManager.isEnabled.
    		m_btnMoveFavoritesToIndices.setEnabled(canMoveSelectedFavoriteIndicesToIndices());
    	}
    }
    
    /**
     * Supplies the favorites tree's two toolbar actions by name. Its isEnabled and run ignore the
     * node passed in and read the tree's own selection instead.
     */
    private final class FavoriteIndicesToolActionManager implements IToolActionManager {

    	private static final String TOOLACTION_MOVFAVORITEINDEXUP_NAME = "MoveFavoriteIndexUp";
    	private static final String TOOLACTION_MOVFAVORITEINDEXDOWN_NAME = "MoveFavoriteIndexDown";
    	
    	private static final String EMPTY_LABEL = "";
    	
    	@Override
    	public List<String> getToolActionNames() {
    		return List.of(TOOLACTION_MOVFAVORITEINDEXUP_NAME, TOOLACTION_MOVFAVORITEINDEXDOWN_NAME);
    	}

    	@Override
    	public int getStyle(String strName) {
    		return SWT.PUSH;
    	}

    	@Override
    	public String getLabel(String strName) {
    		return EMPTY_LABEL;
    	}

    	/**
    	 * Unknown names fall through to a null image.
    	 */
    	@Override
    	public Image getImage(String strName) {
    		switch (strName) {
    			case TOOLACTION_MOVFAVORITEINDEXUP_NAME: return APSImageRegistry.getInstance().getImage("searchPreferencePage.action.moveFavoriteIndexUp");
    			case TOOLACTION_MOVFAVORITEINDEXDOWN_NAME: return APSImageRegistry.getInstance().getImage("searchPreferencePage.action.moveFavoriteIndexDown");
    		}
    		return null;
    	}

    	/**
    	 * Tooltips show the MOD1+Up and MOD1+Down shortcuts that the favorites tree also handles;
    	 * unknown names give null.
    	 */
    	@Override
    	public String getTooltip(String strName) {
    		switch (strName) {
    			case TOOLACTION_MOVFAVORITEINDEXUP_NAME: return String.format(FORMAT_SHORTCUT, Messages.getInstance().getStaticText("FavoriteIndicesToolActionManager_movefavoriteindexuptoolitem_tooltip"), KeyStroke.getInstance(SWT.MOD1, SWT.ARROW_UP).format());
    			case TOOLACTION_MOVFAVORITEINDEXDOWN_NAME: return String.format(FORMAT_SHORTCUT, Messages.getInstance().getStaticText("FavoriteIndicesToolActionManager_movefavoriteindexdowntoolitem_tooltip"), KeyStroke.getInstance(SWT.MOD1, SWT.ARROW_DOWN).format());
    		}
    		return null;
    	}

    	@Override
    	public boolean isSelected(String strName, ICTWNode selectedNode) {
    		return false;
    	}

    	/**
    	 * The manager is built inside the favorites tree's super-constructor call, before
    	 * m_ctwFavoriteIndices is assigned, so the field can be null when this is first asked.
    	 * Both actions need exactly one selected row plus the matching can-move check.
    	 */
    	@Override
    	public boolean isEnabled(String strName, ICTWNode selectedNode) {

    		if (m_ctwFavoriteIndices == null) {
    			return false;
    		}
    		
    		int iSelectionsCount = m_ctwFavoriteIndices.getSelections().size();
    		
    		if (strName.equals(TOOLACTION_MOVFAVORITEINDEXUP_NAME)) {
        		if (iSelectionsCount == 1 && canMoveSelectedFavoriteIndexUp()) {
        			return true;
        		}
        		return false;
    		}
    		else if (strName.equals(TOOLACTION_MOVFAVORITEINDEXDOWN_NAME)) {
        		if (iSelectionsCount == 1 && canMoveSelectedFavoriteIndexDown()) {
        			return true;
        		}
        		return false;
    		}
    		
    		return false;
    	}

    	/**
    	 * Unknown names do nothing; each move method repeats its own selection check.
    	 */
    	@Override
    	public void run(String strName, ICTWNode selectedNode) {
    		switch (strName) {
    			case TOOLACTION_MOVFAVORITEINDEXUP_NAME: moveSelectedFavoriteIndexUp(); break;
    			case TOOLACTION_MOVFAVORITEINDEXDOWN_NAME: moveSelectedFavoriteIndexDown(); break;
    		}
    	}
    }
    
    /**
     * Hidden-list tree: only MOD2+Left is handled, and a double-click runs showIndices only when
     * canShowIndices allows it.
     */
    private class HiddenIndicesComfortTreeWidget extends AbstractCustomIndicesComfortTreeWidget {
		public HiddenIndicesComfortTreeWidget(Composite cmpParent) {
			super(cmpParent, SWT.BORDER, null, false, null, "SearchPreferencePage_HiddenIndices");
    	}
		
    	@Override
    	protected void handleCustomKeyPressed(KeyEvent evt) {
    		if ((evt.stateMask & SWT.MOD2) == SWT.MOD2) {
    			if (evt.keyCode == SWT.ARROW_LEFT && canShowIndices()) {
    				showIndices();
    			}
    		}
    	}
		
		@Override
		protected void handleDoubleClick(DoubleClickEvent doubleClickEvt) {
			if (canShowIndices()) {
				showIndices();
			}
		}
		
    	@Override
    	protected void handleCustomSelectionChange(SelectionChangedEvent evt) {
    		m_btnShowIndices.setEnabled(canShowIndices());
    	}
    }
    
    /**
     * Holds the hidden rows in its own copy of the given list. getRootNodes exposes a read-only
     * view, so changes go through addIndex and removeHiddenIndexCTWNode.
     */
    private class HiddenIndicesCTWInput extends AbstractCTWInput {

    	private final List<HiddenIndexCTWNode> m_hiddenIndexCTWNodes;
    	
		public HiddenIndicesCTWInput(List<HiddenIndexCTWNode> hiddenIndexCTWNodes) {
			m_hiddenIndexCTWNodes = new ArrayList<>(hiddenIndexCTWNodes);
		}

    	@Override
    	public List<HiddenIndexCTWNode> getRootNodes() {
    		return Collections.unmodifiableList(m_hiddenIndexCTWNodes);
    	}
    	
    	public List<String> getHiddenIndexKeys() {
    		// Keys in current row order. Stream.toList returns an unmodifiable list, which is why
    		// addIndex copies it before appending.
    		return m_hiddenIndexCTWNodes.stream().map(hiddenIndexCTWNode -> hiddenIndexCTWNode.getClientIndexInfo().getKey()).toList();
    	}
    	
    	/**
    	 * Rather than appending a node, rebuilds all rows from the old keys plus the new one
    	 * through the outer getHiddenIndexCTWNodes. The rows stay in session order, a key already
    	 * present still yields one row, and a key the session lacks is dropped. Example: rows [A,
    	 * D] plus C give keys [A, D, C] and, for session order A, B, C, D, rows [A, C, D].
    	 */
    	public void addIndex(ClientIndexInfo index) {
    		
    		List<String> hiddenIndexKeys = new ArrayList<>();
    		hiddenIndexKeys.addAll(getHiddenIndexKeys());
    		hiddenIndexKeys.add(index.getKey());
    		
    		// The new rows are computed before clear runs, because getHiddenIndexKeys reads the
    		// current rows.
    		m_hiddenIndexCTWNodes.clear();
    		m_hiddenIndexCTWNodes.addAll(getHiddenIndexCTWNodes(hiddenIndexKeys));
    	}
    	
    	public void removeHiddenIndexCTWNode(final HiddenIndexCTWNode hiddenIndexCTWNode) {
    		// List.remove drops the first element equal to the node, as decided by
    		// HiddenIndexCTWNode's equals; the other rows keep their order.
    		m_hiddenIndexCTWNodes.remove(hiddenIndexCTWNode);
    	}
    }
}
