/*
 * Lists the external publication states of a document and converts them to and from their enum
 * names.
 */
package com.prironix.edp.commons.ejeconfig.oai;

public enum ExternalDocumentState
{
  edsDeleted,
  edsPublished,
  edsNotPublished,
  edsDraft;

  public String serialize()
  {
    return name();
  }
  
  /**
   * Matches names case-insensitively, so "EDSPUBLISHED" gives edsPublished; null or any unknown
   * text falls back to edsDraft.
   */
  public static ExternalDocumentState deserialize(final String strVal)
  {
    for (final ExternalDocumentState curEDS : values())
    {
      if (curEDS.name().equalsIgnoreCase(strVal))
        return curEDS;
    }
    return edsDraft;
  }
}
