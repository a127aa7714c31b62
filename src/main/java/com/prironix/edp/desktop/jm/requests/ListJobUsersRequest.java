package com.prironix.edp.desktop.jm.requests;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.commons.edd.requests.IRequestStatusHandler;

import java.util.List;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Retrieves a list of users that submitted jobs.
 */
public class ListJobUsersRequest extends AbstractXmlEdpsRequest implements IRequestStatusHandler {
	
	/** name of the request */
  private static final String LIST_JOB_USERS_REQUEST = "desktopListJobUsers";

  /**
   * Processes the returned list of users.
   */
	private class ListJobUsersRequestHandler extends DefaultHandler2 {

    /** name of the response element with the name of a user */
    private static final String NODE_NAME = "name";

		/** a list of users that submitted jobs */
		private List<String> m_Users;
		
    /** the current content */
    private StringBuilder m_Content;

		/**
		 * Returns an list of users that submitted jobs.
		 * 
		 * @return the list of users
		 */
		public List<String> getUsers() {
			// Null until a response has been parsed, since the list is created in startDocument.
			return m_Users;
		}
		
		/* (non-Javadoc)
		 * @see org.xml.sax.ext.DefaultHandler2#startDocument()
		 */
		@Override
		public void startDocument() throws SAXException {
			// A fresh list per document, so a reused handler does not keep users from an earlier
			// response.
			m_Users = new Vector<String>();
      m_Content = new StringBuilder();
		}

    /**
     * Starts collecting the text content of a new element.
     */
    @Override
    public void startElement(String strUri, String strLocalName, String strQName, Attributes attributes) throws SAXException {
      m_Content = new StringBuilder();
    }

    /**
     * Collects the text content of the current element.
     */
    @Override
    public void characters(char[] cValues, int iStart, int iLength) throws SAXException {
      
      m_Content.append(cValues, iStart, iLength);
      
    }
    
    /* (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
		@Override
		public void endElement(String strUri, String strLocalName, String strQName) throws SAXException {
      
			if ( NODE_NAME.compareToIgnoreCase(strLocalName) == 0 ) {
	      // Kept untrimmed. The buffer holds only the text since the opening name tag.
	      String strUser = m_Content.toString();
	      m_Users.add(strUser);
			}
			
	    // Cleared at every start and end tag, so a name holds only the text after its start tag.
	    m_Content = new StringBuilder();

		}
		
	}
	
	/** the list response handler */
	private final ListJobUsersRequestHandler m_RespHandler;
	
  /**
   * Constructs a class item and assigns a request handler to process given responses.
   * 
   * @param session session to connect to the server. 
   */
  public ListJobUsersRequest(EDPSessionInfo session) {
    super(session);
		m_RespHandler = new ListJobUsersRequestHandler();
  }
  
  /**
	 * Returns a list of users that submitted jobs.
	 * 
	 * @return the list of users
	 */
	public List<String> getUsers() {
  	return m_RespHandler.getUsers();
  }
  
	@Override
	public boolean isSessionRequest() {
		return true;
	}
	
  /**
   * @see com.prironix.edp.commons.edd.requests.IRequestStatusHandler#RequestPreparing()
   */
	@Override
  public void RequestPreparing() {
  }
  
  /**
   * @see com.prironix.edp.commons.edd.requests.IRequestStatusHandler#RequestRunning()
   */
	@Override
  public void RequestRunning() {
  }
  
  /**
   * @see com.prironix.edp.commons.edd.requests.IRequestStatusHandler#RequestCompleted()
   */
	@Override
  public void RequestCompleted() {
  }
  
  /**
   * @see com.prironix.edp.commons.edd.requests.IRequestStatusHandler#RequestHandled()
   */
	@Override
  public void RequestHandled() {
  }
  
  /**
   * @see com.prironix.edp.commons.edd.requests.IRequestStatusHandler#RequestCanceled()
   */
	@Override
  public void RequestCanceled() {
  }
  
  @Override
  protected DefaultHandler getResponseHandler() {
  	return m_RespHandler;
  }

	@Override
	public String getCommand() {
		return LIST_JOB_USERS_REQUEST;
	}
	
  /**
   * Nothing to reset here, because the user list is rebuilt in startDocument.
   */
  @Override
  protected void resetRequest() {
  }
  
}
