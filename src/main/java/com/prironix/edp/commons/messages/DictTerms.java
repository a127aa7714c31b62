package com.prironix.edp.commons.messages;

import java.util.HashMap;
import java.util.Set;

/**
 * Container for the terms of a specific language
 */
public class DictTerms
  extends HashMap<String, String>
{
  private static final long serialVersionUID = 5273039878660663617L;

  //---------------------------------------------------------------------------
  public Set<String> getUsages()
  {
    // Returns the live key view. Removing a usage from it removes the term from this map.
    return keySet();
  }

}
