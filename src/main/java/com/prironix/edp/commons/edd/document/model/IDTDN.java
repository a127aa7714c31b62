package com.prironix.edp.commons.edd.document.model;

/**
 * Identifies a document by type and number; the static helpers below work on any implementation.
 */
public interface IDTDN
{

  /**
   * Returns unique identifier of the DocType this document belongs to.
   * 
   * @return the type identifier
   */
  String getDocType();

  /**
   * Returns the number for this document.
   * 
   * @return the document number
   */
  String getDocNumber();

  /**
   * Creates a human-readable representation of this DTDN
   *
   * @param dtdn input
   * @return display string
   */
  static String toString( final IDTDN dtdn )
  {
    // The title is put in front only for an IDocInfo with a non-blank title. Type "A", number "7"
    // and title "T" give "T (A 7)"; otherwise the result is "A 7".
    String strDoc = IDTDN.asDescriptor( dtdn );
    // Add the documents title if present
    if ( dtdn instanceof IDocInfo )
    {
      String strTitle = ( ( IDocInfo ) dtdn ).getTitle();
      if ( strTitle != null && !strTitle.isBlank() )
      {
        strDoc = strTitle + " (" + strDoc + ")";
      }
    }
    return strDoc;
  }

  /**
   * Creates a simply textual representation of this DTDN.
   *
   * @param dtdn input
   * @return a simple display
   */
  static String asDescriptor( final IDTDN dtdn )
  {
    // A null type or number appears as the text "null".
    return dtdn.getDocType() + " " + dtdn.getDocNumber();
  }

  /**
   * Determines whether the two {@linkplain IDTDN}s are equal, by comparing the
   * underlying type and number.
   *
   * @param lhs left side
   * @param rhs right side
   * @return true if both nodes have the same type and number
   */
  static boolean equals( final IDTDN lhs, final IDTDN rhs )
  {
    // The same reference, including both null, is equal, and exactly one null is not. Number and
    // then type are compared with equals, null matches only null, and the title is ignored.
    if ( lhs == rhs )
    {
      return true;
    }
    if ( lhs == null || rhs == null )
    {
      return false;
    }

    if ( lhs.getDocNumber() == null )
    {
      if ( rhs.getDocNumber() != null )
      {
        return false;
      }
    } else if ( !lhs.getDocNumber().equals( rhs.getDocNumber() ) )
    {
      return false;
    }

    if ( lhs.getDocType() == null )
    {
      if ( rhs.getDocType() != null )
      {
        return false;
      }
    } else if ( !lhs.getDocType().equals( rhs.getDocType() ) )
    {
      return false;
    }

    return true;
  }
}
