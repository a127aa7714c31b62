/*
 * Provides the XPath extension function getDocument, which fetches a document from the server
 * while a Saxon transformation runs. Each call takes the document type, the document number and an
 * optional version from its arguments. It sends a synchronous GetDOMDocumentRequest on the active
 * session and returns the resulting node, or an empty sequence when no document came back. The
 * outer class declares the signature to Saxon and creates the per-call object that does the work.
 */
package com.prironix.edp.desktop.saxonextensions;

import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.xml.AbstractEDPSaxonExtension;
import com.prironix.edp.desktop.requests.GetDOMDocumentRequest;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.EmptySequence;
import net.sf.saxon.value.SequenceType;

public class GetDocumentExtension extends AbstractEDPSaxonExtension {
    private static final long serialVersionUID = -8051156549804848435L;

    private static final String FUNCTION_NAME = "getDocument";

    public GetDocumentExtension() {
    }

    @Override
    protected AbstractEDPSaxonExtensionCall createNewEDPExtensionCall() {
        return new GetDocumentExtensionCall();
    }

    @SuppressWarnings("unchecked")
    private class GetDocumentExtensionCall extends AbstractEDPSaxonExtensionCall {
        private static final long serialVersionUID = -1996160308358340173L;

        private GetDocumentExtensionCall() {
            super();
        }

        @Override
        public Sequence call(XPathContext context, Sequence[] arguments) throws XPathException {
            GetDocParams params = extractParams(arguments);

            // Any failure while fetching or building the document is wrapped in an XPathException,
            // so Saxon reports it as a dynamic error.
            try {
                XdmNode doc = getDocumentCore(params);
                if (doc != null) {
                    return doc.getUnderlyingNode();
                }
            } catch (Exception e) {
                throw new XPathException("failed to parse doc", e);
            }

            // Reached when the request produced no document, which the optional document-node
            // result type allows.
            return EmptySequence.getInstance();
        }

        private XdmNode getDocumentCore(GetDocParams params) throws Exception {
            String strDocType = params.getDocType();
            String strDocNum = params.getDocNum();
            long lVersion = params.getDocVersion();
            // Uses whichever session EDPSessionManager reports as active at call time; the two
            // false flags are passed to the request unchanged.
            GetDOMDocumentRequest req = new GetDOMDocumentRequest(EDPSessionManager.getActiveSession(),
                    strDocType, strDocNum, lVersion, false, false);

            EdpsRequester<GetDOMDocumentRequest> requester =
                                                           new EdpsRequester<GetDOMDocumentRequest>();
            // Blocks until the request finishes, so the transformation waits for the server round
            // trip.
            requester.syncSendRequest(req);

            return req.getDocument();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SequenceType[] getArgumentTypes() {
        // Type and number are required strings and the version is an optional number, so callers
        // may pass two or three arguments.
        return new SequenceType[] { SequenceType.SINGLE_STRING, SequenceType.SINGLE_STRING, SequenceType.OPTIONAL_DOUBLE };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getMinimumNumberOfArguments() {
        return 2;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getMaximumNumberOfArguments() {
        // Equals three, the length of the argument type array, so adding a type there widens the
        // accepted arity.
        return getArgumentTypes().length;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SequenceType getResultType(SequenceType[] suppliedArgumentTypes) {
        return SequenceType.OPTIONAL_DOCUMENT_NODE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getFunctionName() {
        return FUNCTION_NAME;
    }

    /**
     * Walks only the arguments actually supplied, so with two arguments the version keeps its
     * default.
     */
    private static GetDocParams extractParams(Sequence[] arguments) throws XPathException {
        GetDocParams params = new GetDocParams();
        int iArgumentsCount = arguments.length;

        for (int iArgumentIndex = 0; iArgumentIndex < iArgumentsCount; iArgumentIndex++) {
            switch (iArgumentIndex) {
                case 0:
                    params.setDocType(arguments[0].head().getStringValue());
                    break;
                case 1:
                    params.setDocNum(arguments[1].head().getStringValue());
                    break;
                case 2:
                    // the version is optional and may be passed as an empty sequence
                    Item versionItem = arguments[2].head();
                    if (versionItem != null) {
                        // The version's string value is parsed as a long; for example a string
                        // value of "7" sets the version to 7.
                        params.setDocVersion(Long.parseLong(versionItem.getStringValue()));
                    }
                    break;
                default:
                    // not reachable
                    break;
            }
        }
        return params;
    }

    private static class GetDocParams {
        private String m_strDocType;
        private String m_strDocNum;
        /**
         * -1 marks that no version was supplied and is passed to the request as is.
         */
        private long m_lDocVersion = -1L;

        public GetDocParams() {
        }

        public String getDocType() {
            return m_strDocType;
        }

        public String getDocNum() {
            return m_strDocNum;
        }

        public long getDocVersion() {
            return m_lDocVersion;
        }

        public void setDocType(String strDocType) {
            m_strDocType = strDocType;
        }

        public void setDocNum(String strDocNum) {
            m_strDocNum = strDocNum;
        }

        public void setDocVersion(long lDocVersion) {
            m_lDocVersion = lDocVersion;
        }
    }
}
