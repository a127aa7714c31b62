/*
 * An error record that carries a caller-chosen ErrorInfoType, message and source node, and whose
 * severity is fixed at Severity.ERROR.
 */
package com.prironix.edp.commons.edd.document.model;

import com.prironix.edp.commons.edd.definition.model.Severity;

public class StructuralError extends AbstractError
{
	private ErrorInfoType m_Type;
	private String m_strMessage;
	private IEDNode m_Source;

	/**
	 * All three values are stored as given, null included, and this class offers no way to change
	 * them later.
	 */
	public StructuralError(ErrorInfoType errorType, String strMessage, IEDNode source)
	{
		m_Type = errorType;
		m_strMessage = strMessage;
		m_Source = source;
	}

	@Override
	public ErrorInfoType getErrorType()
	{
		return m_Type;
	}

	@Override
	public String getMessage()
	{
		return m_strMessage;
	}

	@Override
	public Severity getSeverity()
	{
		return Severity.ERROR;
	}

	@Override
	public IEDNode getSource()
	{
		return m_Source;
	}
}
