/*
 * An error record for a node value that holds only a message and a source node; its type is always
 * ErrorInfoType.LIST_NOTINLIST and its severity always Severity.ERROR.
 */
package com.prironix.edp.commons.edd.document.model;

import com.prironix.edp.commons.edd.definition.model.Severity;

public class ValueError extends AbstractError
{
	private String m_strMessage;
	private IEDNode m_Source;

	public ValueError(String strMessage, IEDNode source)
	{
		m_strMessage = strMessage;
		m_Source = source;
	}

	@Override
	public ErrorInfoType getErrorType()
	{
		// Every instance reports this type, whatever its message says.
		return ErrorInfoType.LIST_NOTINLIST;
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
