/*
 * Wraps one document list entry as a leaf row of a CTW table, turning each column into display
 * text and deciding whether the row passes a filter. getStringValue answers the fixed columns "id"
 * and "lastused" directly and treats any other column name as a computed column, whose raw value
 * is formatted according to the data type in the computed-column info map. matchesFilterDefinition
 * searches the same strings getStringValue produces for the visible columns, so filtering compares
 * exactly the text the user sees. Equality and hashing delegate to the underlying entry, so two
 * nodes built for equal entries count as the same row.
 */
package com.prironix.edp.desktop.worklists.ui.internal.docs.provider;

import com.prironix.commons.sys.utils.TimeStampParserException;
import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.commons.ui.ctw.ICTWFilterDefinition;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.impl.AbstractCTWInput;
import com.prironix.commons.ui.ctw.impl.AbstractCTWNode;
import com.prironix.edp.clientsession.requests.implementations.login.ClientComputedColumnInfo;
import com.prironix.edp.commons.edd.document.model.IDocInfo;
import com.prironix.edp.commons.worklists.model.IDocListEntry;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.swt.graphics.Image;

public class DocsCTWNode extends AbstractCTWNode implements IDocInfo
{
  private static final Logger LOGGER = LogManager.getLogger();

  /**
   * Created once for the default locale and shared by every node; NumberFormat is not
   * synchronized, so formatting depends on calls arriving from one thread at a time.
   */
  private static final NumberFormat NUMBERFORMAT_LOCAL = NumberFormat.getInstance();

  protected final IDocListEntry                      m_UnderlyingListEntry;
  /**
   * Keyed by column name and used only to pick a formatter; a computed column with no entry here
   * is shown as its raw text.
   */
  protected final Map<String, ClientComputedColumnInfo> m_CCInfos;
  /**
   * Only these columns are searched by the text filter, so a match in a hidden column never lets
   * the row through.
   */
  protected final List<String>                       m_VisibleColumnNames;

  public DocsCTWNode(AbstractCTWInput input, IDocListEntry underlyingListEntry, Map<String, ClientComputedColumnInfo> ccInfos,
      List<String> visibleColumnNames)
  {
    super(input);
    this.m_UnderlyingListEntry = underlyingListEntry;
    this.m_CCInfos = ccInfos;
    this.m_VisibleColumnNames = visibleColumnNames;
  }

  public IDocListEntry getUnderlyingListEntry()
  {
    return m_UnderlyingListEntry;
  }

  @Override
  public String getDocType()
  {
    return m_UnderlyingListEntry.getDocType();
  }

  @Override
  public String getDocNumber()
  {
    return m_UnderlyingListEntry.getDocNumber();
  }

  public String getTitle()
  {
    return m_UnderlyingListEntry.getTitle();
  }

  public ClientComputedColumnInfo getCCInfo(String strCCName)
  {
    return m_CCInfos.get(strCCName);
  }

  /**
   * Yields null when the entry holds no value for the column; getStringValue turns that into an
   * empty string.
   */
  public String getCCValue(String strColumn)
  {
    return m_UnderlyingListEntry.getComputedColumnValues().get(strColumn);
  }

  @Override
  public String getStringValue(String strColumn)
  {
    // "id" joins type and number with a single space, so type "DOC" with number "42" shows as "DOC
    // 42".
    if (strColumn.equals("id"))
    {
      return m_UnderlyingListEntry.getDocType() + " " + m_UnderlyingListEntry.getDocNumber();
    }
    else if (strColumn.equals("lastused"))
    {
      return TimeUtils.formatToLocalized(m_UnderlyingListEntry.getLastUsed());
    }

    // Any column other than the two fixed ones is looked up among the entry's computed-column
    // values.
    String strCC = getCCValue(strColumn);
    if (strCC != null)
    {
      ClientComputedColumnInfo ccInfo = m_CCInfos.get(strColumn);
      // Without type information the raw value is shown unchanged.
      if (ccInfo != null)
        strCC = getFormattedCCValue(strCC, ccInfo);

    }

    // Never returns null, which lets matchesFilterDefinition call toLowerCase on every column
    // without a check.
    return (strCC != null ? strCC : "");
  }

  /**
   * TEXT, BOOLEAN and any other type return the raw value untouched; in every parsing branch a
   * failure is logged and the raw string is returned, so a malformed value still appears in the
   * cell. With an English default locale, NUMBER "1234.5" becomes "1,234.5".
   */
  private String getFormattedCCValue(String strRawValue, ClientComputedColumnInfo ccInfo)
  {
    switch (ccInfo.getDataType())
    {
      case TEXT:
        return strRawValue;
      case NUMBER:
        try
        {
          double d = Double.parseDouble(strRawValue);
          return NUMBERFORMAT_LOCAL.format(d);
        }
        catch (NumberFormatException e)
        {
          LOGGER.error(e);
          return strRawValue;
        }
      case BOOLEAN:
        return strRawValue;
      case DATETIME:
      {
        try
        {
          // DATETIME, DATE and TIME parse the raw text the same way and differ only in which
          // localized formatter renders the resulting Date.
          Date dt = TimeUtils.parseFromSSYDefaultAsDate(strRawValue);
          return TimeUtils.formatToLocalized(dt);
        }
        catch (TimeStampParserException e)
        {
          LOGGER.error(e);
          return strRawValue;
        }
      }
      case DATE:
      {
        try
        {
          Date dt = TimeUtils.parseFromSSYDefaultAsDate(strRawValue);
          return TimeUtils.formatToLocalizedDateOnly(dt);
        }
        catch (TimeStampParserException e)
        {
          LOGGER.error(e);
          return strRawValue;
        }
      }
      case TIME:
        try
        {
          Date dt = TimeUtils.parseFromSSYDefaultAsDate(strRawValue);
          return TimeUtils.formatToLocalizedTimeOnly(dt);
        }
        catch (TimeStampParserException e)
        {
          LOGGER.error(e);
          return strRawValue;
        }
      default:
        return strRawValue;
    }
  }

  @Override
  public Image getImage(String strColumn)
  {
    return null;
  }

  @Override
  public String getTooltip(String strColumn)
  {
    return null;
  }

  @Override
  public List<? extends ICTWNode> getChildren()
  {
    return Collections.emptyList();
  }

  @Override
  public boolean matchesFilterDefinition(ICTWFilterDefinition filterDefinition)
  {
    // The descriptor is lowercased once and each visible column value is lowercased too, making
    // this a case-insensitive substring search; an empty descriptor matches as soon as one visible
    // column exists, while an empty column list never matches.
    boolean bMatchesTextFilter = false;
    String strDescriptor = filterDefinition.getTextFilterDescriptor().toLowerCase();
    for (String strCol : m_VisibleColumnNames)
    {
      if (getStringValue(strCol).toLowerCase().contains(strDescriptor))
      {
        bMatchesTextFilter = true;
        break;
      }
    }

    // Active filter options are not evaluated one by one; the row passes only when none are
    // active.
    boolean bMatchesFilterOptions = filterDefinition.getActiveFilterOptions().isEmpty();

    return (bMatchesTextFilter && bMatchesFilterOptions);
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;

    if (!(obj instanceof DocsCTWNode))
      return false;

    DocsCTWNode other = (DocsCTWNode) obj;

    // Identity rests solely on the underlying entry, and hashCode uses the same entry so the two
    // stay consistent in hashed collections.
    return m_UnderlyingListEntry.equals(other.m_UnderlyingListEntry);
  }

  @Override
  public int hashCode()
  {
    return m_UnderlyingListEntry.hashCode();
  }
}
