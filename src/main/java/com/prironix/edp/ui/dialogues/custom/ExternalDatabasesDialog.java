/*
 * Shows a resizable dialog that lists the database descriptors found under the user descriptors
 * root whose descriptor reports itself as external, and lets the user import one from a URL,
 * re-import the selected one, or delete its directory. createContents lets JFace build the table,
 * the button column and the URL field through createDialogArea, then sets a placeholder input so
 * the content provider scans the disk, and only then wires the listeners. Each action runs an
 * ExternalDatabaseImportJob or a file delete on the UI thread, refreshes the viewer (which rescans
 * the disk), selects the first row and shows an information box. Any exception in an action is
 * routed to uncaughtException, which shows one generic error box. The URL field shows a
 * placeholder text in an italic font that this dialog creates and disposes.
 */
package com.prironix.edp.ui.dialogues.custom;

import com.prironix.edp.clientsession.preferences.IEDPPreferenceStore;
import com.prironix.edp.clientsession.server.DbDescriptor;
import com.prironix.edp.clientsession.server.DbDescriptorReader;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.commons.system.FileTools;
import com.prironix.edp.ui.core.UIImageRegistry;
import com.prironix.edp.ui.dialogues.DialogMessages;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.eclipse.osgi.util.NLS;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Implements Thread.UncaughtExceptionHandler so the dialog itself can be handed to import jobs and
 * used as the single error sink for its own button handlers.
 */
public class ExternalDatabasesDialog extends TitleAreaDialog implements Thread.UncaughtExceptionHandler {
	/**
	 * Column indices matched by the label provider's switch; they must follow the order in which
	 * createTableSection adds the columns.
	 */
	public static final int INDEX_TABLECOLUMN_TITLE 		= 0;
	public static final int INDEX_TABLECOLUMN_DESCRIPTION 	= 1;

	/**
	 * Every label and message is looked up once, when the class is loaded, not per dialog
	 * instance.
	 */
	private static final String DIALOG_SHELLTITLE = DialogMessages.getInstance().getStaticText("ExternalDatabasesDialog_shelltitle");
	private static final String DIALOG_TITLE = DialogMessages.getInstance().getStaticText("ExternalDatabasesDialog_title");
	private static final String DIALOG_MESSAGE = DialogMessages.getInstance().getStaticText("ExternalDatabasesDialog_message");
	private static final String BUTTONADDNEWEXTERNALDATABASE_LABEL = DialogMessages.getInstance().getStaticText("ExternalDatabasesDialog_buttonlabel_addnewexternaldatabase");
	private static final String BUTTONUPDATEEXTERNALDATABASE_LABEL = DialogMessages.getInstance().getStaticText("ExternalDatabasesDialog_buttonlabel_updateexternaldatabase");
	private static final String BUTTONREMOVEEXTERNALDATABASE_LABEL = DialogMessages.getInstance().getStaticText("ExternalDatabasesDialog_buttonlabel_removeexternaldatabase");
	/**
	 * Placeholder for the URL field; it is always compared ignoring case, so a typed URL equal to
	 * it in any case counts as no input.
	 */
	private static final String TEXTNEWEXTERNALDATABASEURL_DEFAULTTEXT = DialogMessages.getInstance().getStaticText("ExternalDatabasesDialog_defaulttext_newexternaldatabaseurl");
	private static final String MESSAGEDIALOG_ERROR_UNEXPECTEDEXCEPTION_TITLE = DialogMessages.getInstance().getStaticText("ExternalDatabasesDialog_dialogtitle_unexpectedexception");
	private static final String MESSAGEDIALOG_ERROR_UNEXPECTEDEXCEPTION_TEXT = DialogMessages.getInstance().getStaticText("ExternalDatabasesDialog_dialogtext_unexpectedexception");
	private static final String MESSAGEDIALOG_INFO_TITLE = DialogMessages.getInstance().getStaticText("ExternalDatabasesDialog_dialogtitle_info");
	private static final String MESSAGEDIALOG_INFO_IMPORTSUCCESSFUL_TEXT = DialogMessages.getInstance().getStaticText("ExternalDatabasesDialog_dialogtext_importsuccessful");
	private static final String MESSAGEDIALOG_INFO_UPDATESUCCESSFUL_TEXT = DialogMessages.getInstance().getStaticText("ExternalDatabasesDialog_dialogtext_updatesuccessful");
	private static final String MESSAGEDIALOG_INFO_REMOVESUCCESSFUL_TEXT = DialogMessages.getInstance().getStaticText("ExternalDatabasesDialog_dialogtext_removesuccessful");
	
	/**
	 * The table widgets are created in createTableSection, so every method that touches them must
	 * run after createDialogArea.
	 */
	private TableViewer m_ViewerDatabases;
	private Table m_TableDatabases;
    private TableViewerColumn m_ViewerColumnTitle;
    private TableViewerColumn m_ViewerColumnDescr;
    private TableColumn m_ColumnTitle;
    private TableColumn m_ColumnDescr;
    private Button m_ButtonUpdateExternalDatabaseDescriptor;
	private Button m_ButtonRemoveExternalDatabaseDescriptor;
	private Text m_TextNewExternalDatabaseURL;
	private Button m_ButtonAddNewExternalDatabase;
	/**
	 * The field's original font, captured before the italic one is applied; it belongs to the
	 * widget and is never disposed here.
	 */
	private Font m_TextFontDefault;
	/**
	 * Created in the constructor and owned by the dialog; close disposes it.
	 */
	private final Font m_FontItalic;
    
    /**
     * Stays null until an import finishes successfully; a later failed or update-only run does not
     * reset it.
     */
    private String m_strLastSelectedTargetDir = null;
		
	/**
	 * Must run on the UI thread, because Display.getCurrent() is null on any other thread. Only
	 * the first FontData entry of the system font is given the italic style and used.
	 */
	public ExternalDatabasesDialog(Shell parentShell, IEDPPreferenceStore preferences) {
		super(parentShell);
		
		FontData fontData[] = Display.getCurrent().getSystemFont().getFontData();
		fontData[0].setStyle(SWT.ITALIC);
		m_FontItalic = new Font(Display.getCurrent(), fontData[0]);
	}
	
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(DIALOG_SHELLTITLE);
	}
	
	/**
	 * Uses the initial size from getInitialSize as the minimum, so the resizable shell can grow
	 * but never shrink below 300 by 150 dialog units.
	 */
	protected void initializeBounds() {
		super.initializeBounds();
		
		Point initialSize = getInitialSize();
		getShell().setMinimumSize(initialSize);
    }
	
	protected boolean isResizable() {
		return true;
	}
	
	/**
	 * The italic font is disposed only when closing really happened, so a vetoed close leaves the
	 * still-visible text field with a live font.
	 */
	public boolean close() {
		boolean bClosed = super.close();
		if (bClosed) {
			m_FontItalic.dispose();
		}
		return bClosed;
	}
	
	public String getLastSelectedTargetDir() {
		return m_strLastSelectedTargetDir;
	}
		
	/**
	 * super.createContents calls createDialogArea, so the viewer exists before setInput. The input
	 * object is only a trigger: inputChanged refreshes and getElements ignores it and scans the
	 * disk. Listeners are added last, once every widget they touch exists.
	 */
	protected Control createContents(Composite parent) {
		Control contents = super.createContents(parent);

		setTitle(DIALOG_TITLE);
		setTitleImage(UIImageRegistry.getInstance().getImage("dialog.externaldatabase.banner"));
		setMessage(DIALOG_MESSAGE);

		m_ViewerDatabases.setInput(new Object());
		
		createUIListener();
		return contents;
	}
	
	/**
	 * The separator is added to the outer parent rather than to the dialog area, so it sits
	 * between the dialog area and the button bar.
	 */
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		
		createTableSection(composite);
		scaleTableColumns();
		
		Label divider = new Label(parent, SWT.HORIZONTAL | SWT.SEPARATOR);
		GridData dividerGridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		divider.setLayoutData(dividerGridData);
		
		return composite;
	}
	
	/**
	 * A two-column grid: the first row holds the table and a column with Update and Remove, the
	 * second row holds the URL field and the Add button. Children fill the grid in creation order,
	 * so reordering these blocks moves the widgets to other cells.
	 */
	private void createTableSection(Composite parent) {
	    Composite composite = new Composite(parent, SWT.NONE);
	    composite.setLayout(new GridLayout(2, false));
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        
        m_ViewerDatabases = new TableViewer(composite, SWT.BORDER | SWT.FULL_SELECTION);
        m_TableDatabases = m_ViewerDatabases.getTable();
        m_TableDatabases.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        
        m_ViewerColumnTitle = new TableViewerColumn(m_ViewerDatabases, SWT.NONE);
        m_ColumnTitle = m_ViewerColumnTitle.getColumn();
        // Only the title column gets a fixed width; scaleTableColumns gives the description column
        // whatever space remains.
        m_ColumnTitle.setWidth(110);
        
        m_ViewerColumnDescr = new TableViewerColumn(m_ViewerDatabases, SWT.NONE);
        m_ColumnDescr = m_ViewerColumnDescr.getColumn();
        
        m_ViewerDatabases.setContentProvider(new ExternalDatabasesContentProvider());
        m_ViewerDatabases.setLabelProvider(new ExternalDatabasesLabelProvider());
        
        Composite compositeButtons = new Composite(composite, SWT.NONE);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, false, true);
        compositeButtons.setLayoutData(gd);
        GridLayout layoutVertical = new GridLayout(1, false);
        layoutVertical.marginHeight = 0;
		layoutVertical.marginWidth = 0;
        compositeButtons.setLayout(layoutVertical);
		
		// Each button gets its own GridData object; the 5-pixel vertical indent separates Remove
		// from Update.
		GridData gdNoIndent = new GridData(SWT.FILL, SWT.FILL, true, false);
        gdNoIndent.verticalIndent = 0;
        GridData gdDoubleIndent = new GridData(SWT.FILL, SWT.FILL, true, false);
        gdDoubleIndent.verticalIndent = 5;
        
        m_ButtonUpdateExternalDatabaseDescriptor = new Button(compositeButtons, SWT.NONE);
        m_ButtonUpdateExternalDatabaseDescriptor.setLayoutData(gdNoIndent);
        m_ButtonUpdateExternalDatabaseDescriptor.setText(BUTTONUPDATEEXTERNALDATABASE_LABEL);
        // Update and Remove start disabled and are enabled only by
        // updateSelectionDependantButtonStates once a row is selected.
        m_ButtonUpdateExternalDatabaseDescriptor.setEnabled(false);
        
        m_ButtonRemoveExternalDatabaseDescriptor = new Button(compositeButtons, SWT.NONE);
        m_ButtonRemoveExternalDatabaseDescriptor.setLayoutData(gdDoubleIndent);
        m_ButtonRemoveExternalDatabaseDescriptor.setText(BUTTONREMOVEEXTERNALDATABASE_LABEL);
        m_ButtonRemoveExternalDatabaseDescriptor.setEnabled(false);
        
        m_TextNewExternalDatabaseURL = new Text(composite, SWT.BORDER);
        m_TextNewExternalDatabaseURL.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Read before the italic font is set, otherwise updateTextFont could never switch back to
        // the normal font.
        m_TextFontDefault = m_TextNewExternalDatabaseURL.getFont();
        m_TextNewExternalDatabaseURL.setFont(m_FontItalic);
        m_TextNewExternalDatabaseURL.setText(TEXTNEWEXTERNALDATABASEURL_DEFAULTTEXT);
        
        m_ButtonAddNewExternalDatabase = new Button(composite, SWT.NONE);
        m_ButtonAddNewExternalDatabase.setText(BUTTONADDNEWEXTERNALDATABASE_LABEL);
        m_ButtonAddNewExternalDatabase.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        // Add starts disabled because the field starts with the placeholder text.
        m_ButtonAddNewExternalDatabase.setEnabled(false);

        initTableTooltipSupport();
	}
	
	/**
	 * Description width is the client width minus the title width, so with a 500-pixel client area
	 * and the 110-pixel title column it becomes 390. The null check covers calls before the
	 * columns exist; the resize listener recomputes the width whenever the table changes size.
	 */
	private void scaleTableColumns() {
		if ((m_ColumnTitle != null) && (m_ColumnDescr != null)) {
			int width = m_TableDatabases.getClientArea().width - m_ColumnTitle.getWidth();
        	m_ColumnDescr.setWidth(width);
        }
	}
	
	private void createUIListener() {
		m_TableDatabases.addMouseListener(new MouseAdapter() {
			// Double-clicking a row copies its base URL into the field so it can be edited and
			// imported again; the font and the Add button state are then recomputed from the new
			// text.
			public void mouseDoubleClick(MouseEvent event) {
				TableItem items[] = m_TableDatabases.getSelection();
				if (items.length > 0) {
					Object oData = items[0].getData();
					if (oData instanceof DbDescriptor) {
						DbDescriptor descriptor = (DbDescriptor) oData;
						m_TextNewExternalDatabaseURL.setText(descriptor.getBaseURL());
						updateTextFont(m_TextNewExternalDatabaseURL, TEXTNEWEXTERNALDATABASEURL_DEFAULTTEXT);
						updateAddExternalDatabaseButtonState();
					}
				}
			}
		});
        
        m_TableDatabases.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
            	updateSelectionDependantButtonStates();
            }
        });
        
        m_TableDatabases.addControlListener(new ControlAdapter() {
            public void controlResized(ControlEvent event) {
            	scaleTableColumns();
            }
        });

        m_TextNewExternalDatabaseURL.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent event) { 
                // Key code 13 is the carriage return, so pressing Enter in the field has the same
                // effect as clicking Add; the handler itself rejects empty or placeholder text.
                if (event.keyCode==13) {
                    handleAddExternalDatabaseClicked();
                }
            }
        });
        
        m_TextNewExternalDatabaseURL.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent arg) {
            	updateAddExternalDatabaseButtonState();
            }
        });
        
        m_TextNewExternalDatabaseURL.addFocusListener(new FocusListener() {
        	// When the field is left empty the placeholder comes back, and updateTextFont turns it
        	// italic again because the text now matches it.
        	public void focusLost(FocusEvent arg) {
        		if (m_TextNewExternalDatabaseURL.getText().isEmpty()) {
        			m_TextNewExternalDatabaseURL.setText(TEXTNEWEXTERNALDATABASEURL_DEFAULTTEXT);
        		}
        		updateTextFont(m_TextNewExternalDatabaseURL, TEXTNEWEXTERNALDATABASEURL_DEFAULTTEXT);
        		updateAddExternalDatabaseButtonState();
        	}
        	public void focusGained(FocusEvent arg) {
        		// Entering the field clears the placeholder so the user starts typing into an
        		// empty field in the normal font.
        		if (m_TextNewExternalDatabaseURL.getText().equalsIgnoreCase(TEXTNEWEXTERNALDATABASEURL_DEFAULTTEXT)) {
        			m_TextNewExternalDatabaseURL.setText("");
        		}
        		updateTextFont(m_TextNewExternalDatabaseURL, TEXTNEWEXTERNALDATABASEURL_DEFAULTTEXT);
        		updateAddExternalDatabaseButtonState();
        	}
        });
        
        m_ButtonAddNewExternalDatabase.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                handleAddExternalDatabaseClicked();
            }
        });
		
        m_ButtonUpdateExternalDatabaseDescriptor.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                handleUpdateExternalDatabaseClicked();
            }
        });
        
        m_ButtonRemoveExternalDatabaseDescriptor.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                handleRemoveExternalDatabaseClicked();
            }
        });
	}
	
	/**
	 * Only a single Close button is created, and it carries OK_ID, so there is no Cancel path.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, false);
    }
	
	/**
	 * Sizes are in dialog units, so the pixel size follows the dialog font: 300 horizontal and 150
	 * vertical units.
	 */
	protected Point getInitialSize() {
		final int initialWidth = convertHorizontalDLUsToPixels(300);
		final int initialHeight = convertVerticalDLUsToPixels(150);
		return new Point(initialWidth, initialHeight);
	}
	
	/**
	 * Chooses the italic font when the text equals the placeholder ignoring case, otherwise the
	 * captured default font. The identity check skips setFont when the font would not change.
	 */
	private void updateTextFont(Text text, String strDefaultText) {
    	Font newFont = m_TextFontDefault;
		if (text.getText().equalsIgnoreCase(strDefaultText)) {
			newFont = m_FontItalic;
		}
		if (text.getFont() != newFont) 
			text.setFont(newFont);
    }
	
	/**
	 * Both buttons follow the selection count only; a programmatic setSelection does not send a
	 * Selection event, so callers that change the selection in code must call this themselves.
	 */
	private void updateSelectionDependantButtonStates() {
		if (m_TableDatabases.getSelectionCount()>0) {
			m_ButtonUpdateExternalDatabaseDescriptor.setEnabled(true);
			m_ButtonRemoveExternalDatabaseDescriptor.setEnabled(true);
		} else {
			m_ButtonUpdateExternalDatabaseDescriptor.setEnabled(false);
			m_ButtonRemoveExternalDatabaseDescriptor.setEnabled(false);
		}
	}
	
	/**
	 * Add is enabled unless the text is empty or the placeholder. Text of only spaces, such as "
	 * ", still enables it; the click handler then trims the text to "" and returns without doing
	 * anything.
	 */
	private void updateAddExternalDatabaseButtonState() {
		boolean bEnableButton = true;
		
		String strText = m_TextNewExternalDatabaseURL.getText();
		if ( (strText.isEmpty()) || (strText.equalsIgnoreCase(TEXTNEWEXTERNALDATABASEURL_DEFAULTTEXT)) ) {
			bEnableButton = false;
		}
		
		m_ButtonAddNewExternalDatabase.setEnabled(bEnableButton);
	}
	
	/**
	 * Table.setSelection(0) on an empty table selects nothing, so after a refresh that leaves no
	 * rows this disables Update and Remove.
	 */
	private void selectFirstViewerElement() {
		m_TableDatabases.setFocus();
		m_TableDatabases.setSelection(0);
		updateSelectionDependantButtonStates();
	}
	
	private void handleAddExternalDatabaseClicked() {
		try {
			String strText = m_TextNewExternalDatabaseURL.getText();
			String strUrl = strText.trim();
			
			if (strUrl.isEmpty()) {
				return;
			}
			if (strText.equalsIgnoreCase(TEXTNEWEXTERNALDATABASEURL_DEFAULTTEXT)) {
				return;
			}
			
			ExternalDatabaseImportJob job = new ExternalDatabaseImportJob(strUrl, this);
			// run() is called directly, so the import completes on the UI thread before the field
			// is reset and the viewer reloads its rows from disk.
			job.run();
	        
	        // Resetting to the placeholder fires the modify listener, which disables Add again.
	        m_TextNewExternalDatabaseURL.setText(TEXTNEWEXTERNALDATABASEURL_DEFAULTTEXT);
			m_ViewerDatabases.refresh();
			
			selectFirstViewerElement();
			
			// The target directory and the success box are taken only from a job that reports
			// success; nothing more is shown here for a failed job.
			if (job.completedSuccessfully()) {
				m_strLastSelectedTargetDir = job.getLastSelectedTargetDir();
				
				String strMessage = NLS.bind(MESSAGEDIALOG_INFO_IMPORTSUCCESSFUL_TEXT, strUrl);
				MessageDialog.openInformation(getShell(), MESSAGEDIALOG_INFO_TITLE, strMessage);
			}
		} catch (Exception e) {
			uncaughtException(Thread.currentThread(), e);
		}
	}
	
	/**
	 * Re-imports the first selected row by running a new import job with that row's base URL.
	 */
	private void handleUpdateExternalDatabaseClicked() {
		try {
			TableItem items[] = m_TableDatabases.getSelection();
			if (items.length>0) {
				TableItem item = items[0];
				if (item.getData() instanceof DbDescriptor) {
					// The descriptor is captured before refresh rebuilds the table items, so the
					// success message still has its URL after the rows are replaced.
					DbDescriptor descriptor = (DbDescriptor) item.getData();
					
					ExternalDatabaseImportJob job = new ExternalDatabaseImportJob(descriptor.getBaseURL(), this);
					job.run();
					
					m_ViewerDatabases.refresh();
			        selectFirstViewerElement();
			        
			        if (job.completedSuccessfully()) {
						String strMessage = NLS.bind(MESSAGEDIALOG_INFO_UPDATESUCCESSFUL_TEXT, descriptor.getBaseURL());
						MessageDialog.openInformation(getShell(), MESSAGEDIALOG_INFO_TITLE, strMessage);
			        }
				}
			}
		} catch (Exception e) {
			uncaughtException(Thread.currentThread(), e);
		}
	}
	
	/**
	 * Removes the first selected row by deleting its descriptor directory; the refresh then
	 * rescans the disk, so the row disappears only if the directory is really gone.
	 */
	private void handleRemoveExternalDatabaseClicked() {
		try {
			TableItem items[] = m_TableDatabases.getSelection();
			if (items.length>0) {
				TableItem item = items[0];
				if (item.getData() instanceof DbDescriptor) {
					DbDescriptor descriptor = (DbDescriptor) item.getData();
					
					FileTools.deleteFile(descriptor.getDescriptorDir());
					
			        m_ViewerDatabases.refresh();
			        selectFirstViewerElement();
			        
			        // The success box is shown whenever deleteFile returns without throwing.
			        String strMessage = NLS.bind(MESSAGEDIALOG_INFO_REMOVESUCCESSFUL_TEXT, descriptor.getBaseURL());
					MessageDialog.openInformation(getShell(), MESSAGEDIALOG_INFO_TITLE, strMessage);
				}
			}
		} catch (Exception e) {
			uncaughtException(Thread.currentThread(), e);
		}
	}
	
	/**
	 * Called by the content provider on every refresh, so each refresh reads the descriptors from
	 * disk again. Every entry of the root is parsed on its own; an entry that throws is recorded
	 * in vecDirsFailed and skipped, so one broken directory does not hide the others.
	 */
	private List<DbDescriptor> getExternalDbDescriptors() {
		List<DbDescriptor> vecExternalDatabases = new Vector<DbDescriptor>();
		List<File> vecDirsFailed = new Vector<File>();
		DbDescriptorReader reader = new DbDescriptorReader();
		
		File file = new File(EDPSessionInfo.getUserDescriptorsRoot());
		File[] directories = file.listFiles();
		// listFiles returns null when the root does not exist or is not a directory; the result is
		// then an empty list.
		if (directories != null) {
			for (File dbDirectory : directories) {
				try {
					DbDescriptor descriptor = reader.parseDbDirectory(dbDirectory, true);
					if (descriptor.isExternal()) {
						vecExternalDatabases.add(descriptor);
					}
				} catch (Exception e) {
					vecDirsFailed.add(dbDirectory);
				}
			}
		}
		
		// Collections.sort needs DbDescriptor to be Comparable, and its natural order sets the row
		// order shown in the table.
		Collections.sort(vecExternalDatabases);
		return vecExternalDatabases;
	}
	
	/**
	 * Shows the same fixed title and text for every error; neither the thread nor the throwable is
	 * shown. The button handlers call this directly with the current thread.
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		MessageDialog.openError(getShell(), MESSAGEDIALOG_ERROR_UNEXPECTEDEXCEPTION_TITLE, MESSAGEDIALOG_ERROR_UNEXPECTEDEXCEPTION_TEXT);
	}
	
	/**
	 * Adds hover tooltips to the rows: on MouseHover a borderless tool shell with a label is
	 * placed over the first cell of the hovered row and shows the row's base URL. Moving the
	 * mouse, pressing a key or disposing the table closes it. The current tip shell and its label
	 * live in fields of the anonymous table listener, so at most one tip from that listener is
	 * open at a time.
	 */
	private void initTableTooltipSupport() {
		Listener labelListener = new Listener () {
			public void handleEvent (Event event) {
				Label label = (Label)event.widget;
				Shell shell = label.getShell();
				switch (event.type) {
					// A click on the tip covers the row underneath, so the click is passed on as a
					// selection of that row, with a Selection event that updates the button
					// states, and then the tip closes.
					case SWT.MouseDown:
						Event e = new Event();
						e.item = (TableItem) label.getData("_TABLEITEM");
						// Assuming table is single select, set the selection as if
						// the mouse down event went through to the table
						m_TableDatabases.setSelection (new TableItem[] {(TableItem) e.item});
						m_TableDatabases.notifyListeners (SWT.Selection, e);
						shell.dispose ();
						break;
					// Leaving the tip closes it; the table listener's tip field may still point at
					// the disposed shell, which is why the hover branch checks isDisposed.
					case SWT.MouseExit:
						shell.dispose ();
						break;
				}
			}
		};

		Listener tableListener = new Listener () {
			private Shell tip = null;
			private Label label = null;
			public void handleEvent (Event event) {
				switch (event.type) {
					case SWT.Dispose:
					case SWT.KeyDown:
					case SWT.MouseMove: {
						if (tip == null) 
							break;
						tip.dispose();
						tip = null;
						label = null;
						break;
					}
					case SWT.MouseHover: {
						// getItem returns null when the hover point is below the last row, so no
						// tip is shown over empty table space.
						TableItem item = m_TableDatabases.getItem (new Point (event.x, event.y));
						if (item != null) {
							if (tip != null  && !tip.isDisposed ()) 
								tip.dispose ();
							tip = new Shell (getShell(), SWT.ON_TOP | SWT.TOOL);
							tip.setLayout (new FillLayout());
							
							label = new Label (tip, SWT.NONE);
							label.setForeground (Display.getDefault().getSystemColor (SWT.COLOR_INFO_FOREGROUND));
							label.setBackground (Display.getDefault().getSystemColor (SWT.COLOR_INFO_BACKGROUND));
							label.setData ("_TABLEITEM", item);
							
							Object oItemData = item.getData();
							if (oItemData instanceof DbDescriptor) {
								DbDescriptor descriptor = (DbDescriptor) oItemData;
								// Descriptor rows show the base URL rather than the cell text; the
								// spaces pad the label inside the tip.
								label.setText(" " + descriptor.getBaseURL() + " ");
							} else {
								label.setText(" " + item.getText() + " ");
							}
							
							label.addListener (SWT.MouseExit, labelListener);
							label.addListener (SWT.MouseDown, labelListener);
							// The tip takes the label's preferred size and is placed at the first
							// cell's top-left corner converted to screen coordinates, so a row
							// cell at (0, 20) in a table whose origin is at screen (300, 200) puts
							// the tip at (300, 220).
							Point size = tip.computeSize (SWT.DEFAULT, SWT.DEFAULT);
							Rectangle rect = item.getBounds (0);
							Point pt = m_TableDatabases.toDisplay (rect.x, rect.y);
							tip.setBounds (pt.x, pt.y, size.x, size.y);
							tip.setVisible (true);
						}
						break;
					}
				}
			}
		};
		
		m_TableDatabases.addListener (SWT.Dispose, tableListener);
		m_TableDatabases.addListener (SWT.KeyDown, tableListener);
		m_TableDatabases.addListener (SWT.MouseMove, tableListener);
		m_TableDatabases.addListener (SWT.MouseHover, tableListener);
	}
	
	/**
	 * Ignores the input object completely; each getElements call rebuilds the list through
	 * getExternalDbDescriptors.
	 */
	private class ExternalDatabasesContentProvider implements IStructuredContentProvider {

		@Override
		public void dispose() {}

		/**
		 * Refreshing here is what turns the setInput call in createContents into the first disk
		 * scan.
		 */
		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			viewer.refresh();
		}

		@Override
		public Object[] getElements(Object inputElement) {
			return getExternalDbDescriptors().toArray();
		}
	}
	
	private class ExternalDatabasesLabelProvider implements ITableLabelProvider {

		@Override
		public void addListener(ILabelProviderListener listener) {}

		@Override
		public void dispose() {}

		@Override
		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		@Override
		public void removeListener(ILabelProviderListener listener) {}

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * Maps column 0 to the title and column 1 to the description; any other column or a
		 * non-descriptor element yields an empty string.
		 */
		@Override
		public String getColumnText(Object element, int columnIndex) {
			String strColumnText = "";
			if (element instanceof DbDescriptor) {
				DbDescriptor descriptor = (DbDescriptor) element;
				switch (columnIndex) {
					case INDEX_TABLECOLUMN_TITLE:
						strColumnText = descriptor.getTitle();
						break;
					case (INDEX_TABLECOLUMN_DESCRIPTION):
						strColumnText = descriptor.getDescription();
						break;
				}
			}
			return strColumnText;
		}
	}
}
