/*
 * Holds the OAI repositories read from configuration, looked up by name without regard to case.
 */
package com.prironix.edp.commons.ejeconfig.oai;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class OAIConfig
{
  public static final String DOCTYPE_WILDCARD = "*";

  /**
   * Keys are lower-cased repository names, so adding a repository whose name differs only in case
   * replaces the earlier one.
   */
  private final Map<String, OAIRepository> m_Repos= new HashMap<>();

  public void addRepo(final OAIRepository repo)
  {
    m_Repos.put(repo.getName().toLowerCase(), repo);
  }

  public OAIRepository getRepo(final String strName)
  {
    return m_Repos.get(strName.toLowerCase());
  }
  
  /**
   * Returns the map's live values view, not a copy.
   */
  public Collection<OAIRepository> getRepos()
  {
    return m_Repos.values();
  }
}
