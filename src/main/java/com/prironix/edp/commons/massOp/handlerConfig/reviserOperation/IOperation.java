package com.prironix.edp.commons.massOp.handlerConfig.reviserOperation;

import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.massOp.documentTest.IDocumentTest;

import net.sf.saxon.s9api.XdmNode;

/**
 * One step of a reviser run. execute receives the current document and returns the resulting
 * document along with a status.
 */
public interface IOperation {

	String getDescription();

	void setDescription(String strDescription);

	OperationResult execute(OperationContext context) throws Exception;
	
	
	/**
	 * Returns whether an Operation is applicable based on the passed arguments.
	 * 
	 *  <p>
	 * The base interface assumes that all values passed have already been
	 * calculated so it must only return the results of the calculations like:
	 * </p>
	 * 
	 * <ul>
	 * <li>Testing if the document type matches.</li>
	 * <li>Testing if the expression is true according to the edd.</li>
	 * </ul>
	 * 
	 * 
	 * @param document
	 *            The document which will be used for the test
	 * @param strDocType
	 *            The DocType which the document has
	 * @param edd
	 *            The edd used for edd Expression evaluation.
	 */
	boolean isApplicabale(XdmNode document, String strDocType, EDDModel edd);


	String getDocTypeFilter();


	IDocumentTest getOperationCondition();


	boolean hasDocTypeFilter();


	boolean hasOperationCondition();
	
}
