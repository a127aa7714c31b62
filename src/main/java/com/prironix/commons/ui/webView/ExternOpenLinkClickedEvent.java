package com.prironix.commons.ui.webView;

import java.awt.Desktop;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

public class ExternOpenLinkClickedEvent implements EventListener {

	private enum Protocols {
		SSYDBP,
		SSYDBR,
		SSYCPR
	}
	
	@Override
	public void handleEvent(Event event) {
		try {
			String strUrl = event.getTarget().toString();
			if(isExtern(strUrl)) {
				Desktop.getDesktop().browse(URI.create(strUrl));
				event.preventDefault();
			}

		} catch (IOException e) {
			//do nothing
		}
	}
	
	private static boolean isExtern(String strUrl) {
		try {
			URL url = new URL(strUrl);
			Protocols protocol = Protocols.valueOf(url.getProtocol().toUpperCase());
			
			//These protocols are internal links and stay in the embedded web browser.
			if(protocol == Protocols.SSYDBP || protocol == Protocols.SSYDBR || protocol == Protocols.SSYCPR) {
				return false;
			}
			
		} catch (MalformedURLException e) {
			 //it may be a local link
			 return false;
		}
		catch (IllegalArgumentException e) {
			//No known protocol
			return true;
		}
		
		return true;
	}

}
