/*
 * Extracts one string value from an XML node for a computed column, either by evaluating an XPath
 * expression or by running an XSLT template over the node. The setters choose the path:
 * setTemplate switches extractValue to the template and setXPathExpression switches it back, so
 * whichever was called last decides. The template path feeds the index config's transformation
 * parameters into each new transformer, then decodes the output and splits it into lines. Both
 * paths log failures and swallow them, so extractValue returns an empty string instead of
 * throwing.
 */
package com.prironix.edp.commons.ejeconfig.indexing.cc;

import com.prironix.commons.sys.xml.SynchronizedSaxonXPathExpression;
import com.prironix.edp.commons.ejeconfig.indexing.EJEIndexConfig;
import com.prironix.edp.commons.ejeconfig.indexing.IndexingDb;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.sf.saxon.dom.NodeOverNodeInfo;
import net.sf.saxon.om.NodeInfo;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Node;

public class CCRowValue {

	private boolean m_bUseTemplate = false;
	private static Logger s_logger = LogManager.getLogger(CCRowValue.class);
	private SynchronizedSaxonXPathExpression m_xpathExpr = null;
	private String m_strXpathExpr = null;
	private String m_strFragmenttype = null;
	private Templates m_Template;
	private IndexingDb m_indexingDb;
	/**
	 * Held weakly so that a row value does not keep its index configuration alive;
	 * getTransformerWithParams treats a cleared reference as having no parameters.
	 */
	private WeakReference<EJEIndexConfig> m_indexConfig;
	
	private String[] extractXSLTValue(NodeInfo nodeInfo) {
		String[] values = new String[0];
	
		Node n = NodeOverNodeInfo.wrap(nodeInfo);

		if(n != null) {
		
			DOMSource ds = new DOMSource(n);
			
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
				
			StreamResult sr = new StreamResult(bos);

			try {
				Transformer transformer = getTransformerWithParams();
				transformer.transform(ds, sr);
				
				ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
				
				// The output bytes are decoded with the encoding declared in the template's output
				// properties, or UTF-8 if none is declared, so decoding matches what the
				// transformer wrote.
				String strEncoding = m_Template.getOutputProperties().getProperty(OutputKeys.ENCODING);
				if(strEncoding == null) {
					strEncoding = "UTF-8";
				}
				
				try {
					InputStreamReader isr = new InputStreamReader(bis, strEncoding);
				
					StringBuffer sb = new StringBuffer();
					char[] buf = new char[1000];
					
					for(int res = isr.read(buf); res > 0; res = isr.read(buf)) {
						sb.append(buf, 0, res);
					}
				
					// Splits on CRLF only, and the limit of 0 drops trailing empty strings, so
					// output "A\r\nB\r\n" gives ["A","B"]. Empty output still gives one empty
					// string.
					values = sb.toString().split("\r\n", 0);
				} catch (UnsupportedEncodingException e) {
					s_logger.error("Exception evaluating expression for fragment " + m_strFragmenttype, e);
				} catch (IOException e) {
					s_logger.error("Exception evaluating expression for fragment " + m_strFragmenttype, e);
				}

	        } catch (TransformerConfigurationException e) {
				s_logger.error("Exception evaluating expression for fragment " + m_strFragmenttype, e);
	        } catch (TransformerException e) {
				s_logger.error("Exception evaluating expression for fragment " + m_strFragmenttype, e);
	        }
		
		}
		
        return values;
	}

	
	private Transformer getTransformerWithParams() throws TransformerConfigurationException {
		// A new Transformer comes from the shared Templates on every call, so parameters set here
		// never carry over into another extraction.
		Transformer transformer = m_Template.newTransformer();
		
		final EJEIndexConfig ejeIndexConfig = getIndexConfig().get();
		if (ejeIndexConfig != null) {
			Map<String, String> allTransformParams = ejeIndexConfig.getTransformationParameters();
			
			for(Map.Entry<String, String> mapEntry : allTransformParams.entrySet()) {
				// Null parameter values are passed as empty strings, so the stylesheet still
				// receives every configured parameter name.
				if(mapEntry.getValue() == null) {
					transformer.setParameter(mapEntry.getKey(), "");
				} else {
					transformer.setParameter(mapEntry.getKey(), mapEntry.getValue());
				}
			}
		}
		return transformer;
	}
    
	public String extractValue(NodeInfo n) {
		String[] extractRes = null;
		String res = "";
		
		if(m_bUseTemplate) {
			extractRes = extractXSLTValue(n);
		} else {
			extractRes = extractXpathValue(n);
		}

		// Only the first value is used: with three XPath matches, the second and third are
		// ignored. No match or a failed evaluation yields "".
		if(extractRes != null && extractRes.length > 0) {
			res = extractRes[0];
		}
		
		return res;
	}
	
	private String[] extractXpathValue(NodeInfo n) {
		
		String[] values = null;
		
		try {
			final List<?> nodes = m_xpathExpr.queryNodes(n);
			int    len   = nodes.size();
			values       = new String[len];
			for(int i = 0; i < len; i++) {
				Object item = nodes.get(i);
				// XPath results may be atomic strings or nodes. A node contributes its string
				// value, and any other type becomes an empty string in its slot, so the array
				// length always equals the match count.
				if(item instanceof String) {
					values[i] = (String)item;
				} else if(item instanceof NodeInfo) {
					values[i] = ((NodeInfo)item).getStringValue();
				} else {
					values[i] = "";
					s_logger.error("Unsupported XPath-Result-Type ["+item.getClass().getName()+"] for XPath ["+m_strXpathExpr+"]!");
				}
			}
			
			return values;
		} catch (Exception e) {
			s_logger.error("Exception evaluating expression ["+m_strXpathExpr+"] for fragment " + m_strFragmenttype, e);
			return new String[0];
		}
	}

	public void setFragmentType(String strFragType) {
		m_strFragmenttype = strFragType;
	}

	public void setXPathExpression(SynchronizedSaxonXPathExpression xp) {
		m_bUseTemplate = false;
		m_xpathExpr = xp;
	}

	public void setEvalExprStr(String str) {
		m_strXpathExpr = str;
	}

	public String getEvalExprValueAsString() {
		return m_strXpathExpr;
	}
	
	public String getFragmentType() {
		return m_strFragmenttype;
	}

	public void setTemplate(Templates t) {
		m_bUseTemplate = true;
		m_Template = t;
	}

	public void setIndexingDb(IndexingDb db) {
		m_indexingDb = db;
	}

	public IndexingDb getIndexingDb() {
		return m_indexingDb;
	}

	public void setIndexConfig(WeakReference<EJEIndexConfig> ejeIndexConfig) {
		m_indexConfig = ejeIndexConfig;
	}

	public WeakReference<EJEIndexConfig> getIndexConfig() {
		return m_indexConfig;
	}

}
