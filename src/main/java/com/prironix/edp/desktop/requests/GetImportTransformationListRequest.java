package com.prironix.edp.desktop.requests;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The Request that is able to fetch the list of the available import transformations.
 */
public class GetImportTransformationListRequest extends AbstractXmlEdpsRequest {

  /**
   * The private handler used to fetch the import Transformation list
   */
  private class GetImportTransformationListRequestResponseHandler extends
      DefaultHandler {
    /**
     * The name of the xml tag for a single ImportTransformation
     */
    private static final String TAG_IMPORTSTYLESHEET = "importStylesheet";

    /**
     * The name for the attribute of the xml tag TAG_IMPORTSTYLESHEET value is a string that represents the display name
     * of the attribute
     */
    private static final String ATTR_NAME = "name";

    /**
     * The name for the attribute of the xml tag TAG_IMPORTSTYLESHEET value is a string that represents the unique id of
     * the attribute
     */
    private static final String ATTR_ID = "id";

    /**
     * The ID of the current parsed ImporTransformationInfo
     */
    private String m_strCurTransID;

    /**
     * The display name of the current parsed ImportTransformationInfo
     */
    private String m_strCurTransDisplayName;

    /**
     * The description of the current parsed ImportTransformationInfo
     */
    private StringBuilder m_strCurTransDescription;

    /** {@inheritDoc} */
    @Override
    public void startElement(String uri, String localName, String name,
        Attributes attributes) throws SAXException {
      // Matched by qualified name, so the prefix must be absent. Any other start tag clears the
      // current entry, so an importStylesheet containing a child element is never stored.
      if (name.equals(TAG_IMPORTSTYLESHEET)) {
        m_strCurTransDescription = new StringBuilder();
        // getValue returns null for a missing attribute, so an entry without id or name is never
        // stored.
        m_strCurTransID = attributes.getValue(ATTR_ID);
        m_strCurTransDisplayName = attributes.getValue(ATTR_NAME);
      } else {
        m_strCurTransDescription = null;
        m_strCurTransID = null;
        m_strCurTransDisplayName = null;
      }

    }

    /** {@inheritDoc} */
    @Override
    public void characters(char[] ch, int start, int length)
        throws SAXException {
      // Description text may arrive in several chunks; all of them are collected.
      if (m_strCurTransDescription != null && m_strCurTransDisplayName != null && m_strCurTransID != null) {
        m_strCurTransDescription.append(ch, start, length);
      }
    }

    /** {@inheritDoc} */
    @Override
    public void endElement(String uri, String localName, String name)
        throws SAXException {
      // Entries are keyed by ID, so a repeated ID replaces the earlier entry. The description is
      // trimmed, e.g. "\n  Foo \n" becomes "Foo".
      if (name.equals(TAG_IMPORTSTYLESHEET) && m_strCurTransDescription != null && m_strCurTransDisplayName != null && m_strCurTransID != null) {
        m_transInfos.put(m_strCurTransID, new ImportTransformationInfo(m_strCurTransID,
            m_strCurTransDisplayName, m_strCurTransDescription.toString().trim()));
      }

    }

  }

  /**
   * The public representation of an import transformation info
   *
   */
  public class ImportTransformationInfo {

    /**
     * The unique ID of the transformation
     */
    private final String m_strID;

    /**
     * The display name of the transformtion
     */
    private final String m_strDisplayName;

    /**
     * The description of the transformation
     */
    private final String m_strDescription;

    /**
     * Constructor for an import transformation info
     *
     * @param strID
     *          The ID
     * @param strDisplayName
     *          The display nname of the transformation
     * @param strDescription
     *          A description for the transformation
     */
    public ImportTransformationInfo(String strID, String strDisplayName,
        String strDescription) {
      // A non-static inner class, so each instance keeps a reference to the request that created
      // it.
      super();
      m_strID = strID;
      m_strDisplayName = strDisplayName;
      m_strDescription = strDescription;
    }

    /**
     * Gets the display name of the transformation
     *
     * @return The display name of the transformation
     */
    public String getDisplayName() {
      return m_strDisplayName;
    }

    /**
     * Gets the id of the transformation
     *
     * @return The id of the format
     */
    public String getID() {
      return m_strID;
    }

    /**
     * Gets the description of the transformation
     *
     * @return The description of the transformation
     */
    public String getDescription() {
      return m_strDescription;
    }

  }

  /**
   * The response handler to parse the response and fetch the list of the available import transformations
   */
  private final DefaultHandler m_responseSaxHandler;

  /**
   * The current list of transformation available
   */
  private final Map<String, ImportTransformationInfo> m_transInfos;

  /**
   * The response code from the server
   */
  private int m_iResponseCode = 500;

  /**
   * The command used to request the transformation list
   */
  private static final String COMMAND_GET_IMPORT_TRANSFORMATION_LIST = "desktopGetImportTransformationList";

  /**
   * Constructor for a GetImportTransformationListRequest
   *
   * @param sessionInfo
   *          The given session info
   */
  public GetImportTransformationListRequest(EDPSessionInfo sessionInfo) {
    super(sessionInfo);
    // The handler is an inner class that writes straight into m_transInfos of this request.
    m_responseSaxHandler = new GetImportTransformationListRequestResponseHandler();
    // Never cleared in resetRequest, so a reused request keeps earlier entries unless the same ID
    // replaces them.
    m_transInfos = new HashMap<String, ImportTransformationInfo>();

  }

  /**
   * Returns a list of the available transformation objects
   *
   * @return The returns the ImportTransformationInfos list
   */
  public List<ImportTransformationInfo> getImportTransformationList() {
    // A new list on each call, in the map's undefined order; changing it does not affect the
    // stored entries.
    List<ImportTransformationInfo> res = new Vector<ImportTransformationInfo>();
    res.addAll(m_transInfos.values());
    return res;
  }

  /**
   * Gets the list of available IDs for the available import transformations
   *
   * @return A list of the available importTransformation Ids
   */
  public List<String> getImportTransformationIDs() {
    // A new list on each call, in undefined order, detached from the map.
    List<String> res = new Vector<String>();
    res.addAll(m_transInfos.keySet());
    return res;
  }

  /**
   * Gets the ImportTransformationInfo for a given Id
   *
   * @param strID
   *          The given ID to get the ImportTransformationInfo object
   * @return The ImportTransformationInfo or null
   */
  public ImportTransformationInfo getImportTransformationInfo(String strID) {
    return m_transInfos.get(strID);

  }

  /**
   * Gest the display name of the Stylesheet for a given ID
   *
   * @param strImportTransformationID
   *          The given ID to get the display name of the sheet
   * @return The display name or null if we can not fetch such a sheet
   */
  public String getImportTransformationDisplayName(
      String strImportTransformationID) {
    String strRes = null;
    // Returns null for an unknown ID.
    if (m_transInfos.get(strImportTransformationID) != null) {
      strRes = m_transInfos.get(strImportTransformationID).getDisplayName();
    }
    return strRes;

  }

  /**
   * Gest the Description of the Stylesheet for a given ID
   *
   * @param strImportTransformationID
   *          The given ID to get the Description of the sheet
   * @return The Description or null if we can not fetch such a sheet
   */
  public String getImportTransformationDescription(
      String strImportTransformationID) {
    String strRes = null;
    // Returns null for an unknown ID.
    if (m_transInfos.get(strImportTransformationID) != null) {
      strRes = m_transInfos.get(strImportTransformationID).getDescription();
    }
    return strRes;
  }

  /** {@inheritDoc} */
  @Override
  protected DefaultHandler getResponseHandler() {
    return m_responseSaxHandler;
  }

  /** {@inheritDoc} */
  @Override
  public String getCommand() {
    return COMMAND_GET_IMPORT_TRANSFORMATION_LIST;
  }

  /** {@inheritDoc} */
  @Override
  protected void resetRequest() {
    m_iResponseCode = 500;
  }

  /** {@inheritDoc} */
  @Override
  protected void customHandleResponseCode(int iResponseCode) {
    m_iResponseCode = iResponseCode;
  }

  /**
   * @return the response code from the server
   */
  public int getResponseCode() {
    return m_iResponseCode;
  }

}
