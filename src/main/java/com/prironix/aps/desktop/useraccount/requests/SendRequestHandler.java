/*
 * SAX handler that keeps the msg attribute of an err element from the XML response and exposes it
 * through getMessage. The message starts empty and is never null, so callers can test its length.
 */
package com.prironix.aps.desktop.useraccount.requests;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class SendRequestHandler extends DefaultHandler2
{
   private static final String NODE_ERROR = "err";
   private static final String ATTRIB_MESSAGE = "msg";
   private String m_strMessage = "";

   public SendRequestHandler()
   {
       super();
   }
   
   public String getMessage()
   {
       return(m_strMessage);
   }

   @Override
   public void startElement(final String strURI, final String strLocalName, final String strName, final Attributes attributes) throws SAXException    
   {
       // Matches the local name case-insensitively, and a later err element overwrites an earlier
       // message.
       if (NODE_ERROR.compareToIgnoreCase(strLocalName) == 0)
       {
           m_strMessage = attributes.getValue(ATTRIB_MESSAGE);
           if(m_strMessage == null)
           {
               m_strMessage = "";
           }
       }
   }
}
