package com.prironix.edp.commons.numberranges;

import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.edd.document.model.IDocumentDefinition;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Number ranges are kept per application module key; a name can be looked up within one module or
 * across all modules. The create, edit, delete and template checks all take the user session,
 * because the answer depends on that user's privileges and not only on the range. The
 * automatic-creation lookup is a shortcut for the filter lookup with a filter built from the
 * document key. Calling reset discards what the cache holds.
 */
public interface INumberRangeCache
{
	/**
	 * Interface to get the number ranges for a specific application module.
	 * 
	 * @return a map of sets of application modules with their specific number ranges 
	 */
	public Map<String, Set<INumberRange>> getNumberRanges();

	/**
	 * Gets the specific number range for a specific application module and number range name
	 * 
	 * @param strAppKey		The key of the application module to receive the number range for
	 * @param strName		The name of the number range  to receive the number range for
	 * 
	 * @return the number range
	 **/
	public INumberRange getNumberRange(String strAppKey, String strName);
	
	
	/***
	 * Looks for the given number range name <b>without</b> any application module specific
	 * @param strNumberRangeName
	 * @return the given named number range
	 */
	public INumberRange getNumberRange(String strNumberRangeName);
	
	/**
	 * resets this cache
	 */
	public void reset();
	
	
	/***
	 * Looks for the number ranges that allow automatic creation for the given document key.<br/>
	 * Is a convenient method for {@link #getNumberrangesByFilter(AbstractSessionInfo, NumberrangeFilter, boolean)}
	 * @param sessionInfo  the user session
	 * @param strDocKey the document key to filter for
	 * @param bIncludeOriginAutomaticallyPrivilege
	 * @return the matching number ranges
	 * @see #getNumberrangesByFilter(AbstractSessionInfo, NumberrangeFilter, boolean)
	 */
	public Set<INumberRange> getNumberRangesThatAllowAutoCreate(AbstractSessionInfo sessionInfo, String strDocKey, 
			boolean bIncludeOriginAutomaticallyPrivilege);
	/***
	 * Looks for the number ranges available for the user and filter
	 * @param sessionInfo the current user session
	 * @param filter the custom filter
	 * @param bIncludeOriginAutomaticallyPrivilege
	 * @return the filtered number ranges
	 */
	public Set<INumberRange> getNumberrangesByFilter( AbstractSessionInfo sessionInfo, 
			NumberrangeFilter filter,
			boolean bIncludeOriginAutomaticallyPrivilege);
	/***
	 * Checks whether the current <b>user</b> can create a document of the given docdefinition.
	 * @param sessionInfo to get the users privileges from
	 * @param docDefinition the document definition for the document to create
	 * @param strDocNumber the document number of the new document
	 * @return whether the document can be created or not
	 */
	public boolean canCreateDoc( AbstractSessionInfo sessionInfo, 
			IDocumentDefinition docDefinition, String strDocNumber);
	/***
	 * Checks whether the current <b>user</b> can edit the metadata a document of the given docdefinition or its numbers.
	 * @param sessionInfo to get the users privileges from
	 * @param docDefinition the document definition for the document to edit
	 * @param strDocNumber the document number to edit
	 * @return whether the document can be edited or not
	 */
	public boolean canEditDoc(AbstractSessionInfo sessionInfo, 
			final IDocumentDefinition docDefinition, String strDocNumber);
	/***
	 * Checks whether the current <b>user</b> can create a documents from the template
	 * @param sessionInfo the user session object to get the privileges from
	 * @param docDefinitionToCheck the documentDefinition to check
	 * @param strTemplateName the template document to check for
	 * @return whether the document can be created from the template or not
	 */
	public boolean canCreateDocumentFromTemplate(AbstractSessionInfo sessionInfo, 
			IDocumentDefinition docDefinitionToCheck, String strTemplateName);
	
	/**
	 * Checks whether the current <b>user</b> can delete a document of the given doc definition
	 * @param sessionInfo the user session object to get the privileges from
	 * @param docDefinitionToCheck the documentDefinition to check
	 * @param strDocNumber the document number to delete
	 * @return whether the document can be deleted or not
	 */
	public boolean canDeleteDoc(AbstractSessionInfo sessionInfo, 
			 IDocumentDefinition docDefinitionToCheck, String strDocNumber);
	/***
	 * Returns the keys of the existing number ranges for the given eddModel.
	 * @param model	the edd model to check
	 * @return a list of number range keys
	 */
	public List<String> getExistingNumberRangeKeys( EDDModel model );
}
