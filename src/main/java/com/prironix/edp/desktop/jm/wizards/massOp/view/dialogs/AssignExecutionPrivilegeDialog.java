/*
 * Lets the user pick one group from those the presenter reports as not yet selected, shown in a
 * two-column tree. createDialogArea builds the tree, restores its saved layout and fills it.
 * buttonPressed keeps the selected node's group only on OK, and a double-click takes the same OK
 * path. close saves the tree's view settings for the next opening. Callers then read
 * getSelectedGroup, which stays null on cancel or when nothing was selected.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs;

import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.commons.ui.ctw.ComfortTreeWidget;
import com.prironix.commons.ui.ctw.ICTWFilterProvider;
import com.prironix.commons.ui.ctw.IToolActionManager;
import com.prironix.commons.ui.ctw.impl.CTWColumnDefinition;
import com.prironix.commons.ui.ctw.impl.CTWNoFilterFilterProvider;
import com.prironix.edp.commons.usermanagement.Group;
import com.prironix.edp.desktop.jm.Activator;
import com.prironix.edp.desktop.jm.wizards.massOp.Messages;
import com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.input.GroupInput;
import com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.nodes.GroupNode;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter.AssignExecutionPrivilegePresenter;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog to select a group for mass operation Assign execution privilege.
 * 
 */
public class AssignExecutionPrivilegeDialog extends Dialog
{
    /**
     * Column identifiers passed to the tree's column definitions.
     */
    public static final String COLUMN_GROUP = "column.group"; //$NON-NLS-1$
    public static final String COLUMN_DESCRIPTION = "column.description"; //$NON-NLS-1$
    /**
     * Key of this dialog's view settings store; also passed to the tree widget's constructor.
     */
    private static final String VIEW_SETTINGS_KEY = "AssignExecutionPrivilegeDialog"; //$NON-NLS-1$
    /**
     * Sub-key under which the tree layout is restored in createDialogArea and persisted in close.
     */
    private static final String VIEW_SETTINGS_CTW_KEY = "SelectGroupCTW"; //$NON-NLS-1$

    private final AssignExecutionPrivilegePresenter m_presenter;
    private SelectGroupCTW m_groupCTW;
    /**
     * Set only by buttonPressed on OK with a selection; otherwise remains null.
     */
    private Group m_selectedGroup;

    private final SsyViewSettings m_ViewSettings;

    public AssignExecutionPrivilegeDialog(Shell parentShell,
            AssignExecutionPrivilegePresenter presenter)
    {
        super(parentShell);
        m_presenter = presenter;
        m_ViewSettings = new SsyViewSettings(VIEW_SETTINGS_KEY, Activator.getDefault());
    }

    @Override
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);

        newShell.setData("TEST_COMP_NAME", "AssignExecutionPrivilegeDialog_Shell"); //$NON-NLS-1$ //$NON-NLS-2$
        newShell.setText(Messages.getInstance().getStaticText(
                "MassOperation_AssignPrivilegeDialog_ChooseGroup")); //$NON-NLS-1$
        newShell.setMinimumSize(400, 400);
    }

    @Override
    protected Point getInitialSize()
    {
        // Sizes are in dialog units converted with the dialog font, so the window scales with the
        // font; configureShell still keeps it at least 400x400 pixels.
        int iPixelHorizontal = convertHorizontalDLUsToPixels(340);
        int iPixelVertical = convertVerticalDLUsToPixels(320);
        return new Point(iPixelHorizontal, iPixelVertical);
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite cmpMain = (Composite)super.createDialogArea(parent);
        GridLayout gl = new GridLayout();
        // Margins are removed so the tree fills the dialog area edge to edge.
        gl.marginHeight = 0;
        gl.marginWidth = 0;
        cmpMain.setLayout(gl);

        // No tool action manager, no toolbar, and a filter provider that applies no filtering.
        m_groupCTW = new SelectGroupCTW(cmpMain, SWT.BORDER, null, false,
                new CTWNoFilterFilterProvider());

        m_groupCTW.addColumn(new CTWColumnDefinition(COLUMN_GROUP, Messages.getInstance()
                .getStaticText("MassOperation_AssignPrivilegeDialog_Column_Group"), new ColumnWeightData(50, true))); //$NON-NLS-1$
        m_groupCTW.addColumn(new CTWColumnDefinition(COLUMN_DESCRIPTION, Messages.getInstance()
                .getStaticText("MassOperation_AssignPrivilegeDialog_Column_Description"), new ColumnWeightData(50, true))); //$NON-NLS-1$

        GridData gdDefineGroupPrivileg = new GridData(SWT.FILL, SWT.FILL, true, true);
        m_groupCTW.setLayoutData(gdDefineGroupPrivileg);
        // Restores the layout that close saved under the same keys.
        m_groupCTW.restoreViewSettings(m_ViewSettings, VIEW_SETTINGS_CTW_KEY);
        initGroupData();

        return cmpMain;
    }

    private void initGroupData()
    {
        // Only groups the presenter reports as not yet selected are offered.
        List<Group> groups = m_presenter.getUnselectedGroups();
        setInput(groups);
    }

    private void setInput(List<Group> groups)
    {
        GroupInput groupInput = new GroupInput();
        // Groups are added in list order; an empty list gives an empty tree.
        for (Group group : groups)
        {
            groupInput.addGroup(group);
        }

        m_groupCTW.setInput(groupInput);
    }

    /**
     * Returns the selected group or null.
     * 
     * @return see description
     */
    public Group getSelectedGroup()
    {
        return m_selectedGroup;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        super.createButtonsForButtonBar(parent);

        // Runs after super so the OK and Cancel buttons exist; tags them under TEST_COMP_NAME like
        // the shell in configureShell.
        getButton(IDialogConstants.OK_ID).setData(
                "TEST_COMP_NAME", //$NON-NLS-1$
                "AssignExecutionPrivilegeDialog_Button_Ok"); //$NON-NLS-1$
        getButton(IDialogConstants.CANCEL_ID).setData(
                "TEST_COMP_NAME", //$NON-NLS-1$
                "AssignExecutionPrivilegeDialog_Button_Cancel"); //$NON-NLS-1$
    }

    @Override
    protected void buttonPressed(int iButtonId)
    {
        // The selection is read for every button and cast to GroupNode; only OK with a selection
        // stores it, otherwise the field keeps its earlier value.
        GroupNode selectedNode = (GroupNode)m_groupCTW.getSelection();
        if (iButtonId == IDialogConstants.OK_ID && selectedNode != null)
        {
            m_selectedGroup = selectedNode.getGroup();
        }

        // Delegating lets Dialog set the return code and close for OK or Cancel.
        super.buttonPressed(iButtonId);
    }

    /**
     * Tree widget whose double-click acts as pressing OK.
     */
    private class SelectGroupCTW extends ComfortTreeWidget
    {
        public SelectGroupCTW(Composite cmpParent, int iStyle, IToolActionManager toolActionMngr,
                boolean bShowToolActions, ICTWFilterProvider filterProvider)
        {
            super(cmpParent, iStyle, toolActionMngr, bShowToolActions, filterProvider,
                    VIEW_SETTINGS_KEY);
        }

        @Override
        protected void handleDoubleClick(DoubleClickEvent event)
        {
            // Goes through buttonPressed so the double-clicked row is stored and the dialog closes
            // with OK.
            AssignExecutionPrivilegeDialog.this.buttonPressed(IDialogConstants.OK_ID);
        }
    }

    @Override
    public boolean close()
    {
        // Saves the tree layout before super.close disposes the widgets.
        m_groupCTW.persistViewSettings(m_ViewSettings, VIEW_SETTINGS_CTW_KEY);

        return super.close();
    }
}
