/*
 * Signals that a document is not available. Because it extends SAXException, it can be thrown from
 * SAX parsing code. Each constructor hands its message and cause straight to SAXException.
 */
package com.prironix.edp.commons.edd.readandwrite;

import org.xml.sax.SAXException;

/**
 * Diese Exception zeigt an, dass ein Dokument nicht verfügbar ist.
 */
public class DocNotAvailableException extends SAXException {

	private static final long serialVersionUID = 8799854032362711946L;

	public DocNotAvailableException() {

		super();
	}

	public DocNotAvailableException(final Exception e) {

		super(e);
	}

	public DocNotAvailableException(final String strMessage, final Exception e) {

		super(strMessage, e);
	}

	public DocNotAvailableException(final String strMessage) {

		super(strMessage);
	}
}
