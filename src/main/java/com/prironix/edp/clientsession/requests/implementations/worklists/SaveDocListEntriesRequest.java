package com.prironix.edp.clientsession.requests.implementations.worklists;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.worklists.comparser.DocListEntriesComposer;
import com.prironix.edp.commons.worklists.model.DocListManager;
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

/**
 * This class implements the worklist API request for adding 
 * new list entries to a document list. 
 *
 */
public class SaveDocListEntriesRequest extends AbstractEwsRequest
{
	/**
	 * The EWS command this request shall execute
	 */
	public static final String COMMAND_ADD_DOCLISTENTRIES = "wl/saveDocListEntries";
	/**
	 * The request parameter key for setting the list key value
	 */
	public static final String PARAM_KEY = "key";

	/**
	 * Stays null until setDocListEntries is called. composeContent passes it to the composer as it
	 * is.
	 */
	private List<IDocListEntry> m_listEntries;
	
	/**
	 * Creates a new <code>SaveDocListEntriesRequest</code> object from
	 * the given <code>AbstractSessionInfo</code> object
	 * @param sessionInfo The session object this request belongs to
	 */
	public SaveDocListEntriesRequest(AbstractSessionInfo sessionInfo)
	{
		super(sessionInfo);
	}
	
	/**
	 * Sets the unique list key of the list to add documents to
	 * @param strListKey The list key of the list to add documents to
	 */
	public void setListKey(String strListKey)
	{
		setParam(PARAM_KEY, strListKey);
	}

	/**
	 * Sets the list of document list entries to be added to the list
	 * @param docListEntries The list of the list entries to be added
	 */
	public void setDocListEntries(List<IDocListEntry> docListEntries)
	{
		// This is a read-only view, not a copy. Later changes the caller makes to the original
		// list still appear when the body is composed. A null argument throws NullPointerException
		// here.
		m_listEntries = Collections.unmodifiableList(docListEntries);
	}
	
	@Override
	protected String getCommand() 
	{
		return COMMAND_ADD_DOCLISTENTRIES;
	}

	/**
	 * Serializes the entries as XML into memory so the request body has a fixed length.
	 */
	private byte[] getDocListEntryData(List<IDocListEntry> docListEntries)
	{
		byte[] res;
		try (ByteArrayOutputStream os = new ByteArrayOutputStream())
		{
			DocListEntriesComposer.writeDocListEntriesXML(docListEntries, os);
			os.flush();
			res = os.toByteArray();
		} 
		catch (IOException | XMLStreamException e) 
		{
			// If the XML cannot be written, the request fails here instead of posting an empty body.
			throw new IllegalStateException("Could not compose the document list entries", e);
		}
		return res;
	}
	@Override
	protected HttpMethod getMethod() 
	{
		return HttpMethod.POST;
	}

	@Override
	protected HttpEntity composeContent() throws Exception 
	{
		// The body is built from the entries as they are at send time, not when the setter was
		// called.
		byte[] res = getDocListEntryData(m_listEntries);
		return new ByteArrayEntity(res, ContentType.APPLICATION_XML);
	}

	@Override
	protected void handleResponse(HttpResponse response) throws Exception 
	{
		// A successful save returns nothing to parse, so a 200 response needs no further handling.
		if(response.getStatusLine().getStatusCode() == 200)
		{
			// all right: there is no answer to handle now
		}
		else if(response.getStatusLine().getStatusCode() == 413)
		{
			throw new DocListManager.ListLimitExceededException(getEwsErrorMessage());
		}
		else
		{
			throwExceptionWhenNot200(response);
		}
	}

}
