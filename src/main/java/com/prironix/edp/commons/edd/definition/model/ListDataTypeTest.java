/*
 * Checks whether a value is allowed for a list-type node. testValue picks the source of allowed
 * values by node kind. List nodes are compared against the list items of the node's definition.
 * Indexed or reference nodes use a result stored earlier in the map the caller passes in. All
 * other nodes pass. A rejected value is reported as LIST_NOTINLIST.
 */
package com.prironix.edp.commons.edd.definition.model;

import com.prironix.edp.clientsession.requests.implementations.descriptors.DescriptorTestResult;
import com.prironix.edp.commons.edd.definition.datatypes.AbstractDataTypeTest;
import com.prironix.edp.commons.edd.definition.datatypes.ListItem;
import com.prironix.edp.commons.edd.document.model.ErrorInfoType;
import com.prironix.edp.commons.edd.document.model.IEDNode;

import java.util.List;
import java.util.Map;

public class ListDataTypeTest extends AbstractDataTypeTest
{
  public ListDataTypeTest(String                  strMessageID,
                          DocDefDictionaryManager manDictionary)
  {
    super(strMessageID, manDictionary);
  }

  public ListDataTypeTest(String                  strMessageID,
                          Severity                severity,
                          DocDefDictionaryManager manDictionary)
  {
    super(strMessageID, severity, manDictionary);
  }

  @Override
  public boolean testValue(String                   strValue,
                           IEDNode                  valueNode,
                           Map<String, Boolean>     controlledIndexValidationResults)
  {
    boolean bRes = false;
    // The list check comes first. A node flagged both as list and as indexed is therefore checked
    // only against its definition's items, never against the map.
    if (valueNode.isList())
    {
      bRes = isValidValueForEDDDefinedList(strValue, valueNode);
    }
    else if (valueNode.isIndexed() || valueNode.isReference())
    {
      bRes = isValidValueForServerIndexDefinedList(strValue, valueNode, controlledIndexValidationResults);
    }
    else
    {
      // Nodes that are neither list, indexed nor reference accept any value.
      bRes = true;
    }
    return bRes;
  }

  private boolean isValidValueForEDDDefinedList(String                   strValue,
                                                IEDNode                  valueNode)
  {
    List<ListItem> listItems = valueNode.getDefinition().getListItems();

    // Matching is an exact, case-sensitive string comparison, so "abc" does not match an item
    // "ABC". An empty item list rejects every value.
    for (int i = 0; i < listItems.size(); i++) 
    {
      if (listItems.get(i).getValue().compareTo(strValue) == 0)
      {
        return true;
      }
    }
    return false;
  }

  private boolean isValidValueForServerIndexDefinedList(String                   strValue,
                                                        IEDNode                  valueNode,
                                                        Map<String, Boolean>     controlledIndexValidationResults)
  {
    // When the node reports that no new validation request is needed, its cached state is returned
    // and the map is not consulted at all.
    if (!valueNode.newValidationRequestRequired())
    {
      return valueNode.getLastValidationState();
    }
    // The lookup key is built from the node's index and the value by
    // DescriptorTestResult.getUniqueIdentifier. A key with no entry in the map counts as invalid.
    Boolean bRes = controlledIndexValidationResults.get(DescriptorTestResult.getUniqueIdentifier(valueNode.getIndex(), 
                                                                                                 strValue));
    if (bRes == null)
    {
      bRes = false;
    }
    // The result is stored on the node, so a later call can return it through
    // getLastValidationState when no new request is required.
    valueNode.setValidationState(bRes);

    return bRes;
  }

  @Override
  public ErrorInfoType getPreferedErrorType()
  {
    return ErrorInfoType.LIST_NOTINLIST;
  }
}
