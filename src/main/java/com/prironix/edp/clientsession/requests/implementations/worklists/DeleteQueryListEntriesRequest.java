/*
 * Removes given entries from a query list: the list is chosen by the key parameter and the entries
 * are POSTed as an XML body. Callers set the key and the entries before the request runs;
 * composeContent serializes them through QueryListEntriesComposer into a byte array. The reply is
 * only checked for status, and any code other than 200 raises an exception.
 */
package com.prironix.edp.clientsession.requests.implementations.worklists;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.worklists.comparser.QueryListEntriesComposer;
import com.prironix.edp.commons.worklists.model.IQueryListEntry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.stream.XMLStreamException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;

public class DeleteQueryListEntriesRequest extends AbstractEwsRequest
{
	public static final String COMMAND_DELETE_QUERYLISTENTRIES = "wl/deleteQueryListEntries";
	public static final String PART_QUERYLISTENTRIES = "queryListEntries";
	
	public static final String PARAM_KEY = "key";	

	/**
	 * Starting with an empty list means a request sent without setQueryListEntries composes no
	 * entries instead of passing null.
	 */
	private List<IQueryListEntry> m_listEntries = new ArrayList<>();

	public DeleteQueryListEntriesRequest(AbstractSessionInfo sessionInfo) 
	{
		super(sessionInfo);
	}

	@Override
	protected HttpMethod getMethod()
	{
		return HttpMethod.POST;
	}

	public void setListKey(String strListKey)
	{
		setParam(PARAM_KEY, strListKey);
	}
	
	public void setQueryListEntries(List<IQueryListEntry> queryListEntries)
	{
		// This is a read-only view, not a copy, so later changes to the caller's list still reach
		// the body; a null argument throws NullPointerException.
		m_listEntries = Collections.unmodifiableList(queryListEntries);
	}
	
	@Override
	protected String getCommand()
	{
		return COMMAND_DELETE_QUERYLISTENTRIES;
	}
	
	@Override
	protected HttpEntity composeContent() throws XMLStreamException, IOException 
	{
		return new ByteArrayEntity(getQueryListEntryData(m_listEntries), ContentType.APPLICATION_XML);
	}
	
	private byte[] getQueryListEntryData(List<IQueryListEntry> queryListEntries) throws XMLStreamException, IOException 
	{
		// toByteArray runs before try-with-resources closes the stream, and closing a
		// ByteArrayOutputStream does not discard its bytes.
		try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream();) 
		{
			QueryListEntriesComposer.writeQueryListEntriesXML(queryListEntries, outputStream);
			outputStream.flush();
			return outputStream.toByteArray();
		}
	}

	@Override
	protected void handleResponse(HttpResponse response) throws Exception
	{
		throwExceptionWhenNot200(response);
	}
}
