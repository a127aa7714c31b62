package com.prironix.commons.sys.xml.functions;

import com.prironix.commons.sys.utils.SSYNumberFormatter;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.SequenceType;

/**
 * An extension function to create a formatted percent value.
 */
public class NumberFormatterPercent extends CommonsSysAbstractExtensionFunctionDefinition
{
  /**
   * This is the id of this extension function version
   */
  private static final long serialVersionUID = -1966469620070697146L;

  /**
   * The name of the function.
   */
  private final String FUNCTION_NAME = "formatNumberPercentV2";
  
  @Override
  public SequenceType[] getArgumentTypes()
  {
    // The position of each type here fixes which argument index call() reads it from, so both must
    // change together.
    return new SequenceType[] {SequenceType.SINGLE_STRING, SequenceType.SINGLE_BOOLEAN, SequenceType.SINGLE_BOOLEAN, SequenceType.SINGLE_INTEGER};
  }

  @Override
  protected String getExtensionFunctionName()
  {
    return FUNCTION_NAME;
  }

  @Override
  public SequenceType getResultType(final SequenceType[] suppliedArgumentTypes)
  {
    // We are going to return a String
    return SequenceType.SINGLE_STRING;
  }

  @Override
  public ExtensionFunctionCall makeCallExpression()
  {
    return new NumberFormatterPercentV2ExtensionFunction();
  }
  
  /**
   * The call handler.
   */
  private class NumberFormatterPercentV2ExtensionFunction extends SequenceIteratorExtensionFunctionCall
  {
    /**
     * This is the id of this extension function version
     */
    private static final long serialVersionUID = 995029550995270435L;

    @Override
    public SequenceIterator call(final SequenceIterator[] arguments, final XPathContext context) throws XPathException
    {
      final SSYNumberFormatter nf = new SSYNumberFormatter();
      // get the arguments from the arguments array
      final String strNumber = arguments[0].next().getStringValue();
      // Boolean.valueOf gives true only for "true" in any case; an xs:boolean string value is
      // "true" or "false".
      final boolean bMultiplyWith100 = Boolean.valueOf(arguments[1].next().getStringValue());
      final boolean bAppendPercentSign = Boolean.valueOf(arguments[2].next().getStringValue());
      // Integer.valueOf throws NumberFormatException when the xs:integer is outside the int range.
      final int iNumDecimalPlaces = Integer.valueOf(arguments[3].next().getStringValue());
      
      // format the value
      final String strFormattedValue = nf.formatNumberPercentV2(strNumber, bMultiplyWith100, bAppendPercentSign, iNumDecimalPlaces);
      
      return getSequenceIteratorValue(strFormattedValue);
    }
  }
}
