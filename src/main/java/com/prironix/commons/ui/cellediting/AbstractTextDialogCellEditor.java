package com.prironix.commons.ui.cellediting;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Using this, you can create a CellEditor with a textfield.<br>
 * A button is also displayed, which can be used to open a dialog. Mostly used, to edit more sophisticated values,
 * which must be converted into a string-representation.
 * @see TextCellEditor
 */
public abstract class AbstractTextDialogCellEditor extends TextCellEditor implements Listener
{
	/**
	 * The main button of the cell-editor
	 */
	protected Button m_btnOpenDialog;

	/**
	 * Constructor
	 * @param cmpParent Parent-Composite, not <b>null</b>
	 * @param nStyle Style-Constant
	 */
	public AbstractTextDialogCellEditor(Composite cmpParent, int nStyle)
	{
		// The superclass constructor calls the overridden createControl, so text and
		// m_btnOpenDialog already exist once this returns.
		super(cmpParent, nStyle);
		text.setEditable(true);
	}
	
	/**
	 * Getter-Method. Returns the SWT-Text-Control.
	 * @return The SWT-Text-Control, never <b>null</b>
	 */
	public final Text getTextControl()
	{
		return text;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.TextCellEditor#activate()
	 */
	public final void activate()
	{
		// The subclass hook runs before the superclass activates the editor.
		this.handleCustomActivate();
		// Because focusLost is disabled, this display-wide FocusIn filter is how handleEvent
		// learns that focus moved elsewhere. It is removed again in deactivate.
		text.getDisplay().addFilter(SWT.FocusIn, this);
		super.activate();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.TextCellEditor#deactivate()
	 */
	public final void deactivate()
	{
		this.handleCustomDeactivate();
		text.getDisplay().removeFilter(SWT.FocusIn, this);
		super.deactivate();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.TextCellEditor#createControl(org.eclipse.swt.widgets.Composite)
	 */
	protected final Control createControl(Composite cmpParent)
	{
		Composite cmpMain = new Composite(cmpParent, SWT.NONE);
		cmpMain.setBackground(cmpParent.getBackground());
		cmpMain.setFont(cmpParent.getFont());

		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 2;
		
		cmpMain.setLayout(gridLayout); 

		Composite cmpText = new Composite(cmpMain, SWT.NONE);
		cmpText.setLayout(new FillLayout());
		// The text cell takes all extra width, and the button column keeps only its preferred
		// width.
		cmpText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		Composite cmpButton = new Composite(cmpMain, SWT.NONE);
		GridLayout btnGridLayout = new GridLayout();
		btnGridLayout.marginWidth = 0;
		btnGridLayout.marginHeight = 0;
		btnGridLayout.numColumns = 1;
		cmpButton.setLayout(btnGridLayout);
		cmpButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		
		m_btnOpenDialog = new Button(cmpButton, SWT.NONE);
		m_btnOpenDialog.setText("...");
		m_btnOpenDialog.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
				
		// Additional buttons are created after "...", so the one-column layout places them below
		// it.
		this.createAdditionalButtons(cmpButton);
		
		// This creates the Text inside cmpText, so text is only set from here on. The listeners on
		// text below must come after this call.
		super.createControl(cmpText);
		
		// Tab on the button is handled like Tab in the text field, so tabbing out of either one
		// commits the value.
		m_btnOpenDialog.addTraverseListener(new TraverseListener()
		{
			@Override
			public void keyTraversed(TraverseEvent evt)
			{
				AbstractTextDialogCellEditor.this.handleKeyTraverse(evt);
			}
		});
		
		m_btnOpenDialog.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent evt)
			{
				AbstractTextDialogCellEditor.this.handleOpenDialog();
			}
		});
		
		text.addTraverseListener(new TraverseListener()
		{
			@Override
			public void keyTraversed(TraverseEvent evt)
			{
				AbstractTextDialogCellEditor.this.handleKeyTraverse(evt);
			}
		});
		
		text.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent evt)
			{
				AbstractTextDialogCellEditor.this.handleCustomTextModify(evt);
			}
		});
		
        return cmpMain;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.TextCellEditor#focusLost()
	 */
	@Override
	protected final void focusLost()
	{
	}
	
	/**
	 * Must be used if the CellEditor has to be disaempeared, due a specific or user-initiated event.
	 */
	protected final void forceFocusLost()
	{
		super.focusLost();
	}

	/**
	 * This method is called, if the CellEditor is being deactivated.
	 */
	protected void handleCustomDeactivate()
	{
	}

	/**
	 * This method is called, if the CellEditor is being activated.
	 */
	protected void handleCustomActivate()
	{
	}

	/**
	 * This method is called, if a button is being pressed, which should open a Browse-Dialog.
	 */
	protected void handleOpenDialog()
	{
	}

	/**
	 * This method is called, a a Cell-Editor is being instantiated, sets up all additional buttons.
	 * You can overwrite this method to add more buttons.
	 * @param cmpButtonParent The parent-composite of the buttons.
	 */
	protected void createAdditionalButtons(Composite cmpButtonParent)
	{
	}
	
	/**
	 * Interceptor-Method to intercept key-traverse events on controls
	 * @param evt the triggered event
	 */
	protected void handleKeyTraverse(TraverseEvent evt)
	{
		String strCharacter = String.valueOf(evt.character);

		// doit=false keeps focus from moving on. The value is applied before deactivate, so the
		// edit is committed rather than dropped.
		if(evt.detail == SWT.TRAVERSE_TAB_NEXT)
		{
			evt.doit = false;
			evt.detail = SWT.TRAVERSE_NONE;
			this.fireApplyEditorValue();
			this.deactivate();
		}
		else if(strCharacter != null && (evt.detail == SWT.TRAVERSE_TAB_PREVIOUS && strCharacter.compareToIgnoreCase("\t") == 0))
		{
			evt.doit = false;
			evt.detail = SWT.TRAVERSE_NONE;
			this.fireApplyEditorValue();
			this.deactivate();
		}
	}

	/**
	 * Called if the text of the internal Text-Control of this TextCellEditor is modified
	 * @param evt event that triggered the modification
	 */
	protected void handleCustomTextModify(ModifyEvent evt)
	{
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
	 */
	@Override
	public void handleEvent(Event evt)
	{
		// focus moved to another control of the same shell: close the editor
		if(evt.widget != text && evt.widget != m_btnOpenDialog)
		{
			// FocusIn events from any widget on the display arrive here, so every widget is
			// assumed to be a Control.
			Shell s = ((Control)evt.widget).getShell();

			// Focus moving into another shell, such as a dialog opened from the button, leaves the
			// editor open.
			if(s == text.getShell())
			{
				this.forceFocusLost();
			}
		}
	}
}
