/*
 * Read-only accessors describing one error: its Severity, message, ErrorInfoType kind and source
 * IEDNode.
 */
package com.prironix.edp.commons.edd.document.model;

import com.prironix.edp.commons.edd.definition.model.Severity;

public interface IError
{
		public Severity getSeverity();
		
		public String getMessage();
		
		public ErrorInfoType getErrorType();
		
		public IEDNode getSource();
		
		String getIconKey();	
}
