/*
 * Read-only view of an identifier: its namespace URI, its ID string and its entity identifier
 * format.
 */
package com.prironix.edp.commons.entityidentifier.model;

import com.prironix.edp.commons.edd.definition.model.EntityIdentifierFormat;

public interface IIdentifier {
	public String getNamespaceURI();
	public String getIdentifierID();
	public EntityIdentifierFormat getEntityIdentifierFormat();
}
