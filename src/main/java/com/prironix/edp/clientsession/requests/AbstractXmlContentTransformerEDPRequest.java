package com.prironix.edp.clientsession.requests;

import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * This abstract builds the basic implementation of transforming the content of the response into a xml format
 *  
 */
public abstract class AbstractXmlContentTransformerEDPRequest extends XmlEDPRequest
{
    public AbstractXmlContentTransformerEDPRequest(AbstractSessionInfo _SessionInfo)
    {
        super(_SessionInfo);
    }

    /**
     * Copies the content through an identity transformation into a xml string without xml declaration.
     *
     * @param _strContent original content
     * 
     * @return the transformed content as a xml-String
     * 
     * @throws TransformerException
     * @throws IOException
     */
    protected String transformedContent(String _strContent) throws IOException, TransformerException
    {
        //get Transformer without access to external entities
        TransformerFactory factory = TransformerFactory.newInstance();
        // Empty strings allow no protocol for external DTDs and stylesheets, so the content cannot
        // pull in outside resources during the transform.
        factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, ""); //$NON-NLS-1$
        factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, ""); //$NON-NLS-1$
        // newTransformer() without a stylesheet gives the identity transform: content is copied
        // unchanged apart from serialization.
        Transformer transformer = factory.newTransformer();
        transformer.setOutputProperty( OutputKeys.OMIT_XML_DECLARATION, "yes"); //$NON-NLS-1$
        
        //setup the streams
        StringReader sr = new StringReader(_strContent);
        StringWriter fw = new StringWriter();
        StreamSource src = new StreamSource(sr);
        StreamResult sresult = new StreamResult(fw);
        
        //transform the stream
        transformer.transform( src, sresult);
        
        //close resources
        sr.close();
        fw.flush();
        fw.close();
        
        // Closing a StringWriter has no effect, so its buffer is still readable here. Malformed
        // input throws TransformerException before this point.
        return fw.toString();
    }
}
