/*
 * Read-only accessors for one document version record; no setters are declared, so implementations
 * supply every value.
 */
package com.prironix.edp.commons.edd.document.model;

import java.util.Date;

public interface IDocumentVersionInfo
{
		DTDN getDTDN();

		int getVersion();
		
		String getTitle();

		Date getUpdated();

		String getUpdatedBy();
		
		DocumentVersionInfoOperation getOperation();
		
		int getOperationNr();
}
