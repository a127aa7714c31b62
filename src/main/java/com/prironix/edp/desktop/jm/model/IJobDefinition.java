/*
 * Constant names for serializing job definitions: element names for the jobdefs container, each
 * jobdef and its fields, and its language terms, plus attribute names for a term's language and
 * usage. The default time zone identifier is the string "GMT". Fields of an interface are
 * implicitly public static final, so implementers use them unqualified.
 */
package com.prironix.edp.desktop.jm.model;

public interface IJobDefinition
{
  public static final String DEFULT_TIME_ZONE = "GMT";

  // Constants for serializing and deserializing
  public static final String NODE_JOBDEFS = "jobdefs";
  public static final String NODE_JOBDEF = "jobdef";
  public static final String NODE_NAME = "name";
  public static final String NODE_COMMAND = "command";
  public static final String NODE_RESPONSE_HANDLER = "responseHandler";
  public static final String NODE_EXEC_MODE = "execMode";
  public static final String NODE_SCHEDULED = "scheduled";
  public static final String NODE_REP_RULE = "repRule";
  public static final String NODE_DETAILS = "details";
  public static final String NODE_SUBMITTED = "submitted";
  public static final String NODE_SUBMITTED_BY = "submittedBy";
  public static final String NODE_TERMS = "terms";
  public static final String ATTR_LANG = "lang";
  public static final String NODE_TERM = "term";
  public static final String ATTR_USAGE = "usage";
}
