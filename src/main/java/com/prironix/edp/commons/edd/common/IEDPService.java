package com.prironix.edp.commons.edd.common;

import com.prironix.commons.sys.utils.Pair;
import com.prironix.edp.clientsession.requests.implementations.descriptors.DescriptorTestResult;
import com.prironix.edp.commons.edd.document.model.EntityIdentifierNodeData;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.requests.IAutoDataRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.numberranges.INumberRangeCache;

import java.util.List;
import java.util.Set;

/**
 * Known service functions for products to implement.
 */
public interface IEDPService {
	
	String getProductName();
	
	/**
	 * The other calls here that depend on the server act for the session returned by this method.
	 * Per their comments, validateIndexValues and getNumberRangeCache use the current or active
	 * session.
	 */
	AbstractSessionInfo getActiveSession();
	
	/**
	 * Requests a new number value for the given {@link IEDNode} and {@link IEDPDocument}.
	 * NOTE: This should only used, if certain requirements are fulfilled. Taking a new number-value
	 * will create a formal and legal obligation. These requirements might be but not limited to:
	 *  - Saving the version into the database
	 *  - being able to successfully save the version into the database
	 *  - ...
	 */
	String requestNewNumber(IEDPDocument doc, IEDNode node, boolean reservation) throws Exception;
	
	/**
	 * Attempts to finalize the <em>primary identifier</em> of the passed {@link IEDPDocument}
	 * document if a corresponding instance exists on the server.
	 * <p>
	 * This may be the case if a <em>temporary</em> version was saved into the server. For
	 * pro-versions, this may also happen for <em>draft</em> versions.
	 * </p>
	 * @return <code>true</code> if the <em>primary identifier</em> is accurate now, otherwise <code>false</code>,.
	 */
	boolean fillPrimaryIdentifier(EntityIdentifierNodeData identifierNode) throws Exception;
	
	/**
	 * Delegates the passed id-value arg the the appropriate service method for further
	 * processing. The result will be returned by the given listener instance.
	 * 
	 * @param strElementId specifies the autodata entry to be obtained.
	 * @param listener will obtain the service result
	 */
	void requestAutoData(final String strElementId, IAutoDataRequestHandler listener);
	
	/**
	 * Executes a check on the passed {@link Set} of values to ensure that all values are
	 * permitted. Depending on that, the method will return a {@link List}
	 * of type {@link DescriptorTestResult}, which will provide information on whether the check
	 * was successful or not, an associated error message and optionally the test item.
	 * 
	 * @param set NOT NULL; contains the values that are to be checked
	 * @param documentTypeName the name of the document type
	 * @param strNamespace = <code>null</code> if all items are to be checked, regardless to which
	 * 	namespace the item belongs to.
	 * @return never null; result of check using the current session.
	 */
	List<DescriptorTestResult> validateIndexValues(final Set<Pair<String, String>> set, final String documentTypeName, final String strNamespace);
	
	/**
	 * Delivers the {@link INumberRangeCache} for the active session.
	 * 
	 * @return the number range cache of the active session
	 */
	INumberRangeCache getNumberRangeCache();
	
}
