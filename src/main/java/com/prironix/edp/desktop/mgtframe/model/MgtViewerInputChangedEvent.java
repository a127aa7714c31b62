/*
 * Carries the root topic to input-changed listeners; the presenter passes it to its tree viewer as
 * input.
 */
package com.prironix.edp.desktop.mgtframe.model;

import com.prironix.edp.commons.common.ModelChangeEvent;

public class MgtViewerInputChangedEvent extends ModelChangeEvent 
{
	private final AbstractMgtElement m_rootElement;
	
	public MgtViewerInputChangedEvent( AbstractMgtElement rootElement )
	{
		m_rootElement = rootElement;
	}
	
	public AbstractMgtElement getRootElement()
	{
		return m_rootElement;
	}
}
