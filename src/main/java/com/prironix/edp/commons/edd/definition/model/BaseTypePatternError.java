/*
 * Immutable error record: the severity, message text and source node are set once in the
 * constructor and returned as given by the getters, while the error type is fixed.
 */
package com.prironix.edp.commons.edd.definition.model;

import com.prironix.edp.commons.edd.document.model.AbstractError;
import com.prironix.edp.commons.edd.document.model.ErrorInfoType;
import com.prironix.edp.commons.edd.document.model.IEDNode;

public class BaseTypePatternError extends AbstractError
{
	private Severity		m_Severity;
	private String		m_strMessage;
	private IEDNode		m_Source;

	public BaseTypePatternError(Severity severity, String strMessage, IEDNode source)
	{
		m_Severity = severity;
		m_strMessage = strMessage;
		m_Source = source;
	}

	@Override
	public Severity getSeverity()
	{
		return m_Severity;
	}

	@Override
	public ErrorInfoType getErrorType()
	{
		// Constant for every instance and independent of the constructor arguments.
		return ErrorInfoType.BASE_TYPE_PATTERN;
	}

	@Override
	public String getMessage()
	{
		return m_strMessage;
	}

	@Override
	public IEDNode getSource()
	{
		return m_Source;
	}
}
