/*
 * System message built around a Throwable. getDetails renders the stack trace, prefixed by an
 * optional pre-exception message and a newline. getDetailsMessage returns the Throwable's
 * localized message, or an empty string when there is none.
 */
package com.prironix.edp.desktop.systemmessages;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionSystemMessage extends AbstractSystemMessage {

	private Throwable m_MyException;
	
	// Messages received before the "real" exception message may be kept here.
	// They are prepended to the stack trace in the details text.
	private String m_strPreExceptionMsg = null;
	
	public ExceptionSystemMessage(SystemMessageType type, String strMessage, String strSource, Throwable e) {
		super(type, strMessage, strSource);
		m_MyException = e;
	}	
	
	public ExceptionSystemMessage(SystemMessageType type, String strMessage, String strSource, Exception e, String strPreExceptionMsg) {
		this(type, strMessage, strSource, e);					
		m_strPreExceptionMsg = strPreExceptionMsg;
	}	
	
	public String getDetails() {
		
		String strDetails = "";
		
		StringWriter StringWriter = new StringWriter();
		PrintWriter printWriter  = null;

		// If printing fails, including when no Throwable was given, the empty catch leaves the
		// details empty. A pre-exception message is still prepended in that case.
		try {
			printWriter  = new PrintWriter(StringWriter);
			m_MyException.printStackTrace(printWriter);
			StringWriter.flush();
			strDetails = StringWriter.getBuffer().toString();
			StringWriter.close();
		} catch (Exception e) {		
		}		
		
		if(m_strPreExceptionMsg != null)
			strDetails = m_strPreExceptionMsg + "\n" + strDetails;
		
		return strDetails;
	}
	
	public String getDetailsMessage() {
		String strMsg = "";
		String strExcptLocalizedMessage = m_MyException.getLocalizedMessage();
		// A Throwable without a message yields an empty string rather than null.
		if(strExcptLocalizedMessage != null)
			strMsg = strExcptLocalizedMessage;
		return strMsg;
	}
}
