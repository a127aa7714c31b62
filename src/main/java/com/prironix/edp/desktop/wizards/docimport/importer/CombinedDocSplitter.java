/*
 * Splits an XML stream into separate fragments. Each element at depth m_iSplitLevel (by default 2,
 * the root's children) and its whole subtree is written back out as text into a StringBuilder.
 * That builder is passed to the IDocFragmentHandler when the element's end tag arrives. Elements
 * above that depth are not copied, but their namespace declarations are collected so they can be
 * declared again on each fragment root. Each fragment root also gets the edp namespace and the edp
 * created/updated stamp attributes where these are missing. Text is buffered, escaped and flushed
 * at the next start or end tag. The user ID and timestamp are fixed once, when the object is
 * built.
 */
package com.prironix.edp.desktop.wizards.docimport.importer;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.util.Pair;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.DefaultHandler2;

/*
 * CombinedDocSplitter -- ExtensiblesDataProvider (EDP).
 *
 * This SAX2 based class is used to split a given combined
 * EDPImport XML file into single document fragments.
 */

public class CombinedDocSplitter extends DefaultHandler2
{
    /**
     * Holds the fragment being built; it is replaced with a new builder at each split-level start,
     * so a builder already given to the handler is not changed afterwards.
     */
    private StringBuilder m_sbDocContent = null;   // Buffer for assembling a doc. scheme fragment;

    private StringBuilder m_sbTextBuffer = null;   // Buffer for assembling  element internal text characters;

    /**
     * Current element depth: 0 outside any element, 1 inside the root, and so on.
     */
    private int m_iLevel = 0;
    
    /**
     * Escape table for text content; the ampersand entry must stay first so the entities added
     * later are not escaped a second time.
     */
    private List<Pair<String, String>> m_tagEntityMap = null;
    
    /**
     * Escape table for attribute values: the text entries plus newline and carriage return as
     * character references.
     */
    private List<Pair<String, String>> m_attribEntityMap = null;
    
    private final IDocFragmentHandler m_dfh;
    
    private final String m_strUserID;
    
    private final String m_strTimestamp;
    
    /**
     * Prefix-to-URI declarations seen on elements above the split depth; reset by every
     * produceDocs call.
     */
    private Properties m_GlobalNameSpaces;
    
    /**
     * Prefix mappings reported since the last start tag; startPrefixMapping fills it and
     * startElement reads it, then replaces it.
     */
    private Properties m_CurElementNamespaces;
    
    private final SAXParserFactory m_saxFactory;
    
    
    /**
     * Depth at which fragments are cut; with 2, each child of the root becomes one fragment.
     */
    private int m_iSplitLevel = 2;
    
    
    /**
     * Character buffer size for the file reader.
     */
    private static final int BUFF_SIZE = 50000;

	// split XML file into single document fragments;
    public CombinedDocSplitter(IDocFragmentHandler dfh, SAXParserFactory saxFactory, int iSplitLevel)
    {
    	buildEntityMap();
        m_CurElementNamespaces = new Properties();
        m_dfh = dfh;
        m_saxFactory = saxFactory;
        m_iSplitLevel = iSplitLevel;
        
        // Needs an active session when the object is built; the same user ID is then stamped on
        // every fragment.
        m_strUserID = EDPSessionManager.getActiveSession().getUserID();
    	m_strTimestamp = getCurrentTimeAsISO8601String();
    }
    
    public CombinedDocSplitter(IDocFragmentHandler dfh, SAXParserFactory saxFactory)
    {
    	this(dfh, saxFactory, 2);
    }

    private void buildEntityMap()
    {
    	if(m_tagEntityMap == null)
    	{
    		m_tagEntityMap = new Vector<Pair<String,String>>();
			m_tagEntityMap.add(new Pair<String, String>("&", "&amp;"));
			m_tagEntityMap.add(new Pair<String, String>("<", "&lt;"));
			m_tagEntityMap.add(new Pair<String, String>(">", "&gt;"));
			m_tagEntityMap.add(new Pair<String, String>("\'", "&apos;"));
			m_tagEntityMap.add(new Pair<String, String>("\"", "&quot;"));
    	}
    	
    	if(m_attribEntityMap == null)
    	{
    		m_attribEntityMap = new Vector<Pair<String,String>>();
			m_attribEntityMap.add(new Pair<String, String>("&", "&amp;"));
			m_attribEntityMap.add(new Pair<String, String>("<", "&lt;"));
			m_attribEntityMap.add(new Pair<String, String>(">", "&gt;"));
			m_attribEntityMap.add(new Pair<String, String>("\'", "&apos;"));
			m_attribEntityMap.add(new Pair<String, String>("\"", "&quot;"));
			
			m_attribEntityMap.add(new Pair<String, String>("\n", "&#x0A;"));
			m_attribEntityMap.add(new Pair<String, String>("\r", "&#x0D;"));
    	}    	
    }
    
    public void produceDocs(final String strSourceFileName) throws SAXException, IOException, ParserConfigurationException
    {
    	m_GlobalNameSpaces = new Properties();
    			
		// A Reader is handed to the parser, so the file is always decoded as windows-1252,
		// whatever encoding the XML declaration names.
		try ( BufferedReader br = new BufferedReader(new FileReader(strSourceFileName, Charset.forName("windows-1252")), BUFF_SIZE) )
		{		
			InputSource src = new InputSource(br);
			
			SAXParser parser = m_saxFactory.newSAXParser();
			parser.parse(src, this);
		}    		
    }
    
    public void produceDocs(InputSource src) throws SAXException, IOException, ParserConfigurationException
    {
    	m_GlobalNameSpaces = new Properties();
		
		SAXParser parser = m_saxFactory.newSAXParser();
		parser.parse(src, this);
    }

    public void produceDocs(InputStream in) throws SAXException, IOException, ParserConfigurationException
    {
    	m_GlobalNameSpaces = new Properties();
		
		SAXParser parser = m_saxFactory.newSAXParser();
		// With a raw byte stream the parser works out the encoding itself, unlike the file-name
		// overload.
		parser.parse(in, this);
    }
    
    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException
    {
    	// Prefix mappings arrive before the matching startElement, so they are kept here until
    	// that element is written.
    	m_CurElementNamespaces.setProperty(prefix, uri);
    }    
    
    @Override
    public void startDocument() throws SAXException
    {
    	m_sbTextBuffer = new StringBuilder();
    }
    
    @Override
    public void startElement (String uri, String localName, String qName, Attributes attributes) throws SAXException
    {    
    	// Inside a fragment, text already gathered belongs to the enclosing element and must be
    	// written before the new child tag so mixed content keeps its order. Above the split
    	// depth, any text, such as whitespace between outer tags, is thrown away.
    	if(m_iLevel >= m_iSplitLevel)
    	{
			// because characters might be split into multiple buffer-parts 
			// in case of big documents we need to write them with preference;
			writeCharacters();
    	}
    	else
    		m_sbTextBuffer = new StringBuilder();
    	
    	m_iLevel++;
    	
    	// Only elements above the split depth add their namespaces to the global set; those of a
    	// fragment root are written on the root itself.
    	if(m_iLevel < m_iSplitLevel)
    	{
    		// add current name spaces to global ones for later usage;    		
    		for(Map.Entry<Object, Object> e : m_CurElementNamespaces.entrySet())
    			m_GlobalNameSpaces.put(e.getKey(), e.getValue());
    	}
    	
    	if(m_iLevel == m_iSplitLevel)
    	{
    		// start new production of a split, so re-create the documents's content-buffer;
            m_sbDocContent = new StringBuilder();
    	}

    	if(m_iLevel >= m_iSplitLevel)
    	{
             // other document levels, so append tag start mark with attributes; 
             m_sbDocContent.append("<" + qName);
             
             for(int i = 0; i< attributes.getLength(); i++)
             {
            	 String strAttribName = attributes.getQName(i);
            	 
            	 String strAttribValue = attributes.getValue(i);
            	 
            	 // The ampersand is replaced first so the entities added after it are not escaped
            	 // again: "a<b" gives "a&lt;b", while a late "&" pass would give "a&amp;lt;b".
            	 // Newlines and carriage returns become character references so they survive
            	 // attribute-value normalization when the fragment is parsed again.
            	 for(Pair<String, String> entitiy : m_attribEntityMap)
            		 strAttribValue = strAttribValue.replace(entitiy.getValue1(), entitiy.getValue2());
            	 
            	 // Any existing edp:updated or edp:updatedBy value, at any depth inside a
            	 // fragment, is overwritten with this run's timestamp or user ID.
            	 if(strAttribName.equals("edp:updated"))
            		 strAttribValue = m_strTimestamp;
            	 
            	 if(strAttribName.equals("edp:updatedBy"))
            		 strAttribValue = m_strUserID;
            	 
            	 // do not covey xsi definitons;
            	 if(strAttribName.equalsIgnoreCase("xmlns:xsi") || strAttribName.startsWith("xsi:"))
            		 continue;
            	 
                 m_sbDocContent.append(" ");
                 m_sbDocContent.append(strAttribName);
                 m_sbDocContent.append("=\"");
                 m_sbDocContent.append(strAttribValue);
                 m_sbDocContent.append("\"");
             }

             for(Map.Entry<Object, Object> e : m_CurElementNamespaces.entrySet())
             {
            	 String strKey = (String)e.getKey();
            	 String strValue = (String)e.getValue();
            	 
            	// do not covey xsi definitons; 
            	if(strKey.equals("xsi"))
            		continue;
            	 
                 // An empty prefix is the default namespace, so it is written as a plain xmlns
                 // attribute.
                 if(!strKey.isEmpty())
                 {
                     m_sbDocContent.append(" xmlns:");
                     m_sbDocContent.append(strKey);
                 }
                 else
                     m_sbDocContent.append(" xmlns");
                 
                 m_sbDocContent.append("=\"");
                 m_sbDocContent.append(strValue);
                 m_sbDocContent.append("\"");
             }             

        	if(m_iLevel == m_iSplitLevel)
        	{
        		// at the first level of the inner documents we also need to provide any name spaces from parent levels;
	        	for(Map.Entry<Object, Object> e : m_GlobalNameSpaces.entrySet())
	        	{
	        		// A prefix redeclared on the fragment root wins over the outer declaration, so
	        		// the outer one is skipped to avoid a duplicate attribute.
	        		if(m_CurElementNamespaces.containsKey(e.getKey()))
	        			continue;

	            	 String strKey = (String)e.getKey();
	            	 String strValue = (String)e.getValue();
	
	            	// do not covey xsi definitons; 
	            	if(strKey.equals("xsi"))
	            		continue;
	            	
	                 if(!strKey.isEmpty())
	                 {
	                     m_sbDocContent.append(" xmlns:");
	                     m_sbDocContent.append(strKey);
	                 }
	                 else
	                     m_sbDocContent.append(" xmlns");
	                 
	                 m_sbDocContent.append("=\"");
	                 m_sbDocContent.append(strValue);
	                 m_sbDocContent.append("\"");
	        	}
	        	
	        	// These checks look for a declaration of the "edp" prefix. The attribute lookup
	        	// is non-null only when the parser reports
	        	// xmlns attributes.
	        	if((attributes.getValue("http://www.w3.org/2000/xmlns/", "edp") == null)
	        	 && !m_GlobalNameSpaces.containsKey("edp")	        	
	        	 && !m_CurElementNamespaces.containsKey("edp"))
	        	{
	       		 m_sbDocContent.append(" xmlns:");
	    		 m_sbDocContent.append("edp");
	             m_sbDocContent.append("=\"");
	    		 m_sbDocContent.append("http://www.prironix.com/2009/edp");
	    		 m_sbDocContent.append("\"");
	        	}

	        	// Looked up by the edp namespace URI and local name; null means the attribute is
	        	// absent, so the stamp is added.
	        	if((attributes.getValue("http://www.prironix.com/2009/edp", "created") == null))
	        	{
	        		 m_sbDocContent.append(" edp:created=\"");	    		
	        		 m_sbDocContent.append(m_strTimestamp);
	        		 m_sbDocContent.append("\"");	        		
	        	}
	        		 
	        	if((attributes.getValue("http://www.prironix.com/2009/edp", "createdBy") == null))
	        	{
	        		 m_sbDocContent.append(" edp:createdBy=\"");	    		
	        		 m_sbDocContent.append(m_strUserID);
	        		 m_sbDocContent.append("\"");	        		
	        	}

	        	if((attributes.getValue("http://www.prironix.com/2009/edp", "updated") == null))
	        	{
	        		 m_sbDocContent.append(" edp:updated=\"");	    		
	        		 m_sbDocContent.append(m_strTimestamp);
	        		 m_sbDocContent.append("\"");	        		
	        	}	        	
	        		 
	        	if((attributes.getValue("http://www.prironix.com/2009/edp", "updatedBy") == null))
	        	{
	        		 m_sbDocContent.append(" edp:updatedBy=\"");	    		
	        		 m_sbDocContent.append(m_strUserID);
	        		 m_sbDocContent.append("\"");	        		
	        	}	        	
        	}
             
    		m_sbDocContent.append(">");
    	}
    	    			
    	// Clears the mappings just used so they are not written again on the next element.
    	m_CurElementNamespaces = new Properties();
    }

    @Override
    public void characters (char[] ch, int start, int length) throws SAXException
    {
        // buffer all characters to be able to write with preference
    	// to avoid split up values or dates;
    	m_sbTextBuffer.append(ch, start, length);
    }

    private void writeCharacters()
    {
    	// Empty buffers are skipped; for example "a<b & c" is written as "a&lt;b &amp; c".
    	if(m_sbTextBuffer.length() > 0)
 		{
    		String strText = m_sbTextBuffer.toString();
        	
        	for(Pair<String, String> entitiy : m_tagEntityMap)
        		 strText = strText.replace(entitiy.getValue1(), entitiy.getValue2());
        	
    		m_sbDocContent.append(strText);
    		
        	// A new buffer is started so the same text is never written twice.
        	m_sbTextBuffer = new StringBuilder();
 		}    	
    }
    
    @Override
    public void endElement (String uri, String localName, String qName) throws SAXException
    {
    	// Mappings are cleared here too, so none carry over past an end tag.
    	m_CurElementNamespaces = new Properties();
    	    	
    	if(m_iLevel >= m_iSplitLevel)
    	{
    		// write buffered characters (if any);    
    		writeCharacters();
    		
            // The end tag reuses the qName, so the prefix matches the one written on the start
            // tag.
            m_sbDocContent.append("</" + qName + ">");
    	}
    	
        // The split-level element's end tag completes the fragment, which is then handed over
        // whole; shallower end tags emit nothing.
        if(m_iLevel == m_iSplitLevel)
        {
        	// handle fully assembled documents fragment;
        	m_dfh.handleDocFragment(m_sbDocContent);
        }
        
        m_iLevel--;
    }    
    
    @Override
    public void error(SAXParseException e) throws SAXException
    {
    }
    
    @Override
    public void fatalError(SAXParseException e) throws SAXException
    {
    }
    
    @Override
    public void warning(SAXParseException e) throws SAXException
    {
    }
    
    private String getCurrentTimeAsISO8601String()
    {
    	String strTime = "";
    	Date now = new Date();
    	
    	// Seconds precision in GMT, with a literal Z added to mark UTC, since the pattern itself
    	// has no zone field.
    	SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss");
    	sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
    	strTime = sdf.format(now) + "Z";
    	
    	return strTime;
    }    
}
