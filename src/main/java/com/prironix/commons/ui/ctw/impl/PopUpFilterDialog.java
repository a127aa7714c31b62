package com.prironix.commons.ui.ctw.impl;

import com.prironix.commons.ui.ctw.ICTWFilterOption;
import com.prironix.commons.ui.ctw.ICTWFilterProvider;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.dialogs.ContainerCheckedTreeViewer;

/**
 * Dialog used to show a {@link Set}<ICTWFilterOption> as a pop-up dialog.<br>
 * The initial position and size of the dialog is calculated from the passed parameters.<br>
 * <br>
 * The user can check and uncheck individual {@link ICTWFilterOption} in the dialog. The checked
 * {@link ICTWFilterOption}s can then be accessed via {@link #getCheckedFilterElements()}.
 */
public class PopUpFilterDialog extends Dialog
{

    /**
     * Custom id for the Apply button. buttonPressed stores it as the return code, so open()
     * returns 30 after Apply.
     */
    public static final int APPLY_BUTTON_ID = 30;

    private final Composite m_cmpParent;
    private final Rectangle m_controlBounds;
    private final ICTWFilterProvider m_filterProvider;

    private ContainerCheckedTreeViewer m_treeVwrFilterOptions;

    /** set of descriptors that describe the the currently checked filter-ellements */
    private Set<ICTWFilterOption> m_checkedFilterOptions;
    /**
     * Never null after construction. It holds the caller's set, or the provider's default instance
     * when the two sets are equal.
     */
    private final Set<ICTWFilterOption> m_initiallyCheckedFilterOptions;

    /**
     * Creates a new instance of PopUpFilterDialog. Does not create an SWT-Widget!
     * @param cmpParent parent where the pop-up-dialog is related to/a sub shell of
     * @param controlBounds bounds (relative to parent-shell) of the element that "opened" the popup
     * @param filterProvider {@link ICTWFilterProvider} that provided the filters-options shown in
     * the PopUpFilter-Dialog
     * @param initiallyCheckedFilterOptions {@link ICTWFilterOption} that should be initially
     * (re-)checked/selected
     */
    public PopUpFilterDialog(final Composite cmpParent,
            final Rectangle controlBounds,
            final ICTWFilterProvider filterProvider,
            final Set<ICTWFilterOption> initiallyCheckedFilterOptions)
    {
        super(cmpParent.getShell());
        // Checked before the equals call below, which would otherwise fail without a clear
        // message.
        if (initiallyCheckedFilterOptions == null)
        {
            throw new IllegalArgumentException(
                    "-null- is not allowed for initiallyCheckedFilterOptions");
        }

        // There is no SWT.TITLE, so the shell has no title bar. Application modal blocks the other
        // windows until the popup closes.
        this.setShellStyle(SWT.BORDER | SWT.APPLICATION_MODAL);

        final Set<ICTWFilterOption> fpDefaultCheckecFilterOptions =
                filterProvider.getDefaultCheckedFilterOptions();

        this.m_cmpParent = cmpParent;
        this.m_controlBounds = controlBounds;
        this.m_filterProvider = filterProvider;

        // Stays null until Apply is pressed; null tells getCheckedFilterElements the dialog was
        // cancelled.
        this.m_checkedFilterOptions = null;
        // When the sets are equal, the provider's instance is kept instead of the caller's; the
        // content is the same either way.
        this.m_initiallyCheckedFilterOptions =
                initiallyCheckedFilterOptions.equals(fpDefaultCheckecFilterOptions) ? fpDefaultCheckecFilterOptions
                        : initiallyCheckedFilterOptions;
    }

    /**
     * @return (an unmodifiable view of) the filter elements that where checked befor the dialog was
     * closed by pressing "Apply".<br>
     * If the dialog was canceled, null is returned.<br>
     * <b>Note:</b> If "Apply" was pressed, this {@link Set} can be empty!!
     */
    public Set<ICTWFilterOption> getCheckedFilterElements()
    {
        Set<ICTWFilterOption> checkedFilterElements;
        if (this.m_checkedFilterOptions == null)
        {
            checkedFilterElements = null;
        }
        else
        {
            // The view reads through to the internal set, which is replaced, not changed, on a
            // later Apply.
            checkedFilterElements = Collections.unmodifiableSet(this.m_checkedFilterOptions);
        }

        return checkedFilterElements;
    }

    @Override
    protected Control createDialogArea(final Composite cmpParent)
    {
        Composite cmpDlgArea = new Composite(cmpParent, SWT.NONE);

        // TreeColumnLayout expects the tree to be the composite's only child. It sizes the column
        // from the column data set below.
        TreeColumnLayout tclDlgArea = new TreeColumnLayout();
        final GridData gdDlgArea = new GridData(SWT.FILL, SWT.FILL, true, true);

        cmpDlgArea.setLayout(tclDlgArea);
        cmpDlgArea.setLayoutData(gdDlgArea);

        Tree treeFilterElements = new Tree(cmpDlgArea, SWT.CHECK | SWT.FULL_SELECTION);
        treeFilterElements.setData("TEST_COMP_NAME", "PopUpFilterDialog_Tree_FilterOptions");
        // The container viewer checks or grays parents from the state of their children and checks
        // all children when a parent is checked.
        this.m_treeVwrFilterOptions = new ContainerCheckedTreeViewer(treeFilterElements);
        TreeViewerColumn twcFilterElement =
                new TreeViewerColumn(this.m_treeVwrFilterOptions, SWT.LEFT);
        twcFilterElement.getColumn().setResizable(false);
        // Weight 100 with a 150 px minimum: the single column takes the whole width and never gets
        // narrower than 150 px.
        tclDlgArea.setColumnData(twcFilterElement.getColumn(), new ColumnWeightData(100, 150, true));

        this.m_treeVwrFilterOptions.setContentProvider(new FilterOptionsContentProvider());
        this.m_treeVwrFilterOptions.setLabelProvider(new FilterOptionsLabelProvider());
        // Set after both providers, because setInput triggers the content provider's getElements
        // on the filter provider.
        this.m_treeVwrFilterOptions.setInput(this.m_filterProvider);
        // Expanding first shows every level, so the checks set below are visible without the user
        // expanding nodes.
        this.m_treeVwrFilterOptions.expandAll();

        if (this.m_initiallyCheckedFilterOptions != null)
        {
            // Items are matched by equals, so SimpleCTWFilterOption instances with the same ID
            // count as the same option.
            this.m_treeVwrFilterOptions.setCheckedElements(this.m_initiallyCheckedFilterOptions.toArray());
        }

        return cmpDlgArea;
    }

    /**
     * Apply is the default button, so Enter applies. Cancel keeps the standard id, so its return
     * code equals Window.CANCEL.
     */
    @Override
    protected void createButtonsForButtonBar(final Composite cmpParent)
    {
        //add test-id to created button
        Button btnApply = this.createButton(cmpParent,
                PopUpFilterDialog.APPLY_BUTTON_ID,
                CTWMessages.getInstance().getStaticText("S_PopUpFilterDialog_ApplyButton_Text"),
                true);
        btnApply.setData("TEST_COMP_NAME", "PopUpFilterDialog_Button_Apply");

        Button bntCancel = this.createButton(cmpParent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
        bntCancel.setData("TEST_COMP_NAME", "PopUpFilterDialog_Button_Cancel");
    }

    @Override
    protected Point getInitialSize()
    {
        // Dialog units scale with the font. For example, an average char width of 8 px gives
        // (8*300+2)/4 = 600 px, and a char height of 16 px gives (16*225+4)/8 = 450 px.
        final int iPixelHorizontal = this.convertHorizontalDLUsToPixels(300);
        final int iPixelVertical = this.convertVerticalDLUsToPixels(225);
        return new Point(iPixelHorizontal, iPixelVertical);
    }

    @Override
    protected Point getInitialLocation(final Point initialSize)
    {
        // controlBounds are relative to m_cmpParent and are converted to display coordinates here.
        final Point pointToDisplay =
                this.m_cmpParent.toDisplay(this.m_controlBounds.x, this.m_controlBounds.y);

        final int iPixelHorizontal = pointToDisplay.x;
        // The popup opens just below the control, left edges aligned. A control at (10,20) with
        // height 25 in a parent at display (100,200) gives (110,245).
        final int iPixelVertical = pointToDisplay.y + this.m_controlBounds.height;
        return new Point(iPixelHorizontal, iPixelVertical);
    }

    @Override
    protected void buttonPressed(final int iButtonId)
    {
        // Replaces the default OK/Cancel handling. The pressed id becomes the return code, and
        // every button closes the dialog.
        this.setReturnCode(iButtonId);
        if (iButtonId == PopUpFilterDialog.APPLY_BUTTON_ID)
        {
            this.handelApplyButtonPressed();
        }

        this.close();
    }

    private void handelApplyButtonPressed()
    {
        // A new set on each Apply, so the view returned earlier keeps the previous result.
        this.m_checkedFilterOptions = new HashSet<>();

        for (Object objCheckedElement : this.m_treeVwrFilterOptions.getCheckedElements())
        {
            if (objCheckedElement instanceof ICTWFilterOption)
            {
                ICTWFilterOption checkFilterElement = (ICTWFilterOption)objCheckedElement;
                // Only leaves are kept. The container viewer also reports checked and grayed
                // parents, and those are derived from their children.
                if (!checkFilterElement.hasChildren())
                {
                    this.m_checkedFilterOptions.add(checkFilterElement);
                }
            }
        }
    }

}
