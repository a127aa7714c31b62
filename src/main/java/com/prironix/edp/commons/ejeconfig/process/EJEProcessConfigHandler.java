/*
 * Builds an EJEProcessConfig from a SAX stream. startDocument creates the config, startElement
 * opens Plan, Step and Source objects and records Param names and On routes, and endElement
 * attaches each finished object to its parent. The parser state is a current plan, step and
 * source, plus a flag telling whether Param and On belong to a step or to a source. Steps are read
 * in the context of the latest Plan, and a Source must come before its own On and Param tags.
 */
package com.prironix.edp.commons.ejeconfig.process;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class EJEProcessConfigHandler extends DefaultHandler2 {

	// always needed xml tags
	private static final String XML_TAG_PLAN =        "Plan";
	private static final String XML_TAG_STEP =        "Step";
	private static final String XML_TAG_PARAM =       "Param";
	private static final String XML_TAG_ON = 		  "On";
	private static final String XML_TAG_SOURCE =	  "Source";
	
	private static final String XML_ATTRIB_NAME =        "name";
	private static final String XML_ATTRIB_WORKER =      "worker";
	private static final String XML_ATTRIB_RESULT =      "result";
	private static final String XML_ATTRIB_PLAN =        "plan";
	private static final String XML_ATTRIB_NEXT_STEP =   "nextStep";
	private static final String XML_ATTRIB_MONITOR =     "monitor";	
	private static final String XML_ATTRIB_DELAY =       "delay";
	private static final String XML_ATTRIB_MAX_RETRIES = "maxRetries";
	private static final String XML_ATTRIB_TIMEOUT =     "timeout";
	private static final String XML_ATTRIB_PRIORITY =    "priority";
	
	/**
	 * Created anew by startDocument, so getEJEProcessConfig returns null before parsing starts.
	 */
	private EJEProcessConfig m_EJEProcessConfig;
	private ExecutionPlan m_CurExecPlan;
	private ExecutionStep m_CurExecStep;
	/**
	 * True between a Step's start and end; a Source start also clears it, so Param and On outside
	 * a Step go to the current source.
	 */
	private boolean m_bIsInStepBlock;
	private String m_strCurParamName;
	private StringBuilder m_sbCurParamValue;
	private DocProSource m_CurDocProSource;
	
	public EJEProcessConfig getEJEProcessConfig() {
		return this.m_EJEProcessConfig;
	}
	
	@Override
	public void startDocument() throws SAXException {
		this.m_EJEProcessConfig = new EJEProcessConfig();
	}
	
	@Override
	public void startElement(String strURI, String strLocalName, String strQName, Attributes attribs) throws SAXException {
		
		// Text is gathered from each element start, so at a Param's end the builder holds only the
		// text that follows that Param's start tag.
		this.m_sbCurParamValue = new StringBuilder();
		
		if (XML_TAG_PLAN.compareTo(strLocalName) == 0) {// Plan tag
			String strName = attribs.getValue(XML_ATTRIB_NAME);
			this.m_CurExecPlan = new ExecutionPlan(strName, this.m_EJEProcessConfig);
		} else if (XML_TAG_STEP.compareTo(strLocalName) == 0) {//Step tag
			String strName = attribs.getValue(XML_ATTRIB_NAME);
			String strWorker = attribs.getValue(XML_ATTRIB_WORKER);
			this.m_CurExecStep = new ExecutionStep(strName, strWorker, this.m_CurExecPlan, this.m_EJEProcessConfig);
			this.m_bIsInStepBlock = true;
		} else if (XML_TAG_PARAM.compareTo(strLocalName) == 0) {// Param tag
			this.m_strCurParamName = attribs.getValue(XML_ATTRIB_NAME);
		} else if (XML_TAG_ON.compareTo(strLocalName) == 0) {// On tag
			String strResult = attribs.getValue(XML_ATTRIB_RESULT);
			String strPlan = attribs.getValue(XML_ATTRIB_PLAN);
			String strNextStep = attribs.getValue(XML_ATTRIB_NEXT_STEP);
			
			// A missing plan inside a Step defaults to the enclosing plan's name, while for a
			// source it is an error.
			if (strPlan == null) {
				if (this.m_bIsInStepBlock) {
					strPlan = this.m_CurExecPlan.getName();
				} else {
					throw new IllegalArgumentException("The plan have to be set for sources!");
				}
			}
			
			// The DispatchInfo constructor throws when nextStep is absent.
			DispatchInfo dispatchInfo = new DispatchInfo(strPlan, strNextStep);
			
			if (this.m_bIsInStepBlock) {
				// Routes are keyed by result, so an On with result "Success" replaces the step's
				// built-in Success route.
				this.m_CurExecStep.addDispatchInfo(strResult, dispatchInfo);
			} else {
				this.m_CurDocProSource.addDispatchInfo(strResult, dispatchInfo);
			}
		} else if (XML_TAG_SOURCE.compareTo(strLocalName) == 0) {// Source tag
			String strName = attribs.getValue(XML_ATTRIB_NAME);
			String strMonitor = attribs.getValue(XML_ATTRIB_MONITOR);
			
			long lDelay = 0;
			// A missing attribute reaches parseLong as null, which throws NumberFormatException,
			// so the value stays 0 and DocProSource maps it to its default or minimum.
			try {
				lDelay = Long.parseLong(attribs.getValue(XML_ATTRIB_DELAY));
			} catch (NumberFormatException e) {}
			
			long lTimeout = 0;
			try {
				lTimeout = Long.parseLong(attribs.getValue(XML_ATTRIB_TIMEOUT));
			} catch (NumberFormatException e) {}
			
			int iMaxRetries = 0;
			try {
				iMaxRetries = Integer.parseInt(attribs.getValue(XML_ATTRIB_MAX_RETRIES));
			} catch (NumberFormatException e) {}
			
			int iPriority = 0;
			try {
				iPriority = Integer.parseInt(attribs.getValue(XML_ATTRIB_PRIORITY));
			} catch (NumberFormatException e) {}
			
			this.m_CurDocProSource = new DocProSource(strName, strMonitor, lDelay, lTimeout, iMaxRetries, iPriority, this.m_EJEProcessConfig);
			this.m_bIsInStepBlock = false;
		}
	}
	
	@Override
	public void characters(char[] cValue, int iStart, int iLength) throws SAXException {
		this.m_sbCurParamValue.append(cValue, iStart, iLength);
	}
	
	@Override
	public void endElement(String strURI, String strLocalName, String strQName) throws SAXException {
		
		if (XML_TAG_PLAN.compareTo(strLocalName) == 0) {
			// The plan reaches the config only at its end tag, after its steps were added to it at
			// their own end tags.
			this.m_EJEProcessConfig.addPlan(this.m_CurExecPlan);
		} else if (XML_TAG_STEP.compareTo(strLocalName) == 0) {
			this.m_CurExecPlan.addStep(this.m_CurExecStep);
			this.m_bIsInStepBlock = false;
		} else if (XML_TAG_PARAM.compareTo(strLocalName) == 0) {
			if (this.m_bIsInStepBlock) {
				this.m_CurExecStep.addParam(this.m_strCurParamName, this.m_sbCurParamValue.toString());
			} else {
				this.m_CurDocProSource.addParam(this.m_strCurParamName, this.m_sbCurParamValue.toString());
			}
		} else if (XML_TAG_SOURCE.compareTo(strLocalName) == 0) {
			this.m_EJEProcessConfig.addSource(this.m_CurDocProSource);
		}
	}
}
