package com.prironix.commons.sys.xml;

import com.prironix.commons.sys.xml.functions.DateFormatter;
import com.prironix.commons.sys.xml.functions.DateTimeFormatter;
import com.prironix.commons.sys.xml.functions.FormatChecker;
import com.prironix.commons.sys.xml.functions.MessageFormatter;
import com.prironix.commons.sys.xml.functions.NumberFormatterPercentV2;
import com.prironix.commons.sys.xml.functions.NumberFormatterV2;
import com.prironix.commons.sys.xml.functions.NumberFormatterV3;
import com.prironix.commons.sys.xml.functions.TimeFormatter;

import java.util.Map;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;

import net.sf.saxon.Configuration;
import net.sf.saxon.TransformerFactoryImpl;
import net.sf.saxon.jaxp.TransformerImpl;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.lib.OutputURIResolver;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.serialize.MessageWarner;

import org.slf4j.LoggerFactory;

/**
 * the MultiResultTransformer handles output files (primary and secondary result documents).
 */
public abstract class AbstractMultiResultTransformer {
	protected final Processor m_Processor;
	protected final IMultiResultTransformerHandler m_multiResultTransformerHandler;
	protected final ErrorListener m_ErrorListener;
	private URIResolver m_resolver = null;
	private Map<String, Object> m_parameters = null;
	
	public AbstractMultiResultTransformer(IMultiResultTransformerHandler multiResultTransformerHandler) {
		this(multiResultTransformerHandler, null);
	}
	
	/**
	 * Runs initGeneralExtensionFunctions during construction, so an override of it executes before
	 * any subclass field is initialized.
	 */
	public AbstractMultiResultTransformer(IMultiResultTransformerHandler multiResultTransformerHandler, ErrorListener errorListener){
		// Each instance has its own Processor and Configuration, separate from the one held by
		// SaxonUtilsProvider.
		m_Processor = new Processor(false);
		m_multiResultTransformerHandler = multiResultTransformerHandler;
		m_ErrorListener = errorListener;

		// extension functions
		initGeneralExtensionFunctions();
	}
	
	public Configuration getUnderlyingSaxonConfiguration() {
		return m_Processor.getUnderlyingConfiguration();
	}
	
	/**
	 * registers the general formatting extension functions.
	 */
	protected void initGeneralExtensionFunctions(){
		// register formatting functions
		addTransformerExtensionInternal(new DateTimeFormatter());
		addTransformerExtensionInternal(new DateFormatter());
		addTransformerExtensionInternal(new TimeFormatter());
		
		// register number functions
		addTransformerExtensionInternal(new NumberFormatterV2());
		addTransformerExtensionInternal(new NumberFormatterV3());
		addTransformerExtensionInternal(new NumberFormatterPercentV2());
		addTransformerExtensionInternal(new FormatChecker());
		addTransformerExtensionInternal(new MessageFormatter());
	}
	
	private void addTransformerExtensionInternal(ExtensionFunctionDefinition extensionDef) {
		try {
			addTransformerExtension(extensionDef);
		} catch(Exception e) {
			// Wraps the checked exception so a failed registration aborts the constructor.
			throw new RuntimeException(e);
		}
	}
	
	public void addTransformerExtension(ExtensionFunctionDefinition extensionDef) throws TransformerException {
		// Registers on the shared configuration, so the function is available to every later
		// transformDocument call on this instance.
		getUnderlyingSaxonConfiguration().registerExtensionFunction(extensionDef);
	}
	
	/**
	 * transforms the Source-Document with the configured transformer parameters and notifies the Listener for every resulting output file.
	 * 
	 * @param xslSource Source for the transformer.
	 * @param xmlSource Source for the document
	 * @throws TransformerException
	 */
	public void transformDocument(Source xslSource, Source xmlSource)throws TransformerException{
		transformDocument(xslSource, xmlSource, null);
	}
	
	/**
	 * transforms the Source-Document with the given and the configured transformer parameters and notifies the Listener for every resulting output file.
	 * 
	 * @param xslSource Source for the transformer.
	 * @param xmlSource Source for the document
	 * @throws TransformerException
	 */
	public void transformDocument(Source xslSource, Source xmlSource, Map<String, Object> transformerParams)throws TransformerException{
		// A fresh factory per call, built on the shared configuration so the functions registered
		// in the constructor stay visible to every stylesheet.
		final TransformerFactory transFac = new TransformerFactoryImpl(getUnderlyingSaxonConfiguration());
		
		if (m_resolver != null) {
			transFac.setURIResolver(m_resolver);
		}
		
		// Routes every xsl:result-document through getOutputResolver, which drives the handler's
		// start and finish callbacks.
		transFac.setAttribute("http://saxon.sf.net/feature/outputURIResolver", getOutputResolver());
		transFac.setAttribute("http://saxon.sf.net/feature/allow-external-functions", true);
		
		if (m_ErrorListener != null) {
			transFac.setErrorListener(m_ErrorListener);
		}
		
		Transformer transformer = transFac.newTransformer(xslSource);
		
		if (transformerParams != null) {
			for(Map.Entry<String, Object> entry : transformerParams.entrySet()) {
				transformer.setParameter(entry.getKey(), entry.getValue());
			}
		}
		
		// Configured parameters are set after the per-call ones, so on a name clash the value from
		// setTransformerParameters wins.
		if (m_parameters != null) {
			for(Map.Entry<String, Object> curParam : m_parameters.entrySet()) {
				transformer.setParameter(curParam.getKey(), curParam.getValue());
			}			
		}

		((TransformerImpl) transformer).getUnderlyingController().setMessageEmitter(new MessageWarner());
		
		if(m_ErrorListener != null){
			transformer.setErrorListener(m_ErrorListener);
		}
		
		Result result = createPrimaryResult();
		transformer.transform(xmlSource, result);
		// Reached only when transform returns normally. A TransformerException skips the
		// primary-result callback.
		m_multiResultTransformerHandler.handlePrimaryResult(result);
	}
	
	public void setTransformerParameters(Map<String, Object> parameters) {
		// Stored by reference, so later changes to the map show up in the next transformDocument
		// call.
		m_parameters = parameters;
	}
	
	public void setUriResolver(URIResolver resolver) {
		m_resolver = resolver;
	}
	
	public XdmNode buildDocument(Source source) throws SaxonApiException {
		return m_Processor.newDocumentBuilder().build(source);
	}
	
	/**
	 * implement this method to create a Result-Object for a secondary output document. This is an abstract method.
	 * 
	 * @param strHref
	 * @param strBaseURI
	 * @return
	 */
	protected abstract Result createSecondaryResult(String strHref, String strBaseURI);
	
	/**
	 * implement this method to create a Result-Object for the primary(main) output document. This is an abstract method.
	 * 
	 * @return Result-Object.
	 */
	protected abstract Result createPrimaryResult();
	
	protected OutputURIResolver getOutputResolver(){
		return new OutputURIResolver(){
			
			/**
			 * The resolver keeps no state of its own, so every transformation can share it.
			 */
			public OutputURIResolver newInstance() {
				return this;
			}

			public Result resolve(String strHref, String strBaseURI)
					throws TransformerException {
				// The handler hears of each secondary document before its Result is created. If
				// handleStartResult throws, no Result is created for that href.
				m_multiResultTransformerHandler.handleStartResult(strBaseURI, strHref);
				return createSecondaryResult(strHref, strBaseURI);
			}

			public void close(Result res) throws TransformerException {
				// Only IURIAwareResultImpl results reach handleFinishResult. createSecondaryResult
				// must return one, or the finished document is only logged as an error and the
				// handler never hears that it is done.
				if(res instanceof IURIAwareResultImpl){
					IURIAwareResultImpl typedRes = (IURIAwareResultImpl)res;
					m_multiResultTransformerHandler.handleFinishResult(typedRes, typedRes.getBaseURI(), typedRes.getHref());
				}else{
					LoggerFactory.getLogger(getClass())
						.error(new StringBuilder("Invalid result-type for MultiResultTransformer: ")
							.append(res.getClass().getSimpleName()).toString());
				}
			}};
	}
	
	/**
	 * A Result that knows its base URI and href.
	 */
	protected interface IURIAwareResultImpl extends Result {
		/**
		 * Lets close() tell the handler which href and base URI a finished secondary document
		 * belongs to.
		 */
		String getBaseURI();
		String getHref();
	}
}
