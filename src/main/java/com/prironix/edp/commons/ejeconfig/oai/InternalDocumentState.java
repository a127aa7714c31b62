/*
 * Lists the internal states of a document and converts them to and from their enum names.
 */
package com.prironix.edp.commons.ejeconfig.oai;

public enum InternalDocumentState
{
  idsNew,
  idsPublishedCurrent,
  idsPublishedPrevious,
  idsUnpublished,
  /** Document is deleted */
  idsDeleted;

  public String serialize()
  {
    return name();
  }
  
  /**
   * Matches names case-insensitively; null or any unknown text falls back to idsNew rather than
   * failing.
   */
  public static InternalDocumentState deserialize(final String strVal)
  {
    for (final InternalDocumentState curIDS : values())
    {
      if (curIDS.name().equalsIgnoreCase(strVal))
        return curIDS;
    }
    return idsNew;
  }
}
