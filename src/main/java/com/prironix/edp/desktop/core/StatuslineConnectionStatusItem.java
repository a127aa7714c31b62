/*
 * Status line item that shows the connection state as an icon, an optional SSL icon and a text
 * naming the server. The constructor loads the images and subscribes to the connection-state
 * topic; fill builds three labels in a grid and draws the stored state. Incoming events pass the
 * new state to setConnected, which runs on the UI thread, refreshes server details from the active
 * session and updates the labels. dispose releases the widgets, the font and the event
 * subscription.
 */
package com.prironix.edp.desktop.core;

import com.prironix.commons.ui.util.BundleResourceManager;
import com.prironix.edp.clientsession.requests.implementations.db.IDatabaseServerInfo;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.osgi.EventBrokerManager;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * Statusline item to show the current connection state. 
 */
public class StatuslineConnectionStatusItem extends ContributionItem {
	
	/**
	 * Used only to compare the server's protocol string; toString of a constant yields its name,
	 * e.g. "https".
	 */
	private enum ConnectionType {
		
		http,
		https
	}
	
	/**
	 * Enumeration of the possible connection states 
	 */
	public enum ConnectionStateEnum {
		
		csNotConnected,
		csConnectionProblem,
		csConnected
	}

	/**
	 * Owns the font created in fill; released in dispose.
	 */
	private final BundleResourceManager m_bundleResourceManager = new BundleResourceManager(Activator.PLUGIN_ID);

	public static final String ID = "StatuslineConnectionStatusItem";

	private Composite m_Filler;

	private Label m_ImageLabel;
	private Label m_ImageSSLLabel;
	private Label m_StatusLabel;
	
	private final Image m_ConnectedImage;
	private final Image m_ConnectionProblemImage;
	private final Image m_NotConnectedImage;
	private final Image m_SSLConnectionImage;
	
	private String m_strServername = "";
	private String m_strURL = "";
	
	/**
	 * Derived in updateInfo from the server protocol and read by setSSLImage.
	 */
	private boolean m_bSSLConnection;
	
	/**
	 * Kept so that fill, which may run after events have arrived, draws the latest state.
	 */
	private ConnectionStateEnum m_CurConnectionState = ConnectionStateEnum.csNotConnected;
	
	/**
	 * Points per inch, used to turn pixels into font points.
	 */
	private static final double POINT_VALUE = 72.0;

	private final CustomEventHandler m_EventHandler = new CustomEventHandler();
	/**
	 * Handle from the subscription, needed to unregister in dispose.
	 */
	private ServiceRegistration<?> m_EventRegistration;

	/**
	 * Constructor; 
	 */
	public StatuslineConnectionStatusItem() {
		
		super();
		
		m_ConnectedImage =  EDPImageRegistry.getInstance().getImage("statuslineConnectedIcon");
		m_ConnectionProblemImage =  EDPImageRegistry.getInstance().getImage("statuslineConnectionProblemIcon");
		m_NotConnectedImage =  EDPImageRegistry.getInstance().getImage("statuslineNotConnectedIcon");
		m_SSLConnectionImage =  EDPImageRegistry.getInstance().getImage("statuslineSSLConnectionIcon");
		
		// On creation:
		m_strServername = "";
		m_strURL = "";
		
		//register for events from the broker
		m_EventRegistration = EventBrokerManager.getInstance().getEventBroker().subscribe( "com/prironix/edp/commons/edd/session/connectionState/change", m_EventHandler);
		
	}
	
	/**
	 * Disposes the widgets.
	 */
	@Override
	public void dispose () {
		
		if (m_ImageLabel != null) {
			m_ImageLabel.dispose();
			m_ImageLabel = null;
		}
		
		if (m_StatusLabel != null) {
			m_StatusLabel.dispose();
			m_StatusLabel = null;
		}
		
		if (m_ImageSSLLabel != null) {
			m_ImageSSLLabel.dispose();
			m_ImageSSLLabel = null;
		}

		if (m_Filler != null) {
			m_Filler.dispose();
			m_Filler = null;
		}
		
		m_bundleResourceManager.dispose();
		
		// Stops event delivery so setConnected is no longer called for this item.
		m_EventRegistration.unregister();
		
	}
	
	
	/**
	 * Creates the image, SSL image and status labels
	 */
	@Override
	public void fill (final Composite parent) {
		
		m_Filler = new Composite(parent, SWT.NONE);
		
		// Three columns, one per label in creation order: state icon, SSL icon, status text.
		GridLayout layout = new GridLayout(3, false);
		
		// A negative top margin moves the labels up by two pixels.
		layout.marginTop = -2;

		m_Filler.setLayout(layout);
		
		m_ImageLabel = new Label(m_Filler, SWT.NONE);
		m_ImageSSLLabel = new Label(m_Filler, SWT.NONE);
		m_StatusLabel = new Label(m_Filler, SWT.NONE);
		m_StatusLabel.setToolTipText(m_strURL);
		// Example: 12 pixels at 96 DPI gives 12 * 72 / 96 = 9 points.
		m_StatusLabel.setFont(m_bundleResourceManager.createFont(SWT.NORMAL,
				convertPixelToPoints(12)));
		
		// bUpdate is false because the parent is laying out during fill.
		setConnected(m_CurConnectionState, false);

	}
	
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.ContributionItem#isEnabled()
	 */
	@Override
	public boolean isEnabled() {
		
		return true;
	
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.ContributionItem#getId()
	 */
	@Override
	public String getId() {
		
		return ID;
	
	}
	
	
	/**
	 * Set the connection state by an enumeration.
	 */
	private void setConnected(final ConnectionStateEnum conState, final boolean bUpdate) {

		// syncExec runs the block on the UI thread and blocks the caller until it finishes, since
		// events may arrive on other threads.
		Display.getDefault().syncExec(new Runnable() {

			@Override
			public void run() {

				// The state is stored before the disposed check, so it is remembered even when the
				// widgets do not exist yet.
				m_CurConnectionState = conState;
				
				if (m_Filler == null || m_Filler.isDisposed()) {return;}

				// Must run before the tooltip and SSL image, which read the fields it sets.
				updateInfo();
				m_StatusLabel.setToolTipText(m_strURL);
				
				setSSLImage();
								
				switch (m_CurConnectionState) {
				case csNotConnected:
					m_ImageLabel.setImage(m_NotConnectedImage); 
					m_ImageLabel.setToolTipText(Messages.getInstance().getStaticText("StatuslineConnectionStatusItem_labeltooltip_image_notconnected"));
					
					// The server name fills the placeholder of the localized message; it is empty
					// without an active server.
					String strText = Messages.getInstance().getStaticText("StatuslineConnectionStatusItem_label_status_notconnected", new Object[] {m_strServername});
					m_StatusLabel.setText( strText);
					
					break;
				case csConnectionProblem:
					m_ImageLabel.setImage(m_ConnectionProblemImage); 
					m_ImageLabel.setToolTipText(Messages.getInstance().getStaticText("StatuslineConnectionStatusItem_labeltooltip_image_connectionproblem"));
					
					strText = Messages.getInstance().getStaticText("StatuslineConnectionStatusItem_label_status_connectionproblem", new Object[] {m_strServername});
					m_StatusLabel.setText( strText);
					
					break;
				case csConnected:
					m_ImageLabel.setImage(m_ConnectedImage); 
					m_ImageLabel.setToolTipText(Messages.getInstance().getStaticText("StatuslineConnectionStatusItem_labeltooltip_image_connected"));
					
					strText = Messages.getInstance().getStaticText("StatuslineConnectionStatusItem_label_status_connected", new Object[] {m_strServername});
					m_StatusLabel.setText( strText);
					break;
				}
				
				// Event-driven calls pass true so the parent manager lays out again, since the
				// text width may change.
				if (bUpdate) {
					
					if (getParent() != null) {
						
						getParent().update(true);
					
					}
				}
			}
		});
	}
	
	private void setSSLImage()
	{
		if (m_bSSLConnection) {
		
			m_ImageSSLLabel.setImage(m_SSLConnectionImage);
		
		}
		else {
		
			m_ImageSSLLabel.setImage(null);
		
		}
	}
	
	
	/**
	 * Reads the server of the active session; with no session or no server all three fields are
	 * reset to empty and false. Example: protocol "https" sets the SSL flag, "http" clears it.
	 */
	private void updateInfo()
	{
		EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
		if( sessionInfo != null) {
			final IDatabaseServerInfo databaseServerInfo = sessionInfo.getUsedServer();
			if( databaseServerInfo != null) {
				this.m_strServername = databaseServerInfo.getLabel();
				this.m_strURL = databaseServerInfo.getBaseURL();
				// The comparison is case sensitive.
				if (databaseServerInfo.getProtocol().equals(ConnectionType.https.toString())) {
					this.m_bSSLConnection = true;
				}
				else {
					this.m_bSSLConnection = false;
				}
				return;
			}
		}
		this.m_strServername = "";
		this.m_strURL = "";
		m_bSSLConnection = false;
	}
	
	
	/**
	 * Implements the eventhandler that will be used from the event broker.
	 * Handles connection state change events and updates the displayed state.
	 */
	private class CustomEventHandler implements EventHandler {

		@Override
		public void handleEvent(final Event evt) {


			String strTopic = evt.getTopic();
			
			// Only this topic is handled; others are ignored.
			if (strTopic.equals("com/prironix/edp/commons/edd/session/connectionState/change")) {

				//retrieve the parsed Typeparam
				Object objConnectionStateProp = evt.getProperty( "connectionState");
				
				// instanceof also rejects a missing property, which arrives as null.
				if( objConnectionStateProp instanceof ConnectionStateEnum) {
					setConnected((ConnectionStateEnum)objConnectionStateProp, true);
				}
			}
		}
	}
	
	
	/**
	 * Do Konvertierung von pixelfixen breiten bzw. hoehen
	 * auf die entsprechende Groesse in Points unter
	 * Beachtung der DPI des aktuellen displays.
	 * 
	 * 
	 * @return die ensprechenende Groesse in points
	 */
	private int convertPixelToPoints( final double dPixel) {
		
		// Uses the vertical DPI of the display bound to the current thread, so this must run on
		// the UI thread, as fill does.
		double dDPI = Display.getCurrent().getDPI().y;
		double dPoints = (dPixel * POINT_VALUE) / dDPI; 

		return (int)Math.round( dPoints);
	}
	
	

}
