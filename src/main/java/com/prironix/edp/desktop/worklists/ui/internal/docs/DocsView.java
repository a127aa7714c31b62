/*
 * Shows one of five custom document lists, picked with a row of toggle buttons, plus buttons to
 * edit the active list's info and to open another instance, and a label with the list's last
 * modification time. The presenter pushes list infos into showAvailableLists. The view sorts them,
 * restores the list active in the last session from view settings, and selects it through
 * DocListToggleButtonArea.setSelection. That call fires the shared selection listener, which keeps
 * exactly one toggle pressed, asks the presenter to load the list and stores its key. Ctrl+1 to
 * Ctrl+5 and setActiveList go through the same listener, so every selection path behaves like a
 * click.
 */
package com.prironix.edp.desktop.worklists.ui.internal.docs;

import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.edp.commons.worklists.model.DocListKey;
import com.prironix.edp.commons.worklists.model.IDocListInfo;
import com.prironix.edp.desktop.worklists.ui.Activator;
import com.prironix.edp.desktop.worklists.ui.Messages;
import com.prironix.edp.desktop.worklists.ui.WorklistsImageRegistry;
import com.prironix.edp.desktop.worklists.ui.docs.IDocsView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.keys.IBindingService;

public class DocsView extends AbstractDocListView implements IDocsView
{
	/**
	 * Settings key under which the active list's DocListKey name is written on each selection and
	 * read back by setInitialListSelection.
	 */
	private static final String VIEWSETTINGSKEY_ACTIVELIST = "ActiveList"; //$NON-NLS-1$
	
	/**
	 * Command ids whose best active key binding is formatted into the toggle button tooltips, one
	 * per button A to E.
	 */
	private static String	COMMAND_DOCLISTA	= "com.prironix.edp.desktop.worklists.docsview.show.DOCLIST_CUSTOM_A"; //$NON-NLS-1$
	private static String	COMMAND_DOCLISTB	= "com.prironix.edp.desktop.worklists.docsview.show.DOCLIST_CUSTOM_B"; //$NON-NLS-1$
	private static String	COMMAND_DOCLISTC	= "com.prironix.edp.desktop.worklists.docsview.show.DOCLIST_CUSTOM_C"; //$NON-NLS-1$
	private static String	COMMAND_DOCLISTD	= "com.prironix.edp.desktop.worklists.docsview.show.DOCLIST_CUSTOM_D"; //$NON-NLS-1$
	private static String	COMMAND_DOCLISTE	= "com.prironix.edp.desktop.worklists.docsview.show.DOCLIST_CUSTOM_E"; //$NON-NLS-1$
	/**
	 * Text of a spacer label that puts a gap between the toggle buttons and the push buttons.
	 */
	private static String	WHITESPACES_AS_SEPERATOR = "     "; //$NON-NLS-1$
	
	private DocListToggleButtonArea	m_docListToggleButtonArea;
	private Button					m_btnAdditionalInstance;
	private Button					m_btnEditListInfo;
	
	/**
	 * Footer label filled by showListInformation with the localized last modification time, or
	 * cleared when no list is shown.
	 */
	private Label m_lblLastModification;

	public DocsView()
	{
		// The presenter is handed to the superclass, and getPresenter casts it back to
		// DocsViewPresenter.
		super(new DocsViewPresenter());
	}
	
	/**
	 * @see com.prironix.edp.desktop.worklists.ui.internal.docs.AbstractDocListView#getPresenter()
	 */
	@Override
	public DocsViewPresenter getPresenter()
	{
		return (DocsViewPresenter) super.getPresenter();
	}
	
	/**
	 * Opens a modal dialog on the view's shell and returns the edited info only when the user
	 * confirms with OK; cancel or close gives null, which handleEditListInfo treats as nothing to
	 * save.
	 */
	public IDocListInfo showEditListInfoDialog(IDocListInfo listInfo)
	{
		EditDocListInfoDialog dia = new EditDocListInfoDialog(getSite().getShell(), listInfo);
		int iRes = dia.open();
		if (iRes == Window.OK)
		{
			return dia.getListInfo();
		}
		
		return null;
	}
	
	@Override
	protected DocsCTWSortConfiguration getInitialListSortConfiguration()
	{
		// Documents start sorted by the "id" column in ascending order.
		return new DocsCTWSortConfiguration("id", SWT.UP); //$NON-NLS-1$
	}
	
	@Override
	protected void createContentArea(Composite cmpParent)
	{
		// Builds the view top to bottom: title row, separator, document table, footer.
		createTitleArea(cmpParent);

		Label lblSep = new Label(cmpParent, SWT.SEPARATOR | SWT.HORIZONTAL);
		lblSep.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		
		createDocumentListCtwArea(cmpParent, Messages.getInstance().getStaticText("DocsView_CTWColumnLabel_Added"), "DocsView_Content"); //$NON-NLS-1$ //$NON-NLS-2$
		
		m_ctwDocs.setEmptyInputMessage(Messages.getInstance().getStaticText("DocsView_CTWEmptyMessage")); //$NON-NLS-1$

		createFooterArea(cmpParent);
	}
	
	@Override
	protected void initBehavior()
	{
		// Relies on createContentArea having run, because the listeners attach to the toggle area
		// and buttons created there, which are null before.
		initDocumentListCtwAreaBehavior();
		initTitleAreaBehavior();
	}

	private void createTitleArea(Composite cmpParent)
	{	
		Composite cmpTitleArea = new Composite(cmpParent, SWT.NONE);
		cmpTitleArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// Eight columns hold one row: five toggle buttons, the spacer label, the edit button and
		// the additional-instance button.
		cmpTitleArea.setLayout(new GridLayout(8, false));
		
		m_docListToggleButtonArea = new DocListToggleButtonArea(cmpTitleArea);
		
		new Label(cmpTitleArea, SWT.NONE).setText(WHITESPACES_AS_SEPERATOR);
		m_btnEditListInfo = new Button(cmpTitleArea, SWT.PUSH);
		m_btnEditListInfo.setData("TEST_COMP_NAME", "DocsView_Button_EditListInfo"); //$NON-NLS-1$ //$NON-NLS-2$
		m_btnEditListInfo.setImage(WorklistsImageRegistry.getInstance().getImage("editdoclist16")); //$NON-NLS-1$
		m_btnEditListInfo.setToolTipText(Messages.getInstance().getStaticText("DocsView_ButtonEditListInfo_Tooltip")); //$NON-NLS-1$
		
		m_btnAdditionalInstance = new Button(cmpTitleArea, SWT.PUSH);
		m_btnAdditionalInstance.setData("TEST_COMP_NAME", "DocsView_Button_AdditionalInstance"); //$NON-NLS-1$ //$NON-NLS-2$
		m_btnAdditionalInstance.setImage(WorklistsImageRegistry.getInstance().getImage("OpenAdditionalDocsView16"));
		m_btnAdditionalInstance.setToolTipText(Messages.getInstance().getStaticText("DocsView_ButtonOpenAdditionalInstance_Tooltip"));
	}
	
	/**
	 * @see com.prironix.edp.desktop.worklists.ui.internal.docs.AbstractDocListView#setLabelLastModification(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void setLabelLastModification(Composite cmpParent)
	{		
		m_lblLastModification = new Label(cmpParent, SWT.NONE);
		m_lblLastModification.setLayoutData(new GridData(SWT.END, SWT.FILL, true, false, 1, 1));
	}
	
	private void initTitleAreaBehavior()
	{
		m_docListToggleButtonArea.addListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				// One listener instance is shared by all five toggle buttons, so the event source
				// tells which one was pressed.
				Button actualButton = (Button) event.getSource();
				// A pressed SWT toggle pops up when clicked again; forcing it back and returning
				// keeps one list active and avoids reloading it.
				if (!actualButton.getSelection())
				{
					actualButton.setSelection(true);
					return;
				}

				// Releases every other toggle so the row behaves like a radio group.
				for (Button otherButton : m_docListToggleButtonArea.getAllButtons())
				{
					if (otherButton != actualButton)
					{
						otherButton.setSelection(false);
					}
				}
				
				// Maps the pressed button to the input entry with its key; null when the input has
				// no entry for that key, and then nothing is loaded or stored.
				IDocListInfo selectedListInfo = m_docListToggleButtonArea.getDocListInfoBasedOnSelection();
				if (selectedListInfo != null)
				{
					getPresenter().handleListSelected(selectedListInfo);
					// Stored per view instance, so the next showAvailableLists can reselect this
					// list.
					getViewSettings().putString(VIEWSETTINGSKEY_ACTIVELIST, selectedListInfo.getListKey().name());
				}
			}
		});
		
		m_btnEditListInfo.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent evt)
			{
				// Passes the currently active list (kept by the superclass) to the edit flow.
				getPresenter().handleEditListInfo(getActiveList());
			}
		});
		
		m_btnAdditionalInstance.addSelectionListener(new SelectionAdapter() 
		{
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				getPresenter().openAdditionalDocsView();
			}
		});
	}

	/**
	 * Copies before sorting so the caller's list is left unchanged; Collections.sort needs the
	 * infos to be Comparable.
	 */
	public void showAvailableLists(List<IDocListInfo> listInfos)
	{
		List<IDocListInfo> sortedListInfos = new ArrayList<>(listInfos);
		Collections.sort(sortedListInfos);
		
		m_docListToggleButtonArea.setInput(sortedListInfos);
		m_docListToggleButtonArea.setTooltipTexts();
		// Gets the unsorted list, so the fallback when nothing is restored is the first entry in
		// the order the presenter delivered.
		setInitialListSelection(listInfos);
	}
	
	private void setInitialListSelection(List<IDocListInfo> listInfos)
	{
		// With no lists, for example after a failed request, no button is pressed and no list is
		// loaded.
		if (listInfos.isEmpty())
		{
			return;
		}

		String strActiveListFromLastSession = getViewSettings().getString(VIEWSETTINGSKEY_ACTIVELIST, null);
		IDocListInfo activeListFromLastSession = null;
		if (strActiveListFromLastSession != null)
		{
			// The loop does not break, so with duplicate keys the last match is chosen.
			for (IDocListInfo curListInfo : listInfos)
			{
				if (curListInfo.getListKey().name().equals(strActiveListFromLastSession))
				{
					activeListFromLastSession = curListInfo;
				}
			}
		}

		if (activeListFromLastSession != null)
		{
			// setSelection fires the selection listener, which loads the list and rewrites the
			// stored key.
			m_docListToggleButtonArea.setSelection(activeListFromLastSession);
		}
		else
		{
			m_docListToggleButtonArea.setSelection(listInfos.get(0));
		}
	}
	
	public void showListInformation(IDocListInfo list)
	{
		if (list == null)
		{
			// With no list, the part gets a fixed title, loses its icon and the modification label
			// is emptied.
			this.setPartName("Document Lists");
			this.setTitleImage(null);
			m_lblLastModification.setText(""); //$NON-NLS-1$
		}
		else
		{
			setPartName(list.getName());
			setTitleImage(WorklistsImageRegistry.getInstance().getListIcon16(list));
			m_lblLastModification.setText(Messages.getInstance().getStaticText("DocsView_LabelLastModified_Text", //$NON-NLS-1$
			                                                                   TimeUtils.formatToLocalized(list.getLastModification())));
			// Relayout is needed because the label's new text can be wider than the size computed
			// at the last layout.
			m_lblLastModification.getParent().layout();
		}
	}
	
	@Override
	public void setActiveList(DocListKey listKey)
	{
		// Looks the key up in the current input; a key with no matching entry leaves the selection
		// unchanged.
		IDocListInfo listInfoForKey = null;
		for(IDocListInfo curInfo: m_docListToggleButtonArea.getInput())
		{
			if(curInfo.getListKey().equals(listKey))
			{
				listInfoForKey = curInfo;
			}
		}
		
		if(listInfoForKey != null)
		{
			// Selecting through the toggle area triggers the same load and persist steps as a user
			// click.
			m_docListToggleButtonArea.setSelection(listInfoForKey);
		}
	}

	private ISsyViewSettings getViewSettings()
	{
		// A new settings object is made on each call, scoped by the unique view id, so several
		// open instances keep separate active lists.
		return new SsyViewSettings(getUniqueViewID(), Activator.getDefault());
	}
	
	private String getUniqueViewID()
	{
		String strID = getViewSite().getId();
		String strSecondaryID = getViewSite().getSecondaryId();

		// The secondary id is appended without a separator, for example "view" and "2" give
		// "view2"; without a secondary id the primary id alone is used.
		return strSecondaryID != null ? strID + strSecondaryID : strID;
	}
	
	/**
	 * Owns the five toggle buttons, each bound to one fixed key DOCLIST_CUSTOM_A to E, and the
	 * list infos they select from.
	 */
	static final class DocListToggleButtonArea
	{
		final Button					m_ButtonDocListA;
		final Button					m_ButtonDocListB;
		final Button					m_ButtonDocListC;
		final Button					m_ButtonDocListD;
		final Button					m_ButtonDocListE;
		private final Button[]			m_Buttons;
		private List<IDocListInfo> 		m_docListInfos;
		
		public DocListToggleButtonArea(Composite cmpParent)
		{
			m_ButtonDocListA = new Button(cmpParent, SWT.TOGGLE);
			m_ButtonDocListA.setImage(WorklistsImageRegistry.getInstance().getImage(DocListKey.DOCLIST_CUSTOM_A.name() + "_16"));
			m_ButtonDocListA.setData("TEST_COMP_NAME", "DocsView_Button_DocListA"); //$NON-NLS-1$ //$NON-NLS-2$
			
			m_ButtonDocListB = new Button(cmpParent, SWT.TOGGLE);
			m_ButtonDocListB.setImage(WorklistsImageRegistry.getInstance().getImage(DocListKey.DOCLIST_CUSTOM_B.name() + "_16"));
			m_ButtonDocListB.setData("TEST_COMP_NAME", "DocsView_Button_DocListB"); //$NON-NLS-1$ //$NON-NLS-2$
			
			m_ButtonDocListC = new Button(cmpParent, SWT.TOGGLE);
			m_ButtonDocListC.setImage(WorklistsImageRegistry.getInstance().getImage(DocListKey.DOCLIST_CUSTOM_C.name() + "_16"));
			m_ButtonDocListC.setData("TEST_COMP_NAME", "DocsView_Button_DocListC"); //$NON-NLS-1$ //$NON-NLS-2$
			
			m_ButtonDocListD = new Button(cmpParent, SWT.TOGGLE);
			m_ButtonDocListD.setImage(WorklistsImageRegistry.getInstance().getImage(DocListKey.DOCLIST_CUSTOM_D.name() + "_16"));
			m_ButtonDocListD.setData("TEST_COMP_NAME", "DocsView_Button_DocListD"); //$NON-NLS-1$ //$NON-NLS-2$
			
			m_ButtonDocListE = new Button(cmpParent, SWT.TOGGLE);
			m_ButtonDocListE.setImage(WorklistsImageRegistry.getInstance().getImage(DocListKey.DOCLIST_CUSTOM_E.name() + "_16"));
			m_ButtonDocListE.setData("TEST_COMP_NAME", "DocsView_Button_DocListE"); //$NON-NLS-1$ //$NON-NLS-2$

			// Array order A to E is the order setTooltipTexts pairs with input positions 0 to 4.
			m_Buttons = new Button[] {m_ButtonDocListA, m_ButtonDocListB, m_ButtonDocListC, m_ButtonDocListD, m_ButtonDocListE};
			
			// Registers Ctrl+1 to Ctrl+5 on the parent composite to press buttons A to E.
			addCustomShortcuts(cmpParent);
		}
		
		public void setInput(List<IDocListInfo> docListInfos)
		{
			// Copies the list so later changes by the caller do not reach the toggle area.
			m_docListInfos = new ArrayList<>(docListInfos);
		}
		
		public IDocListInfo getDocListInfoBasedOnSelection()
		{
			// Checks the buttons in order A to E and the first pressed one wins; findFirst returns
			// the first info with that key, or null.
			if (m_ButtonDocListA.getSelection())
			{
				return m_docListInfos.stream().filter(curInfo -> curInfo.getListKey().equals(DocListKey.DOCLIST_CUSTOM_A)).findFirst().orElse(null);
			}
			if (m_ButtonDocListB.getSelection())
			{
				return m_docListInfos.stream().filter(curInfo -> curInfo.getListKey().equals(DocListKey.DOCLIST_CUSTOM_B)).findFirst().orElse(null);
			}
			if (m_ButtonDocListC.getSelection())
			{
				return m_docListInfos.stream().filter(curInfo -> curInfo.getListKey().equals(DocListKey.DOCLIST_CUSTOM_C)).findFirst().orElse(null);
			}
			if (m_ButtonDocListD.getSelection())
			{
				return m_docListInfos.stream().filter(curInfo -> curInfo.getListKey().equals(DocListKey.DOCLIST_CUSTOM_D)).findFirst().orElse(null);
			}
			if (m_ButtonDocListE.getSelection())
			{
				return m_docListInfos.stream().filter(curInfo -> curInfo.getListKey().equals(DocListKey.DOCLIST_CUSTOM_E)).findFirst().orElse(null);
			}
			
			return null;
		}
		
		public void setSelection(IDocListInfo doclistInfo)
		{
			// Pressing the button programmatically does not raise a selection event in SWT, so
			// each case fires one; notifyListeners sets the event's widget to the button, which
			// the shared listener reads as the source.
			switch (doclistInfo.getListKey())
			{
				case DOCLIST_CUSTOM_A:
					m_ButtonDocListA.setSelection(true);
					m_ButtonDocListA.notifyListeners(SWT.Selection, new Event());
					break;
					
				case DOCLIST_CUSTOM_B:
					m_ButtonDocListB.setSelection(true);
					m_ButtonDocListB.notifyListeners(SWT.Selection, new Event());
					break;
					
				case DOCLIST_CUSTOM_C:
					m_ButtonDocListC.setSelection(true);
					m_ButtonDocListC.notifyListeners(SWT.Selection, new Event());
					break;
					
				case DOCLIST_CUSTOM_D:
					m_ButtonDocListD.setSelection(true);
					m_ButtonDocListD.notifyListeners(SWT.Selection, new Event());
					break;

				case DOCLIST_CUSTOM_E:
					m_ButtonDocListE.setSelection(true);
					m_ButtonDocListE.notifyListeners(SWT.Selection, new Event());
					break;
	
				default:
					break;
			}
		}
		
		/**
		 * Adds the same listener to all five buttons.
		 */
		public void addListener(SelectionListener selectionListener)
		{
			for (Button button : m_Buttons)
			{
				button.addSelectionListener(selectionListener);
			}
		}
		
		public void addCustomShortcuts(Composite cmpParent)
		{
			cmpParent.addKeyListener(new KeyAdapter()
			{
				@Override
				public void keyPressed(KeyEvent e)
				{
					// Each key check stands alone; keyCode for a digit key is its character, so
					// '1' with Ctrl held presses button A.
					if ((e.stateMask & SWT.CTRL) != 0 && e.keyCode == '1')
					{
						m_ButtonDocListA.setSelection(true);
						m_ButtonDocListA.notifyListeners(SWT.Selection, new Event());
					}
					if ((e.stateMask & SWT.CTRL) != 0 && e.keyCode == '2')
					{
						m_ButtonDocListB.setSelection(true);
						m_ButtonDocListB.notifyListeners(SWT.Selection, new Event());
					}
					if ((e.stateMask & SWT.CTRL) != 0 && e.keyCode == '3')
					{
						m_ButtonDocListC.setSelection(true);
						m_ButtonDocListC.notifyListeners(SWT.Selection, new Event());
					}
					if ((e.stateMask & SWT.CTRL) != 0 && e.keyCode == '4')
					{
						m_ButtonDocListD.setSelection(true);
						m_ButtonDocListD.notifyListeners(SWT.Selection, new Event());
					}
					if ((e.stateMask & SWT.CTRL) != 0 && e.keyCode == '5')
					{
						m_ButtonDocListE.setSelection(true);
						m_ButtonDocListE.notifyListeners(SWT.Selection, new Event());
					}
				}
			});
		}
		
		public void setTooltipTexts()
		{
			// one list info per toggle button is needed
			if (m_docListInfos.size() < m_Buttons.length)
			{
				return;
			}

			// Resolves the workbench binding service to show the current shortcut for each list
			// command.
			IBindingService bindingService = PlatformUI.getWorkbench().getAdapter(IBindingService.class);
			
			// Tooltips pair by position: the info at index i names button i, followed by the
			// formatted binding in parentheses.
			m_ButtonDocListA.setToolTipText(m_docListInfos.get(0).getName() + " (" + bindingService.getBestActiveBindingFormattedFor(COMMAND_DOCLISTA) + ")");
			m_ButtonDocListB.setToolTipText(m_docListInfos.get(1).getName() + " (" + bindingService.getBestActiveBindingFormattedFor(COMMAND_DOCLISTB) + ")");
			m_ButtonDocListC.setToolTipText(m_docListInfos.get(2).getName() + " (" + bindingService.getBestActiveBindingFormattedFor(COMMAND_DOCLISTC) + ")");
			m_ButtonDocListD.setToolTipText(m_docListInfos.get(3).getName() + " (" + bindingService.getBestActiveBindingFormattedFor(COMMAND_DOCLISTD) + ")");
			m_ButtonDocListE.setToolTipText(m_docListInfos.get(4).getName() + " (" + bindingService.getBestActiveBindingFormattedFor(COMMAND_DOCLISTE) + ")");
		}

		/**
		 * Returns A CLONE of the Internal Buttons
		 */
		public Button[] getAllButtons()
		{
			return m_Buttons.clone();
		}
		
		/**
		 * Returns A CLONE of the Internal List
		 */
		public List<IDocListInfo> getInput()
		{
			return new ArrayList<>(m_docListInfos);
		}
	}
}
