/*
 * Collects a name, a title and a description for a new group in three single-line text fields, and
 * marks the page complete only when all three are non-empty. createControl builds the fields first
 * and then registers modify listeners, so every edit reruns one check that either shows a warning
 * or clears it. The getters read the live widget text, so they work only after createControl has
 * run; the owning wizard reads them when Finish is pressed.
 */
package com.prironix.edp.desktop.um.editors;

import com.prironix.edp.desktop.um.Messages;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * This class implemnts the wizard page used to create a new <i>EDP group</i>.
 *
 */
public class GroupsWizardPage extends WizardPage implements IWizardPage {

    private static final String TITLE= Messages.getInstance().getStaticText("GroupsWizardPage_wizardpagetitle");
    private static final String LABEL_NAME= Messages.getInstance().getStaticText("GroupsWizardPage_label_name");
    private static final String LABEL_TITLE= Messages.getInstance().getStaticText("GroupsWizardPage_label_title");
    private static final String LABEL_DESCRIPTION=
        Messages.getInstance().getStaticText("GroupsWizardPage_label_description");
    private static final String WARNING_MESSAGE=
        Messages.getInstance().getStaticText("GroupsWizardPage_wizardpagemessage_invalidvalueswarn");

    private Composite m_Container;

    /**
     * @return The name for the group.
     */
    public String getGroupName() {
        // Must be called only after createControl, because m_TextName is null until then.
        return m_TextName.getText();
    }

    /**
     * @return The title for the group.
     */
    public String getGroupTitle() {
        return m_TextTitle.getText();
    }

    /**
     * @return The description for the group.
     */
    public String getGroupDescription() {
        return m_TextDescr.getText();
    }

    private Text m_TextName;
    private Text m_TextTitle;
    private Text m_TextDescr;

    /**
     * Standard SWT constructor.
     * */
    public GroupsWizardPage() {
        super(TITLE);
        setTitle(TITLE);
        // No text field exists yet at construction, so this passes null; createControl later sets
        // m_Container as the page control.
        setControl(m_TextName);
        setMessage(Messages.getInstance().getStaticText("GroupsWizard_message"));
    }

    /**
     * @param parent the parent control of this wizard page.
     */
    public void createControl(final Composite parent) {
        m_Container= new Composite(parent, SWT.NULL);
        GridLayout layout= new GridLayout();
        m_Container.setLayout(layout);
        // Setting the column count after setLayout still takes effect, since GridLayout reads its
        // fields at layout time; two columns pair each label with its text field.
        layout.numColumns= 2;

        Label name= new Label(m_Container, SWT.NULL);
        name.setText(LABEL_NAME);
        m_TextName= new Text(m_Container, SWT.BORDER | SWT.SINGLE);
        // The text is set before initListeners runs, so no modify event fires and no warning
        // appears when the page first opens.
        m_TextName.setText("");
        GridData gridDdata= new GridData(GridData.FILL_HORIZONTAL);
        m_TextName.setLayoutData(gridDdata);

        Label title= new Label(m_Container, SWT.NULL);
        title.setText(LABEL_TITLE);
        m_TextTitle= new Text(m_Container, SWT.BORDER | SWT.SINGLE);
        m_TextTitle.setText("");
        gridDdata= new GridData(GridData.FILL_HORIZONTAL);
        m_TextTitle.setLayoutData(gridDdata);

        Label descr= new Label(m_Container, SWT.NULL);
        descr.setText(LABEL_DESCRIPTION);
        m_TextDescr= new Text(m_Container, SWT.BORDER | SWT.SINGLE);
        m_TextDescr.setText("");
        gridDdata= new GridData(GridData.FILL_HORIZONTAL);
        m_TextDescr.setLayoutData(gridDdata);

        setControl(m_Container);
        // All fields start empty, so Finish stays disabled until the check below passes.
        setPageComplete(false);
        initListeners();
    }

    /**
     * @return Control as defined by JFace framework
     */
    public Control getControl() {
        // Returns null before createControl has built the container.
        return m_Container;
    }

    /**
     * initialize listeners of controls.
     */
    private void initListeners() {
        // All three fields feed the same check, so editing any one of them re-evaluates all three.
        m_TextName.addModifyListener(new ModifyListener() {
            public void modifyText(final ModifyEvent e) {
                setPageComplete();
            }
        });
        m_TextTitle.addModifyListener(new ModifyListener() {
            public void modifyText(final ModifyEvent e) {
                setPageComplete();
            }
        });
        m_TextDescr.addModifyListener(new ModifyListener() {
            public void modifyText(final ModifyEvent e) {
                setPageComplete();
            }
        });
    }

    /**
     * checks values and sets the complete-status.
     */
    private void setPageComplete() {
        // Only length zero counts as missing, so whitespace-only text is accepted. Example: name
        // "admins", title "Admins", description "" gives the warning and an incomplete page.
        if (this.getGroupName().length() == 0 || getGroupTitle().length() == 0
            || getGroupDescription().length() == 0) {
            setMessage(WARNING_MESSAGE, IMessageProvider.WARNING);
            setPageComplete(false);
        } else {
            // Removes the warning once all three fields hold text, and enables Finish.
            setMessage(null);
            setPageComplete(true);
        }
    }

}
