package com.prironix.edp.commons.edd.document.model;

/**
 * Adds a title; IDTDN.toString puts it in front of type and number when it is not blank.
 */
public interface IDocInfo extends IDTDN
{

  /**
   * Return the document title.
   * 
   * @return document title (could be null)
   */
  String getTitle();

}
