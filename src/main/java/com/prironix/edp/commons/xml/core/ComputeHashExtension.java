/*
 * Defines the XPath extension function computeHash, which takes one string and returns the MD5
 * digest of its UTF-8 bytes as hexadecimal text. The outer class gives the base class the name and
 * signature. createNewEDPExtensionCall supplies the inner call object that does the hashing.
 */
package com.prironix.edp.commons.xml.core;

import com.prironix.edp.commons.xml.AbstractEDPSaxonExtension;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.EmptySequence;
import net.sf.saxon.value.SequenceType;
import net.sf.saxon.value.StringValue;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Hex;

public class ComputeHashExtension extends AbstractEDPSaxonExtension {

    private static final long serialVersionUID = -7568937620027317842L;

    private static final Logger LOGGER = Logger
            .getLogger(ComputeHashExtension.class);

    private static final String FUNCTION_NAME = "computeHash";

    public ComputeHashExtension() {
        super();
    }

    @Override
    public SequenceType[] getArgumentTypes() {
        return new SequenceType[] { SequenceType.SINGLE_STRING };
    }

    @Override
    public SequenceType getResultType(final SequenceType[] arg0) {
        // The result is optional because the call yields an empty sequence when the digest
        // algorithm cannot be obtained.
        return SequenceType.OPTIONAL_STRING;
    }

    @Override
    protected String getFunctionName() {
        return FUNCTION_NAME;
    }

    @Override
    protected AbstractEDPSaxonExtensionCall createNewEDPExtensionCall() {
        return new ComputeHashExtensionCall();
    }

    private class ComputeHashExtensionCall extends AbstractEDPSaxonExtensionCall {

        private static final long serialVersionUID = 1869443422498142351L;

        private static final String ENCODING_UTF8 = "UTF-8";
        private static final String ALGORITHM_MD5 = "MD5";

        @Override
        public Sequence call(final XPathContext ctx, final Sequence[] arguments) throws XPathException {
            Sequence xResult = null;
            try {
                // head() is used without a null check, relying on the declared SINGLE_STRING
                // argument type.
                final Item xClear = arguments[0].head();
                // Encoding as UTF-8 rather than the platform default makes the digest of a given
                // string the same on every JVM.
                final byte[] bInput = xClear.getStringValue().getBytes(
                        Charset.forName(ENCODING_UTF8));
                final MessageDigest xMD5 = MessageDigest
                        .getInstance(ALGORITHM_MD5);
                // MD5 yields 16 bytes, so strDigest below is 32 lowercase hex characters; the
                // empty string gives d41d8cd98f00b204e9800998ecf8427e.
                final byte[] bDigest = xMD5.digest(bInput);
                final String strDigest = new String(Hex.encode(bDigest));
                xResult = new StringValue(strDigest);
            } catch (final NoSuchAlgorithmException ex) {
                // give empty result and log
                xResult = EmptySequence.getInstance();
                ComputeHashExtension.LOGGER.error(ex.getMessage(), ex);
            }
            return xResult;
        }

    }

}
