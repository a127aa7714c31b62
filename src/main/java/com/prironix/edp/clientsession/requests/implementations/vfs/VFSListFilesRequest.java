/*
 * Asks the server to list the files under a path, optionally filtered by a mask, and turns the XML
 * reply into VFSFileInfo entries. getResponseHandler hands the request's SAX handler to the base
 * class, and that handler fills the path and the file list while parsing. getPath and
 * getVFSFileInfos read straight from the current handler, so both return null until a parse has
 * begun. resetRequest swaps in a fresh handler and restores the 500 default status.
 */
package com.prironix.edp.clientsession.requests.implementations.vfs;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.requests.implementations.common.XMLAttributeHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletResponse;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VFSListFilesRequest extends AbstractXmlEdpsRequest
{
	private static final String COMMAND_LIST_FILES = "desktopListFiles";
	
	private static final String PARAM_PATH = "path";
	private static final String PARAM_MASK = "mask";
	
	private class VFSListFilesHandler extends DefaultHandler
	{
    	private static final String ELEMENT_FILES = "files";    	
    	private static final String ELEMENT_FILE = "file";
    	
    	private static final String ATTRIBUTE_PATH = "path";
    	private static final String ATTRIBUTE_NAME = "name";
    	private static final String ATTRIBUTE_SIZE = "size";
    	private static final String ATTRIBUTE_MODIFIED = "modified";

		private String m_strPath;
        private List<VFSFileInfo> m_VFSFileInfos;
        
        public String getPath()
        {
        	return m_strPath;
        }
        
        public List<VFSFileInfo> getVFSFiles()
        {
        	return m_VFSFileInfos;
        }
        
        @Override
        public void startDocument() throws SAXException
        {
            // Clearing the path means file elements are ignored until a files element that carries
            // a path attribute has been seen.
            m_strPath = null;
            m_VFSFileInfos = new Vector<>();            
        }
        
        @Override
        public void startElement(String strURI, String strLocalName, String strQName, org.xml.sax.Attributes attributes) throws SAXException
        {
        	if (ELEMENT_FILES.equals(strLocalName))
            {            
        		// A files element without a path attribute sets the path to null, which stops
        		// later file elements from being collected.
        		m_strPath = XMLAttributeHandler.getAttributeStringValue(attributes, ATTRIBUTE_PATH, null);
            }
            else if (ELEMENT_FILE.equals(strLocalName) && null != m_strPath)
            {            	
            	String strName = XMLAttributeHandler.getAttributeStringValue(attributes, ATTRIBUTE_NAME, null);
            	int iSize = XMLAttributeHandler.getAttributeIntValue(attributes, ATTRIBUTE_SIZE, 0);
            	Date modified = XMLAttributeHandler.getAttributeDateValue(attributes, ATTRIBUTE_MODIFIED, new Date());
            	if (strName != null)
            	{
            		VFSFileInfo vfsFileInfo = new VFSFileInfo(strName, iSize, modified);
            		m_VFSFileInfos.add(vfsFileInfo);
            	}
            }            
        }
	}
	
	private VFSListFilesHandler m_Handler = new VFSListFilesHandler();
	/**
	 * Stays 500 until customHandleResponseCode stores the real status, so a request that never got
	 * an answer reads as a server error.
	 */
	private int m_iResponseCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;

	public VFSListFilesRequest(AbstractSessionInfo sessionInfo, String strPath)
	{
		this(sessionInfo, strPath, null);
	}
	
	public VFSListFilesRequest(AbstractSessionInfo sessionInfo, String strPath, String strMask)
	{
		super(sessionInfo);
		setParam(PARAM_PATH, strPath);
		// The mask parameter is sent only when given; the two-argument constructor passes null,
		// which lists without a filter.
		if (strMask != null)
		{
			setParam(PARAM_MASK, strMask);
		}
	}

	public int getResponseCode()
	{
		return m_iResponseCode;
	}	
	
	public String getPath()
	{
		return m_Handler.getPath();
	}
	
	public List<VFSFileInfo> getVFSFileInfos()
	{
		return m_Handler.getVFSFiles();
	}

	@Override
	public void customHandleResponseCode(int iResponseCode)
	{
		m_iResponseCode = iResponseCode;
	}

	@Override
	public String getCommand() 
	{
		return COMMAND_LIST_FILES;
	}
	
	@Override
	protected DefaultHandler getResponseHandler() 
	{		
		return m_Handler;
	}

	@Override
	protected void resetRequest() 
	{
		// The new handler has no results yet, so the getters return null until the next parse
		// starts.
		m_Handler = new VFSListFilesHandler();
		m_iResponseCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
	}
}
