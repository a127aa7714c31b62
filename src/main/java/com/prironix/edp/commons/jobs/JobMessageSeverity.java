package com.prironix.edp.commons.jobs;

/**
 * Defines all possible job message severies
 *
 */
public enum JobMessageSeverity 
  {
    ALL, INFO, WARN, ERROR, DEBUG;
    
    /**
     * ALL is used when no severity is given.
     */
    public static JobMessageSeverity getDefaultValue()
      {
        return ALL;
      } // getDefaultValue    
  } // enum JobMessageSeverity
