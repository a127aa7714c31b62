/*
 * Builds the wizard page that collects a project name and a target directory in a three-column
 * grid. The first row holds the name label, the name field and an empty spacer, and the second
 * holds the directory label, the directory field and a browse button. The browse button opens a
 * directory dialog that starts at the typed path or, when that is blank, at the active session's
 * import path. A chosen folder both fills the field and becomes the session's last used import
 * path. The owning wizard reads the two fields through getName and getDirectory, which need
 * createControl to have run first.
 */
package com.prironix.aps.desktop.navigator.wizards;

import com.prironix.edp.clientsession.session.EDPSessionManager;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class NewProjectWizardPage extends WizardPage implements IWizardPage {
    /**
     * These texts are looked up once, when the class is first loaded, not once per page instance.
     */
    private static final String TITLE = Messages.getInstance().getStaticText("NewProjectWizardPage_title"); // Wizard titel //$NON-NLS-1$
    private static final String DESCRIPTION = Messages.getInstance().getStaticText("NewProjectWizardPage_description"); //$NON-NLS-1$
    private static final String LABEL_NAME = Messages.getInstance().getStaticText("NewProjectWizardPage_label_name"); //$NON-NLS-1$
    private static final String LABEL_DIRECTORY = Messages.getInstance().getStaticText("NewProjectWizardPage_label_directory"); //$NON-NLS-1$

    private static final String TITLE_DIRECTORYDIALOG = Messages.getInstance().getStaticText("NewProjectWizardPage_title_directorydialog"); //$NON-NLS-1$
    private static final String BUTTONLABEL_IMPORTSOURCE = Messages.getInstance().getStaticText("NewProjectWizardPage_buttonlabel_importsource"); //$NON-NLS-1$

    // Textfeld fuer das ZielVerzeichnis
    private Text            m_Dir;

    // Textfeld fuer den Projektnamen
    private Text            m_Name;

    // Composite
    private Composite       container;

    /**
     * Konstruktor
     */
    public NewProjectWizardPage() {
        super(NewProjectWizardPage.TITLE);

        setTitle(NewProjectWizardPage.TITLE);
        setDescription(NewProjectWizardPage.DESCRIPTION);

        setControl(m_Name);
    }

    /**
     * createControl
     * 
     * @param parent Eltern Composite
     */
    @Override
    public void createControl(Composite parent) {
        container = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        container.setLayout(layout);
        // Setting numColumns after setLayout still takes effect, because GridLayout reads it each
        // time the composite is laid out.
        layout.numColumns = 3;

        Label label1 = new Label(container, SWT.NONE);
        label1.setText(NewProjectWizardPage.LABEL_NAME);

        m_Name = new Text(container, SWT.BORDER | SWT.SINGLE);
        m_Name.setText("");  //$NON-NLS-1$
        m_Name.setData( "TEST_COMP_NAME", "NewProjectWizard_Text_Name" ); //$NON-NLS-1$ //$NON-NLS-2$
        // Every key release marks the page complete, whatever the field now contains.
        m_Name.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                setPageComplete(true);
            }
        });

        GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gd.widthHint = 170;
        m_Name.setLayoutData(gd);
        setControl(container);

        // This empty label fills the third cell of the first row so the directory label starts the
        // second row.
        new Label(container, SWT.NONE);

        Label label_Folder = new Label(container, SWT.NONE);
        label_Folder.setText(NewProjectWizardPage.LABEL_DIRECTORY);
        m_Dir = new Text(container, SWT.BORDER);
        m_Dir.setData( "TEST_COMP_NAME", "NewProjectWizard_Text_Directory" ); //$NON-NLS-1$ //$NON-NLS-2$

        GridData gd_text = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gd_text.widthHint = 181;
        m_Dir.setLayoutData(gd_text);

        Button button = new Button(container, SWT.NONE);
        button.setData( "TEST_COMP_NAME", "NewProjectWizard_Button_Browse" ); //$NON-NLS-1$ //$NON-NLS-2$
        button.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                Shell shell = NewProjectWizardPage.this.getShell();
                DirectoryDialog dirDialog = new DirectoryDialog(shell);
                // For example, a field holding /data opens the dialog there, while a field of only
                // spaces opens it at the session import path.
                dirDialog.setFilterPath(getDirectoryPath());
                dirDialog.setText(NewProjectWizardPage.TITLE_DIRECTORYDIALOG);
                String strNewPath = dirDialog.open();
                // open returns null when the dialog is cancelled, leaving the field and the
                // session path untouched.
                if (strNewPath != null) {
                    m_Dir.setText(strNewPath);
                    
                    //Pfad merken
                    EDPSessionManager.getActiveSession().setLastUsedImportPath(strNewPath);
                }
            }
        });
        button.setText(NewProjectWizardPage.BUTTONLABEL_IMPORTSOURCE);

        // The page starts complete, so Finish is enabled even with both fields empty; the wizard's
        // performFinish is what turns empty input away.
        setPageComplete(true);
    }

    /**
     * getDirectoryPath
     * 
     * @return der Pfad, welcher im Dialog angezeigt werden soll
     */
    private String getDirectoryPath() {
        // isBlank treats a text of only whitespace like an empty one.
        String strCurrentPath = m_Dir.getText();
        if (!strCurrentPath.isBlank()) {
            return strCurrentPath;
        }
       
        return EDPSessionManager.getActiveSession().getImportPath();
    }
   
    /**
     * getName
     * 
     * @return aktuell gesetzter Name
     */
    public String getName() {
        // Returns the raw text without trimming, so surrounding spaces reach the wizard.
        return m_Name.getText();
    }
   
    /**
     * getDirectory
     * 
     * @return Name des Ziel-Verzeichnisses
     */
    public String getDirectory() {
        return m_Dir.getText();
    }

}
