/*
 * Supplies localized text for a find/replace dialog as public static String fields. When the class
 * is first loaded, its static initializer calls NLS.initializeMessages with the bundle name. That
 * call reads the matching properties file and assigns each value to the field whose name equals
 * the key. Callers read the fields directly, with no lookup call and no instance.
 */
package com.prironix.commons.ui.widgets.searching;

import org.eclipse.osgi.util.NLS;

/**
 * Each field name is its own properties key, so renaming a field without renaming the key leaves
 * that field unbound.
 */
public class Messages extends NLS {
    /**
     * Resolved like a class name into messages.properties in this package, with locale-specific
     * variants such as messages_de.properties taking precedence for matching locales.
     */
    private static final String BUNDLE_NAME = "com.prironix.commons.ui.widgets.searching.messages"; //$NON-NLS-1$

    /**
     * Fields stay public, static and non-final because NLS assigns them reflectively; a final
     * field could not be set.
     */
    public static String FindReplaceDialog_buttonlabel_cancelfilter;
    public static String FindReplaceDialog_buttonlabel_count;
    public static String FindReplaceDialog_buttonlabel_filter;
    public static String FindReplaceDialog_buttonlabel_find;
    public static String FindReplaceDialog_buttonlabel_hideoptions;
    public static String FindReplaceDialog_buttonlabel_showoptions;
    
    /**
     * Parallel to the label fields above, so each button's label and tooltip share the suffix
     * after the prefix.
     */
    public static String FindReplaceDialog_buttontooltip_cancelfilter;
    public static String FindReplaceDialog_buttontooltip_count;
    public static String FindReplaceDialog_buttontooltip_filter;
    public static String FindReplaceDialog_buttontooltip_find;
    public static String FindReplaceDialog_buttontooltip_hideoptions;
    public static String FindReplaceDialog_buttontooltip_showoptions;
    
    public static String FindReplaceDialog_checkbuttonlabel_casesensitivity;
    public static String FindReplaceDialog_checkbuttonlabel_useregex;
    public static String FindReplaceDialog_checkbuttonlabel_wholeexpression;
    public static String FindReplaceDialog_checkbuttonlabel_wholeword;
    public static String FindReplaceDialog_checkbuttonlabel_wrapsearch;
    
    public static String FindReplaceDialog_grouplabel_direction;
    public static String FindReplaceDialog_grouplabel_options;

    /**
     * The info keys fall into initial, progress and result groups by prefix.
     */
    public static String FindReplaceDialog_info_initial;
    public static String FindReplaceDialog_info_initialnodesc;
    public static String FindReplaceDialog_info_initialnoactivesearchhandler;

    public static String FindReplaceDialog_info_progresscancelfilter;
    public static String FindReplaceDialog_info_progresscount;
    public static String FindReplaceDialog_info_progressfilter;
    public static String FindReplaceDialog_info_progressfind;

    public static String FindReplaceDialog_info_resultcancelfilterok;
    public static String FindReplaceDialog_info_resultcountmultiplematches;
    public static String FindReplaceDialog_info_resultcountnomatch;
    public static String FindReplaceDialog_info_resultcountsinglematch;
    public static String FindReplaceDialog_info_resultfilterok;
    public static String FindReplaceDialog_info_resultfindnomatch;
    public static String FindReplaceDialog_info_resultfindnomorematches;
    public static String FindReplaceDialog_info_resultfindok;
    public static String FindReplaceDialog_info_resultinvalidregex;

    public static String FindReplaceDialog_label_find;
    public static String FindReplaceDialog_label_replace;
    
    public static String FindReplaceDialog_radiobuttonlabel_directionbackwards;
    public static String FindReplaceDialog_radiobuttonlabel_directionforward;
    
    public static String FindReplaceDialog_shelltitle;
    
    public static String FindReplaceDialog_tabitemlabel_find;

    /**
     * Declaration order carries no meaning, since binding matches by name only.
     */
    public static String FindReplaceDialog_checkbuttonlabel_usepart;
    
    /**
     * These tooltip keys end in _tooltip instead of using the buttontooltip_ prefix, so the
     * properties file must use exactly this spelling.
     */
    public static String FindReplaceDialog_radiobuttonlabel_directionforward_tooltip;
    public static String FindReplaceDialog_radiobuttonlabel_directionbackwards_tooltip;
    public static String FindReplaceDialog_checkbuttonlabel_wrapsearch_tooltip;
    public static String FindReplaceDialog_checkbuttonlabel_usepart_tooltip;
    public static String FindReplaceDialog_checkbuttonlabel_wholeexpression_tooltip;
    public static String FindReplaceDialog_checkbuttonlabel_wholeword_tooltip;
    public static String FindReplaceDialog_checkbuttonlabel_useregex_tooltip;
    public static String FindReplaceDialog_checkbuttonlabel_casesensitivity_tooltip;
    
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private so the class is used only through its static fields.
     */
    private Messages() {}
}
