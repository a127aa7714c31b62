package com.prironix.edp.commons.edd.document.model;

import java.util.Vector;

/**
 * Implemented by ErrorInfo: addError skips a message already present, ignoring case, while
 * addErrors does not.
 */
public interface IErrorInfo
{
		/**
		 * Adds an error info to the list of error info objects.
		 */
		public void addError(IError error);

		/**
		 * Adds multiple error infos instances to list of error info objects.
		 */
		public void addErrors(IErrorInfo infos);

		/**
		 * Returns the list of error info objects.
		 */
		public Vector<IError> getErrors();

		public boolean hasErrors();

		public void clearErrors();
				
		public String getIconKey();
		
		/**
		 * In ErrorInfo, true only when an ERROR severity entry exists.
		 */
		public boolean preventsSaving();		
}
