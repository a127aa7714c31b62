/*
 * Checks a mass-operation condition and wraps the outcome in a ValidationState whose status is OK
 * only when no error message was produced. validateCondition first requires a description, then
 * passes XSLT, regex and XPath tests to a type-specific private check. Each check returns an empty
 * string on success or a localized error text, and the test's expression is compiled only to catch
 * its syntax errors.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter.validator;

import com.prironix.commons.sys.xml.SaxonUtilsProvider;
import com.prironix.edp.commons.massOp.documentTest.IDocumentTest;
import com.prironix.edp.commons.massOp.documentTest.RegExDocumentTestType;
import com.prironix.edp.commons.massOp.documentTest.RegexDocumentTest;
import com.prironix.edp.commons.massOp.documentTest.XPathDocumentTest;
import com.prironix.edp.commons.massOp.documentTest.XsltDocumentTest;
import com.prironix.edp.commons.xml.XMLUtils;
import com.prironix.edp.desktop.jm.wizards.common.ValidationState;
import com.prironix.edp.desktop.jm.wizards.massOp.Messages;

import java.io.ByteArrayInputStream;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPathExpressionException;

public class ConditionValidator {

	@SuppressWarnings("unused")
	public ValidationState validateCondition(IDocumentTest docTest) {
		// Empty means no problem found, so a test type not matched below is reported valid.
		String strValidationMessage = "";
		
		// The description check comes first, so a missing description hides any type-specific
		// error.
		if (docTest.getDescription().isEmpty()){
			strValidationMessage = Messages.getInstance().getStaticText("MassOperation_ConditionValidator_NoDescriptionErrorMessage");
		}else if (docTest instanceof XsltDocumentTest){
			XsltDocumentTest test = (XsltDocumentTest)docTest;
			strValidationMessage = this.validateXsltDocumentTest(test);
		}else if (docTest instanceof RegexDocumentTest){
			RegexDocumentTest test = (RegexDocumentTest)docTest;
			strValidationMessage = this.validateRegexDocumentTest(test);	
		}else if (docTest instanceof XPathDocumentTest){
			XPathDocumentTest test = (XPathDocumentTest)docTest;
			strValidationMessage = this.validateXPathDocumentTest(test);
		}

		// Each check reports success with an empty string, and mapping it to "valid" lets a single
		// string comparison pick the status.
		if (strValidationMessage.isEmpty()){
			strValidationMessage = "valid";
		}
		
		// state 1 = valid, 0 = invalid
		if (strValidationMessage.equals("valid")){
			return new ValidationState(ValidationState.STATUS_OK,strValidationMessage);
		}else{
			return new ValidationState(ValidationState.STATUS_ERROR,strValidationMessage);
		}
		
	}

	private String validateXPathDocumentTest(XPathDocumentTest docTest) {
		String strValidationMessage = "";

		if (docTest.getXPath().isEmpty()){
			strValidationMessage = Messages.getInstance().getStaticText("MassOperation_ConditionValidator_NoXPathStatementErrorMessage");
		}else{
			try {
				// Shortcuts are expanded before compiling, so it is the expanded expression that
				// must parse.
				SaxonUtilsProvider.getUtils().getXPathGenerator().compile(XMLUtils.resolveXPathShortcuts(docTest.getXPath()));
			} catch (XPathExpressionException e) {
				// The text comes from the exception's cause; with no cause the message stays empty
				// and the condition counts as valid.
				if (e.getCause() != null){
					strValidationMessage = e.getCause().getLocalizedMessage();
				}
			}
		}
		
		return strValidationMessage;
	}

	private String validateXsltDocumentTest(XsltDocumentTest docTest) {
		String strValidationMessage = "";
		
		if (docTest.getXslt().isEmpty()){
			strValidationMessage = Messages.getInstance().getStaticText("MassOperation_ConditionValidator_NoFileChoosenErrorMessage");
		}else{
			try {
				// Emptiness is checked on getXslt, but the template is built from the
				// getTransformation bytes, and building it only serves to surface configuration
				// errors.
				SaxonUtilsProvider.getUtils().getTemplate(new StreamSource(new ByteArrayInputStream(docTest.getTransformation())));
			} catch (TransformerConfigurationException e) {
				strValidationMessage = e.getLocalizedMessage();
			}
		}
		return strValidationMessage;
	}

	private String validateRegexDocumentTest(RegexDocumentTest docTest) {
		String strValidationMessage = "";
		
		RegExDocumentTestType regexTestType = docTest.getRegExDocumentTestType();
		// Because of the trim, a whitespace-only descriptor counts as missing.
		if(docTest.getSearchConfiguration().getDescriptor().trim().isEmpty()){
			strValidationMessage = Messages.getInstance().getStaticText("MassOperation_ConditionValidator_NoRegExDefinedErrorMessage");
		}
		else if (regexTestType == RegExDocumentTestType.EXACT_ELEMENT){
			String strExactElement = docTest.getExactElement();
			if (strExactElement == null || strExactElement.isEmpty()){
				strValidationMessage = Messages.getInstance().getStaticText("MassOperation_ConditionValidator_NoElementChoosenErrorMessage");
			}
		}else if (regexTestType == RegExDocumentTestType.ELEMENT_DESCRIPTION){
		}
		
		// Compilation runs even after an earlier message is set, so a syntax error replaces the
		// missing-element message, while a whitespace-only descriptor compiles and keeps the
		// missing-regex message.
		try{
			if (docTest.getSearchConfiguration().getOptions().isCaseSensitive()){
				Pattern.compile(docTest.getSearchConfiguration().getDescriptor());
			}else{
				Pattern.compile(docTest.getSearchConfiguration().getDescriptor(),Pattern.CASE_INSENSITIVE);
			}
		}catch(PatternSyntaxException e){
			strValidationMessage = e.getLocalizedMessage(); 
		}			
		
		return strValidationMessage;
	} 


}
