/*
 * Base class for reviser operations that keeps a description, an optional document-type filter and
 * an optional document test, and uses them to decide whether an operation applies to a document.
 * It also serializes a Saxon document to XML, either into a given stream or into an in-memory
 * stream that subclasses can read back.
 */
package com.prironix.edp.commons.massOp.handlerConfig.reviserOperation;

import com.prironix.commons.sys.xml.SaxonUtilsProvider;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.massOp.documentTest.IDocumentTest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.Serializer;
import net.sf.saxon.s9api.XdmNode;

public abstract class AbstractOperation implements IOperation {
	
	private String m_strDescription;	
	private IDocumentTest m_Test;
	private String m_strDocType;
	
	
	public AbstractOperation() {
		super();
	}
	
	@Override
	public String getDescription() {
		return m_strDescription;
	}
	
	@Override
	public String getDocTypeFilter() {
		return m_strDocType;
	}
	
	@Override
	public IDocumentTest getOperationCondition() {
		return m_Test;
	}
	
	@Override
	public void setDescription(String strDescription) {
		m_strDescription = strDescription;
	}		
	
	public void setDocType(String strDocType) {
		m_strDocType = strDocType;
	}
	
	public void setCondition(IDocumentTest docTest) {
		m_Test = docTest;
	}

	/**
	 * The type filter is checked first and the condition runs only if that passes; with filter
	 * "INV" and strDocType null the result is false and the test is never called. With neither
	 * configured, every document applies.
	 */
	@Override
	public boolean isApplicabale(XdmNode document, String strDocType, EDDModel eddModel) {
		
		boolean bIsApplicable = true;
				
		if (hasDocTypeFilter()) {
			if (strDocType == null || !strDocType.equals(getDocTypeFilter())) {
				bIsApplicable = false;				
			}
		}
		
		if (bIsApplicable) {
			if (hasOperationCondition()) {
				bIsApplicable = getOperationCondition().test(document, eddModel);
			}
		}
		
		return bIsApplicable;		
	}
	
	@Override
	public boolean hasOperationCondition() {
		
		if (m_Test != null) {
			return true;
		}
		
		return false;
		
	}
	
	/**
	 * An empty string counts as no filter, the same as null.
	 */
	@Override
	public boolean hasDocTypeFilter() {
		
		if (m_strDocType  != null) {
			
			if (!m_strDocType.isEmpty()) {
				return true;
			}
		}
		
		return false;
		
		
	}		
	
	/**
	 * The whole document is buffered in memory; the returned stream wraps a copy of the bytes, so
	 * closing the output stream at the end of the try block does not affect it.
	 */
	protected InputStream serializeXdmDocument(XdmNode doc) throws IOException, SaxonApiException {
		
		try (ByteArrayOutputStream os = new ByteArrayOutputStream();) {
        	
        	serializeDocument(doc, os);
        	
        	ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
        	
        	return is;
        
		}
		
	}
	
	/**
	 * Writes indented XML in windows-1252, with an XML declaration, to the given stream.
	 */
	public void serializeDocument(XdmNode doc, OutputStream os) throws SaxonApiException {
		
		Processor processor = SaxonUtilsProvider.getUtils().getProcessor();		
    	Serializer out= processor.newSerializer(os);		    	
    	out.setOutputProperty(net.sf.saxon.s9api.Serializer.Property.METHOD, "xml");
    	out.setOutputProperty(net.sf.saxon.s9api.Serializer.Property.ENCODING, "windows-1252");
    	out.setOutputProperty(net.sf.saxon.s9api.Serializer.Property.INDENT, "yes");
    	out.setOutputProperty(Serializer.Property.OMIT_XML_DECLARATION, "no");
    	
    	out.setOutputStream(os);
    	
    	SaxonUtilsProvider.getUtils().getProcessor().writeXdmValue(doc, out);	
		
	}
	

}
