/*
 * Lets the user build an ordered list of processing steps for a report configuration, where each
 * step holds a description, a file name without its directory, and the bytes read from that file.
 * createControl builds a tree widget with six buttons below it and fills the tree from the
 * configuration's stored steps in edit mode, or leaves it empty otherwise. Each add, delete, edit
 * and move goes through ProcessorsComfortTreeWidget into ProcessorsCTWInput, which keeps a step's
 * key equal to its position in the list. After every change and every selection change,
 * updateButtonEnablement recomputes which buttons apply. The page is complete whenever at least
 * one step exists.
 */
package com.prironix.edp.desktop.rcm.wizards;

import com.prironix.commons.sys.utils.FileUtils;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SSYWizardDialog;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.ctw.ComfortTreeWidget;
import com.prironix.commons.ui.ctw.ICTWFilterDefinition;
import com.prironix.commons.ui.ctw.ICTWInput;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.impl.AbstractCTWInput;
import com.prironix.commons.ui.ctw.impl.CTWColumnDefinition;
import com.prironix.edp.commons.reporting.IProcessSetting;
import com.prironix.edp.commons.reporting.IReportConfiguration;
import com.prironix.edp.commons.reporting.ProcessSetting;
import com.prironix.edp.commons.system.ISystemProperties;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.rcm.Messages;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class ReportConfigurationWizardPageProcessors extends WizardPage {

	private static final String WINDOW_TITLE_SUPER = Messages.getInstance().getStaticText("Wizard_Third_page"); //$NON-NLS-1$
	private static final String WINODW_TITLE = Messages.getInstance().getStaticText("Wizard_Create_a_Report_Configuration") + " (3/6) - " + Messages.getInstance().getStaticText("Processing_steps"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	private static final String WINDOW_DESCRIPTION = Messages.getInstance().getStaticText("Wizard_Apply_Processors_in_order"); //$NON-NLS-1$
	private static final String LABEL_STEP = Messages.getInstance().getStaticText("Wizard_Step"); //$NON-NLS-1$
	private static final String LABEL_TRANSFORMATION = Messages.getInstance().getStaticText("Wizard_Transformation"); //$NON-NLS-1$
	private static final String LABEL_DESCRIPTION = Messages.getInstance().getStaticText("ParameterEditor_Description"); //$NON-NLS-1$
	private static final String LABEL_EXPORT = Messages.getInstance().getStaticText("Export_transformation"); //$NON-NLS-1$
	private static final String ADD_TRANSFORMATION_STEP = Messages.getInstance().getStaticText("Processing_addTransformationStep"); //$NON-NLS-1$
	private static final String DELETE_TRANSFORMATION_STEP = Messages.getInstance().getStaticText("Processing_deleteTransformationStep"); //$NON-NLS-1$
	private static final String EDIT_TRANSFORMATION_STEP = Messages.getInstance().getStaticText("Processing_editTransformationStep"); //$NON-NLS-1$
	private static final String MOVE_TRANSFORMATION_STEP_UP = Messages.getInstance().getStaticText("Processing_moveTransformationStepUp"); //$NON-NLS-1$
	private static final String MOVE_TRANSFORMATION_STEP_DOWN = Messages.getInstance().getStaticText("Processing_moveTransformationStepDown"); //$NON-NLS-1$
	/**
	 * The same key is used by restoreViewSettings in createControl and by persistViewSettings, so
	 * the settings saved for the tree are the ones restored next time.
	 */
	private static final String VIEW_SETTINGS_CTW_KEY = "ProcessorsCTW"; //$NON-NLS-1$
	private static final String STEP_COLUMN = "StepColumn"; //$NON-NLS-1$
	private static final String DESCRIPTION_COLUMN = "DescriptionColumn"; //$NON-NLS-1$
	private static final String TRANSFORMATION_COLUMN = "TransformationColumn"; //$NON-NLS-1$

	private Composite m_container;
	private Button m_addButton;
	private Button m_deleteButton;
	private Button m_editButton;
	private Button m_exportButton;
	private Button m_upButton;
	private Button m_downButton;
	private final IReportConfiguration m_reportConfiguration;
	/**
	 * Assigned only in createControl, so getProcessSettings and persistViewSettings need the
	 * control to have been created first.
	 */
	private ProcessorsComfortTreeWidget m_processorsCTW;
	private final boolean m_bEditMode;
	private final ISsyViewSettings m_ViewSettings;
	
	public ReportConfigurationWizardPageProcessors(final IReportConfiguration reportConfiguration, final boolean bEditMode, ISsyViewSettings viewSettings) {
		super(WINDOW_TITLE_SUPER);
		setTitle(WINODW_TITLE);
		setDescription(WINDOW_DESCRIPTION);
		this.m_reportConfiguration = reportConfiguration;
		this.m_bEditMode = bEditMode;
		this.m_ViewSettings = viewSettings;
	}
	
	/**
	 * Returns the steps in the order shown in the tree, which is also the order of their keys.
	 */
	public List<IProcessSetting> getProcessSettings() {
		return m_processorsCTW.getProcessSettings();
	}
	
	public void persistViewSettings() {
		m_processorsCTW.persistViewSettings(this.m_ViewSettings, VIEW_SETTINGS_CTW_KEY);
	}

	@Override
	public void createControl(Composite parent) {
		m_container = new Composite(parent, SWT.NONE);
		final GridLayout layout = new GridLayout();
		// Six columns match the six buttons: the tree spans all six through its GridData, and each
		// button then takes one cell of the next row.
		layout.numColumns = 6;
		m_container.setLayout(layout);
		m_processorsCTW = new ProcessorsComfortTreeWidget(m_container);
		m_processorsCTW.addColumn(new CTWColumnDefinition(STEP_COLUMN, LABEL_STEP, new ColumnWeightData(10)));
		m_processorsCTW.addColumn(new CTWColumnDefinition(DESCRIPTION_COLUMN, LABEL_DESCRIPTION, new ColumnWeightData(50)));
		m_processorsCTW.addColumn(new CTWColumnDefinition(TRANSFORMATION_COLUMN, LABEL_TRANSFORMATION, new ColumnWeightData(40)));
		m_processorsCTW.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 6, 1));
		m_processorsCTW.restoreViewSettings(this.m_ViewSettings, VIEW_SETTINGS_CTW_KEY);
		final EDPImageRegistry registry = EDPImageRegistry.getInstance();
		this.m_addButton = new Button(m_container, SWT.PUSH);
		this.m_addButton.setImage(registry.getImage("CreateIcon")); //$NON-NLS-1$
		this.m_addButton.setToolTipText(ADD_TRANSFORMATION_STEP);
		this.m_addButton.addListener(SWT.Selection, new Listener() {
			
			@Override
			public void handleEvent(Event event) {	
				final ProcessorEditorWizard wiz = new ProcessorEditorWizard();
				final WizardDialog dialog = new SSYWizardDialog(Display.getDefault().getActiveShell(), wiz);
				if(dialog.open()==WizardDialog.OK) {
					final String strNewTransformationFilePath = wiz.getProcessorPath();
					// A null or blank path adds nothing and leaves the page state unchanged.
					if(strNewTransformationFilePath!=null && !strNewTransformationFilePath.trim().isEmpty()) {
						final byte[] transformation = getProcessor(strNewTransformationFilePath);
						if(transformation == null) {
							return;
						}
						// Only the bare file name is stored, while the content is kept as bytes,
						// so the step no longer depends on the original file.
						m_processorsCTW.addStep(new ProcessSetting(wiz.getDescription(), FileUtils.getFilenameWithoutPath(strNewTransformationFilePath), transformation));
						setPageComplete(true);
						updateButtonEnablement();
					}
				}						
			}
		});
		this.m_deleteButton = new Button(m_container, SWT.PUSH);
		this.m_deleteButton.setImage(registry.getImage("DeleteIcon")); //$NON-NLS-1$
		this.m_deleteButton.setToolTipText(DELETE_TRANSFORMATION_STEP);
		// Every button except add starts disabled because nothing is selected yet;
		// updateButtonEnablement turns them on later.
		this.m_deleteButton.setEnabled(false);
		this.m_deleteButton.addListener(SWT.Selection, new Listener() {
			
			@Override
			public void handleEvent(Event event) {	
				m_processorsCTW.removeSelectedStep();
				// Clearing the selection makes the following updateButtonEnablement see no
				// selection and disable the selection-based buttons.
				m_processorsCTW.setSelection(Collections.emptyList());
				// The page becomes incomplete only when the last step has been removed.
				if(m_processorsCTW.getVisibleRootItemCount()<1) {
					setPageComplete(false);
				}
				updateButtonEnablement();
			}
		});
		this.m_editButton = new Button(m_container, SWT.PUSH);
		this.m_editButton.setImage(registry.getImage("actionEditIcon")); //$NON-NLS-1$
		this.m_editButton.setToolTipText(EDIT_TRANSFORMATION_STEP);
		this.m_editButton.setEnabled(false);
		this.m_editButton.addListener(SWT.Selection, new Listener() {
			
			@Override
			public void handleEvent(Event event) {	
				handleEdit();
			}
		});	
		
		this.m_exportButton = new Button(m_container, SWT.PUSH);
		this.m_exportButton.setImage(registry.getImage("exportIcon")); //$NON-NLS-1$
		this.m_exportButton.setToolTipText(LABEL_EXPORT);
		final GridData exportData = new GridData();
		this.m_exportButton.setLayoutData(exportData);
		this.m_exportButton.setEnabled(false);
		this.m_exportButton.addListener(SWT.Selection, new Listener() {
			
			@Override
			public void handleEvent(Event event) {	
				final ExportWizard exportWiz = new ExportWizard();
				final WizardDialog exportDialog = new SSYWizardDialog(Display.getDefault().getActiveShell(), exportWiz);
				if(exportDialog.open()==WizardDialog.OK) {
					String strPath = exportWiz.getPath();
					// Backslashes are converted to the platform separator before the selected
					// step's file name is appended to build the target path.
					strPath = strPath.replace("\\" , ISystemProperties.FILE_SEPARATOR); //$NON-NLS-1$
					final ICTWNode selection = m_processorsCTW.getSelection();
					// Without a selected step nothing is written, even after the dialog was
					// confirmed.
					if(selection instanceof ProcessorsCTWNode) {
						final ProcessSettingTableElement entry = ((ProcessorsCTWNode) selection).getProcessSetting();
						final File target = new File(strPath+ISystemProperties.FILE_SEPARATOR+entry.getValue().getFileName());
						final byte[] resBytes = entry.getValue().getTransformation();
						// An existing file is deleted first, and mkdirs creates missing parent
						// directories before the file is created again.
						if(target.exists()) {
							target.delete();
						}
						boolean bExportFile = true;
						try {
							target.getParentFile().mkdirs();
							target.createNewFile();
						}  catch (IOException e) {
							// A failure while creating the file shows a warning and skips the
							// write, so no partial export is attempted.
							bExportFile = false;
							SsyMessageDialog.openWarning(Display.getDefault().getActiveShell(), e.getClass().getName(), e.getLocalizedMessage());					
						}
						if(bExportFile) {
							// Opening with append set to false overwrites the target with exactly
							// the stored transformation bytes.
							try (FileOutputStream fos = new FileOutputStream(target, false); BufferedOutputStream bos = new BufferedOutputStream(fos);) {
								bos.write(resBytes);
								bos.flush();
							} catch(IOException e) {
								SsyMessageDialog.openWarning(Display.getDefault().getActiveShell(), e.getClass().getName(), e.getLocalizedMessage());
							}
						}
					}
				}
			}
		});	 
		
		this.m_upButton = new Button(m_container, SWT.PUSH);
		this.m_upButton.setImage(registry.getImage("ArrowUpIcon")); //$NON-NLS-1$
		this.m_upButton.setToolTipText(MOVE_TRANSFORMATION_STEP_UP);
		this.m_upButton.setEnabled(false);
		this.m_upButton.addListener(SWT.Selection, new Listener() {
			
			@Override
			public void handleEvent(Event event) {	
				m_processorsCTW.moveSelectionUp();
				// Buttons are recomputed because the selected step's index has just changed.
				updateButtonEnablement();
			}
		});
		this.m_downButton = new Button(m_container, SWT.PUSH);
		this.m_downButton.setImage(registry.getImage("ArrowDownIcon")); //$NON-NLS-1$
		this.m_downButton.setToolTipText(MOVE_TRANSFORMATION_STEP_DOWN);
		this.m_downButton.setEnabled(false);
		this.m_downButton.addListener(SWT.Selection, new Listener() {
			
			@Override
			public void handleEvent(Event event) {	
				m_processorsCTW.moveSelectionDown();
				updateButtonEnablement();
			}
		});		

		// Without edit mode the list starts empty and the page stays incomplete until a step is
		// added.
		final List<IProcessSetting> input = new ArrayList<>();
		if(m_bEditMode) {
			final Map<Integer, IProcessSetting> processorMap = m_reportConfiguration.getProcessXSLs();
			// The TreeSet sorts the keys in ascending order, and each setting is inserted at the
			// index equal to its key. This expects keys 0 to n-1: keys {0,1,2} give indices 0,1,2,
			// but keys {0,2} call add(2) on a one-element list and throw
			// IndexOutOfBoundsException.
			final Set<Integer> stepNumbers = new TreeSet<>(processorMap.keySet());
			for(Integer i : stepNumbers) {
				input.add(i.intValue(), processorMap.get(i));
			}
			
			m_processorsCTW.setInput(new ProcessorsCTWInput(input));
			if(input.isEmpty()) {
				setPageComplete(false);
			} else {
				setPageComplete(true);
			}
		} else {
			m_processorsCTW.setInput(new ProcessorsCTWInput(input));
			setPageComplete(false);
		}
		setControl(m_container);
	}
	
	/**
	 * Returns null after showing a warning when the file cannot be read. Adding a step then adds no
	 * step, and editing a step leaves the step unchanged.
	 */
	private byte[] getProcessor(String strPath) {
		byte[] bytes = null;
		try(final FileInputStream fileInputStream = new FileInputStream(strPath)) {
			bytes = fileInputStream.readAllBytes();
		} catch (IOException e) {
			SsyMessageDialog.openWarning(Display.getDefault().getActiveShell(), e.getClass().getName(), e.getLocalizedMessage());
		} 
		return bytes;
	}

	/**
	 * Opens the editor prefilled with the selected step's file name and description; used by the
	 * edit button and by double-click in the tree.
	 */
	private void handleEdit() {
		final ICTWNode selection = m_processorsCTW.getSelection();
		if(selection instanceof ProcessorsCTWNode) {
			final ProcessSettingTableElement entry = ((ProcessorsCTWNode) selection).getProcessSetting();
			final ProcessorEditorWizard wiz = new ProcessorEditorWizard(entry.getValue().getFileName(), entry.getValue().getDescription());
			final WizardDialog dialog = new SSYWizardDialog(Display.getDefault().getActiveShell(), wiz);
			if(dialog.open()==WizardDialog.OK) {
				final String strNewTransformationFilePath = wiz.getProcessorPath();
				final String strNewDescription = wiz.getDescription();
				byte[] transformation = null;
				String strTransformationFileName = null;
				// An empty path keeps the current bytes and file name, so only the description
				// changes.
				if(strNewTransformationFilePath==null || strNewTransformationFilePath.isEmpty()) {
					transformation = entry.getValue().getTransformation();
					strTransformationFileName = entry.getValue().getFileName();
				} else {
					transformation = getProcessor(strNewTransformationFilePath);	
					if(transformation == null) {
						return;
					}
					strTransformationFileName = FileUtils.getFilenameWithoutPath(strNewTransformationFilePath);
				}	
				// The new setting replaces only the element's value, so its key and the step
				// number shown stay the same; valueChange then refreshes that row.
				final IProcessSetting newProcessSettings = new ProcessSetting(strNewDescription, strTransformationFileName, transformation);
				entry.setValue(newProcessSettings);
				m_processorsCTW.valueChange(selection);
			}
		}
	}
	
	/**
	 * Called after every change, because enablement depends on both the selection and the step
	 * count.
	 */
	private void updateButtonEnablement() {
		if(m_processorsCTW.getSelection()!=null) {
			m_deleteButton.setEnabled(true);
			m_editButton.setEnabled(true);
			m_exportButton.setEnabled(true);
		} else {
			m_deleteButton.setEnabled(false);
			m_editButton.setEnabled(false);
			m_exportButton.setEnabled(false);
		}
		final int iSelectionIndex = m_processorsCTW.getSelectionIndex();
		final int iItemCount = m_processorsCTW.getVisibleRootItemCount();
		// Down needs a selected step that is not the last. With 3 steps, index 0 or 1 enables it
		// and index 2 disables it; a single step never enables it.
		if ((iSelectionIndex < (iItemCount - 1)) && iItemCount > 1 && iSelectionIndex!=-1) {
			this.m_downButton.setEnabled(true);
		} else {
			this.m_downButton.setEnabled(false);
		}
		// Up needs a selected step after the first, so index 0 and a missing selection (-1) keep
		// it disabled.
		if(iSelectionIndex>0 && (iItemCount > 1)) {
			this.m_upButton.setEnabled(true);
		} else {
			this.m_upButton.setEnabled(false);
		}
	}
	
	/**
	 * Holds the tree's root nodes and is the only place where steps are added, removed or
	 * reordered. After each change every key equals the step's position in m_rootNodes.
	 */
	private static final class ProcessorsCTWInput extends AbstractCTWInput {

		private final List<ProcessorsCTWNode> m_rootNodes = new ArrayList<>();
		
		private ProcessorsCTWInput(List<IProcessSetting> processSettings) {
			// Each setting starts with its list index as its key, so the first step gets key 0.
			for(int i=0; i<processSettings.size(); i++) {
				final ProcessSettingTableElement processSettingElement = new ProcessSettingTableElement(i, processSettings.get(i));
				this.m_rootNodes.add(new ProcessorsCTWNode(processSettingElement));
			}
		}

		@Override
		public List<? extends ICTWNode> getRootNodes() {
			// Returns a read-only view, so the tree cannot change the list; changes go through the
			// methods below.
			return Collections.unmodifiableList(this.m_rootNodes);
		}

		private void addStep(IProcessSetting processSetting) {
			// The key is the size before adding, so with three steps (keys 0 to 2) the new step
			// gets key 3 and is shown as step 4.
			m_rootNodes.add(new ProcessorsCTWNode(new ProcessSettingTableElement(m_rootNodes.size(), processSetting)));
		}

		private void removeStep(ProcessorsCTWNode selection) {
			m_rootNodes.remove(selection);
			// Renumbering closes the gap: removing index 1 of three steps gives the former index 2
			// key 1, shown as step 2.
			rearrangeProcessSettingKeys();
		}

		private void moveUp(ProcessorsCTWNode selection) {
			final int iStepIndex = m_rootNodes.indexOf(selection);
			// The first step cannot move up; otherwise it swaps with its predecessor and all keys
			// are renumbered.
			if(iStepIndex>0) {
				m_rootNodes.remove(iStepIndex);
				m_rootNodes.add(iStepIndex-1, selection);
				rearrangeProcessSettingKeys();
			}
		}

		private void moveDown(ProcessorsCTWNode selection) {
			final int iStepIndex = m_rootNodes.indexOf(selection);
			// The last step cannot move down; otherwise it swaps with its successor and all keys
			// are renumbered.
			if(iStepIndex<m_rootNodes.size()-1) {
				m_rootNodes.remove(iStepIndex);
				m_rootNodes.add(iStepIndex+1, selection);
				rearrangeProcessSettingKeys();
			}
		}
		
		private void rearrangeProcessSettingKeys() {
			for(int i=0; i<m_rootNodes.size(); i++) {
				m_rootNodes.get(i).getProcessSetting().setKey(i);
			}
		}
		
	}
	
	/**
	 * A flat node with no parent or children that presents one step in the tree's three columns.
	 */
	private static final class ProcessorsCTWNode implements ICTWNode {

		private final ProcessSettingTableElement m_processSetting;
		
		private ProcessorsCTWNode(ProcessSettingTableElement processSetting) {
			this.m_processSetting = processSetting;
		}
		
		private ProcessSettingTableElement getProcessSetting() {
			return this.m_processSetting;
		}

		@Override
		public ICTWNode getParent() {
			return null;
		}

		@Override
		public List<? extends ICTWNode> getChildren() {
			return Collections.emptyList();
		}

		@Override
		public String getStringValue(String strColumn) {
			if(strColumn.equals(STEP_COLUMN)) {
				// Keys start at 0 but steps are shown from 1, so key 0 displays as "1".
				return String.valueOf(this.m_processSetting.getKey()+1);
			} else if(strColumn.equals(DESCRIPTION_COLUMN)) {
				return this.m_processSetting.getValue().getDescription();
			} else if(strColumn.equals(TRANSFORMATION_COLUMN)) {
				return this.m_processSetting.getValue().getFileName();
			} 
			// Any column other than the three defined ones shows an empty string.
			return ""; //$NON-NLS-1$
		}

		@Override
		public Image getImage(String strColumn) {
			return null;
		}

		@Override
		public boolean matchesFilterDefinition(ICTWFilterDefinition filterDefinition) {
			// Every step passes any filter, so filtering never hides a step.
			return true;
		}

		@Override
		public String getTooltip(String strColumn) {
			return null;
		}
	}
	
	/**
	 * A non-static inner class so that its handlers can call the page's updateButtonEnablement and
	 * handleEdit.
	 */
	private final class ProcessorsComfortTreeWidget extends ComfortTreeWidget {

		private ProcessorsComfortTreeWidget(Composite cmp) {
			super(cmp, SWT.NONE, null, false, null, ReportConfigurationWizardPageProcessors.class.getSimpleName());
		}

		private List<IProcessSetting> getProcessSettings() {
			List<IProcessSetting> processSettings = new ArrayList<>();
			// Reads the current input on each call and returns a new list, so callers get the
			// present order, not the order from construction.
			for(ICTWNode node : getInput().getRootNodes()) {
				if(node instanceof ProcessorsCTWNode) {
					processSettings.add(((ProcessorsCTWNode) node).getProcessSetting().getValue());
				}
			}
			return processSettings;
		}

		@Override
		protected void handleCustomSelectionChange(SelectionChangedEvent e) {
			updateButtonEnablement();
		}

		@Override
		protected void handleDoubleClick(DoubleClickEvent e) {
			handleEdit();
		}

		@Override
		protected int getTreeStyle() {
			// Full-row selection with a border and both scroll bars.
			return SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL;
		}

		private void addStep(IProcessSetting processSetting) {
			final ICTWInput input = getInput();
			if(input instanceof ProcessorsCTWInput) {
				((ProcessorsCTWInput) input).addStep(processSetting);
				// A step is added only when the input is a ProcessorsCTWInput;
				// structuralChange(null) then refreshes the tree.
				structuralChange(null);
			}
		}

		private void removeSelectedStep() {
			final ICTWInput input = getInput();
			final ICTWNode selection = getSelection();
			// Removal needs both the expected input type and a selected step node; otherwise
			// nothing happens.
			if(input instanceof ProcessorsCTWInput && selection instanceof ProcessorsCTWNode) {
				((ProcessorsCTWInput) input).removeStep((ProcessorsCTWNode) selection);
				structuralChange(null);
			}			
		}

		private void moveSelectionUp() {
			final ICTWInput input = getInput();
			final ICTWNode selection = getSelection();
			if(input instanceof ProcessorsCTWInput && selection instanceof ProcessorsCTWNode) {
				((ProcessorsCTWInput) input).moveUp((ProcessorsCTWNode) selection);
				structuralChange(null);
			}
		}

		private void moveSelectionDown() {
			final ICTWInput input = getInput();
			final ICTWNode selection = getSelection();
			if(input instanceof ProcessorsCTWInput && selection instanceof ProcessorsCTWNode) {
				((ProcessorsCTWInput) input).moveDown((ProcessorsCTWNode) selection);
				structuralChange(null);
			}
		}

		/**
		 * Returns the selected step's position among the root nodes, or -1 when no step node is
		 * selected; updateButtonEnablement uses it to decide the up and down buttons.
		 */
		private int getSelectionIndex() {
			final ICTWNode selection = getSelection();
			if(selection instanceof ProcessorsCTWNode) {
				return getInput().getRootNodes().indexOf(selection);
			}
			return -1;
		}
		
	}
}
