/*
 * Validates a value against a regular expression, compiled either from the constructor's string or
 * from a later setPattern call. The node and the index-result map are ignored, and failures are
 * reported as PATTERN.
 */
package com.prironix.edp.commons.edd.definition.model;

import com.prironix.edp.commons.edd.definition.datatypes.AbstractDataTypeTest;
import com.prironix.edp.commons.edd.document.model.ErrorInfoType;
import com.prironix.edp.commons.edd.document.model.IEDNode;

import java.util.Map;
import java.util.regex.Pattern;

public class PatternDataTypeTest extends AbstractDataTypeTest
{
  private Pattern m_Regex;
  
  public PatternDataTypeTest(String                  strMessageID,
                             String                  strRegex,
                             DocDefDictionaryManager manDictionary)
  {
    super(strMessageID, manDictionary);
    // Compiling here means an invalid regex throws PatternSyntaxException during construction
    // rather than during validation.
    m_Regex = Pattern.compile(strRegex);
  }

  public PatternDataTypeTest(String                  strMessageID,
                             Severity                severity,
                             String                  strRegex,
                             DocDefDictionaryManager manDictionary)
  {
    super(strMessageID, severity, manDictionary);
    m_Regex = Pattern.compile(strRegex);
  }

  public Pattern getPattern()
  {
    return m_Regex;
  }
  
  public void setPattern(String  strRegex)
  {
    // If the new regex fails to compile, the exception leaves the previous pattern in place.
    m_Regex = Pattern.compile(strRegex);
  }

  @Override
  public boolean testValue(String                   strValue,
                           IEDNode                  valueNode,
                           Map<String, Boolean>     controlledIndexValidationResults)
  {
    boolean bRes = false;
    // matches() requires the whole value to match, not just part of it. For example, "[0-9]+"
    // accepts "123" but rejects "12a".
    bRes = m_Regex.matcher(strValue).matches();

    return bRes;
  }

  @Override
  public ErrorInfoType getPreferedErrorType()
  {
    return ErrorInfoType.PATTERN;
  }
}
