/*
 * Lets the user choose where a source node is pasted relative to a target node: after it, before
 * it, or in its place. The combo viewer's content provider asks the source node which placements
 * canPaste allows for the target and always adds replace. The label provider turns each int code
 * into a localized text naming the target. The first offered entry is preselected, the selection
 * listener stores the chosen code, and getStrategy hands it to the caller after the dialog closes.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.dialogues;

import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.PasteStrategy;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class PasteStrategyDialog extends Dialog {

	//
	// Public statics
	//
	public static final int AFTER_TARGET_STRATEGY  = 0;
	/**
	 * These int codes are the combo's elements. AFTER and BEFORE are checked against
	 * PasteStrategy.AFTER_TARGET and BEFORE_TARGET, while REPLACE is offered without a check.
	 */
	public static final int BEFORE_TARGET_STRATEGY = 1;
	public static final int REPLACE_STRATEGY       = 2;
	
	//
	// Privates
	//
	private final IEDNode m_SourceNode;
	private final IEDNode m_TargetNode; 
	
	private ComboViewer m_CmbVwrPasteStrategies;
	/**
	 * Boxed so that null can mean no selection yet; getStrategy turns null into
	 * AFTER_TARGET_STRATEGY.
	 */
	private Integer m_intStrategy;
	
	
	/**
	 * Create the dialog.
	 * 
	 * @param parentShell
	 */
	public PasteStrategyDialog(Shell parentShell,  IEDNode sourceNode, IEDNode targetNode) {
		
		super(parentShell);
		
		m_SourceNode = sourceNode;
		m_TargetNode = targetNode;
	}
	
	/**
	 * Reads the stored code rather than the combo, so it still gives a result after the dialog's
	 * widgets are disposed.
	 */
	public int getStrategy() {
		
		return m_intStrategy == null ? AFTER_TARGET_STRATEGY : m_intStrategy;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		
		Composite container = (Composite) super.createDialogArea(parent);
		
		// 1. Select Paste-Strategy-Text
		Label lblPasteStrategy = new Label(container,SWT.WRAP);
		lblPasteStrategy.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));
		// Uses the form label: value, the same form the label provider builds with
		// TARGET_NODE_LABEL_FORMAT, so the prompt and the entries name the target alike.
		final String strTargetNode = m_TargetNode.getDisplayLabel()+": "+m_TargetNode.getDisplayValue();
		final String strLblPasteStrategyText =
				Messages.getInstance().getStaticText("PasteStrategyDialog_label_selectpastestrategy", new Object[]{strTargetNode});
		lblPasteStrategy.setText(strLblPasteStrategyText);
		
		// READ_ONLY keeps the user to the offered strategies; no free text can be typed.
		m_CmbVwrPasteStrategies = new ComboViewer(container,SWT.DROP_DOWN | SWT.READ_ONLY);
		m_CmbVwrPasteStrategies.getCombo().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		m_CmbVwrPasteStrategies.setContentProvider(new PasteStrategyContentProvider(m_SourceNode));
		m_CmbVwrPasteStrategies.setLabelProvider(new PasteStrategyLabelProvider(m_TargetNode));
		// The target node is the viewer input, so getElements receives it and builds the
		// placements for it.
		m_CmbVwrPasteStrategies.setInput(m_TargetNode);
		
		m_CmbVwrPasteStrategies.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent evt) {
				
				// The cast holds because every element the content provider supplies is an
				// Integer.
				StructuredSelection structSelection = (StructuredSelection)evt.getSelection();
				m_intStrategy = (Integer) structSelection.getFirstElement();
			}
		});
		
		// Index 0 always exists because getElements adds REPLACE_STRATEGY unconditionally for a
		// node input. Example: if the source may only go after the target, the list is [0, 2] and
		// after-target is preselected. If neither placement is allowed, the list is [2] and
		// replace is preselected.
		m_CmbVwrPasteStrategies.setSelection(new StructuredSelection(m_CmbVwrPasteStrategies.getElementAt(0)));		
				
		return container;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}
	
	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		
		// 300 by 120 dialog units, converted with the dialog font so the size scales with it.
		int iPixelHorizontal = convertHorizontalDLUsToPixels(300);
		int iPixelVertical = convertVerticalDLUsToPixels(120);
		return new Point(iPixelHorizontal, iPixelVertical);
	}
	
	@Override
	protected void configureShell(Shell shell) {
		
		super.configureShell(shell);
		shell.setText(Messages.getInstance().getStaticText("PasteStrategyDialog_shelltitle"));
	}
	
	
	/**
	 * Keeps its own reference to the source node; only the target arrives through the viewer
	 * input.
	 */
	private class PasteStrategyContentProvider implements IStructuredContentProvider {

		private final IEDNode m_SourceNode;

		public PasteStrategyContentProvider(IEDNode sourceNode) {
			
			m_SourceNode = sourceNode;
		}
		
		@Override
		public void inputChanged(Viewer viewer, Object objOldInput, Object objNewInput) {
			// - There's nothing to do.
		}

		@Override
		public Object[] getElements(Object objInputElement) {

			Object[] elements;

			if (objInputElement instanceof IEDNode) {

				IEDNode targetNode = (IEDNode) objInputElement;
				
				
				// The order of additions here is the order in the combo: after, before, replace.
				List<Integer> pasteStrategies = new ArrayList<Integer>();
				
				if(m_SourceNode.canPaste(targetNode,PasteStrategy.AFTER_TARGET)) {
					pasteStrategies.add(AFTER_TARGET_STRATEGY);
				}
				
				if(m_SourceNode.canPaste(targetNode,PasteStrategy.BEFORE_TARGET)) {
					pasteStrategies.add(BEFORE_TARGET_STRATEGY);
				}
				
				// - A replace strategy is always offered.
				pasteStrategies.add(REPLACE_STRATEGY);			
				
				elements = pasteStrategies.toArray();				
			} 
			else {
				elements = new Object[0];
			}

			return elements;
		}

		@Override
		public void dispose() {
			// - No listeners registered, so there is nothing to clean up.
		}
	}
	
	private class PasteStrategyLabelProvider extends ColumnLabelProvider {

		/**
		 * Two placeholders, filled with the target's display label and display value.
		 */
		private final String TARGET_NODE_LABEL_FORMAT = "%s: %s";
		
		private final String m_strTargetNode;
		
		public PasteStrategyLabelProvider(IEDNode targetNode) {
			
			// Computed once in the constructor and reused for every entry's text.
			m_strTargetNode = String.format(TARGET_NODE_LABEL_FORMAT, targetNode.getDisplayLabel(),targetNode.getDisplayValue());
		}
		
		@Override
		public String getText(Object objElement) {

			String strTxt;


				if (objElement instanceof Integer) {

					// Unboxing cast so the switch works on the primitive code.
					int intPasteStrategy = (int)objElement;
					
					switch (intPasteStrategy) {
					
					case AFTER_TARGET_STRATEGY : {
																																	
						strTxt =  Messages.getInstance().getStaticText("PasteStrategyDialog_pastestrategy_afterselectednode",new Object[] {m_strTargetNode});
						break;
					}

					case BEFORE_TARGET_STRATEGY : {
								
						strTxt =  Messages.getInstance().getStaticText("PasteStrategyDialog_pastestrategy_beforeselectednode",new Object[] {m_strTargetNode});
						break;
					}
					
					case REPLACE_STRATEGY : {
						
						strTxt =  Messages.getInstance().getStaticText("PasteStrategyDialog_pastestrategy_replaceselectednode",new Object[] {m_strTargetNode});
						break;						
					}
					// - should not happen.
					default : {
							
						strTxt = "";
					}
					}
			} 
			// - should not happen.
			else {
				strTxt = "";
			}

			return strTxt;
		}
	}
}
