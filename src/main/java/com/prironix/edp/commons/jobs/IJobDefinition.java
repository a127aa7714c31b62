/*
 * String constants for element and attribute names used to read and write job definitions as XML,
 * plus the name of a default time zone. All fields of an interface are implicitly public, static
 * and final, so any implementing class can use them unqualified.
 */
package com.prironix.edp.commons.jobs;

/**
 * Definition of XML nodes for de-/serializing a job defintion
 */
public interface IJobDefinition
  {
    //-------------------------------------------------------
    public static final String DEFULT_TIME_ZONE   = "GMT";
    //-------------------------------------------------------
    public static final String NODE_JOBDEFS       = "jobdefs";
    /**
     * Differs from the plural container name above by only its final letter.
     */
    public static final String NODE_JOBDEF        = "jobdef";
    public static final String NODE_NAME          = "name";
    public static final String NODE_COMMAND       = "command";

    public static final String NODE_RESPONSE_HANDLER  = "responseHandler";
    public static final String NODE_EXEC_MODE     = "execMode";
    public static final String NODE_SCHEDULED     = "scheduled";
    public static final String NODE_REP_RULE      = "repRule";
    public static final String NODE_DETAILS       = "details";
    public static final String NODE_SUBMITTED     = "submitted";
    public static final String NODE_SUBMITTED_BY  = "submittedBy";
    public static final String NODE_TERMS         = "terms";
    /**
     * Names prefixed ATTR are attributes, not elements, per the interface comment.
     */
    public static final String ATTR_LANG          = "lang";
    public static final String NODE_TERM          = "term";
    public static final String ATTR_USAGE         = "usage";
  }
