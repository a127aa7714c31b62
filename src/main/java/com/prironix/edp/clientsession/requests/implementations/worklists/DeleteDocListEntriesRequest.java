/*
 * Removes given entries from a document list: the list is chosen by the key parameter and the
 * entries are POSTed as an XML body. Callers set the key and the entries before the request runs;
 * composeContent serializes the entries through DocListEntriesComposer into a byte array. The
 * reply carries no data, and any status other than 200 raises an exception.
 */
package com.prironix.edp.clientsession.requests.implementations.worklists;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.worklists.comparser.DocListEntriesComposer;
import com.prironix.edp.commons.worklists.model.IDocListEntry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.xml.stream.XMLStreamException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;

public class DeleteDocListEntriesRequest extends AbstractEwsRequest 
{
	public static final String COMMAND_DELETE_DOCLISTENTRIES = "wl/deleteDocListEntries";

	public static final String PARAM_KEY = "key";

	/**
	 * Null until setDocListEntries is called; unlike the query-list delete request there is no
	 * empty default.
	 */
	private List<IDocListEntry> m_listEntries;
	
	public DeleteDocListEntriesRequest(AbstractSessionInfo sessionInfo)
	{
		super(sessionInfo);
	}
	
	public void setListKey(String strListKey)
	{
		setParam(PARAM_KEY, strListKey);
	}
	
	public void setDocListEntries(List<IDocListEntry> docListEntries)
	{
		// This is a read-only view, not a copy, so later changes to the caller's list still reach
		// the body; a null argument throws NullPointerException.
		m_listEntries = Collections.unmodifiableList(docListEntries);
	}

	@Override	
	protected HttpEntity composeContent() throws XMLStreamException, IOException
	{
		return new ByteArrayEntity(getDocListEntryData(m_listEntries), ContentType.APPLICATION_XML);
	}

	@Override
	protected String getCommand()
	{
		return COMMAND_DELETE_DOCLISTENTRIES;
	}
	
	private byte[] getDocListEntryData(List<IDocListEntry> docListEntries) throws XMLStreamException, IOException
	{		
		// toByteArray runs before try-with-resources closes the stream, and closing a
		// ByteArrayOutputStream has no effect on its bytes anyway.
		try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream();)
		{			
			DocListEntriesComposer.writeDocListEntriesXML(docListEntries, outputStream);
			outputStream.flush();
			return outputStream.toByteArray();
		}		
	}	

	@Override
	protected HttpMethod getMethod()
	{
		return HttpMethod.POST;
	}

	@Override
	protected void handleResponse(HttpResponse response) throws Exception
	{
		throwExceptionWhenNot200(response);
	}
}
