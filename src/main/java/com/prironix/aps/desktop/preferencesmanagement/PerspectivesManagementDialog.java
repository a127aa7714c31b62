/*
 * Shows a title-area dialog that lists the workbench's registered perspectives sorted by label and
 * lets the user open, save, reset or delete them. The constructor fetches the workbench and its
 * perspective registry. The dialog framework then calls createDialogArea, which builds the table
 * and a column of four buttons, wires the listeners and sets the initial button states. Each table
 * selection reruns updateButtons: four fixed perspective IDs may only be reset, and every other
 * perspective may only be deleted. Save As and Delete reload the table from the registry
 * afterwards, and the content provider leaves the empty login perspective out of the list.
 */
package com.prironix.aps.desktop.preferencesmanagement;

import com.prironix.aps.desktop.Messages;
import com.prironix.aps.desktop.imagemanagement.APSImageRegistry;
import com.prironix.aps.desktop.perspectives.StructuredDocumentPerspective;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.SsyTitleAreaDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.commands.ICommandService;

public class PerspectivesManagementDialog extends SsyTitleAreaDialog {

	/**
	 * ID of one of the four perspectives that updateButtons and handleReset treat as resettable
	 * but not deletable; the other three IDs are written as literals in those methods.
	 */
	private static String MANAGEMENTPERSPECTIVE_ID = "com.prironix.edp.desktop.mgtframe.managementPerspective";
	
	/**
	 * Set by init from the constructor, so it is in place before the framework builds the dialog
	 * area.
	 */
	private IWorkbench m_workbench;
	/**
	 * Every handler reads and changes perspectives through this registry, so init has to run
	 * before any of them.
	 */
	private IPerspectiveRegistry m_perspectiveRegistry;
	
	/**
	 * Holds a sorted List of IPerspectiveDescriptor built by updatePerspectivesTable; the handlers
	 * read only the first element of its selection.
	 */
	private TableViewer m_perspectivesTable;
	
	/**
	 * All four buttons are created in createManagementButtons; updateButtons keeps the Select,
	 * Delete and Reset states in step with the table selection, and Save As is never disabled.
	 */
	private Button m_btnSaveAs;
	private Button m_btnSelect;
	private Button m_btnDelete;
	private Button m_btnReset;
	
	/**
	 * Constructor
	 * @param parent Parent shell
	 */
    public PerspectivesManagementDialog(Shell parent) {
    	// Widgets are not built here; they are built later when the dialog opens, so the fields
    	// that init sets are ready before createDialogArea runs.
    	super(parent);
    	init();
    }
    
    /**
     * Initializes the dialog
     */
    public void init() {
    	m_workbench = PlatformUI.getWorkbench();
    	m_perspectiveRegistry = m_workbench.getPerspectiveRegistry();
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.window.Window#getInitialSize()
     */
    @Override
	protected Point getInitialSize() {
        // Dialog units scale with the dialog font, so 340 by 225 DLUs give a pixel size that grows
        // or shrinks with the font.
        final int iPixelHorizontal = convertHorizontalDLUsToPixels(340);
        final int iPixelVertical = convertVerticalDLUsToPixels(225);
        return new Point(iPixelHorizontal, iPixelVertical);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
     */
    @Override
	protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.getInstance().getStaticText("PerspectivesManagementDialog_ShellTitle"));
		newShell.setImage(APSImageRegistry.getInstance().getImage("PerspectiveManagementShell"));
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.dialogs.TrayDialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
     */
    @Override
	protected void createButtonsForButtonBar(Composite parent) {
        // The button bar holds only a Close button; the management buttons sit in the dialog area,
        // so this dialog has no OK or Cancel result.
        createButton(parent, IDialogConstants.CLOSE_ID,
                IDialogConstants.CLOSE_LABEL, false);
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
     */
    @Override
	protected void buttonPressed(int iButtonId) {
        // Close is the only button routed through here; any other id does nothing.
        switch (iButtonId) {
        case IDialogConstants.CLOSE_ID:
        	close();
        default:
            break;
        }
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    @Override
	protected Composite createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        
        // The title, message and title image are set after super.createDialogArea, because the
        // title area must already exist.
        setTitle(Messages.getInstance().getStaticText("PerspectivesManagementDialog_Title"));
        setMessage(Messages.getInstance().getStaticText("PerspectivesManagementDialog_TitleMessage"));
        setTitleImage(APSImageRegistry.getInstance().getImage("PerspectiveManagementTitleArea"));

        Composite composite = new Composite(area, SWT.NONE);
        GridData data = new GridData(SWT.FILL, SWT.FILL);
        composite.setLayoutData(data);
        composite.setFont(area.getFont());

        GridLayout layout = new GridLayout();
        composite.setLayout(layout);

        // The table and the management buttons are attached to area directly.
        this.createCustomPerspectivesManagement(area);
        
        return composite;
    }
    
    /*
     * (non-Javadoc)
     * @see com.prironix.commons.ui.SsyTitleAreaDialog#restoreDialogState(com.prironix.commons.ui.ISsyViewSettings)
     */
    @Override
	protected void restoreDialogState(ISsyViewSettings ssyDialogSettings) {
    }

    /*
     * (non-Javadoc)
     * @see com.prironix.commons.ui.SsyTitleAreaDialog#persistDialogState(com.prironix.commons.ui.ISsyViewSettings)
     */
    @Override
	protected void persistDialogState(ISsyViewSettings ssyDialogSettings) {
    }
    
    /**
     * Creates the custom UI components ...
     * @param cmpParent Parent composite
     */
    private void createCustomPerspectivesManagement(Composite cmpParent) {
    	Composite perspectivesComponent = new Composite(cmpParent, SWT.NONE);
    	perspectivesComponent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    	perspectivesComponent.setFont(cmpParent.getFont());
    	// The table is created first and the button column second, so in this two-column grid the
    	// table takes the left cell and the buttons the right; initListeners and updateButtons
    	// come after both because they touch both widgets.
    	GridLayout layout = new GridLayout(2, false);
    	perspectivesComponent.setLayout(layout);
    	
    	// Create the perspectives table
    	this.createPerspectivesTable(perspectivesComponent);
    	// And the management buttons
    	this.createManagementButtons(perspectivesComponent);
    	
    	// Add the listners
    	this.initListeners();
    	
    	// Update the buttons
    	this.updateButtons();
    }

	/**
	 * Creates the included management buttons
	 * @param cmpParent Parent composite
	 */
	private void createManagementButtons(Composite cmpParent) {
		Composite cmpManagementButtons = new Composite(cmpParent, SWT.NONE);
		// A single column stacks the buttons vertically; each button fills the column width so all
		// of them have the same width.
		GridLayout managementLayout = new GridLayout(1, false);
		cmpManagementButtons.setLayout(managementLayout);
		GridData managementData = new GridData(SWT.FILL, SWT.FILL, true, false);
		cmpManagementButtons.setLayoutData(managementData);
		
		// Save as button
		m_btnSaveAs = new Button(cmpManagementButtons, SWT.PUSH);
		m_btnSaveAs.setText(Messages.getInstance().getStaticText("PerspectivesManagementDialog_ButtonSave"));
		GridData saveAsData = new GridData(SWT.FILL, SWT.FILL, true, false);
		m_btnSaveAs.setLayoutData(saveAsData);
		
		// Select button
		m_btnSelect = new Button(cmpManagementButtons, SWT.PUSH);
		m_btnSelect.setText(Messages.getInstance().getStaticText("PerspectivesManagementDialog_ButtonSelect"));
		GridData selectData = new GridData(SWT.FILL, SWT.FILL, true, false);
		m_btnSelect.setLayoutData(selectData);

		// Reset button
		m_btnReset = new Button(cmpManagementButtons, SWT.PUSH);
		m_btnReset.setText(Messages.getInstance().getStaticText("PerspectivesManagementDialog_ButtonReset"));
		GridData resetData = new GridData(SWT.FILL, SWT.FILL, true, false);
		m_btnReset.setLayoutData(resetData);
		
		// Delete button
		m_btnDelete = new Button(cmpManagementButtons, SWT.PUSH);
		m_btnDelete.setText(Messages.getInstance().getStaticText("PerspectivesManagementDialog_ButtonDelete"));
		GridData deleteData = new GridData(SWT.FILL, SWT.FILL, true, false);
		m_btnDelete.setLayoutData(deleteData);
	}

	/**
	 * Creates the perspectives table
	 * @param cmpParent Parent composite
	 */
	private void createPerspectivesTable(Composite cmpParent) {
		// Without SWT.MULTI the table allows one selected row, so getFirstElement in the handlers
		// is the whole selection; FULL_SELECTION highlights the full row.
		m_perspectivesTable = new TableViewer(new Table(cmpParent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER));
		m_perspectivesTable.setLabelProvider(new PerspectivesLabelProvider());
		// The label and content providers are set before updatePerspectivesTable calls setInput,
		// because setInput makes the viewer ask the content provider for its elements.
		m_perspectivesTable.setContentProvider(new PerspectivesContentProvider());
		m_perspectivesTable.getTable().setFont(cmpParent.getFont());
		GridData data = new GridData(GridData.FILL_BOTH);
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		m_perspectivesTable.getTable().setLayoutData(data);
		
		// The table is filled as soon as it is created, before any button exists.
		updatePerspectivesTable();
	}

	/**
	 * Initializes all required listeners
	 */
	private void initListeners() {
		// The listener sits on the underlying SWT Table, so every row click re-evaluates which
		// buttons apply to the newly selected perspective.
		m_perspectivesTable.getTable().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateButtons();
			}
		});
		
		m_btnSaveAs.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				handleSaveAs();
			}
		});
		
		m_btnSelect.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				handleSelect();
			}
		});
		
		m_btnDelete.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				handleDelete();
			}
		});
		
		m_btnReset.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				handleReset();
			}
		});
	}
	
	/**
	 * Updates the buttons
	 */
	private void updateButtons() {
		// With nothing selected, getFirstElement returns null, the instanceof test fails, and
		// Select, Delete and Reset are all disabled.
		Object sel = ((IStructuredSelection) m_perspectivesTable.getSelection()).getFirstElement();
		if (sel instanceof IPerspectiveDescriptor) {
			m_btnSelect.setEnabled(true);
			IPerspectiveDescriptor desc = (IPerspectiveDescriptor) sel;
			// For example, selecting the structured-document perspective enables Select and Reset
			// and disables Delete, while a perspective the user saved under a new name enables
			// Select and Delete and disables Reset.
			if (desc.getId().equals("com.prironix.aps.desktop.series.perspective.seriesperspective") ||
				desc.getId().equals("com.prironix.aps.desktop.perspectives.structureddocumentperspective") ||
				desc.getId().equals("com.prironix.edp.desktop.perspectives.emptyloginperspective") ||
				desc.getId().equals(MANAGEMENTPERSPECTIVE_ID)) {
				m_btnReset.setEnabled(true);
				m_btnDelete.setEnabled(false);
			} else {
				m_btnReset.setEnabled(false);
				m_btnDelete.setEnabled(true);
			}
		} else {
			m_btnDelete.setEnabled(false);
			m_btnSelect.setEnabled(false);
			m_btnReset.setEnabled(false);
		}
	}
	
	/**
	 * Handles the Save As action
	 */
	private void handleSaveAs() {
		// The command service is taken from the site of the active part in the active page of the
		// active window, so this needs an active window, page and part.
		IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		ICommandService cmdService = activePage.getActivePart().getSite().getService(ICommandService.class);
		Command saveAsCmd = cmdService.getCommand(ActionFactory.SAVE_PERSPECTIVE.getCommandId());
		try {
			// Runs the workbench's standard save-perspective command with an empty ExecutionEvent.
			saveAsCmd.execute(new ExecutionEvent());
		} catch (Exception e) {
			// Any exception from the command produces this error box; the return still runs the
			// finally block.
			SsyMessageDialog.openError(Display.getDefault().getActiveShell(),
					Messages.getInstance().getStaticText("PerspectivesManagementDialog_ShellTitle"),
					Messages.getInstance().getStaticText("PerspectivesManagementDialog_ErrorMsg_SaveFailed"));
			return;
		} finally {
			// The table is reloaded whether the save succeeded or failed, so a perspective saved
			// under a new name shows up in the list at once.
			updatePerspectivesTable();
		}
	}
	
	/**
	 * Handles the Select action
	 */
	private void handleSelect() {
		Object sel = ((IStructuredSelection)m_perspectivesTable.getSelection()).getFirstElement();
		if (sel instanceof IPerspectiveDescriptor) {
			try {
				// Switches the active workbench window to the selected perspective's ID; the
				// dialog stays open, so the user can go on managing perspectives.
				PlatformUI.getWorkbench().showPerspective(((IPerspectiveDescriptor)sel).getId(), PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow());
			} catch (WorkbenchException e) {
				// Only a WorkbenchException from showPerspective is caught and shown as a select
				// error.
				SsyMessageDialog.openError(Display.getDefault().getActiveShell(),
						Messages.getInstance().getStaticText("PerspectivesManagementDialog_ShellTitle"),
						Messages.getInstance().getStaticText("PerspectivesManagementDialog_ErrorMsg_SelectFailed"));
			}
		}
	}
		
	/**
	 * Handles the Reset action
	 */
	private void handleReset() {
		Object sel = ((IStructuredSelection)m_perspectivesTable.getSelection()).getFirstElement();
		if (sel instanceof IPerspectiveDescriptor) {
			IPerspectiveDescriptor toReset = (IPerspectiveDescriptor)sel;
			// This repeats the ID check from updateButtons, so a reset only ever runs for these
			// four perspectives, whatever the button state is.
			if (toReset.getId().equals("com.prironix.aps.desktop.series.perspective.seriesperspective") ||
				toReset.getId().equals("com.prironix.aps.desktop.perspectives.structureddocumentperspective") ||
				toReset.getId().equals("com.prironix.edp.desktop.perspectives.emptyloginperspective") ||
				toReset.getId().equals(MANAGEMENTPERSPECTIVE_ID)) {
				// The perspective's label is passed as the only argument for the confirmation
				// text.
				String msg = Messages.getInstance().getStaticText("PerspectivesManagementDialog_ResetQuestionMsg",
						new Object[] {toReset.getLabel()});
				// Answering no leaves the registry and the pages unchanged.
				if (SsyMessageDialog.openQuestion(Display.getDefault().getActiveShell(),
						Messages.getInstance().getStaticText("PerspectivesManagementDialog_ShellTitle"), msg)) {
					// The stored customization is reverted in the registry first, and then the
					// active page is reset to that definition. The active page first shows the
					// perspective the table has selected.
					m_perspectiveRegistry.revertPerspective(toReset);
					IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
					activePage.setPerspective(toReset);
					// resetPerspective acts on the page's current perspective, which is why
					// setPerspective comes first; afterwards the page stays on the reset
					// perspective.
					activePage.resetPerspective();
				}
			}
		}
	}
	
	/**
	 * Handles the Delete action
	 */
	private void handleDelete() {
		Object sel = ((IStructuredSelection)m_perspectivesTable.getSelection()).getFirstElement();
		if (sel instanceof IPerspectiveDescriptor) {
			// The descriptor is fetched from the registry by the selected ID, so the registry's
			// own instance is compared with each page's perspective and passed to the close and
			// delete calls below.
			IPerspectiveDescriptor toDelete = m_perspectiveRegistry.findPerspectiveWithId(((IPerspectiveDescriptor)sel).getId());
			String msg = Messages.getInstance().getStaticText("PerspectivesManagementDialog_DeleteQuestionMsg",
					new Object[] {toDelete.getLabel()});
			if (SsyMessageDialog.openQuestion(Display.getDefault().getActiveShell(),
					Messages.getInstance().getStaticText("PerspectivesManagementDialog_ShellTitle"), msg)) {
				// Each page that shows or keeps the perspective closes it first; a page could not build it
				// again once the registry no longer holds it. A page that shows it switches to the documents
				// perspective before, so it never closes its last perspective (and with it all editors unsaved).
				for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows())
					for (IWorkbenchPage page : window.getPages()) {
						// Only a page whose current perspective is the one being deleted switches
						// to the documents perspective; other pages just close the perspective if
						// they hold it.
						if (toDelete.equals(page.getPerspective()))
							page.setPerspective(m_perspectiveRegistry.findPerspectiveWithId(StructuredDocumentPerspective.ID));
						// With both flags false, parts are not saved or prompted for and the page
						// itself is not closed.
						page.closePerspective(toDelete, false, false);
					}
				// The registry entry is removed only after every page in every window has released
				// the perspective, and the table is reloaded so the deleted row disappears.
				m_perspectiveRegistry.deletePerspective(toDelete);
				updatePerspectivesTable();
			}
		}
	}
    
	/**
	 * Provides looking up the available perspectives using the perspective registry
	 * and updates the perspectives table accordingly
	 */
	private void updatePerspectivesTable() {
		// The registry array is copied into a new list, so the sort below reorders only this list
		// and not the array that getPerspectives returned.
		List<IPerspectiveDescriptor> perspectives = new ArrayList<IPerspectiveDescriptor>();
		IPerspectiveDescriptor[] persps = m_perspectiveRegistry.getPerspectives();
		perspectives.addAll(Arrays.asList(persps));
		// Sorts by label; see the comparator for the ordering rules.
		Collections.sort(perspectives, comparator);
		
		// setInput makes the viewer call getElements, which filters the list before rows are
		// shown; it does not fire the table's selection listener.
		m_perspectivesTable.setInput(perspectives);
	}
	
	/**
	 * String.compareTo compares characters by code value, so the order is case-sensitive: "Zeta"
	 * sorts before "alpha". Labels that compare equal keep their registry order, because
	 * Collections.sort is stable.
	 */
	private final Comparator<IPerspectiveDescriptor> comparator = new Comparator<IPerspectiveDescriptor>() {
	    public int compare(IPerspectiveDescriptor p1, IPerspectiveDescriptor p2) {
	        // A descriptor with a null label would make this comparison throw, so every registered
	        // perspective is assumed to have a label.
	        return p1.getLabel().compareTo(p2.getLabel());
	    }
	};
	
	/**
	 * Internal class for providing the table label, which is the label of the
	 * corresponding perspective
	 */
	private class PerspectivesLabelProvider implements ITableLabelProvider {
		
		/*
		 * (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ILabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
		 */
		public void addListener(ILabelProviderListener listener) {
		}
		
		/*
		 * (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ILabelProvider#dispose()
		 */
		public void dispose() {
		}
		
		/*
		 * (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ILabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
		 */
		public boolean isLabelProperty(Object element, String property) {
			// Returning false means the viewer never relabels a row because a property changed;
			// rows change only when updatePerspectivesTable sets new input.
			return false;
		}
		
		/*
		 * (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ILabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
		 */
		public void removeListener(ILabelProviderListener listener) {
		}
		
		/*
		 * (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			// The rows show text only, with no icon.
			return null;
		}
		
		/*
		 * (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
		 */
		public String getColumnText(Object element, int iColumnIndex) {
			// The table defines no columns, so the viewer asks only for column 0; the label goes
			// there, and any other index or non-descriptor element gets null.
			if (element instanceof IPerspectiveDescriptor) {
				IPerspectiveDescriptor desc = (IPerspectiveDescriptor)element;
				if (iColumnIndex == 0) {
						return desc.getLabel();
				}
				return null;
			} else {
				return null;
			}
		}
		
	}
	
	/**
	 * Internal class for providing the perspectives to be included in the table
	 */
	private class PerspectivesContentProvider implements IStructuredContentProvider {
		
		/*
		 * (non-Javadoc)
		 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
		 */
		public void dispose() {
		}
		
		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		/*
		 * (non-Javadoc)
		 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
		 */
		@SuppressWarnings("unchecked")
		public Object[] getElements(Object inputElement) {
			// The input is always the List built by updatePerspectivesTable; any other input
			// yields null.
			if (inputElement instanceof List) {
				List<IPerspectiveDescriptor> perspectives = (List<IPerspectiveDescriptor>)inputElement;

				int iCurIndex = 0;
				// The array has one slot per input element and is trimmed to the perspectives
				// that the loop below copies.
				IPerspectiveDescriptor[] filteredPerspectives = new IPerspectiveDescriptor[perspectives.size()];
				for (Iterator iterator = perspectives.iterator(); iterator
						.hasNext();) {
					IPerspectiveDescriptor curPerspective = (IPerspectiveDescriptor) iterator.next();
					// The empty login perspective is never shown, even though updateButtons and
					// handleReset list it as resettable, so it cannot be selected in this dialog.
					if (!curPerspective.getId().equals("com.prironix.edp.desktop.perspectives.emptyloginperspective")) {
						filteredPerspectives[iCurIndex++] = curPerspective;
					}
				}
				
				// For example, five sorted perspectives of which one is the empty login
				// perspective leave iCurIndex at 4, so a four-element array is returned in the
				// same sorted order.
				return Arrays.copyOf(filteredPerspectives, iCurIndex);
			} else {
				return null;
			}
		}
		
	}
}
