/*
 * Parses an UpdateIdentifierMappings XML message into an UpdateIdentifierMappings object with SAX.
 * Two flags track whether parsing is inside PrimaryIdentifier and inside AlternativeIdentifier,
 * and they route each ID and NamespaceURI element to the primary fields or the alternative fields.
 * The end of each primary ID starts a fresh alternative list, each closed AlternativeIdentifier is
 * added to that list, and each closed PrimaryIdentifier is collected together with its
 * alternatives. The result is built only when the UpdateIdentifierMappings root closes, from the
 * document identifier and the Updated timestamp read before it; getUpdateIdentifierMappings
 * returns null until then.
 */
package com.prironix.edp.commons.entityidentifier.comparser;

import com.prironix.edp.commons.edd.definition.model.EntityIdentifierFormat;
import com.prironix.edp.commons.entityidentifier.model.AlternativeIdentifier;
import com.prironix.edp.commons.entityidentifier.model.IUpdateIdentifierMappings;
import com.prironix.edp.commons.entityidentifier.model.PrimaryIdentifier;
import com.prironix.edp.commons.entityidentifier.model.UpdateIdentifierMappings;
import com.prironix.edp.commons.system.DBUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class UpdateIdentifierMappingsParser extends DefaultHandler2 implements IIdentifierComParser
{
  private StringBuilder                 m_Content;

  private boolean                       m_bPrimaryIdentifier;
  private boolean                       m_bAlternativeIdentifier;
  private String                        m_strDocumentIdentifier;
  private String                        m_strPrimarIdentifierValue;
  private String                        m_strAlternativeIdentifier;
  private UpdateIdentifierMappings      m_updateIdentifierMappings;
  private String                        m_strPrimaryIdentifierNamespaceURI;
  private String                        m_strAlternativeIdentifierNamespaceURI;

  private AlternativeIdentifier         m_alternativeIdentifier;
  private List<AlternativeIdentifier>   m_alternativeIdentifiers;
  /**
   * Reset only in startDocument, so each parsed document begins with an empty list of primaries.
   */
  private List<PrimaryIdentifier>       m_primaryIdentifiers;
  private Timestamp                     m_updateTimestamp;
  private EntityIdentifierFormat        m_entityIdentifierFormatPrimary;
  private EntityIdentifierFormat        m_entityIdentifierFormatAlternative;

  @Override
  public void startDocument() throws SAXException
  {
    m_Content = new StringBuilder();
    m_primaryIdentifiers = new ArrayList<PrimaryIdentifier>();
  }

  @Override
  public void startElement(String strURI, String strLocalName, String strQName, Attributes attributes) throws SAXException
  {
    if (strLocalName.equals("PrimaryIdentifier"))
    {
      m_bPrimaryIdentifier = true;
    }
    else if (strLocalName.equals("AlternativeIdentifier"))
    {
      m_bAlternativeIdentifier = true;
    }
    else if (strLocalName.equals("ID") && m_bPrimaryIdentifier && !m_bAlternativeIdentifier)
    {
      // The format attribute is upper-cased into an enum constant name. A missing attribute makes
      // getValue return null and throws here, and an unknown name throws IllegalArgumentException
      // from valueOf.
      m_entityIdentifierFormatPrimary = EntityIdentifierFormat.valueOf(attributes.getValue("format").toUpperCase());
    }
    else if (strLocalName.equals("ID") && m_bPrimaryIdentifier && m_bAlternativeIdentifier)
    {
      // An ID inside AlternativeIdentifier is recognised only while parsing is also inside
      // PrimaryIdentifier, so an alternative outside a primary leaves its format unset.
      m_entityIdentifierFormatAlternative = EntityIdentifierFormat.valueOf(attributes.getValue("format").toUpperCase());
    }
  }

  @Override
  public void endElement(String strURI, String strLocalName, String strQName) throws SAXException
  {
    if (strLocalName.equals("DocumentIdentifier"))
    {
      m_strDocumentIdentifier = m_Content.toString().trim();
    }
    else if (strLocalName.equals("PrimaryIdentifier"))
    {
      // Depends on the primary ID closing before any AlternativeIdentifier, because that end tag
      // creates the list the alternatives are added to and that this primary keeps.
      m_primaryIdentifiers.add(new PrimaryIdentifier(m_strPrimarIdentifierValue, m_entityIdentifierFormatPrimary, m_strPrimaryIdentifierNamespaceURI, m_alternativeIdentifiers));
      m_bPrimaryIdentifier = false;
    }
    else if (strLocalName.equals("NamespaceURI") && m_bPrimaryIdentifier && !m_bAlternativeIdentifier)
    {
      m_strPrimaryIdentifierNamespaceURI = m_Content.toString().trim();
    }
    else if (strLocalName.equals("ID") && m_bPrimaryIdentifier && !m_bAlternativeIdentifier)
    {
      m_strPrimarIdentifierValue = m_Content.toString().trim();
      m_alternativeIdentifiers = new ArrayList<AlternativeIdentifier>();
    }
    else if (strLocalName.equals("AlternativeIdentifier"))
    {
      m_bAlternativeIdentifier = false;
      // Built from the last ID and NamespaceURI read; if this alternative omits one of them, the
      // value from a previous alternative is reused.
      m_alternativeIdentifier = new AlternativeIdentifier(m_strAlternativeIdentifier, m_entityIdentifierFormatAlternative, m_strAlternativeIdentifierNamespaceURI);
      m_alternativeIdentifiers.add(m_alternativeIdentifier);
    }
    else if (strLocalName.equals("ID") && m_bPrimaryIdentifier && m_bAlternativeIdentifier)
    {
      m_strAlternativeIdentifier = m_Content.toString().trim();
    }
    else if (strLocalName.equals("NamespaceURI") && m_bPrimaryIdentifier && m_bAlternativeIdentifier)
    {
      m_strAlternativeIdentifierNamespaceURI = m_Content.toString().trim();
    }
    else if (strLocalName.equals("UpdateIdentifierMappings"))
    {
      // Updated must close before the root; otherwise m_updateTimestamp is still null when the
      // result is built.
      m_updateIdentifierMappings = new UpdateIdentifierMappings(m_strDocumentIdentifier, m_updateTimestamp);
      for (PrimaryIdentifier primaryIdentifer : m_primaryIdentifiers)
      {
        m_updateIdentifierMappings.addPrimaryIdentifier(primaryIdentifer);
      }
    }
    else if (strLocalName.equals("Updated"))
    {
      m_updateTimestamp = DBUtils.parseISO8601TimeString(m_Content.toString().trim());
    }
    // The start tag does not clear the buffer, so a leaf's text can include whitespace from before
    // its start tag; the trim() on every read removes it.
    m_Content = new StringBuilder();
  }

  @Override
  public void characters(char[] cValues, int iStart, int iLength) throws SAXException
  {
    m_Content.append(cValues, iStart, iLength);
  }

  public IUpdateIdentifierMappings getUpdateIdentifierMappings()
  {
    return m_updateIdentifierMappings;
  }
}
