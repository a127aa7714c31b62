package com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.operationComposites;

import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.edp.commons.edd.document.model.IDocumentDefinition;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.desktop.jm.Activator;
import com.prironix.edp.desktop.jm.wizards.massOp.Messages;
import com.prironix.edp.ui.widgets.eddElementChooser.EddElementChooser;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * TrayDialog displaying the eddElementChooser-Widget
 */
public class ChooseEddElementDialog extends TrayDialog
{
    /**
     * Key of the stored view settings for this dialog; line 32 is the sub-key under which the
     * chooser keeps its own state.
     */
    private static final String VIEW_SETTINGS_KEY = "ChooseEddElementDialog";
    private static final String VIEW_SETTINGS_CTW_KEY = "EDDElementCTW";

    private EddElementChooser m_eddElementChooser;
    private IDocumentDefinition m_docDef;
    private IEDDNode m_selectedNode;
    private final SsyViewSettings m_ViewSettings = new SsyViewSettings(VIEW_SETTINGS_KEY, Activator.getDefault());

    protected ChooseEddElementDialog(Shell parentShell)
    {
        super(parentShell);
    }

    @Override
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(Messages.getInstance().getStaticText("MassOperation_EddElementChooser_ShellTitle"));
        // The shell size and the centering in getInitialLocation both use the same 400 x 600
        // pixels, so the window ends up centered.
        newShell.setSize(getCustomInitialSize());
        newShell.setLocation(getInitialLocation(getCustomInitialSize()));
    }

    /**
     * returns initial size of the dialog window
     * 
     * @return Point with x and y dimensions in pixels
     */
    private Point getCustomInitialSize()
    {
        return new Point(400, 600);
    }

    /**
     * this special implementation centers the initial position of the dialog window relative to the parent of its
     * parent shell, or relative to the display if there is none.
     * 
     * @param initialSize
     *            the initial size of the shell as it was set in configureShell(Shell)
     * 
     * @return the value to use as the initial location for the shell
     */
    @Override
    protected Point getInitialLocation(Point initialSize)
    {
        Rectangle bounds = null;
        Shell shell = getParentShell();

        // Centers on the parent shell's own parent if there is one. Otherwise, including when
        // there is no parent shell, it centers on the whole display.
        if ((shell != null) && (shell.getParent() != null))
        {
            bounds = shell.getParent().getBounds();
        }

        else
        {
            // Display.getCurrent() is non-null only on the UI thread, so the dialog must be opened
            // there.
            bounds = Display.getCurrent().getBounds();
        }

        // Example: bounds 0,0 1920x1080 and size 400x600 give (760, 240). If the bounds are
        // smaller than the dialog, the offset goes negative.
        int iPixelHorizontal = bounds.x + ((bounds.width - initialSize.x) / 2);
        int iPixelVertical = bounds.y + ((bounds.height - initialSize.y) / 2);

        return new Point(iPixelHorizontal, iPixelVertical);
    }

    /**
     * create all necessary contents
     */
    @Override
    protected Control createContents(Composite cmpParent)
    {
        super.createContents(cmpParent);
        return cmpParent;
    }

    /**
     * Create main contents for dialog.
     * 
     * @param cmpParent
     *            the parent composite
     * @return the composite widget
     */
    @Override
    protected Control createDialogArea(Composite cmpParent)
    {
        Composite cmpMain = new Composite(cmpParent, SWT.NONE);
        cmpMain.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        cmpMain.setLayout(new GridLayout());

        m_eddElementChooser = new EddElementChooser(cmpMain, SWT.NONE);
        m_eddElementChooser.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // m_docDef and m_selectedNode are read only here, so setDoctype and setSelectedNode must
        // be called before open().
        m_eddElementChooser.setDocType(m_docDef);
        m_eddElementChooser.selectNode(m_selectedNode);
        m_eddElementChooser.setFocus();

        // Restored after the chooser is filled and preselected.
        m_eddElementChooser.restoreViewSettings(m_ViewSettings, VIEW_SETTINGS_CTW_KEY);

        m_eddElementChooser.setDoubleClickListener(new IDoubleClickListener()
        {

            @Override
            public void doubleClick(DoubleClickEvent event)
            {
                // Goes through buttonPressed so the empty-selection check also applies to
                // double-clicks.
                ChooseEddElementDialog.this.buttonPressed(IDialogConstants.OK_ID);
            }
        });

        return cmpMain;
    }

    /**
     * getter for IEDDNode that is result of the dialog
     * 
     * @return selected node containing informations of element
     */
    public IEDDNode getSelectedNode()
    {
        // Reads the chooser's current selection, not m_selectedNode. Before createDialogArea has
        // run, m_eddElementChooser is null and this throws NullPointerException.
        return m_eddElementChooser.getSelectedIEDDNode();
    }

    /**
     * setter for IEDDNode that should be used for this dialog to preselect a node
     * 
     * @param selectedNode
     *            selected node containing informations of element
     */
    public void setSelectedNode(IEDDNode selectedNode)
    {
        m_selectedNode = selectedNode;
    }

    /**
     * setter for DocumentDefinition
     * 
     * @param docDef
     *            document definition for the document to display the eddnodes of
     */
    public void setDoctype(IDocumentDefinition docDef)
    {
        m_docDef = docDef;
    }

    /**
     * create the buttons in the button bar
     * 
     * @param parent
     *            parent composite
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        // Neither button is the default button.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, false);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    /**
     * Notifies that a button has been pressed.
     * 
     * This implementation handles the OK button press, and defers other button presses to the superclass.
     * 
     * @param iButtonId
     *            the id of the button that was pressed. one of the IDialogConstants constants
     */
    @Override
    protected void buttonPressed(int iButtonId)
    {
        if (iButtonId == IDialogConstants.OK_ID)
        {
            // With nothing selected, an error is shown and super is not called, so the dialog
            // stays open and OK is never returned with a null node.
            if (m_eddElementChooser.getSelectedIEDDNode() == null)
            {
                SsyMessageDialog.openError(
                        getParentShell(),
                        Messages.getInstance()
                                .getStaticText("MassOperation_EddElementChooser_NoElementErrorMessage_Title"),
                        Messages.getInstance().getStaticText("MassOperation_EddElementChooser_NoElementErrorMessage_Message"));
            }
            else
            {
                super.buttonPressed(iButtonId);
            }
        }
        else
        {
            super.buttonPressed(iButtonId);
        }
    }

    @Override
    public boolean close()
    {
        // Stored before super.close(), which disposes the widgets.
        m_eddElementChooser.persistViewSettings(m_ViewSettings, VIEW_SETTINGS_CTW_KEY);
        return super.close();
    }
}
