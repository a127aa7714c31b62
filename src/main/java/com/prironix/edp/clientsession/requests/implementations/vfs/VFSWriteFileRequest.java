/*
 * Uploads one or more files as a multipart POST and parses the XML reply into per-file attachment
 * results and an error message. File i is sent as a parameter filename.i holding its name and a
 * binary part filecontent.i holding its bytes, counting from 0, so names and contents pair up by
 * suffix. The SAX handler adds one VFSAttachment per VFSAttachment element and keeps the msg of an
 * err element. getAttachments and getMessage read the current handler, and resetRequest installs a
 * fresh one with the 500 default status.
 */
package com.prironix.edp.clientsession.requests.implementations.vfs;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.implementations.common.XMLAttributeHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletResponse;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VFSWriteFileRequest extends AbstractXmlEdpsRequest
{
	private static final String COMMAND_WRITE_FILE = "desktopWriteFile";	
	
	private static final String PARAM_FILECONTENT_PREFIX = "filecontent.";
	private static final String PARAM_FILENAME_PREFIX = "filename.";
	
	private class VFSWriteFileHandler extends DefaultHandler
	{	
		private static final String NODE_VFSATTACHMENT = "VFSAttachment";
		private static final String NODE_ERROR = "err";
		
		private static final String ATTRIBUTE_ORIGINAL_FILE_NAME = "origFileName";
		private static final String ATTRIBUTE_HANDLED = "handled";
		
		private static final String ATTRIB_MESSAGE = "msg";
		
		private List<VFSAttachment> m_VFSAttachments;
		private String m_strMessage;
        
        public List<VFSAttachment> getAttchments()
        {
        	return m_VFSAttachments;
        }
        
        public String getMessage()
        {
        	return m_strMessage;
        }
        
        @Override
        public void startDocument() throws SAXException
        {
            // Starting the message as empty means getMessage returns an empty string, not null,
            // when the reply has no err element.
            m_VFSAttachments = new Vector<>();  
            m_strMessage = "";
        }
        
        @Override
        public void startElement(String strURI, String strLocalName, String strName, org.xml.sax.Attributes attributes) throws SAXException
        {
        	// compareTo returns 0 exactly when the two strings are equal, so this is a plain name
        	// match.
        	if(NODE_VFSATTACHMENT.compareTo(strLocalName) == 0)
        	{
        		String strOrigFileName = XMLAttributeHandler.getAttributeStringValue(attributes, ATTRIBUTE_ORIGINAL_FILE_NAME, null);
        		boolean bHandled = XMLAttributeHandler.getAttributeBooleanValue(attributes, ATTRIBUTE_HANDLED, false);
        		// Attachments without an origFileName are dropped; a missing handled attribute
        		// counts as false.
        		if(strOrigFileName != null)
        		{
        			VFSAttachment att = new VFSAttachment(strOrigFileName, bHandled);
        			m_VFSAttachments.add(att);
        		}
        	}
        	else if(NODE_ERROR.compareTo(strLocalName) == 0)
        	{
        		// Each err element overwrites the message, so only the last one in the reply is
        		// kept; a missing msg gives an empty string.
        		m_strMessage = XMLAttributeHandler.getAttributeStringValue(attributes, ATTRIB_MESSAGE, "");
        	}
        }
	}	
	
	private VFSWriteFileHandler m_Handler = new VFSWriteFileHandler();
	/**
	 * Stays 500 until customHandleResponseCode stores the real status, so an unanswered upload
	 * reads as a server error.
	 */
	private int m_iResponseCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
	
	public VFSWriteFileRequest(AbstractSessionInfo sessionInfo, String strFile, byte[] data)
	{
		super(sessionInfo);
		// Uses index 0, the same names the list constructor gives its first file.
		setParam(PARAM_FILENAME_PREFIX + 0, strFile);
		setBinaryAttachment(PARAM_FILECONTENT_PREFIX + 0, data);
	}

	public VFSWriteFileRequest(AbstractSessionInfo sessionInfo, VFSFile file)
	{
		// file must be non-null; its name and bytes are passed on as they are.
		this(sessionInfo, file.getName(), file.getData());
	}
	
	public VFSWriteFileRequest(AbstractSessionInfo sessionInfo, List<VFSFile> vfsFiles)
	{
		super(sessionInfo);
		// Example: files a.txt and b.txt give filename.0=a.txt with filecontent.0 and
		// filename.1=b.txt with filecontent.1; an empty list adds no file parts.
		for (int iIndex = 0; iIndex < vfsFiles.size(); ++iIndex)
		{
			VFSFile vfsFile = vfsFiles.get(iIndex);
			setParam(PARAM_FILENAME_PREFIX + iIndex, vfsFile.getName());
			setBinaryAttachment(PARAM_FILECONTENT_PREFIX + iIndex, vfsFile.getData());
		}
	}
	
	public int getResponseCode()
	{
		return m_iResponseCode;
	}
	
	public List<VFSAttachment> getAttachments()
	{
		return m_Handler.getAttchments();
	}
	
	public String getMessage()
	{
		return m_Handler.getMessage();
	}
	
	@Override
	public RequestType getRequestType()
	{
		// Multipart lets the binary file contents travel as separate parts beside the name
		// parameters.
		return RequestType.MULTIPARTPOST;
	}
	
	@Override
	public void customHandleResponseCode(int iResponseCode)
	{
		m_iResponseCode = iResponseCode;
	}

	@Override
	public String getCommand() 
	{
		return COMMAND_WRITE_FILE;
	}
	
	@Override
	protected DefaultHandler getResponseHandler() 
	{
		return m_Handler;
	}

	@Override
	protected void resetRequest() 
	{
		// Before the next parse starts, the new handler's attachments and message are null.
		m_Handler = new VFSWriteFileHandler();
		m_iResponseCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;		
	}
}
