/*
 * Text cell editor with a "..." button beside it that opens a file dialog filtered by the current
 * node's patterns. Choosing a file records its path and directory, then applies and deactivates
 * the editor. Tab does the same from either the text or the button. setCurrentElement must run
 * before focus or the dialog, because both dereference the node. doGetValue bundles the text, the
 * chosen path and the value loaded via doSetValue into a MediaAttribCellEditorValue_new.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.system.ISystemProperties;
import com.prironix.edp.desktop.core.Activator;

import java.io.File;

import org.eclipse.jface.dialogs.MessageDialog;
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
 * Custom cell editor which consists of text editor and button with ellipsis at the end,
 * showing a file selection dialog.
 *
 *
 */
public class MediaAttribCellEditor_new extends TextCellEditor implements TraverseListener {

    /**
     * Enabled or disabled for each node in doSetFocus.
     */
    Button m_btnSelectAttachment;

    /**
     * Null until setCurrentElement is called.
     */
    private IEDNode m_CurrentElement;

    private String m_strMediaFilePath;

    /**
     * Text last given to doSetValue; it is cleared by doGetValue and setCurrentElement.
     */
    private String m_strOldValue;

    public MediaAttribCellEditor_new(final Composite parent, final int style) {
        super(parent, style);
        // The superclass constructor builds the control through createControl, so text already
        // exists here.
        text.setEditable(true);
    }

    @Override
    protected Control createControl(final Composite parent) {
        Composite parent2 = new Composite(parent, SWT.NONE);
        parent2.setBackground(parent.getBackground());
        parent2.setFont(parent.getFont());
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        // The left column grabs the extra width for the text; the button keeps its preferred
        // width.
        gridLayout.numColumns = 2;
        parent2.setLayout(gridLayout);

        Composite editorComposite = new Composite(parent2, SWT.NONE);
        editorComposite.setBackground(parent2.getBackground());
        FillLayout fillLayout = new FillLayout();
        editorComposite.setLayout(fillLayout);
        GridData textEditorGridData = new GridData(GridData.FILL, GridData.FILL, true, true);
        editorComposite.setLayoutData(textEditorGridData);

        Composite buttonComposite = new Composite(parent2, SWT.NONE);
        FillLayout buttonLayout = new FillLayout();
        buttonComposite.setLayout(buttonLayout);
        GridData buttonGridData = new GridData(GridData.FILL, GridData.FILL, false, true);
        buttonComposite.setLayoutData(buttonGridData);

        m_btnSelectAttachment = new Button(buttonComposite, SWT.NONE);
        m_btnSelectAttachment.setText("..."); //$NON-NLS-1$
        // Tab from the button also applies and closes the editor.
        m_btnSelectAttachment.addTraverseListener(this);
        m_btnSelectAttachment.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(final SelectionEvent e) {
                showDialog();
            }

            @Override
            public void widgetDefaultSelected(final SelectionEvent e) {
                // Not needed.
            }
        });

        // This creates the Text inside editorComposite and assigns text, which the traverse
        // listener below needs.
        super.createControl(editorComposite);

        /*
         * Suppress the tab traversal of the viewer so that our own handling is used.
         */
        text.addTraverseListener(this);

        // The wrapper becomes the editor's control, so bounds set on it size both the text and the
        // button.
        return parent2;
    }

    /**
     * Shows a file selection dialog and sets the chosen file to an internal field.
     */
    public void showDialog() {
        // If the node's attachment is already being edited, an error dialog is shown instead of
        // the file dialog.
        if (m_CurrentElement.isAttachmentEdited()) {

            MessageDialog.openError(Display.getDefault().getActiveShell(),
                    Messages.MediaAttribCellEditor_new_dialogtitle_chooseAttachment,
                    Messages.MediaAttribCellEditor_new_dialogmessage_attachmentEdited);

        } else {
            showDialogCore();
        }
    }

    private void showDialogCore() {
        Shell shell = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell();

        FileDialog dialog = new FileDialog(shell);
        dialog.setText(Messages.MediaAttribCellEditor_new_dialogtitle_browsemediafile);
        String[] extensions = m_CurrentElement.getFileDialogPatterns();
        String[] extensionNames = m_CurrentElement.getFileDialogDescriptions();
        // With no patterns, a single all-files filter is used; otherwise the node's descriptions
        // are used as they are.
        if (extensions.length == 0) {
            extensions = new String[] { "*.*" }; //$NON-NLS-1$
            extensionNames = new String[] { Messages.MediaAttribCellEditor_new_dialogfiltername_allfiles };
        }
        dialog.setFilterExtensions(extensions);
        dialog.setFilterNames(extensionNames);

        // The dialog opens in the session's last used directory, or in the user home when none is
        // stored.
        String sessionpath = EDPSessionManager.getActiveSession().getLastUsedPath();
        if (sessionpath == null)
            sessionpath = ISystemProperties.USER_HOME;
        dialog.setFilterPath(sessionpath);

        // open returns null on cancel, which also discards a path chosen earlier.
        m_strMediaFilePath = dialog.open();
        // Remember the chosen directory and apply the selected file.
        if (m_strMediaFilePath != null) {
            // Stores the chosen file's directory, so picking /data/img/a.png makes /data/img the
            // next start path.
            EDPSessionManager.getActiveSession().setLastUsedPath(new File(m_strMediaFilePath).getParent());

            // Applying makes listeners read the value through doGetValue while the chosen path is
            // still set.
            fireApplyEditorValue();
            deactivate();
        }

    }

    /**
     * Returns a {@link MediaAttribCellEditorValue_new} instance with the actual data of the editor.
     *
     * @return A {@link MediaAttribCellEditorValue_new} instance with the actual data of the editor.
     */
    @Override
    protected Object doGetValue() {
        Object retVal = new MediaAttribCellEditorValue_new((String) super.doGetValue(), m_strMediaFilePath, m_strOldValue);

        // Only the first read after loading reports the old value.
        m_strOldValue = null;

        return retVal;

    }

    @Override
    protected void doSetValue(final Object value) {
        super.doSetValue(value);
        // value must not be null, because toString is called on it.
        m_strOldValue = value.toString();
    }

    /**
     * Without this override, clicking the button would move focus off the text and end editing
     * before the dialog opens.
     */
    @Override
    protected void focusLost() {
        // Losing the focus neither applies nor cancels the editor.
    }

    @Override
    protected void doSetFocus() {
        // The button only works when the node accepts an attachment.
        m_btnSelectAttachment.setEnabled(m_CurrentElement.canAttachAttachment());
        super.doSetFocus();
    }

    /**
     * Clears the state of the previous node and sets whether the text can be edited.
     */
    public void setCurrentElement(final IEDNode element) {
        m_CurrentElement = element;
        m_strOldValue = null;
        m_strMediaFilePath = null;
        text.setEditable(m_CurrentElement.isValueEditable());
    }

    public Text getTextControl() {
        return text;

    }

    /**
     * Only Tab-next is handled: the traversal is cancelled, the value is applied and the editor is
     * deactivated. Other traversals pass through.
     */
    @Override
    public void keyTraversed(final TraverseEvent e) {
        if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
            e.doit = false;
            e.detail = SWT.TRAVERSE_NONE;
            fireApplyEditorValue();
            deactivate();
        }
    }
}
