package com.prironix.aps.desktop.structuredDocumentEditor.request;

import com.prironix.aps.desktop.structuredDocumentEditor.part.DocumentHeader;
import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.commons.search.ClientIndexInfo;
import com.prironix.edp.commons.search.QueryElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Liefert zu den Eingabedaten die passenden Dokumente.
 *
 *
 */
public class GetRefDocsRequest extends AbstractXmlEdpsRequest 
{
  private static final String COMMAND_SEARCH_REQUEST = "desktopSearch";
  private static final String PARAM_QUERY = "query";
  private static final String PARAM_COUNT = "count";

  /**
   * SAX handler that builds one DocumentHeader per "r" element and takes its title from the text
   * of "infoValue".
   */
  private class SearchResponseHandler extends DefaultHandler2
  {
    private static final String NODE_R = "r";
    private static final String NODE_INFOVALUE = "infoValue";
    private static final String ATTRIB_DOCTYPE = "doctype";
    private static final String ATTRIB_DOCNUMBER = "docnumber";
    
    private DocumentHeader m_CurDocHeader;
    private StringBuilder m_Content;
    
    public SearchResponseHandler()
    {
      m_Content = new StringBuilder();
    }
    
    public void startElement(String strURI, String strLocalName, String strName, Attributes attributes) throws SAXException
    {
      // Element names are matched by local name and case-insensitively, so "R" also starts a
      // header.
      if (NODE_R.compareToIgnoreCase(strLocalName) == 0)
      {        
        String strDocType = attributes.getValue(ATTRIB_DOCTYPE);
        String strDocNumber = attributes.getValue(ATTRIB_DOCNUMBER);
        
        // Missing attributes become empty strings, so DocumentHeader never gets null type or
        // number.
        if (strDocType == null)
          strDocType = "";
        if (strDocNumber == null)
          strDocNumber = "";
        
        m_CurDocHeader = new DocumentHeader(strDocType, strDocNumber);
      }
    }

    public void characters (char cContent[], int iStart, int iLength) throws SAXException    
    {
      // SAX may deliver one text node in several chunks, so text is accumulated until the next end
      // tag.
      m_Content.append(cContent, iStart, iLength);
    }
        
    public void endElement(String strURI, String strLocalName, String strName) throws SAXException
    {      
      // An infoValue seen before the first "r" is ignored because there is no current header yet.
      if (NODE_INFOVALUE.compareToIgnoreCase(strLocalName) == 0)
      {
        if (m_CurDocHeader != null)
          m_CurDocHeader.setTitle(m_Content.toString().trim());
      }
      else if (NODE_R.compareToIgnoreCase(strLocalName) == 0)
      {
        if (m_CurDocHeader != null)
          m_DocHeaders.add(m_CurDocHeader);
      }
      
      // Content-Builder neu aufbauen
      m_Content = new StringBuilder();
    }
  };
  
  private int m_iResponseCode;
  private List<DocumentHeader> m_DocHeaders;
  /**
   * The inner handler adds to the enclosing m_DocHeaders field as it is at that moment, so after
   * resetRequest it fills the new list.
   */
  private SearchResponseHandler m_RespHandler;
  
  /**
   * Erzeugt einen DesktopSearch-Request.
   * 
   * @param sessionInfo Basis-Session Info um die URL und die Sessiondaten anzugeben
   * @param strIndex der zu durchsuchende Index
   * @param strLookupValue der Lookup im Index
   * @param iItemCount die Anzahl der angeforderten Eintraege
   */
  public GetRefDocsRequest(EDPSessionInfo sessionInfo, String strIndex, String strLookupValue, int iItemCount)
  {
    super(sessionInfo);
    
    // Abfrage aufbauen
    setParam(PARAM_QUERY, getQueryValue(strIndex, strLookupValue));
    // The count is sent as a decimal string, e.g. 25 becomes "25".
    setParam(PARAM_COUNT, String.valueOf(iItemCount));
    
    // Stays 500 until a response code is handed in through customHandleResponseCode or
    // handleResult.
    m_iResponseCode = 500;
    m_DocHeaders = new ArrayList<DocumentHeader>();
    m_RespHandler = new SearchResponseHandler();
  }
    
  /**
   * Liefert den Query-String.
   * 
   * @param strIndex der zu durchsuchende Index
   * @param strLookupValue der Lookup im Index
   * @return der Request-String
   */
  private String getQueryValue(String strIndex, String strLookupValue)
  {
    ClientIndexInfo idx = getIndexByKey(strIndex);
    
    QueryElement qe = new QueryElement(idx , strLookupValue, 0, false);
    return qe.getRequestValue();
  }
  
  /**
   * Liefert das IndexInfo-Objekt. Ist der Index nicht bekannt, wird ein
   * neues IndexInfo-Objekt fuer den Key erzeugt.
   * 
   * @param strKey der Key des Index
   * @return das Index-Info
   */
  private ClientIndexInfo getIndexByKey(String strKey)
  {
    ClientIndexInfo idx = null;
    
    List<ClientIndexInfo> indices = getSessionInfo().getIndices();
    for (ClientIndexInfo curIndex : indices)
    {
      // The first index with a matching key wins.
      if (curIndex.getKey().equals(strKey))
      {
        idx = curIndex;
        break;
      }
    }
    
    // For an unknown key an index is built on the fly, with the key used for both of its first two
    // arguments.
    if (idx == null)      
      idx = new ClientIndexInfo(strKey, strKey, false, true);    
    
    return idx;    
  }
  
  /**
   * Liefert die Dokument-Headerinformationen.
   * 
   * @return die Liste der Dokumentheader (leer, wenn es keine gibt)
   */
  public List<DocumentHeader> getDocumentHeaders()
  {
    // Returns the live list, not a copy; after resetRequest, references taken earlier still hold
    // the old results.
    return m_DocHeaders;
  }
  
  /**
   * Liefert den HTTP-Response-Code fuer den Request. Dieser wurde im 
   * Konstruktor auf 500 gesetzt und im naechsten Schritt unter Umstaenden
   * gemaess der Antwort veraendert.
   * 
   * @return den Response-Code des vergangenen Requests oder im unwahrscheinlichen Fall 500
   */
  public int getResponseCode()
  {
    return m_iResponseCode;
  }
  
  
  public void customHandleResponseCode(int iResponseCode)
  {
    m_iResponseCode = iResponseCode;
  }

  public void handleResult(int iResponseCode)
  {
    m_iResponseCode = iResponseCode;
  }

  protected DefaultHandler getResponseHandler()
  {
    return m_RespHandler;
  }

  
  public String getCommand()
  {
    return COMMAND_SEARCH_REQUEST;
  }


  /**
   * Restores the state of a newly constructed request; the new handler ensures no header from an
   * earlier parse is still current.
   */
  protected void resetRequest()
  {
    m_iResponseCode = 500;
    m_DocHeaders = new Vector<DocumentHeader>();
    m_RespHandler = new SearchResponseHandler();
  }
}
