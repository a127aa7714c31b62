package com.prironix.edp.clientsession.requests.implementations.worklists;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.worklists.comparser.DocListComposer;
import com.prironix.edp.commons.worklists.model.IDocListInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.xml.stream.XMLStreamException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;

/**
 * This class implements the worklist API request for modifying a document list.
 *
 */
public class SaveDocListInfoRequest extends AbstractEwsRequest
{
	/**
	 * The EWS command for this request
	 */
	private static final String COMMAND_SAVE_DOCLISTINFO = "wl/saveDocListInfo";
	/**
	 * The key for the request parameter that receives the unique key of the list
	 * to modify.
	 */
	private static final String PARAM_KEY = "key";

	/**
	 * Stays null until setDocListInfo is called. composeContent passes it to the composer as it
	 * is.
	 */
	private IDocListInfo m_listInfo;
	
	/**
	 * Creates a new <code>SaveDocListInfoRequest</code> object from
	 * the given <code>AbstractSessionInfo</code> object
	 * @param sessionInfo The session object this request belongs to
	 */
	public SaveDocListInfoRequest(AbstractSessionInfo sessionInfo)
	{
		super(sessionInfo);
	}
	
	/**
	 * Sets the unique list key of the list to modify
	 * @param strListKey The unique list key of the list to modify
	 */
	public void setListKey(String strListKey)
	{
		setParam(PARAM_KEY, strListKey);
	}

	/**
	 * Sets the new list information for the list to modify
	 * @param docListInfo The new list information containing the modified values
	 */
	public void setDocListInfo(IDocListInfo docListInfo)
	{
		// Only the reference is stored. Changes made to the object before the request is sent are
		// included in the body.
		m_listInfo = docListInfo;
	}
	
	@Override
	protected String getCommand() 
	{
		return COMMAND_SAVE_DOCLISTINFO;
	}

	/**
	 * Serializes the list information as XML into memory so the request body has a fixed length.
	 */
	private byte[] getDocListInfoData(IDocListInfo docListInfo)
	{
		byte[] res;
		try (ByteArrayOutputStream os = new ByteArrayOutputStream())
		{
			DocListComposer.writeModifiableDocListInfoXML(docListInfo, os);
			os.flush();
			res = os.toByteArray();
		} 
		catch (IOException | XMLStreamException e) 
		{
			// If the XML cannot be written, the request fails here instead of posting an empty body.
			throw new IllegalStateException("Could not write the list info as XML", e);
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
		// The body is built when the request is composed, so it reflects the info object's state
		// at that time.
		byte[] res = getDocListInfoData(m_listInfo);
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
		else
		{
			throwExceptionWhenNot200(response);
		}
	}

}
