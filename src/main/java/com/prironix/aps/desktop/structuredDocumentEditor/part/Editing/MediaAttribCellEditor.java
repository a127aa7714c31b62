package com.prironix.aps.desktop.structuredDocumentEditor.part.Editing;

import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.desktop.core.Activator;

import java.io.File;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Text editor with a "..." button that chooses a media file; its value carries the text, the
 * chosen path and the value given at set time.
 */
public class MediaAttribCellEditor extends TextCellEditor implements TraverseListener
{
 	Button        m_btnSelectAttachment;
	private IEDNode  m_CurrentElement;
	private String   m_strMediaFilePath;
	private String   m_strOldValue;

	public MediaAttribCellEditor(Composite parent, int style)
	{
		super(parent, style);
		// text already exists here because the super constructor built the control.
		text.setEditable(true);
	}

	@Override
	protected Control createControl(Composite parent)
	{
		Composite cmpMain = new Composite(parent, SWT.NONE);
		cmpMain.setBackground(parent.getBackground());
		cmpMain.setFont(parent.getFont());
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 2;
		cmpMain.setLayout(gridLayout);

		// container for the following text control
		Composite cText = new Composite(cmpMain, SWT.NONE);
		cText.setBackground(cmpMain.getBackground());
		cText.setLayout(new FillLayout());
		cText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// container for the following button control
		Composite cButton = new Composite(cmpMain, SWT.NONE);
		cButton.setLayout(new FillLayout());
		cButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));

		// three dot button for file chooser dialog
		m_btnSelectAttachment = new Button(cButton, SWT.NONE);
		m_btnSelectAttachment.setText("...");
		// Button and text both use this listener, so Tab-next from either applies the value and
		// closes the editor.
		m_btnSelectAttachment.addTraverseListener(this);
		m_btnSelectAttachment.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent e)
			{
				/* not used */
			}	
			public void widgetSelected(SelectionEvent e)
			{
				showDialog();
			}
		});

		// call super method
		super.createControl(cText);
		// add listener to cell editor
		text.addTraverseListener(this);
		return cmpMain;
	}

	public void showDialog()
	{
		// setCurrentElement must have been called first; the element is used without a null check.
		if(m_CurrentElement.isAttachmentEdited())
		{
			// info, reset not allowed because attachment is edited
			SsyMessageDialog.openError(
					    Display.getDefault().getActiveShell(),
					    Messages.getInstance().getStaticText("MediaAttribCellEditor_dialogtitle_chooseAttachment"),
					    Messages.getInstance().getStaticText("MediaAttribCellEditor_dialogmessage_attachmentEdited"));
		}
		else
		{
			showDialogCore();
		}
	}

	private void showDialogCore()
	{
		Shell shell = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell();
		FileDialog dialog = new FileDialog(shell);
		dialog.setText(Messages.getInstance().getStaticText("MediaAttribCellEditor_dialogtitle_browsemediafile"));
		String[] patterns     = m_CurrentElement.getFileDialogPatterns();
		String[] descriptions = m_CurrentElement.getFileDialogDescriptions();
		// if no pattern is given, allow all file
		if (patterns.length == 0)
		{
			patterns     = new String[] { "*.*" }; //NON-NLS-1
			descriptions = new String[] { Messages.getInstance().getStaticText("MediaAttribCellEditor_dialogfiltername_allfiles") };
		}
		dialog.setFilterExtensions(patterns);
		dialog.setFilterNames(descriptions);
		// read and set last used path for export
		dialog.setFilterPath(EDPSessionManager.getActiveSession().getExportPath());
		m_strMediaFilePath = dialog.open();

		// If user pressed Ok (and not Cancel or X)
		if (m_strMediaFilePath != null)
		{
			// Write last used path to session
			EDPSessionManager.getActiveSession().setLastUsedExportPath(new File(m_strMediaFilePath).getParent());
			// confirm selection
			fireApplyEditorValue();
			deactivate();
		}
	}

	/**
	 * The old value is cleared after reading, so a second call reports null for it; the media path
	 * is kept until setCurrentElement.
	 */
	@Override
	protected Object doGetValue()
	{
		// Get value of super-class (value in text-field of this Editor)
		// Get MediaFilePath
		// Get old value
		MediaAttribCellEditorValue value = new MediaAttribCellEditorValue((String) super.doGetValue(),
				m_strMediaFilePath, m_strOldValue);
		// forget old value, because it no more needed
		m_strOldValue = null;
		return value;
	}

	/**
	 * value must be non-null because toString is called on it.
	 */
	@Override
	protected void doSetValue(Object value)
	{
		// set given value
		super.doSetValue(value);
		// remember old value
		m_strOldValue = value.toString();
	}
	
    /**
     * Left empty so leaving the text, e.g. for the file dialog, does not end the edit.
     */
    protected void focusLost()
    {
    	// ignore focus lost
    }	
	
	@Override
	protected void doSetFocus()
	{
		// Button enablement is refreshed from the current element each time focus is set.
		m_btnSelectAttachment.setEnabled(m_CurrentElement.canAttachAttachment());
		super.doSetFocus();
    }

	public void setCurrentElement(IEDNode elem)
	{
		// Clears old value and path, so call this before doSetValue or the remembered old value is
		// lost.
		m_CurrentElement = elem;
		// no value selected now
		m_strOldValue = null;
		// reset to no media
		m_strMediaFilePath = null;
		// the edit control is only editable if the element's value is editable
		text.setEditable(elem.isValueEditable());
	}
	
	public Text getTextControl()
	{
		return text;
	}

	public void keyTraversed(TraverseEvent e)
	{
		if (e.detail == SWT.TRAVERSE_TAB_NEXT)
		{
			// suppress traversal to the next control
			e.doit   = false;
			e.detail = SWT.TRAVERSE_NONE;
			// confirm selection
            fireApplyEditorValue();
            deactivate();
		}
	}
}
