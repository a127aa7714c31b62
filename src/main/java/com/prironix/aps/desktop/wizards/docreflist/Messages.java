/*
 * Holds the localized texts for the document reference list wizards as public static fields.
 * Eclipse NLS fills them from the properties bundle named below when the class is first loaded.
 */
package com.prironix.aps.desktop.wizards.docreflist;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * Each field name must match a key in that bundle. NLS reports a field with no matching key
     * and sets it to a missing-message text rather than leaving it null.
     */
    private static final String BUNDLE_NAME = "com.prironix.aps.desktop.wizards.docreflist.messages"; //$NON-NLS-1$
    public static String BulkOperationExecutorParamsDescription;

    public static String DocRefListConfirmOperationWizardPage_columnlabel_document;

    public static String DocRefListConfirmOperationWizardPage_columnlabel_title;

    public static String DocRefListConfirmOperationWizardPage_label_selecteddocuments;

    public static String DocRefListConfirmOperationWizardPage_title;

    public static String DocRefListConfirmOperationWizardPage_description;

    public static String DocRefListOperationWizard_title;

    public static String DocRefListSelectOperationWizardPage_description;

    public static String DocRefListSelectOperationWizardPage_label_all;

    public static String DocRefListSelectOperationWizardPage_label_multiselected;

    public static String DocRefListSelectOperationWizardPage_label_noinfo;

    public static String DocRefListSelectOperationWizardPage_label_selection;

    public static String DocRefListSelectOperationWizardPage_label_singleselected;

    public static String DocRefListSelectOperationWizardPage_title;

    public static String DocRefListConfirmOperationWizardPage_hint;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * The private constructor keeps the class from being instantiated, so it is used only through
     * its static fields.
     */
    private Messages() {
    }
}
