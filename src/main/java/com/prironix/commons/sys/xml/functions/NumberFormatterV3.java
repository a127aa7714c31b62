package com.prironix.commons.sys.xml.functions;

import com.prironix.commons.sys.utils.SSYNumberFormatter;
import com.prironix.commons.sys.utils.SSYNumberFormatterOptions;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.SequenceType;

/**
 * Defines the XPath extension function formatNumberV3. It takes a number as a string plus up to
 * nine optional formatting arguments, and it always returns one string.
 */
public class NumberFormatterV3 extends AbstractNumberFormatExtensionFunction {

    private static final long serialVersionUID = -5130337866933300435L;

    /**
     * the name of the extension function
     */
    private static final String FUNCTION_NAME = "formatNumberV3";

    /*
     * (non-Javadoc)
     * 
     * @see net.sf.saxon.lib.ExtensionFunctionDefinition#getArgumentTypes ()
     */
    @Override
    public SequenceType[] getArgumentTypes() {
        SequenceType strAndDoubleOpt = SequenceType.SINGLE_STRING;
        SequenceType doubleOptionalType = SequenceType.OPTIONAL_INTEGER;
        SequenceType booleanType = SequenceType.OPTIONAL_BOOLEAN;
        SequenceType doubleNotRequiredInputType = SequenceType.OPTIONAL_DOUBLE;

        // The position in this array is the argument index that init reads. Reordering entries
        // here changes which option setter each XSL argument reaches.
        return new SequenceType[] { strAndDoubleOpt, // 0 number to format
                doubleOptionalType, // 1 Num decimals
                doubleOptionalType, // 2 Num Digits
                booleanType, // 3 use dot based alignment (dab)
                booleanType, // 4 show nan
                booleanType, // 5 show inf
                booleanType, // 6 use e-notation for small numbers
                doubleNotRequiredInputType, // 7 small number boundary override
                doubleNotRequiredInputType, // 8 large number boundary override
                doubleOptionalType // 9 Num Scientific Decimals
        };
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.prironix.commons.sys.xml.functions.AbstractNumberFormatExtensionFunction
     * #getExtensionFunctionName()
     */
    @Override
    protected String getExtensionFunctionName() {
        return FUNCTION_NAME;
    }

    /*
     * (non-Javadoc)
     * 
     * @see net.sf.saxon.lib.ExtensionFunctionDefinition#getResultType (net.sf.saxon
     * .value.SequenceType[])
     */
    @Override
    public SequenceType getResultType(final SequenceType[] suppliedArgumentTypes) {
        return SequenceType.SINGLE_STRING;
    }

    /*
     * (non-Javadoc)
     * 
     * @see net.sf.saxon.lib.ExtensionFunctionDefinition#makeCallExpression()
     */
    @Override
    public ExtensionFunctionCall makeCallExpression() {
        // Each call expression gets its own inner call object, which is bound to this definition
        // for getSequenceIteratorValue.
        return new NumberFormatterExtensionFunction();
    }

    /**
     * <p>
     * a specific extension function call for this implementation
     * </p>
     *
     */
    private class NumberFormatterExtensionFunction extends AbstractNumberExtensionFunctionCall {

        private static final long serialVersionUID = 7588943242060005183L;

        /**
         * <p>
         * only the enclosing extension function definition creates this call
         * </p>
         */
        private NumberFormatterExtensionFunction() {
            super();
        }

        /**
         * <p>
         * Handler for the extension function parameters: reads the number and the
         * optional formatting options and formats the number with them
         * </p>
         */
        private class NumberFormatParamsHandler {

            /**
             * the unparsed number to be formatted
             */
            private String m_strNumber;

            /**
             * the arguments of the xsl-function
             */
            private final SequenceIterator[] m_arguments;

            /**
             * the number of arguments saved for fast access
             */
            private final int m_iArgumentsLength;

            /**
             * the object handling number format requests
             */
            private final SSYNumberFormatter m_nf;
            
            /**
             * a container object which holds all the options for
             * number formatting
             */
            private final SSYNumberFormatterOptions m_nfOptions;

            /**
             * Handler for extension function parameters
             * 
             * @param arguments
             *            the extension function arguments saved for later access
             */
            NumberFormatParamsHandler(final SequenceIterator[] arguments) {
                // The array is copied, but the iterators inside are shared, and each next() call
                // consumes one item from them.
                m_arguments = arguments.clone();
                m_iArgumentsLength = m_arguments.length;
                // A fresh formatter and option set per handler keeps options from one call out of
                // the next.
                m_nf = new SSYNumberFormatter();
                m_nfOptions = new SSYNumberFormatterOptions();
            }

            /**
             * <p>
             * initialize all data necessary to do the number formatting
             * </p>
             * 
             * @throws XPathException
             *             an invalid XPATH was given
             */
            private void init() throws XPathException {
                // Every argument is read by its string value and parsed again in Java. Text that
                // fails to parse throws NumberFormatException, not XPathException.
                m_strNumber = m_arguments[0].next().getStringValue();
                // An option is set only when the call supplies that many arguments. For example, a
                // call with three arguments leaves options 3 to 9 at the SSYNumberFormatterOptions
                // defaults.
                if (m_iArgumentsLength > 1) {
                    m_nfOptions.setNumDecimalPlaces(Integer.parseInt(m_arguments[1].next().getStringValue()));
                }
                if (m_iArgumentsLength > 2) {
                    m_nfOptions.setNumDigits(Integer.parseInt(m_arguments[2].next().getStringValue()));
                }
                if (m_iArgumentsLength > 3) {
                    // Boolean.parseBoolean gives true only for "true" in any letter case, so any
                    // other text, such as "1", gives false.
                    m_nfOptions.setUseDotBasedAlignment(Boolean.parseBoolean(m_arguments[3].next().getStringValue()));
                }
                if (m_iArgumentsLength > 4) {
                    m_nfOptions.setShowNan(Boolean.parseBoolean(m_arguments[4].next().getStringValue()));
                }
                if (m_iArgumentsLength > 5) {
                    m_nfOptions.setShowInf(Boolean.parseBoolean(m_arguments[5].next().getStringValue()));
                }
                if (m_iArgumentsLength > 6) {
                    m_nfOptions.setUseENotationSmallNumbers(Boolean.parseBoolean(m_arguments[6].next().getStringValue()));
                }
                if (m_iArgumentsLength > 7) {
                    // The boundary overrides are parsed as doubles, so text such as "1.0E-4" is
                    // accepted.
                    m_nfOptions.setSmallNumberBoundary(Double.parseDouble(m_arguments[7].next().getStringValue()));
                }
                if (m_iArgumentsLength > 8) {
                    m_nfOptions.setLargeNumberBoundary(Double.parseDouble(m_arguments[8].next().getStringValue()));
                }
                if (m_iArgumentsLength > 9) {
                    m_nfOptions.setNumScientificDecimalPlaces(Integer.parseInt(m_arguments[9].next().getStringValue()));
                }
            }

            /**
             * <p>
             * call the inner format function and return the result as sequence iterator
             * </p>
             * 
             * @return the formatted value
             * @throws XPathException
             *             an invalid XPATH was given
             */
            private SequenceIterator callFormatFunction() throws XPathException {
                // init runs before the count check, so a malformed value among the first ten
                // arguments throws even when too many arguments were passed.
                init();
                // More than ten arguments does not fail the transform. Instead, the message text
                // is returned as the function's string result, for example "Invalid number of
                // arguments: 11".
                if (m_iArgumentsLength > 10) {
                    return NumberFormatterV3.this.getSequenceIteratorValue(
                            String.format("Invalid number of arguments: %s", m_iArgumentsLength));
                }

                return NumberFormatterV3.this.getSequenceIteratorValue(m_nf.formatNumberV3(m_strNumber, m_nfOptions));
            }
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * net.sf.saxon.lib.ExtensionFunctionCall#call(net.sf.saxon.om.SequenceIterator
         * [], net.sf.saxon.expr.XPathContext)
         */
        @Override
        public SequenceIterator call(final SequenceIterator[] arguments, final XPathContext context)
                throws XPathException {
            // Each invocation builds a new handler, so no argument state or options carry over
            // between calls.
            final NumberFormatParamsHandler numberFormatParamsHandler = new NumberFormatParamsHandler(arguments);
            return numberFormatParamsHandler.callFormatFunction();
        }
    }
}
