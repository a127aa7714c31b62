/*
 * Builds fixed name strings that the EddEditor's widgets and their tests share so both refer to
 * the same component. Each public name joins three parts: a private prefix for the kind of widget,
 * a private page part for the editor page, and a literal suffix for the specific control. All
 * parts are static final Strings, so each joined name is a compile-time constant. Java copies such
 * constants into the classes that use them when those classes are compiled, so users must be
 * rebuilt after any value here changes. The class holds no state and cannot be instantiated.
 */
package com.prironix.edp.desktop.eddEditor;

/**
 * Constants for referencing components in EDP EddEditor Components and Tests.
 * 
 * When adding a new component please add the constant name already structured,
 * see the section below and add it at the last row after the right type of component It will keep the overview
 * over all the components. If the section below doesn't fit for the new
 * component please create a new section with a type <BR>
 *     with the prefix used for naming components (types). See the prefix section below.
 *
 */

public final class JubulaComponentConstants {

    /*
     * Prefixes
     */
    /** Button */
    private static final String BTC_ = "BTC_";

    /** Combo box */
    private static final String CBC_ = "CBC_";

    /** Text */
    private static final String CTI_ = "CTI_";

    /** Table */
    private static final String TBL_ = "TBL_";

    /**
     * This prefix has no comment of its own and is used only by TBC_DOCSTRUCTUREPAGE_DETAILS. It
     * keeps that name apart from the names built with TBL_, even though both use the same page
     * part.
     */
    private static final String TBC_ = "TBC_";

    /** Tree */
    private static final String TRE_ = "TRE_";

    /*
     * Interface names
     */
    /** name of the interface in parent */
    private static final String DATATYPEPAGE = "DatatypePage_";

    /** name of the interface in parent */
    private static final String DOCSTRUCTUREPAGE = "DocStructurePage_";

    /*
     * Complete names
     */
    public static final String BTC_DATATYPEPAGE_IDENTIFIER_ADDNAMESPACE =
        BTC_ + DATATYPEPAGE + "Identifier_AddNamespace"; //$NON-NLS-1$
    /**
     * The field says REMOVE but its value is "BTC_DatatypePage_Identifier_DeleteNamespace". The
     * string, not the field name, is what a widget and a test must agree on, so renaming the field
     * is harmless while editing the literal changes the name.
     */
    public static final String BTC_DATATYPEPAGE_IDENTIFIER_REMOVENAMESPACE =
        BTC_ + DATATYPEPAGE + "Identifier_DeleteNamespace"; //$NON-NLS-1$
    /**
     * Worked example of the joining: "BTC_" + "DatatypePage_" + "Identifier_MoveNamespaceUp" gives
     * "BTC_DatatypePage_Identifier_MoveNamespaceUp". The "Identifier_" part of the suffix groups
     * the four namespace buttons of the datatype page.
     */
    public static final String BTC_DATATYPEPAGE_IDENTIFIER_MOVENAMESPACEUP =
        BTC_ + DATATYPEPAGE + "Identifier_MoveNamespaceUp"; //$NON-NLS-1$
    public static final String BTC_DATATYPEPAGE_IDENTIFIER_MOVENAMESPACEDOWN =
        BTC_ + DATATYPEPAGE + "Identifier_MoveNamespaceDown"; //$NON-NLS-1$
    
    
    
    /**
     * Buttons of the document structure page use "DocStructurePage_" as page part, so this value
     * is "BTC_DocStructurePage_Add". Each suffix must stay unique for its prefix and page, because
     * two constants with equal strings would name one and the same component.
     */
    public static final String BTC_DOCSTRUCTUREPAGE_ADD = BTC_ + DOCSTRUCTUREPAGE + "Add"; //$NON-NLS-1$
    public static final String BTC_DOCSTRUCTUREPAGE_DELETE = BTC_ + DOCSTRUCTUREPAGE + "Delete"; //$NON-NLS-1$
    public static final String BTC_DOCSTRUCTUREPAGE_LEFT = BTC_ + DOCSTRUCTUREPAGE + "Left"; //$NON-NLS-1$
    public static final String BTC_DOCSTRUCTUREPAGE_RIGHT = BTC_ + DOCSTRUCTUREPAGE + "Right"; //$NON-NLS-1$
    public static final String BTC_DOCSTRUCTUREPAGE_UP = BTC_ + DOCSTRUCTUREPAGE + "Up"; //$NON-NLS-1$
    public static final String BTC_DOCSTRUCTUREPAGE_DOWN = BTC_ + DOCSTRUCTUREPAGE + "Down"; //$NON-NLS-1$
    public static final String BTC_DOCSTRUCTUREPAGE_BOTTOM = BTC_ + DOCSTRUCTUREPAGE + "Bottom"; //$NON-NLS-1$
    public static final String BTC_DOCSTRUCTUREPAGE_HEAD = BTC_ + DOCSTRUCTUREPAGE + "Head"; //$NON-NLS-1$
    /**
     * AddMeta and DeleteMeta take the plain Add and Delete suffixes with "Meta" appended, so they
     * stay distinct from BTC_DOCSTRUCTUREPAGE_ADD and BTC_DOCSTRUCTUREPAGE_DELETE.
     */
    public static final String BTC_DOCSTRUCTUREPAGE_ADDMETA = BTC_ + DOCSTRUCTUREPAGE + "AddMeta"; //$NON-NLS-1$
    public static final String BTC_DOCSTRUCTUREPAGE_DELETEMETA = BTC_ + DOCSTRUCTUREPAGE + "DeleteMeta"; //$NON-NLS-1$
    public static final String BTC_DOCSTRUCTUREPAGE_TITLE = BTC_ + DOCSTRUCTUREPAGE + "Title"; //$NON-NLS-1$
    public static final String BTC_DOCSTRUCTUREPAGE_SUMMARY = BTC_ + DOCSTRUCTUREPAGE + "Summary"; //$NON-NLS-1$

    /*Identifiersettings*/
    /** Page part is written in lower case here, unlike the other constants. */
    public static final String BTC_DOCSTRUCTUREPAGE_PRIMARY_ID_MANUAL_EDIT =
        BTC_ + "Docstructurepage_Primary_ID_Manual_Edit"; //$NON-NLS-1$

    /*Attachmentsettings*/
    public static final String BTC_DOCSTRUCTUREPAGE_ONEPREDICATEFORALLOPERATIONS =
        BTC_ + DOCSTRUCTUREPAGE + "OnePredicateForAllOperations"; //$NON-NLS-1$
    public static final String BTC_DOCSTRUCTUREPAGE_SINGLEOPERATIONSFORPREDICATE =
        BTC_ + DOCSTRUCTUREPAGE + "SingleOperationsForPredicate"; //$NON-NLS-1$
    /**
     * From here the predicate buttons come in pairs: a setting suffix and a Clear variant that is
     * the same text with "Clear" in front. For example, "VisibleForPredicate" pairs with
     * "ClearVisibleForPredicate". OnePredicateForAllOperations and SingleOperationsForPredicate
     * have no such partner.
     */
    public static final String BTC_DOCSTRUCTUREPAGE_PREDICATEFORALLOPERATIONS =
        BTC_ + DOCSTRUCTUREPAGE + "PredicateForAllOperations"; //$NON-NLS-1$
    public static final String BTC_DOCSTRUCTUREPAGE_CLEARPREDICATEFORALLOPERATIONS =
        BTC_ + DOCSTRUCTUREPAGE + "ClearPredicateForAllOperations"; //$NON-NLS-1$
    public static final String BTC_DOCSTRUCTUREPAGE_VISIBLEFORPREDICATE =
        BTC_ + DOCSTRUCTUREPAGE + "VisibleForPredicate"; //$NON-NLS-1$
    public static final String BTC_DOCSTRUCTUREPAGE_CLEARVISIBLEFORPREDICATE =
        BTC_ + DOCSTRUCTUREPAGE + "ClearVisibleForPredicate"; //$NON-NLS-1$
    public static final String BTC_DOCSTRUCTUREPAGE_CREATABLEFORPREDICATE =
        BTC_ + DOCSTRUCTUREPAGE + "CreatableForPredicate"; //$NON-NLS-1$
    public static final String BTC_DOCSTRUCTUREPAGE_CLEARCREATABLEFORPREDICATE =
        BTC_ + DOCSTRUCTUREPAGE + "ClearCreatableForPredicate"; //$NON-NLS-1$
    public static final String BTC_DOCSTRUCTUREPAGE_EDITABLEFORPREDICATE =
        BTC_ + DOCSTRUCTUREPAGE + "EditableForPredicate"; //$NON-NLS-1$
    public static final String BTC_DOCSTRUCTUREPAGE_CLEAREDITABLEFORPREDICATE =
        BTC_ + DOCSTRUCTUREPAGE + "ClearEditableForPredicate"; //$NON-NLS-1$
    public static final String BTC_DOCSTRUCTUREPAGE_DELETABLEFORPREDICATE =
        BTC_ + DOCSTRUCTUREPAGE + "DeletableForPredicate"; //$NON-NLS-1$
    public static final String BTC_DOCSTRUCTUREPAGE_CLEARDELETABLEFORPREDICATE =
        BTC_ + DOCSTRUCTUREPAGE + "ClearDeletableForPredicate"; //$NON-NLS-1$
    public static final String BTC_DOCSTRUCTUREPAGE_ATTACHATTACHMENTFORPREDICATE =
        BTC_ + DOCSTRUCTUREPAGE + "AttachAttachmentForPredicate"; //$NON-NLS-1$
    public static final String BTC_DOCSTRUCTUREPAGE_CLEARATTACHATTACHMENTFORPREDICATE =
        BTC_ + DOCSTRUCTUREPAGE + "ClearAttachAttachmentForPredicate"; //$NON-NLS-1$
    public static final String BTC_DOCSTRUCTUREPAGE_READEXTERNALATTACHMENTFORPREDICATE =
        BTC_ + DOCSTRUCTUREPAGE + "ReadExternalAttachmentForPredicate"; //$NON-NLS-1$
    public static final String BTC_DOCSTRUCTUREPAGE_CLEARREADEXTERNALATTACHMENTFORPREDICATE =
        BTC_ + DOCSTRUCTUREPAGE + "ClearReadExternalAttachmentForPredicate"; //$NON-NLS-1$
    public static final String BTC_DOCSTRUCTUREPAGE_EDITEXTERNALATTACHMENTFORPREDICATE =
        BTC_ + DOCSTRUCTUREPAGE + "EditExternalAttachmentForPredicate"; //$NON-NLS-1$
    public static final String BTC_DOCSTRUCTUREPAGE_CLEAREDITEXTERNALATTACHMENTFORPREDICATE =
        BTC_ + DOCSTRUCTUREPAGE + "ClearEditExternalAttachmentForPredicate"; //$NON-NLS-1$
    
    /**
     * Value is "BTC_DocStructurePage_ApplyForChildren". It is joined like the others despite its
     * wider indentation.
     */
    public static final String BTC_DOCSTRUCTUREPAGE_APPLYFORCHILDREN =
            BTC_ + DOCSTRUCTUREPAGE + "ApplyForChildren"; //$NON-NLS-1$    
    
    
    /**
     * Combo boxes use the CBC_ prefix. The NON-NLS marker at each line's end tells Eclipse's
     * externalization check that the literal on that line is not for translation. That matters
     * because a translated name would no longer match the one the tests look for.
     */
    public static final String CBC_DATATYPEPAGE_IDENTIFIER_MODE = CBC_ + DATATYPEPAGE + "Identifier_Mode"; //$NON-NLS-1$
    public static final String CBC_DATATYPEPAGE_IDENTIFIER_FORMAT = CBC_ + DATATYPEPAGE + "Identifier_Format"; //$NON-NLS-1$
    public static final String CBC_DATATYPEPAGE_IDENTIFIER_NAMESPACESMODE = CBC_ + DATATYPEPAGE
        + "Identifier_NamespacesMode"; //$NON-NLS-1$
    public static final String CBC_DOCSTRUCTUREPAGE_DOCTYPES = CBC_ + DOCSTRUCTUREPAGE + "Doctypes"; //$NON-NLS-1$
    public static final String CBC_DOCSTRUCTUREPAGE_META = CBC_ + DOCSTRUCTUREPAGE + "Meta"; //$NON-NLS-1$
    public static final String CBC_DOCSTRUCTUREPAGE_FLOW = CBC_ + DOCSTRUCTUREPAGE + "Flow"; //$NON-NLS-1$
    public static final String CBC_DOCSTRUCTUREPAGE_PROPERTIESDATATYPE = CBC_ + DOCSTRUCTUREPAGE
        + "PropertiesDataType"; //$NON-NLS-1$
    public static final String CBC_DOCSTRUCTUREPAGE_PROPERTIESNAMESPACEPREFIX = CBC_ + DOCSTRUCTUREPAGE
        + "PropertiesNamespacePrefix"; //$NON-NLS-1$
    public static final String CBC_DOCSTRUCTUREPAGE_PROPERTIESREFERENCE = CBC_ + DOCSTRUCTUREPAGE
        + "PropertiesReference"; //$NON-NLS-1$
    public static final String CBC_DOCSTRUCTUREPAGE_ADDREFERENCE = CBC_ + DOCSTRUCTUREPAGE + "AddReference"; //$NON-NLS-1$
    /**
     * The suffix matches the one in BTC_DATATYPEPAGE_IDENTIFIER_ADDNAMESPACE apart from
     * "Identifier_", but prefix and page differ. The value is "CBC_DocStructurePage_AddNamespace",
     * so the two names never collide.
     */
    public static final String CBC_DOCSTRUCTUREPAGE_ADDNAMESPACE = CBC_ + DOCSTRUCTUREPAGE + "AddNamespace"; //$NON-NLS-1$
    public static final String CBC_DOCSTRUCTUREPAGE_ADDELEMENTTYPE = CBC_ + DOCSTRUCTUREPAGE + "AddElementType"; //$NON-NLS-1$
    public static final String CBC_DOCSTRUCTUREPAGE_ADDDATATYPE = CBC_ + DOCSTRUCTUREPAGE + "AddDataType"; //$NON-NLS-1$
    public static final String CBC_DOCSTRUCTUREPAGE_TRANSLATIONLANGUAGE = CBC_ + DOCSTRUCTUREPAGE
        + "TranslationLanguage"; //$NON-NLS-1$
    public static final String CBC_DOCSTRUCTUREPAGE_TRANSLATIONUSAGE = CBC_ + DOCSTRUCTUREPAGE
        + "TranslationUsage"; //$NON-NLS-1$

    /**
     * This suffix mixes an underscore and a hyphen, giving
     * "CBC_DocStructurePage_Default_Attachment-Action". Anything that matches on it must use
     * exactly this spelling.
     */
    public static final String CBC_DOCSTRUCTUREPAGE_DEFAULT_ATTACHMENT_ACTION = CBC_ + DOCSTRUCTUREPAGE
        + "Default_Attachment-Action"; //$NON-NLS-1$

    /**
     * Text fields use the CTI_ prefix. The datatype page's property fields are listed first, then
     * those of the document structure page.
     */
    public static final String CTI_DATATYPEPAGE_PROPERTIESATTACHMENTPATTERN = CTI_ + DATATYPEPAGE
        + "PropertiesAttachmentPattern"; //$NON-NLS-1$
    public static final String CTI_DATATYPEPAGE_PROPERTIESATTACHMENTDESCRIPTION = CTI_ + DATATYPEPAGE
        + "PropertiesAttachmentDescription"; //$NON-NLS-1$
    public static final String CTI_DATATYPEPAGE_PROPERTIESAUTONUMBER = CTI_ + DATATYPEPAGE + "PropertiesAutoNumber"; //$NON-NLS-1$
    public static final String CTI_DATATYPEPAGE_PROPERTIESINDEXVALUE = CTI_ + DATATYPEPAGE + "PropertiesIndexValue"; //$NON-NLS-1$
    public static final String CTI_DATATYPEPAGE_PROPERTIESITEM = CTI_ + DATATYPEPAGE + "PropertiesItem"; //$NON-NLS-1$
    public static final String CTI_DATATYPEPAGE_PROPERTIESLABEL = CTI_ + DATATYPEPAGE + "PropertiesLabel"; //$NON-NLS-1$
    public static final String CTI_DATATYPEPAGE_PROPERTIESSTATICVALUE = CTI_ + DATATYPEPAGE + "PropertiesStaticValue"; //$NON-NLS-1$
    public static final String CTI_DOCSTRUCTUREPAGE_METAPROPERTY = CTI_ + DOCSTRUCTUREPAGE + "MetaProperty"; //$NON-NLS-1$
    public static final String CTI_DOCSTRUCTUREPAGE_METAWERT = CTI_ + DOCSTRUCTUREPAGE + "MetaWert"; //$NON-NLS-1$
    /**
     * Name, Min, Max and Level each occur twice, once after "Add" and once after "Properties".
     * This gives the two sets of text fields distinct names, e.g. "CTI_DocStructurePage_AddMin"
     * and "CTI_DocStructurePage_PropertiesMin".
     */
    public static final String CTI_DOCSTRUCTUREPAGE_ADDNAME = CTI_ + DOCSTRUCTUREPAGE + "AddName"; //$NON-NLS-1$
    public static final String CTI_DOCSTRUCTUREPAGE_ADDMIN = CTI_ + DOCSTRUCTUREPAGE + "AddMin"; //$NON-NLS-1$
    public static final String CTI_DOCSTRUCTUREPAGE_ADDMAX = CTI_ + DOCSTRUCTUREPAGE + "AddMax"; //$NON-NLS-1$
    public static final String CTI_DOCSTRUCTUREPAGE_ADDLEVEL = CTI_ + DOCSTRUCTUREPAGE + "AddLevel"; //$NON-NLS-1$
    public static final String CTI_DOCSTRUCTUREPAGE_PROPERTIESNAME = CTI_ + DOCSTRUCTUREPAGE + "PropertiesName"; //$NON-NLS-1$
    public static final String CTI_DOCSTRUCTUREPAGE_PROPERTIESMIN = CTI_ + DOCSTRUCTUREPAGE + "PropertiesMin"; //$NON-NLS-1$
    public static final String CTI_DOCSTRUCTUREPAGE_PROPERTIESMAX = CTI_ + DOCSTRUCTUREPAGE + "PropertiesMax"; //$NON-NLS-1$
    public static final String CTI_DOCSTRUCTUREPAGE_PROPERTIESLEVEL = CTI_ + DOCSTRUCTUREPAGE + "PropertiesLevel"; //$NON-NLS-1$
    
    /**
     * These text field names reuse the suffixes of the predicate buttons, e.g.
     * "CTI_DocStructurePage_VisibleForPredicate" beside
     * "BTC_DocStructurePage_VisibleForPredicate". Only the prefix tells them apart, so no two
     * widget types may share a prefix.
     */
    public static final String CTI_DOCSTRUCTUREPAGE_ONEPREDICATEFORALLOPERATIONS =
        CTI_ + DOCSTRUCTUREPAGE + "OnePredicateForAllOperations"; //$NON-NLS-1$
    
    
    /**
     * Only the setting suffixes get a text field here; no Clear suffix has a CTI_ counterpart.
     */
    public static final String CTI_DOCSTRUCTUREPAGE_VISIBLEFORPREDICATE =
        CTI_ + DOCSTRUCTUREPAGE + "VisibleForPredicate"; //$NON-NLS-1$
    
    public static final String CTI_DOCSTRUCTUREPAGE_CREATABLEFORPREDICATE =
        CTI_ + DOCSTRUCTUREPAGE + "CreatableForPredicate"; //$NON-NLS-1$
    
    public static final String CTI_DOCSTRUCTUREPAGE_EDITABLEFORPREDICATE =
        CTI_ + DOCSTRUCTUREPAGE + "EditableForPredicate"; //$NON-NLS-1$
    
    public static final String CTI_DOCSTRUCTUREPAGE_DELETABLEFORPREDICATE =
        CTI_ + DOCSTRUCTUREPAGE + "DeletableForPredicate"; //$NON-NLS-1$
    
    public static final String CTI_DOCSTRUCTUREPAGE_ATTACHATTACHMENTFORPREDICATE =
        CTI_ + DOCSTRUCTUREPAGE + "AttachAttachmentForPredicate"; //$NON-NLS-1$
    
    public static final String CTI_DOCSTRUCTUREPAGE_READEXTERNALATTACHMENTFORPREDICATE =
        CTI_ + DOCSTRUCTUREPAGE + "ReadExternalAttachmentForPredicate"; //$NON-NLS-1$
    
    public static final String CTI_DOCSTRUCTUREPAGE_EDITEXTERNALATTACHMENTFORPREDICATE =
        CTI_ + DOCSTRUCTUREPAGE + "EditExternalAttachmentForPredicate"; //$NON-NLS-1$
    
    
    /**
     * The TBC_ and TBL_ names both use "DocStructurePage_" or "DatatypePage_" as page part and
     * differ in prefix. This one is "TBC_DocStructurePage_Details".
     */
    public static final String TBC_DOCSTRUCTUREPAGE_DETAILS = TBC_ + DOCSTRUCTUREPAGE + "Details"; //$NON-NLS-1$
    /**
     * Value is "TBL_DatatypePage_Identifier_Namespaces". The next constant differs only by
     * "Choose" in its suffix.
     */
    public static final String TBL_DATATYPEPAGE_IDENTIFIER_NAMESPACES = TBL_ + DATATYPEPAGE
        + "Identifier_Namespaces"; //$NON-NLS-1$
    public static final String TBL_DATATYPEPAGE_IDENTIFIER_CHOOSENAMESPACES = TBL_ + DATATYPEPAGE
        + "Identifier_ChooseNamespaces"; //$NON-NLS-1$
    public static final String TBL_DOCSTRUCTUREPAGE_TRANSLATIONS = TBL_ + DOCSTRUCTUREPAGE + "Translations"; //$NON-NLS-1$
    public static final String TBL_DOCSTRUCTUREPAGE_METAINFORMATION = TBL_ + DOCSTRUCTUREPAGE
        + "MetaInformation"; //$NON-NLS-1$
    /**
     * The one tree name uses the TRE_ prefix, giving "TRE_DocStructurePage_DocStructure_Tree".
     * "DocStructure" appears both in the page part and in the suffix.
     */
    public static final String TRE_DOCSTRUCTUREPAGE_DOCSTRUCTURE_TREE = TRE_ + DOCSTRUCTUREPAGE + "DocStructure_Tree"; //$NON-NLS-1$

    /**
     * Constructor.
     */
    private JubulaComponentConstants() {
        // The constructor is private and the class is final, so no instance or subclass can exist
        // and the constants are reached only statically. The super() call is the same Object
        // constructor call Java would insert anyway.
        super();
    }
}
