/*
 * Read-only view of a mapping update: a document identifier, namespace URIs, an update timestamp
 * and a list of primary identifiers.
 */
package com.prironix.edp.commons.entityidentifier.model;

import java.sql.Timestamp;
import java.util.List;

public interface IUpdateIdentifierMappings {
	public String getDocumentIdentifier();
	public List<String> getAllNamespaceURIs();
	public Timestamp getUpdateTimestamp();
	public List<PrimaryIdentifier> getPrimaryIdentifiers();
}
