package com.prironix.aps.desktop.structuredDocumentEditor.dialogs.addElement;

import com.prironix.aps.desktop.structuredDocumentEditor.actions.RepeatableElement;
import com.prironix.aps.desktop.structuredDocumentEditor.dialogs.addElement.provider.AddElementContentProvider;
import com.prironix.aps.desktop.structuredDocumentEditor.dialogs.addElement.provider.AddElementLabelProvider;
import com.prironix.aps.desktop.structuredDocumentEditor.dialogs.addElement.provider.AddElementPresenter;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Der Dialog zum Anlegen eines Datenelementes.
 * 
 */
public class AddElementDialog extends SsyTitleAreaDialog {
	
	/**
	 * These ids must differ from IDialogConstants.CANCEL_ID, because buttonPressed hands every
	 * other id to the superclass.
	 */
	private final int BUTTON_ID_CREATE = 30;
	private final int BUTTON_ID_CREATE_WITH_CHILDREN = 31;
	
	// Schluessel fuer die gespeicherten Dialogeinstellungen
	private static final String PROPKEY_SHOW_TECHNICAL_NAMES = "ShowTechnicalNames";
	private static final String PROPKEY_SHOW_SIBLINGS = "ShowSiblings";
	private static final String PROPKEY_SHOW_CHILDREN = "ShowChildren";
	private static final String PROPKEY_SHOW_ELEMENTS = "ShowElements";
	private static final String PROPKEY_SHOW_GROUPS = "ShowGroups";

	/**
	 * Der Presenter
	 */
	private final AddElementPresenter m_Presenter;
	
	/**
	 * Anzeigetabelle der Elemente
	 */
	private CheckboxTableViewer m_chooseElementTableViewer;
	private Button m_btnShowTechnicalNames;
	private Button m_btnSelectAll;
	
	private int m_iPreviousColumnWidth = 0;

	private TableViewerColumn m_tvcIcon;

	private TableViewerColumn m_tvcElementLabel;
	private TableViewerColumn m_tvcElementKey;
	
	private AddElementLabelProvider m_labelProvider;
	
	// Funktion hinsichtlich der Anzeige von Geschwistern
	private Button m_btnShowSiblings;
	// Funktion hinsichtlich des Anzeigens von Kindern der zu erzeugenden Elemente
	private Button m_btnShowChildren;
	// Funktion hinsichtlich des Anzeigens von Elementen
	private Button m_btnShowElements;
	// Funktion hinsichtlich des Anzeigens von Gruppen
	private Button m_btnShowGroups;
	
	// Enthaelt das zu erzeugende Elemente und optional den gewuenschten Pfad.
	private List<RepeatableElement> m_selectedElements;
	
	// ob der Button gedrueckt wurde, um Kinder zu erzeugen
	private boolean m_bCreateChildrenSelected;
	
	private int m_iCreateAmount;
	/**
	 * Das Filterfeld um sich Elemente anhand ihrer Namen anzeigen zu lassen.
	 */
	private Text m_txtStringFilter;
	private Spinner m_spAmountCount;

	/**
	 * Konstruktur.
	 * 
	 * @param parentShell
	 *            Die Parent-Shell
	 * @param parentNode
	 *            Der Knoten, fuer den Elemente angelegt werden
	 */
	public AddElementDialog(Shell parentShell, IEDNode parentNode) {
		super(parentShell);
		// initialen Status des Presenters setzen
		m_Presenter = new AddElementPresenter(this, parentNode);
	}

	@Override
	protected Control createContents(Composite cmpParent) {
		Control c = super.createContents(cmpParent);

		/*
		 * Dialog-spezifische Angaben:
		 * 
		 * - Titel - Subtitel - TitelbildLabel
		 */
		setTitle(Messages.getInstance().getStaticText("AddElementDialog_TitleArea_Title"));
		setMessage(Messages.getInstance().getStaticText("AddElementDialog_TitleArea_Message"));
		setTitleImage(EDPImageRegistry.getInstance().getImage("addElementsDialog.titleAreaImage"));
		
		// This must run after super.createContents(), which builds the dialog area and button bar.
		// Before that, the table, the filter text and the checkboxes these listeners attach to are
		// still null.
		controlsInitialited();
		
		return c;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);

		newShell.setData("TEST_COMP_NAME", "AddElementDialog_Shell");

		// shell title
		newShell.setText(Messages.getInstance().getStaticText("AddElementDialog_ShellTitle"));
	}

	/**
	 * Funktionalitaet einiger UI-Elemente setzen
	 */
	private void controlsInitialited() {
		// The input object carries no data. Setting a fresh one makes the viewer ask the content
		// provider, which reads from the presenter, again.
		m_chooseElementTableViewer.setInput(new Object());
		m_txtStringFilter.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent evt) {
				// Every keystroke only updates the presenter's filter. The table is re-read only
				// when Enter calls refreshElements().
				m_Presenter.setFilter(m_txtStringFilter.getText());
			}
		});
		m_txtStringFilter.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				if (evt.keyCode == SWT.CR) {
					// Aktualisierung des Presenters
					refreshElements();
				}
			}
		});

		/**
		 * Zeichnet das Icon des Elements zentriert in die Icon-Spalte.
		 */
		m_chooseElementTableViewer.getTable().addListener(SWT.PaintItem, new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				// Column 1 is the icon column (0 is the target column). Worked example: a 25 px
				// column with a 16 px image gives an offset of (25 - 16) / 2 = 4, and the image is
				// drawn 1 px below the row top.
				if(event.index == 1) {
					// Element in jeder Zeile des TableViewer
					Object objData = event.item.getData();
					if (objData instanceof RepeatableElement) {
						RepeatableElement ele = (RepeatableElement) objData;
						Image img = EDPImageRegistry.getInstance().getImage(ele.getElement().getIconKey());
						if(img != null) {
							int iColumnWidth = m_tvcIcon.getColumn().getWidth();
							Rectangle imageRect = img.getBounds();
							int iX = (iColumnWidth - imageRect.width) / 2;
							event.gc.drawImage(img, event.x + iX, event.y + 1);
						}
					}
				}
			}
		});

		/**
		 * Selection listeners bei den CheckBoxen, die angeben welche
		 * Elemente angezeigt werden.
		 * 
		 */
		m_btnShowTechnicalNames.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {

				updateKeyColumnVisibility();
			}
		});
		
		m_btnSelectAll.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				// Only rows currently in the table are checked or unchecked. Rows hidden by the
				// filter keep their state.
				m_chooseElementTableViewer.setAllChecked(m_btnSelectAll.getSelection());
			}
		});
		
		m_btnShowSiblings.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				m_Presenter.setShowSiblings(m_btnShowSiblings.getSelection());
			}
		});
		m_btnShowChildren.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				m_Presenter.setShowChildren(m_btnShowChildren.getSelection());
			}
		});
		m_btnShowElements.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				m_Presenter.setShowGroups(m_btnShowElements.getSelection());
			}
		});
		m_btnShowGroups.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				m_Presenter.setShowElements(m_btnShowGroups.getSelection());
			}
		});
		
		/**
		 * Listener um auf Aenderungen des Check-Status der Eintraege zu
		 * reagieren: Eintrag selektieren und "Alle auswaehlen" aktualisieren
		 */
		m_chooseElementTableViewer.addCheckStateListener(new ICheckStateListener() {
			@Override
			public void checkStateChanged(CheckStateChangedEvent evt) {
				// The toggled element is made the selection, because mouseDown reads the row to
				// toggle from the table selection.
				m_chooseElementTableViewer.setSelection(new StructuredSelection(evt.getElement()));
				updateCheckAllState();
			}
		});
		
		/**
		 * Maus-Listener auf den Eintraegen der Tabelle
		 */
		m_chooseElementTableViewer.getTable().addMouseListener(new MouseListener() {
			/**
			 * Wenn man auf ein Element doppeltklickt, wird das Item als
			 * gecheckt betrachtet und dann das AddElementDialog Fenster
			 * geschlossen.
			 */
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				TableItem[] items = m_chooseElementTableViewer.getTable().getSelection();
				// The double-clicked row is checked and the dialog is closed directly, not through
				// okPressed(). close() then collects it together with any rows already checked.
				// m_bCreateChildrenSelected keeps its current value.
				if (items == null || items.length == 0) {
					return;
				}
				TableItem item = items[0]; // items.length beträgt normalerweise
											// 1
				if (item != null) {
					item.setChecked(true);
				}
				close();
			}

			@Override
			public void mouseDown(MouseEvent e) {
				TableItem[] items = m_chooseElementTableViewer.getTable().getSelection();
				if (items == null) {
					return;
				}
				if (items.length == 0) {
					return;
				}
				final TableItem item = items[0];

				Rectangle rect = item.getBounds();
				// Item ausgewählt?
				boolean bSelected = (rect.y <= e.y && rect.y + rect.height >= e.y);
				if (!bSelected) {
					return;
				}
				// No cell is found for a click right of the last column, and such a click toggles
				// nothing.
				ViewerCell selectedCell = m_chooseElementTableViewer.getCell(new Point(e.x, e.y));
				if (selectedCell == null) {
					return;
				}
				// Check wechseln
				if (item.getChecked()) {
					item.setChecked(false);
				} else {
					item.setChecked(true);
				}
				updateCheckAllState();
			}

			@Override
			public void mouseUp(MouseEvent e) {
				// Auslösendes Event uninteressant
			}

		});
	}

	@Override
	protected Control createDialogArea(Composite cmpParent) {
		Composite cmpMain = createCompositeMain(cmpParent, 1);

		// Erzeugen einer Zeile für die StringFilter-Leiste mit Textfeld in dem
		// Such-String eingetragen werden kann.
		Composite cmpStringFilterArea = new Composite(cmpMain, SWT.NONE);
		cmpStringFilterArea.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
		GridLayout glStringFilterArea = new GridLayout(2, false);
		glStringFilterArea.marginWidth = 0;
		glStringFilterArea.marginHeight = 0;
		cmpStringFilterArea.setLayout(glStringFilterArea);

		Label lblStringFilter = new Label(cmpStringFilterArea, SWT.NONE);
		lblStringFilter.setText(Messages.getInstance().getStaticText("AddElementDialog_label_filter"));

		m_txtStringFilter = new Text(cmpStringFilterArea, SWT.BORDER | SWT.SINGLE);
		m_txtStringFilter.setData("TEST_COMP_NAME", "AddElementDialog_Text_Filter");
		m_txtStringFilter.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));

		// Erzeugen des TableViewer um den Benutzer die Möglichkeit zu geben
		// Elemente auszuwählen
		createChooseElementsTable(cmpMain);

		// Erzeugen der Checkboxes, die den Benutzer erlauben, den
		// CheckboxTableViewer besser zu kontrollieren
		createVisibilityOptions(cmpMain);

		return cmpMain;
	}

	/**
	 * Erzeugen der Benutzeroberfläche auf dem AddElementDialog Fenster, die es
	 * dem Benutzer erlaubt Elemente anzuklicken und auszuwählen.
	 * 
	 * @param cmpMain
	 *            Das Fenster in dem der TableViewer erzeugt werden soll
	 */
	private void createChooseElementsTable(Composite cmpMain) {
		Composite cmpChooseElement = new Composite(cmpMain, SWT.NONE);
		cmpChooseElement.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		// Layout für die Spalten des CheckboxTableViewer
		TableColumnLayout tclChooseElement = new TableColumnLayout();
		cmpChooseElement.setLayout(tclChooseElement);

		m_chooseElementTableViewer = CheckboxTableViewer.newCheckList(cmpChooseElement,
				SWT.BORDER | SWT.FULL_SELECTION);

		Table tblChooseElement = m_chooseElementTableViewer.getTable();
		tblChooseElement.setData("TEST_COMP_NAME", "AddElementDialog_Table_ChooseElements");
		tblChooseElement.setLinesVisible(true);
		tblChooseElement.setHeaderVisible(true);

		// Erzeugen der ersten Spalte (Bezeichnung Target)
		TableViewerColumn tvcTarget = new TableViewerColumn(m_chooseElementTableViewer, SWT.LEFT);
		TableColumn tcTarget = tvcTarget.getColumn();
		tcTarget.setText(Messages.getInstance().getStaticText("AddElementDialog_columnname_target"));
		tcTarget.setResizable(true);
		// Gewicht 15 auf diese Spalte setzen
		tclChooseElement.setColumnData(tcTarget, new ColumnWeightData(15, true));

		// Erzeugen der zweiten Spalte (Icons zu einem Element)
		m_tvcIcon = new TableViewerColumn(m_chooseElementTableViewer, SWT.CENTER);
		TableColumn tcIcon = m_tvcIcon.getColumn();
		tcIcon.setResizable(false);
		// 25 Pixel auf diese Spalte setzen
		tclChooseElement.setColumnData(tcIcon, new ColumnPixelData(25));

		// Erzeugen der dritten Spalte (Bezeichnung Name)
		m_tvcElementLabel = new TableViewerColumn(m_chooseElementTableViewer, SWT.LEFT);
		TableColumn tcElementLabel = m_tvcElementLabel.getColumn();
		tcElementLabel.setText(Messages.getInstance().getStaticText("AddElementDialog_columnname_label"));
		tcElementLabel.setResizable(true);
		// Gewicht 40 auf diese Spalte setzen
		tclChooseElement.setColumnData(tcElementLabel, new ColumnWeightData(40, true));

		// Erzeugen der vierten Spalte (technischer Name)
		m_tvcElementKey = new TableViewerColumn(m_chooseElementTableViewer, SWT.LEFT);
		TableColumn tcElementKey = m_tvcElementKey.getColumn();
		tcElementKey.setText(Messages.getInstance().getStaticText("AddElementDialog_columnname_technicalName"));
		tcElementKey.setResizable(true);
		// Gewicht 40 auf diese Spalte setzen
		tclChooseElement.setColumnData(tcElementKey, new ColumnWeightData(40, true));

		// Content- und LabelProvider fuer die Anzeige der Elemente im TableViewer
		m_labelProvider = new AddElementLabelProvider();
		m_chooseElementTableViewer.setContentProvider(new AddElementContentProvider(m_Presenter));
		m_chooseElementTableViewer.setLabelProvider(m_labelProvider);

	}

	/**
	 * Erzeugen der Leiste unter dem ChooseElementCheckBoxTableViewer, die es
	 * ermöglicht bestimmte Elemente in der Tabelle anzuzeigen
	 * 
	 * @param cmpMain
	 *            Das Fenster in dem der TableViewer erzeugt werden soll
	 */
	private void createVisibilityOptions(Composite cmpMain) {
		Composite cmpVisibilityOptions = new Composite(cmpMain, SWT.NONE);
		GridLayout glVisibilityOptions = new GridLayout(3, false);
		glVisibilityOptions.marginWidth = 0;
		glVisibilityOptions.marginHeight = 0;
		cmpVisibilityOptions.setLayout(glVisibilityOptions);
		cmpVisibilityOptions.setLayoutData(new GridData(GridData.FILL, SWT.TOP, true, false));

		/**
		 * HAUPTInhalt der Leiste unten im Fenster. Erzeugen der Checkboxes um
		 * es dem Benutzer möglich zu machen, verschiedene Elemente
		 * anzuzeigen/verbergen
		 */
		
		// Select all checkbox
		m_btnSelectAll = new Button(cmpVisibilityOptions, SWT.CHECK);
		m_btnSelectAll.setData("TEST_COMP_NAME", "AddElementDialog_Button_SelectAll");
		m_btnSelectAll.setText(Messages.getInstance().getStaticText("AddElementDialog_buttonlabel_selectall"));
		
		m_btnShowSiblings = new Button(cmpVisibilityOptions, SWT.CHECK);
		m_btnShowSiblings.setData("TEST_COMP_NAME", "AddElementDialog_Button_ShowSiblings");
		m_btnShowSiblings.setText(Messages.getInstance().getStaticText("AddElementDialog_checkbuttonlabel_showsiblings"));
		m_btnShowSiblings.setSelection(false);

		m_btnShowElements = new Button(cmpVisibilityOptions, SWT.CHECK);
		m_btnShowElements.setData("TEST_COMP_NAME", "AddElementDialog_Button_ShowElements");
		m_btnShowElements.setText(Messages.getInstance().getStaticText("AddElementDialog_checkbuttonlabel_showelements"));
		m_btnShowElements.setSelection(true);

		/**
		 * Die technischen Namen werden beim Erzeugen standardmaessig
		 * angezeigt
		 */
		m_btnShowTechnicalNames = new Button(cmpVisibilityOptions, SWT.CHECK);
		m_btnShowTechnicalNames.setData("TEST_COMP_NAME", "AddElementDialog_Button_ShowElements");
		m_btnShowTechnicalNames
				.setText(Messages.getInstance().getStaticText("AddElementDialog_checkbuttonlabel_presenttechnicalnames"));
		m_btnShowTechnicalNames.setSelection(true);

		m_btnShowChildren = new Button(cmpVisibilityOptions, SWT.CHECK);
		m_btnShowChildren.setData("TEST_COMP_NAME", "AddElementDialog_Button_ShowChildren");
		m_btnShowChildren.setText(Messages.getInstance().getStaticText("AddElementDialog_checkbuttonlabel_showchildren"));
		m_btnShowChildren.setSelection(true);

		m_btnShowGroups = new Button(cmpVisibilityOptions, SWT.CHECK);
		m_btnShowGroups.setData("TEST_COMP_NAME", "AddElementDialog_Button_ShowGroups");
		m_btnShowGroups.setText(Messages.getInstance().getStaticText("AddElementDialog_checkbuttonlabel_showgroups"));
		m_btnShowGroups.setSelection(true);

		Composite cmpCreateMultipleElements = new Composite(cmpVisibilityOptions, SWT.NONE);
		GridLayout glCreateMultipleElements = new GridLayout(3, false);
		glCreateMultipleElements.marginWidth = 0;
		glCreateMultipleElements.marginHeight = 0;
		cmpCreateMultipleElements.setLayout(glCreateMultipleElements);
		cmpCreateMultipleElements.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 3, 1));
		Label lblPrefix = new Label(cmpCreateMultipleElements, SWT.NONE);
		lblPrefix.setText(Messages.getInstance().getStaticText("AddElementDialog_CreateMultiple_Elements_Prefix"));
		m_spAmountCount = new Spinner(cmpCreateMultipleElements, SWT.BORDER);
		m_spAmountCount.setData("TEST_COMP_NAME", "AddElementDialog_Spinner_AmountCount");
		// The creation count is always between 1 and 100.
		m_spAmountCount.setMinimum(1);
		m_spAmountCount.setMaximum(100);
		Label lblSuffix = new Label(cmpCreateMultipleElements, SWT.NONE);
		lblSuffix.setText(Messages.getInstance().getStaticText("AddElementDialog_CreateMultiple_Elements_Suffix"));
	}

	/**
	 * Wenn die Suche durchgeführt wird, soll die Ansicht aktualisiert werden
	 */
	public void refreshElements() {
		// Check states are captured before the new input rebuilds the rows, and re-applied
		// afterwards. Elements that the filter no longer yields are not in the table and stay
		// unchecked.
		Object[] checkedElements = m_chooseElementTableViewer.getCheckedElements();
		// Aktualisiere die Ansicht
		m_chooseElementTableViewer.setInput(new Object());

		// Auf alte Eintraege prüfen und wieder setzen
		if (checkedElements != null) {
			m_chooseElementTableViewer.setCheckedElements(checkedElements);
		}
		// Prueft, ob Checkbox vom Selektieren aller aktiv sein soll
		updateCheckAllState();
	}

	@Override
	protected Point getInitialSize() {
		int iPixelHorizontal = convertHorizontalDLUsToPixels(500);
		int iPixelVertical = convertVerticalDLUsToPixels(320);
		return new Point(iPixelHorizontal, iPixelVertical);
	}

	@Override
	protected void createButtonsForButtonBar(Composite cmpParent) {
		Button btnOk = createButton(cmpParent, BUTTON_ID_CREATE,
				Messages.getInstance().getStaticText("AddElementDialog_buttonlabel_create"), false);
		btnOk.setData("TEST_COMP_NAME", "AddElementDialog_Button_Create");
		
		final Button btnCreateWithChildren = createButton(cmpParent, BUTTON_ID_CREATE_WITH_CHILDREN,
				Messages.getInstance().getStaticText("AddElementDialog_buttonlabel_createWithChildren"), false);
		btnCreateWithChildren.setData("TEST_COMP_NAME", "AddElementDialog_Button_CreateWithChildren");

		Button btnCancel = createButton(cmpParent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		btnCancel.setData("TEST_COMP_NAME", "AddElementDialog_Button_Cancel");
	}

	@Override
	protected void buttonPressed(int iButtonId) {
		if (BUTTON_ID_CREATE_WITH_CHILDREN == iButtonId) {
			// The flag is set before okPressed(), and nothing resets it for this dialog instance.
			m_bCreateChildrenSelected = true;
			okPressed();
		} else if (BUTTON_ID_CREATE == iButtonId) {
			okPressed();
		} else {
			super.buttonPressed(iButtonId);
		}
	}
	
	@Override
	public boolean close() {
		// Eingaben manuell ermitteln, bevor die Widgets verworfen werden
		
		m_iCreateAmount = m_spAmountCount.getSelection();
		m_selectedElements = new ArrayList<RepeatableElement>();
		for (Object curObj : m_chooseElementTableViewer.getCheckedElements()) {
			if (curObj instanceof RepeatableElement) {
				m_selectedElements.add((RepeatableElement) curObj);
			}
		}
		
		return super.close();
	}

	/**
	 * setzt die Eigenschaften des Dialogs
	 * 
	 * @param ssyDialogSettings
	 */
	protected void restoreDialogState(final ISsyViewSettings ssyDialogSettings) {
		// Settings keys, buttons and presenter setters are paired crosswise here. The ShowElements
		// key goes to m_btnShowGroups and setShowElements, and the ShowGroups key goes to
		// m_btnShowElements and setShowGroups. persistDialogState and the selection listeners use
		// the same pairing, so changing one of them alone would swap the stored flags. Defaults:
		// technical names, children, elements and groups are shown, siblings are not.
		boolean bShowTechnicalNames = ssyDialogSettings.getBoolean(PROPKEY_SHOW_TECHNICAL_NAMES, true);
		m_btnShowTechnicalNames.setSelection(bShowTechnicalNames);
		updateKeyColumnVisibility();
		
		boolean bShowSiblings = ssyDialogSettings.getBoolean(PROPKEY_SHOW_SIBLINGS, false);
		m_btnShowSiblings.setSelection(bShowSiblings);
		m_Presenter.setShowSiblings(bShowSiblings);
		
		boolean bShowChildren = ssyDialogSettings.getBoolean(PROPKEY_SHOW_CHILDREN, true);
		m_btnShowChildren.setSelection(bShowChildren);
		m_Presenter.setShowChildren(bShowChildren);
				
		boolean bShowElements = ssyDialogSettings.getBoolean(PROPKEY_SHOW_ELEMENTS, true);
		m_btnShowGroups.setSelection(bShowElements);
		m_Presenter.setShowElements(bShowElements);
		
		boolean bShowGroups = ssyDialogSettings.getBoolean(PROPKEY_SHOW_GROUPS, true);
		m_btnShowElements.setSelection(bShowGroups);
		m_Presenter.setShowGroups(bShowGroups);
	}

	/**
	 * speichert die Eigenschaften des Dialogs
	 * 
	 * @param ssyDialogSettings
	 */
	protected void persistDialogState(final ISsyViewSettings ssyDialogSettings) {
		// This reads the checkboxes, so it must run while the widgets still exist, before close()
		// disposes them.
		ssyDialogSettings.putBoolean(PROPKEY_SHOW_TECHNICAL_NAMES, m_btnShowTechnicalNames.getSelection());

		ssyDialogSettings.putBoolean(PROPKEY_SHOW_SIBLINGS, m_btnShowSiblings.getSelection());
		ssyDialogSettings.putBoolean(PROPKEY_SHOW_CHILDREN, m_btnShowChildren.getSelection());
		ssyDialogSettings.putBoolean(PROPKEY_SHOW_ELEMENTS, m_btnShowGroups.getSelection());
		ssyDialogSettings.putBoolean(PROPKEY_SHOW_GROUPS, m_btnShowElements.getSelection());
	}
	
	public List<RepeatableElement> getSelectedElements() {
		return m_selectedElements;
	}
	
	public boolean isCreateChildrenSelected() {
		return m_bCreateChildrenSelected;
	}
	
	public int getCreationCount() {
		return m_iCreateAmount;
	}
	
	/**
	 * Setzt die Checkbox "Alle auswaehlen" genau dann, wenn alle Elemente
	 * der Tabelle ausgewaehlt sind.
	 */
	private void updateCheckAllState() {
		int iNumberOfCheckedElements = m_chooseElementTableViewer.getCheckedElements().length;
		int iTotalNumberOfElements = m_chooseElementTableViewer.getTable().getItemCount();

		// With an empty table, 0 checked equals 0 items. This branch keeps "select all" unchecked
		// in that case. Examples: 3 of 3 checked sets it, 2 of 3 clears it.
		if (iNumberOfCheckedElements != 0) {
			m_btnSelectAll.setSelection(iNumberOfCheckedElements == iTotalNumberOfElements);
		} else {
			m_btnSelectAll.setSelection(false);
		}
	}
	
	/**
	 * Zeigt bzw. verbirgt die Technischen Schlüssel.
	 */
	private void updateKeyColumnVisibility() {
		// Drawing is paused while the two widths change, so intermediate widths are not painted.
		// It must be switched back on at the end.
		m_chooseElementTableViewer.getTable().setRedraw(false);

		TableColumn tcElementKey = m_tvcElementKey.getColumn();
		TableColumn tcElementLabel = m_tvcElementLabel.getColumn();
		// Maximale Spaltenbreite in Pixeln, wie groß die Spalte sein darf, wird
		// hier nicht beachtet
		if (m_btnShowTechnicalNames.getSelection()) {
			// Verkleinern der graphischen Element Spalte
			if (m_iPreviousColumnWidth > 0) {
				// Zwei Fälle:
				// 1: Wenn die Hälfte der aktuellen Breite der Element Spalte
				// > "m_iPreviousColumnWidth" ist, bekommt die Schlüssel Spalte
				// "m_iPreviousColumnWidth" und der Rest wird für die Element
				// Spalte genommen
				// 2: Sonst bekommt die Element Spalte die Hälfte und die
				// Schlüssel Spalte den Rest
				int iWidth = tcElementLabel.getWidth();
				// Worked example: the key column is hidden at 120 px, so the label column grows to
				// 320. On show, 320 / 2 = 160 > 120, giving label 200 and key 120. From a label
				// width of 200, 100 is not > 120, giving label 100 and key 100. With 201 the split
				// is 100 and 101.
				if (iWidth / 2 > m_iPreviousColumnWidth) {
					tcElementLabel.setWidth(iWidth - m_iPreviousColumnWidth);
					tcElementKey.setWidth(m_iPreviousColumnWidth);
				} else {
					tcElementLabel.setWidth(iWidth / 2);
					tcElementKey.setWidth(iWidth - tcElementLabel.getWidth());
				}
				tcElementKey.setResizable(true);
			}
		} else {
			// Verbergen der Spalte mit den technischen Namen
			m_iPreviousColumnWidth = tcElementKey.getWidth();

			// Addieren der Spaltenbreiten
			tcElementLabel.setWidth(tcElementKey.getWidth() + tcElementLabel.getWidth());

			tcElementKey.setWidth(0);
			tcElementKey.setResizable(false);
		}
		// Paired with setRedraw(false) above. Without it the table would stop repainting.
		m_chooseElementTableViewer.getTable().setRedraw(true);
	}
}
