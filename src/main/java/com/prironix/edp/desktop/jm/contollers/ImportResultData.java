/*
 * Records the result of importing one definition: whether it was imported, whether the user should
 * be asked again (set after a failed manual duplicate), and whether it was skipped.
 */
package com.prironix.edp.desktop.jm.contollers;

public class ImportResultData
{
  //##########################################################################

  private final boolean m_bImported;
  private final boolean m_bRepeat;
  private final boolean m_bIgnored;

  //##########################################################################

  public ImportResultData(boolean bImported, boolean bRepeat, boolean bIgnored)
  {
    super();
    m_bImported = bImported;
    m_bRepeat = bRepeat;
    m_bIgnored = bIgnored;
  }

  public boolean isImported()
  {
    return m_bImported;
  }

  public boolean toRepeat()
  {
    return m_bRepeat;
  }

  public boolean isIgnored()
  {
    return m_bIgnored;
  }

}
