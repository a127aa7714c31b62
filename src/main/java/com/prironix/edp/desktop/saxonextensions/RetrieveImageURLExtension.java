/*
 * Provides the XPath extension function retrieveImageURL, which turns a medium ID and an optional
 * size into an image URL string during a Saxon transformation. Each call URL-encodes the medium
 * ID, sends a synchronous GetImageURLRequest on the active session and returns the URL in external
 * form. When the request yields no URL, the fixed NO_IMAGE_URL string is returned instead, so a
 * call that does not throw returns a single string.
 */
package com.prironix.edp.desktop.saxonextensions;

import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.requests.implementations.images.GetImageURLRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.xml.AbstractEDPSaxonExtension;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.SequenceType;
import net.sf.saxon.value.StringValue;

/**
 * Converts a supplied medium ID into an image URL.
 * 
 */
public class RetrieveImageURLExtension extends AbstractEDPSaxonExtension {

    private static final String FUNCTION_NAME = "retrieveImageURL";
    /**
     * Returned when the server gives no URL, which keeps the declared single-string result type
     * satisfied.
     */
    private static final String NO_IMAGE_URL = "file://null";

    /**
     * C'tor.
     */
    public RetrieveImageURLExtension() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected AbstractEDPSaxonExtensionCall createNewEDPExtensionCall() {
        return new RetrieveImageURLExtensionCall();
    }

    private class RetrieveImageURLExtensionCall extends AbstractEDPSaxonExtensionCall {

        /**
         * C'tor.
         */
        private RetrieveImageURLExtensionCall() {
            super();
        }

        @Override
        public Sequence call(XPathContext context, Sequence[] arguments) throws XPathException {
            String strMediumID = arguments[0].head().getStringValue();
            String strSize = null;
            // The size is read only when a second argument is present; otherwise it stays null and
            // is passed to the request as null.
            if (arguments.length == 2) {
                // the size is optional and may be passed as an empty sequence
                Item sizeItem = arguments[1].head();
                if (sizeItem != null) {
                    strSize = sizeItem.getStringValue();
                }
            }

            try {
                URL imgURL = getImageURLCore(strMediumID, strSize);
                if (imgURL == null) {
                    return new StringValue(NO_IMAGE_URL);
                } else {
                    return new StringValue(imgURL.toExternalForm());
                }
            } catch (Exception e) {
                // Any failure during encoding or the request ends the call with an XPathException
                // whose message names the medium ID.
                throw new XPathException("Unable to retrieve image: " + strMediumID);
            }
        }

        private URL getImageURLCore(final String strMediumID, final String strSize) throws UnsupportedEncodingException {
            // Encoded with UTF-8 form encoding before it goes into the request; for example "a
            // b/c" becomes "a+b%2Fc".
            String strMediumIDEnc = URLEncoder.encode(strMediumID, "UTF-8");
            EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
            GetImageURLRequest getImageUrlRequest = new GetImageURLRequest(sessionInfo, strMediumIDEnc, strSize);

            EdpsRequester<GetImageURLRequest> requester =
                                                            new EdpsRequester<GetImageURLRequest>();
            // Blocks until the server answers, so getImageURL is read only after the request has
            // finished.
            requester.syncSendRequest(getImageUrlRequest);

            return getImageUrlRequest.getImageURL();
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SequenceType[] getArgumentTypes() {
        // One required medium ID string and one optional size string, so the function accepts one
        // or two arguments, matching the minimum and maximum counts below.
        return new SequenceType[] { SequenceType.SINGLE_STRING, SequenceType.OPTIONAL_STRING };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getMinimumNumberOfArguments() {
        return 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getMaximumNumberOfArguments() {
        return getArgumentTypes().length;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SequenceType getResultType(SequenceType[] suppliedArgumentTypes) {
        return SequenceType.SINGLE_STRING;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getFunctionName() {
        return FUNCTION_NAME;
    }

}
