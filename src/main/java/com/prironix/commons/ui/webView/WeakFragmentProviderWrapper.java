/*
 * Forwards fragment-content requests to another provider that it holds only through a weak
 * reference, so the wrapper itself does not keep that provider reachable.
 */
package com.prironix.commons.ui.webView;

import java.lang.ref.WeakReference;

public class WeakFragmentProviderWrapper implements IHTMLFragmentProvider
{
	/**
	 * Only this reference holds the wrapped provider.
	 */
	private WeakReference<IHTMLFragmentProvider> m_UnderlyingProvider;
	
	public WeakFragmentProviderWrapper(IHTMLFragmentProvider underlyingProv)
	{
		m_UnderlyingProvider = new WeakReference<IHTMLFragmentProvider>(underlyingProv);
	}
	
	@Override
	public String getFragmentContent()
	{
		return m_UnderlyingProvider.get().getFragmentContent();
	}
}
