package com.prironix.aps.desktop.helper;

import com.prironix.edp.clientsession.session.EDPSessionManager;

import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Provides the version shown to the user: the product version, followed by the build
 * qualifier of the installed bundle when it has one.
 */
public final class MarketingVersionProvider {

	private MarketingVersionProvider() {
	}

	/**
	 * @return e.g. "2.12" or "2.12 (Build 20240131)"
	 */
	public static String getMarketingVersionAndBuildQualifier() {
		String strVersion = EDPSessionManager.getActiveSession().getProductVersion();
		Bundle bundle = FrameworkUtil.getBundle(MarketingVersionProvider.class);
		if (bundle != null) {
			String strQualifier = bundle.getVersion().getQualifier();
			if (strQualifier != null && !strQualifier.isEmpty()) {
				strVersion += " (Build " + strQualifier + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return strVersion;
	}
}
