package com.prironix.edp.commons.ejeconfig.indexing.cc;

import com.prironix.edp.commons.common.InvalidArgumentException;

/**
 * This class holds the information of a computed column: its name, data type,
 * usage string and index direction.
 */
public class ComputedColumnInformation implements Comparable<ComputedColumnInformation>
{
  private final String m_strColumnName;
  private final CCSQLDataType m_columnDatatype;
  private final String m_strColumnUsage;
  private final CCIndexDirection m_idxDir;
  /**
   * Set by the first call to requiresCheck and never reset, so each instance reports a needed
   * check exactly once.
   */
  private boolean m_bAlreadyChecked;

  /**
   * Constructor of {@link ComputedColumnInformation}
   *
   * @param strColName The name of the computed column.
   * @param colDatatype The SQL data type of the computed column.
   * @param strColUsage The usage string of this column. It is stored in lower
   * case.
   * @param idxDir This is a {@link CCIndexDirection} which describes the index
   * direction(s) of the column.
   * @throws InvalidArgumentException If one of the given parameters is null.
   */
  public ComputedColumnInformation(String strColName, CCSQLDataType colDatatype, String strColUsage, CCIndexDirection idxDir)
      throws InvalidArgumentException
  {
    if (strColName == null)
    {
      throw new InvalidArgumentException("The column name has not to be null");
    }
    if (colDatatype == null)
    {
      throw new InvalidArgumentException("The column data type has not be null");
    }
    if (strColUsage == null)
    {
      throw new InvalidArgumentException("The column usage has not to be null");
    }
    if (idxDir == null)
    {
      throw new InvalidArgumentException("The column index direction(s) has/have not to be null");
    }

    m_strColumnName = strColName;
    m_columnDatatype = colDatatype;
    // Usage is lowered once here with the default locale, so the usage comparison in compareTo
    // ignores case as it stood at construction.
    m_strColumnUsage = strColUsage.toLowerCase();
    m_idxDir = idxDir;
    m_bAlreadyChecked = false;
  }

  /**
   * This method checks if this {@link ComputedColumnInformation} was already
   * checked.
   *
   * @return This method returns true if this cc-information was not already
   * checked else it returns false.
   * <p>
   * If this cc-information was never checked, this method sets the checked-flag
   * to true.
   */
  public boolean requiresCheck()
  {
    // Reads and sets the flag in one call: the first call returns true, every later call returns
    // false.
    boolean bCheck = !m_bAlreadyChecked;
    m_bAlreadyChecked = true;
    return bCheck;
  }

  /**
   * This method returns the field's index direction
   *
   * @return The field's index direction
   */
  public CCIndexDirection getIndexDirection()
  {
    return m_idxDir;
  }

  /**
   * This method returns the column's name
   *
   * @return The column's name
   */
  public String getColumnName()
  {
    return m_strColumnName;
  }

  /**
   * This method returns the column's Data Type
   *
   * @return The column's Data Type
   */
  public CCSQLDataType getColumnDatatype()
  {
    return m_columnDatatype;
  }

  /**
   * This method returns the column's usage string
   *
   * @return The column's usage string
   */
  public String getColumnUsage()
  {
    return m_strColumnUsage;
  }

  /**
   * Compares the given {@link ComputedColumnInformation} with this one.
   * <p>
   * Returns 1 if the other object is null or has a different column name
   * (case insensitive), -2 if the data type differs, -1 if the usage or the
   * index direction differs and 0 otherwise.
   */
  @Override
  public int compareTo(ComputedColumnInformation o)
  {
    // The result is a difference code rather than an ordering: a differing name gives 1 whichever
    // object is compared, and 0 only when name, type, usage and direction all match.
    int iRes = 0;

    // The null test must come first, since the name comparison below dereferences o.
    if (o == null)
    {
      iRes = 1;
    }
    else if (!o.getColumnName().equalsIgnoreCase(getColumnName()))
    {
      iRes = 1;
    }
    else if (!o.getColumnDatatype().equals(getColumnDatatype()))
    {
      // a data type change weighs more than a usage or direction change
      iRes = -2;
    }
    else if (!o.getColumnUsage().equals(getColumnUsage()) || !o.getIndexDirection().equals(getIndexDirection()))
    {
      iRes = -1;
    }
    return iRes;
  }
}
