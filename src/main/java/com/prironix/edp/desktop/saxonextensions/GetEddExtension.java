/*
 * Provides the argument-less XPath extension function getEDD, which returns the current EDD as a
 * parsed document node. The parsed DOM is cached together with the EDD temp ID it was built for.
 * Each call compares that ID with the one EDDProvider reports now, and it reparses the raw EDD
 * bytes only when the cache is empty or the IDs differ. Both cache fields are read and written
 * together under the lock of the extension instance.
 */
package com.prironix.edp.desktop.saxonextensions;

import com.prironix.commons.sys.xml.SaxonUtilsProvider;
import com.prironix.edp.commons.xml.AbstractEDPSaxonExtension;
import com.prironix.edp.desktop.model.EDDProvider;

import java.io.ByteArrayInputStream;
import java.util.UUID;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.EmptySequence;
import net.sf.saxon.value.SequenceType;

public class GetEddExtension extends AbstractEDPSaxonExtension {
    private static final long serialVersionUID = 2920071863497310479L;

    private static final String FUNCTION_NAME = "getEDD";

    /**
     * Temp ID of the EDD that m_cachedEDDDOM was parsed from; both fields stay null until the
     * first parse.
     */
    private UUID m_cachedEDDUUID;

    private XdmNode m_cachedEDDDOM;

    /**
     * C'tor.
     */
    public GetEddExtension() {
        m_cachedEDDUUID = null;
        m_cachedEDDDOM = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected AbstractEDPSaxonExtensionCall createNewEDPExtensionCall() {
        return new GetEddExtensionCall();
    }

    @SuppressWarnings("unchecked")
    private class GetEddExtensionCall extends AbstractEDPSaxonExtensionCall {
        private static final long serialVersionUID = -7655913188489759542L;

        private GetEddExtensionCall() {
            super();
        }

        @Override
        public Sequence call(XPathContext context, Sequence[] arguments) throws XPathException {
            try {
                XdmNode edd = getEDDCore();
                if (edd != null) {
                    return edd.getUnderlyingNode();
                }
            } catch (Exception e) {
                throw new XPathException("failed to parse edd", e);
            }

            return EmptySequence.getInstance();
        }

        private XdmNode getEDDCore() throws SaxonApiException {
            XdmNode res = null;
            XdmNode cachedEDDDOM;
            UUID cachedEDDUUID;
            // Copies both fields in one locked block so the DOM and its ID are read as a matching
            // pair; the comparison and any parse then run without holding the lock.
            synchronized (GetEddExtension.this) {
                cachedEDDDOM = m_cachedEDDDOM;
                cachedEDDUUID = m_cachedEDDUUID;
            }

            if (cachedEDDDOM == null || cachedEDDUUID == null) {
                res = buildEDDDOM();
            } else {
                // compareTo returns 0 only for equal IDs, so any change of the EDD temp ID forces
                // a rebuild.
                if (0 == cachedEDDUUID.compareTo(
                        EDDProvider.getInstance().getEDD().getTempID())) {
                    res = cachedEDDDOM;
                } else {
                    res = buildEDDDOM();
                }
            }

            return res;
        }

        /**
         * Parses the raw EDD bytes, then records the DOM and the temp ID read before parsing as the
         * new cache.
         */
        private XdmNode buildEDDDOM() throws SaxonApiException {
            // The ID is read before the bytes; if the EDD changes in between, the cache stores the
            // older ID and the next call parses again.
            UUID eddUUID = EDDProvider.getInstance().getEDD().getTempID();
            XdmNode eddDOM = SaxonUtilsProvider.getUtils().buildDoc(
                    new ByteArrayInputStream(EDDProvider.getInstance().getRawEDD()), false);

            // Parsing runs outside the lock, so concurrent calls may each parse, and the last one
            // to reach this block sets the cache.
            synchronized (GetEddExtension.this) {
                m_cachedEDDDOM = eddDOM;
                m_cachedEDDUUID = eddUUID;
            }

            return eddDOM;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SequenceType[] getArgumentTypes() {
        return new SequenceType[] {};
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
}
