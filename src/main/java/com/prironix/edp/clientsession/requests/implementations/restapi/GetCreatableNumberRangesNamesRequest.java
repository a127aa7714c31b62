package com.prironix.edp.clientsession.requests.implementations.restapi;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.numberranges.NumberRangeUsage;
import com.prironix.edp.commons.numberranges.NumberRangesRestApiHandler;

import java.util.List;

import org.apache.http.HttpResponse;

/**
 * Liefert die Namen aller Nummernkreise, die für neu zu erstellende Dokumente oder Ordner verwendet werden können.
 *
 */
public class GetCreatableNumberRangesNamesRequest extends AbstractEwsRequest
{
	public static final String COMMAND_RESTAPI_NUMBERRANGES = "/restapi/v4/numberranges";

    public static final String PARAM_NUMBERRANGETYPE = "numberrangeType";
    public static final String PARAM_DOCTYPE = "docType";
    
	private final NumberRangesRestApiHandler m_handler;
	
	/**
	 * Konstruktor
     * @param sessionInfo EDD Session-Objekt
	 * @param usage Usage
     * @param strDoctype Doctype-Name (nur wenn Dokument-Nummernkreise gesucht werden)
	 */
    public GetCreatableNumberRangesNamesRequest(AbstractSessionInfo sessionInfo, NumberRangeUsage usage, String strDoctype)
	{
		super(sessionInfo);
		// The enum constant name is sent as is, e.g. "document".
		setParam(PARAM_NUMBERRANGETYPE, usage.name());
        // docType is only sent for document number ranges. For any other usage strDoctype is
        // ignored and may be null.
        if (usage == NumberRangeUsage.document)
        {
            setParam(PARAM_DOCTYPE, strDoctype);
        }
        m_handler = new NumberRangesRestApiHandler();
	}

	@Override
	protected String getCommand()
	{
		return COMMAND_RESTAPI_NUMBERRANGES;
	}

	/**
	 * Zurückgegebene Daten
	 * 
	 * @return Liste von Nummernkreis-Namen
	 */
	public List<String> getNumberRangeNames()
	{
		// This list is filled by the handler only after handleResponse has parsed the response.
		return m_handler.getNumberRangesNames();
	}

    @Override
    protected HttpMethod getMethod()
    {
        return HttpMethod.GET;
    }

	@Override
	protected void handleResponse(HttpResponse response) throws Exception
	{
		handle200XmlContent(response, m_handler);
	}    
}
