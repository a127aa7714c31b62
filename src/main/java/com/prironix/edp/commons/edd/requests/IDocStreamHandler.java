/*
 * Declares the contract for turning a document stream, read with session details, into a document
 * object.
 */
package com.prironix.edp.commons.edd.requests;

import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.io.InputStream;

public interface IDocStreamHandler 
{
	public abstract IEDPDocument handleDocStream(InputStream is, AbstractSessionInfo sessionInfo) throws Exception;
}
