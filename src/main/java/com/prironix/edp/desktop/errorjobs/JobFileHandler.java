/*
 * SAX handler that pulls four values out of a job file: the text of the filename, doctype,
 * docnumber and source elements, matched by qualified name. Text is buffered per element and read
 * at its end tag. Any of the four that is absent stays null.
 */
package com.prironix.edp.desktop.errorjobs;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class JobFileHandler extends DefaultHandler2 {
	   private String 		  m_strZIPFilename;
	   private String 		  m_strDoctype;
	   private String 		  m_strDocnumber;
	   private String 		  m_strSource;
	   private StringBuilder  m_sbContent=new StringBuilder();

	public JobFileHandler() {
		super();
	}
	
	public String getZIPFilename() {
		return this.m_strZIPFilename;
	}
	
	public String getDoctype() {
		return m_strDoctype;
	}
	
	public String getDocnumber() {
		return this.m_strDocnumber;
	}
	
	public String getSource() {
		return this.m_strSource;
	}
	
	@Override
	public void characters(char[] ch, int iOffset, int iLength)
			throws SAXException {
		this.m_sbContent.append(ch, iOffset, iLength);
	}

	@Override
	public void startElement(String strUri, String strLocalName, String strQName,
			Attributes attributes) throws SAXException {
		// Clearing the buffer at each start tag keeps earlier text out of the next value. A
		// parent's end tag therefore sees only the text gathered since its last child started.
		this.m_sbContent = new StringBuilder();
	}

	@Override
	public void endElement(String strUri, String strLocalName, String strQName)
			throws SAXException {
		// If an element occurs more than once, its last occurrence wins.
		if (strQName.compareTo("filename")==0) {
			this.m_strZIPFilename = this.m_sbContent.toString();
		} else if (strQName.compareTo("doctype")==0) {
			this.m_strDoctype = this.m_sbContent.toString();	
		} else if (strQName.compareTo("docnumber")==0) {
			this.m_strDocnumber = this.m_sbContent.toString();	
		} else if (strQName.compareTo("source")==0) {
			this.m_strSource = this.m_sbContent.toString();	
		}
	}

}
