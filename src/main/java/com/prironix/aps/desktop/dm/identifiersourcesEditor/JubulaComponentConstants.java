/*
 * Collects string identifiers for the widgets of the editor and its dialogs, grouped by a prefix
 * for the widget kind: tables, buttons, combos, control texts and context texts. Each value
 * repeats its constant's name in mixed case. The class holds only constants and cannot be
 * instantiated.
 */
package com.prironix.aps.desktop.dm.identifiersourcesEditor;

/**
 * Suppresses Eclipse's warnings about non-externalized strings, since these values are identifiers
 * and not translated text.
 */
@SuppressWarnings("nls")
public final class JubulaComponentConstants {
  // identifier source editor
  public static final String TBC_NETWORKEDSYSTEM_NAMESPACE_DIALOG = "TBC_NetworkedSystem_Namespace_Dialog";

  /*
   * Tables
   */
  public static final String TBL_NETWORKINGEDITOR_NETWORKEDSYSTEMLIST = "TBL_NetworkingEditor_NetworkedSystemList";
  /**
   * Changing a value string alters the identifier that every user of the constant receives, while
   * renaming the constant breaks those users at compile time instead.
   */
  public static final String TBL_NETWORKINGEDITOR_TRANSLATIONS = "TBL_NetworkingEditor_Translations";

  public static final String TBL_NETWORKINGEDITOR_NAMESPACELIST = "TBL_NetworkingEditor_NamespaceList";

  /*
   * Buttons
   */
  public static final String BTC_NETWORKINGEDITOR_CREATENETWORKEDSYSTEM = "BTC_NetworkingEditor_CreateNetworkedSystem";
  /**
   * Buttons of the system list cover create, delete and three function buttons, and all use the
   * BTC prefix.
   */
  public static final String BTC_NETWORKINGEDITOR_DELETENETWORKEDSYSTEM = "BTC_NetworkingEditor_DeleteNetworkedSystem";
  public static final String BTC_NETWORKINGEDITOR_IDENTIFIERMANAGEMENT = "BTC_NetworkingEditor_IdentifierManagement";
  public static final String BTC_NETWORKINGEDITOR_IDENTIFIERRESOLVER = "BTC_NetworkingEditor_IdentifierResolver";
  public static final String BTC_NETWORKINGEDITOR_DOCUMENTSPROVIDER = "BTC_NetworkingEditor_DocumentsProvider";

  /**
   * Namespace buttons form their own set of create, delete, edit and view identifiers.
   */
  public static final String BTC_NETWORKINGEDITOR_CREATENAMESPACE = "BTC_NetworkingEditor_CreateNamespace";
  public static final String BTC_NETWORKINGEDITOR_DELETENAMESPACE = "BTC_NetworkingEditor_DeleteNamespace";
  public static final String BTC_NETWORKINGEDITOR_EDITNAMESPACE = "BTC_NetworkingEditor_EditNamespace";
  public static final String BTC_NETWORKINGEDITOR_VIEWNAMESPACE = "BTC_NetworkingEditor_ViewNamespace";

  /**
   * A single refresh button identifier, under the same NetworkingEditor naming as the other
   * buttons.
   */
  public static final String BTC_NETWORKINGEDITOR_REFRESH = "BTC_NetworkingEditor_Refresh";

  /*
   * Combos
   */
  public static final String CBC_NETWORKINGEDITOR_TYPE = "CBC_NetworkingEditor_Type";
  public static final String CBC_NETWORKINGEDITOR_LANG = "CBC_NetworkingEditor_Lang";
  public static final String CBC_NETWORKINGEDITOR_USAGE = "CBC_NetworkingEditor_Usage";
  /**
   * Combo identifiers for the networked system dialog and its namespace dialog use the
   * NetworkedSystem part instead of NetworkingEditor.
   */
  public static final String CBC_NETWORKEDSYSTEM_DIALOG_TYPE = "CBC_NetworkedSystem_Dialog_Type";
  public static final String CBC_NETWORKEDSYSTEM_NAMESPACE_MODE = "CBC_NetworkedSystem_Namespace_Mode";
  public static final String CBC_NETWORKEDSYSTEM_NAMESPACE_PADDING = "CBC_NetworkedSystem_Namespace_Padding";
  /*
   * Control Texts
   */
  public static final String CTI_NETWORKINGEDITOR_NAME = "CTI_NetworkingEditor_Name";
  public static final String CTI_NETWORKINGEDITOR_SEARCHURL = "CTI_NetworkingEditor_SearchURL";
  public static final String CTI_NETWORKINGEDITOR_BASEURL = "CTI_NetworkingEditor_BaseURL";

  /**
   * Text field identifiers for the networked system dialog: name, URL and description.
   */
  public static final String CTI_NETWORKEDSYSTEM_DIALOG_NAME = "CTI_NetworkedSystem_Dialog_Name";
  public static final String CTI_NETWORKEDSYSTEM_DIALOG_URL = "CTI_NetworkedSystem_Dialog_Url";
  public static final String CTI_NETWORKEDSYSTEM_DIALOG_DESCRIPTION = "CTI_NetworkedSystem_Dialog_Description";

  public static final String CTI_NETWORKEDSYSTEM_NAMESPACE_NAME = "CTI_NetworkedSystem_Namespace_Name";
  public static final String CTI_NETWORKEDSYSTEM_NAMESPACE_URI = "CTI_NetworkedSystem_Namespace_URI";
  public static final String CTI_NETWORKEDSYSTEM_NAMESPACE_DESCRIPTION = "CTI_NetworkedSystem_Namespace_Description";

  /**
   * Extraction and composition identifiers come in four numbered pairs, 1 to 4, so each number has
   * one extraction and one composition field identifier.
   */
  public static final String CTI_NETWORKEDSYSTEM_NAMESPACE_EXTRACTION1 = "CTI_NetworkedSystem_Namespace_Extraction1";
  public static final String CTI_NETWORKEDSYSTEM_NAMESPACE_COMPOSITION1 = "CTI_NetworkedSystem_Namespace_Composition1";

  public static final String CTI_NETWORKEDSYSTEM_NAMESPACE_EXTRACTION2 = "CTI_NetworkedSystem_Namespace_Extraction2";
  public static final String CTI_NETWORKEDSYSTEM_NAMESPACE_COMPOSITION2 = "CTI_NetworkedSystem_Namespace_Composition2";

  public static final String CTI_NETWORKEDSYSTEM_NAMESPACE_EXTRACTION3 = "CTI_NetworkedSystem_Namespace_Extraction3";
  public static final String CTI_NETWORKEDSYSTEM_NAMESPACE_COMPOSITION3 = "CTI_NetworkedSystem_Namespace_Composition3";

  public static final String CTI_NETWORKEDSYSTEM_NAMESPACE_EXTRACTION4 = "CTI_NetworkedSystem_Namespace_Extraction4";
  public static final String CTI_NETWORKEDSYSTEM_NAMESPACE_COMPOSITION4 = "CTI_NetworkedSystem_Namespace_Composition4";

  public static final String CTI_NETWORKEDSYSTEM_NAMESPACE_PREFIX = "CTI_NetworkedSystem_Namespace_Prefix";
  public static final String CTI_NETWORKEDSYSTEM_NAMESPACE_SUFFIX = "CTI_NetworkedSystem_Namespace_Suffix";
  public static final String CTI_NETWORKEDSYSTEM_NAMESPACE_PATTERN = "CTI_NetworkedSystem_Namespace_Pattern";

  /**
   * Minimum and maximum number field identifiers of the namespace dialog.
   */
  public static final String CTI_NETWORKEDSYSTEM_NAMESPACE_MINNUMBER = "CTI_NetworkedSystem_Namespace_MinNumber";
  public static final String CTI_NETWORKEDSYSTEM_NAMESPACE_MAXNUMBER = "CTI_NetworkedSystem_Namespace_MaxNumber";

  /*
   * Context Texts
   */
  public static final String CTX_NETWORKINGEDITOR_AVAILABLEFUNCTIONS = "CTX_NetworkingEditor_AvailableFunctions";
  /**
   * Context text identifiers use the CTX prefix, distinct from the CTI control texts above.
   */
  public static final String CTX_NETWORKEDSYSTEM_NAMESPACE_EXAMPLE = "CTX_NetworkedSystem_Namespace_Example";

  /**
   * The private constructor prevents instances, so access is only through the static fields.
   */
  private JubulaComponentConstants() {}
}
