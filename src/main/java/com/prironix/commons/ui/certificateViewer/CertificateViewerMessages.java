package com.prironix.commons.ui.certificateViewer;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

/**
 * Class responsible for the message localization
 */
public class CertificateViewerMessages extends AbstractMessages
{
	/**
	 * the minimum precondition - the package of the messages properties
	 */
	private static final String BUNDLE_NAME = "com.prironix.commons.ui.certificateViewer.CertificateViewer";
	/**
	 * The bundle is loaded once, when the class is initialised. If the bundle is missing, the
	 * first use of the class fails with MissingResourceException.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
	private static CertificateViewerMessages s_Instance;

	/**
	 * the private constructor to avoid instantiation of this class as this is a "singleton"
	 */
	private CertificateViewerMessages()
	{
	}
	
	/**
	 * accessor to the class' instance
	 * @return CertificateViewerMessages the ONE and ONLY instance
	 */
	public static CertificateViewerMessages getInstance()
	{
		// The instance is created on the first call and reused after that.
		if(s_Instance == null)
			s_Instance = new CertificateViewerMessages();
		return s_Instance;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.prironix.commons.sys.utils.messages.AbstractMessages#getResourceBundle()
	 */
	protected ResourceBundle getResourceBundle()
	{
		return RESOURCE_BUNDLE;
	}
}
