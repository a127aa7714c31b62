/*
 * Base for widgets that wrap one SWT root composite. The root is created either by the
 * parent-taking constructor or later through initRootComposite, and only the first call creates
 * it. A dispose listener on the root runs the subclass's disposeAdditionalResources once the root
 * is disposed.
 */
package com.prironix.commons.ui.widgets;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;

public abstract class SSYAbstractWidget
{
	private Composite m_cmpRoot;

	/**
	 * Calls createRootComposite during construction, before subclass field initializers run, so
	 * overrides must not rely on subclass fields.
	 */
	public SSYAbstractWidget( Composite cmpParent, int iStyle)
	{
		initRootComposite( cmpParent, iStyle);
	}

	public SSYAbstractWidget()
	{
	}

	protected final void initRootComposite( Composite cmpParent, int iStyle)
	{
		if ( (m_cmpRoot != null) )
			return;

		synchronized( this)
		{
			if ( (m_cmpRoot != null) )
				return;

			m_cmpRoot = createRootComposite( cmpParent, iStyle);
			m_cmpRoot.addDisposeListener( new DisposeListener()
			{
				@Override
				public void widgetDisposed(DisposeEvent event)
				{
					disposeAdditionalResources();
				}
			});
		}
	}

	protected Composite createRootComposite( Composite cmpParent, int iStyle)
	{
		return new Composite( cmpParent, iStyle);
	}

	protected abstract void disposeAdditionalResources();

	public void dispose()
	{
		getRootComposite().dispose();
	}

	public boolean isDisposed()
	{
		if ( (m_cmpRoot != null) && (!m_cmpRoot.isDisposed()) )
			return false;
		return true;
	}

	protected Composite getRootComposite()
	{
		return m_cmpRoot;
	}
}
