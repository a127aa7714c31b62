package com.prironix.edp.clientsession.requests.implementations.templates;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Request which is returning standard templates based on doctype for creating new documents. If no specific doctype
 * was specified, all existing templates are returned.
 * 
 */
public class GetTemplatesRequest extends AbstractXmlEdpsRequest
{
	/**
	 * Command name sent to the server. The optional doctype filter goes in the "doctype"
	 * parameter.
	 */
	private static final String COMMAND_NAME = "desktopListTemplates";
	
	private static final String PARAM_FORDOCTYPE = "doctype";
	
	private Map<String, Set<TemplateDescriptor>> m_Result;
	private int m_iResponseCode;
	
	/**
	 * Constructor to retrieve all available standard templates (for all doctypes)
	 * @param sessionInfo session information (connection data) of server and active document to retrieve templates for
	 */
	public GetTemplatesRequest(AbstractSessionInfo sessionInfo)
	{
		super(sessionInfo);
		
		// Callers may read getResult before any response is parsed, so it starts as an empty map
		// rather than null.
		m_Result = new HashMap<String, Set<TemplateDescriptor>>();
		m_iResponseCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
	}
	
	/**
	 * Constructor to retrieve all available standard templates for a specific doctype
	 * @param sessionInfo session information (connection data) of server and active document to retrieve templates for
	 * @param strDocType doctype to retrieve templates for
	 */
	public GetTemplatesRequest(AbstractSessionInfo sessionInfo, String strDocType)
	{
		this(sessionInfo);
		
		// this(sessionInfo) runs first, so the map and code are set up before the filter is added.
		setParam(PARAM_FORDOCTYPE, strDocType);
	}
	
	public Map<String, Set<TemplateDescriptor>> getResult()
	{
		return m_Result;
	}
	
	public int getResponceCode()
	{
		return m_iResponseCode;
	}
	
	@Override
	public String getCommand()
	{
		return COMMAND_NAME;
	}

	@Override
	protected void resetRequest()
	{
		// A new map replaces the old one, so a map handed out earlier by getResult keeps its old
		// contents.
		m_Result = new HashMap<String, Set<TemplateDescriptor>>();
		m_iResponseCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
	}
	
	@Override
	protected DefaultHandler getResponseHandler()
	{
		// A new handler per response, so the current doctype starts empty. Parsed templates still
		// land in the outer m_Result.
		return new GetTemplatesHandler();
	}
	
	private class GetTemplatesHandler extends DefaultHandler 
	{
		private static final String ELEMENT_TEMPLATES_LN = "templates";
		private static final String ELEMENT_TEMPLATE_LN = "template";
		
		private static final String ATTRIB_DOCTYPE_LN = "dt";		// "dt" means: docType
		private static final String ATTRIB_DOCNUMBER_LN = "dn"; 		// "dn" mean: doc number
		private static final String ATTRIB_TITLE_LN = "title"; 		// "title" means: doc title
		
		
        /**
         * Key for any template that comes before the first templates element. Attributes.getValue
         * returns null when dt is missing, and HashMap accepts that null key.
         */
        private String m_strCurrentTargetDocType = "";
		
        public GetTemplatesHandler() {}
		
    	 @Override
    	 public void startElement(String strURI, String strLocalName, String strQName, Attributes attributes)
                 throws SAXException
         {
         	if (strLocalName.equals(ELEMENT_TEMPLATES_LN))
         	{
         		// The grouping doctype comes from the enclosing templates element. A later
         		// templates element switches the group for the templates that follow.
         		m_strCurrentTargetDocType = attributes.getValue(ATTRIB_DOCTYPE_LN);
         	}
         	else if (strLocalName.equals(ELEMENT_TEMPLATE_LN))
         	{
         		final String strDT = attributes.getValue(ATTRIB_DOCTYPE_LN);
         		final String strDN = attributes.getValue(ATTRIB_DOCNUMBER_LN);
         		final String strTitle = attributes.getValue(ATTRIB_TITLE_LN); 
         		
         		// Templates are grouped by the enclosing doctype, not by their own dt, which is
         		// stored in the descriptor and may differ.
         		Set<TemplateDescriptor> templatesForDT = m_Result.get(m_strCurrentTargetDocType);
         		if (templatesForDT == null)
         		{
         			templatesForDT = new HashSet<TemplateDescriptor>(); 
         			m_Result.put(m_strCurrentTargetDocType, templatesForDT);
         		}
         		// The set drops a template whose doctype and number match one already in this
         		// group, so the first title wins.
         		templatesForDT.add(new TemplateDescriptor(strDT, strDN, strTitle));
         	}
         }
    	 
    	 @Override
    	 public void endDocument() throws SAXException
         {
         	// The whole response was parsed, so the request succeeded.
         	m_iResponseCode = HttpServletResponse.SC_OK;
         }
	}

}
