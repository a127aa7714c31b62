/*
 * Holds the XML encoding, version and element names of the querylist format, shared by
 * implementing classes such as QueryListComposer. Key, SubjectName, LastModification, EntryCount,
 * Name, LastUsed and Empty have the same text as in IDocListComParser, so both formats name those
 * elements alike.
 */
package com.prironix.edp.commons.worklists.comparser;

/**
 * Encoding, version and element names of the querylists XML format.
 */
public interface IQueryListComParser
{
    public static final String XML_ENCODING = "UTF-8";
    public static final String XML_VERSION  = "1.0"; 
    
    public static final String ELEMENT_QUERYLISTS               = "QueryLists";    
    public static final String ELEMENT_QUERYLIST                = "QueryList";
    public static final String ELEMENT_KEY                      = "Key";
    public static final String ELEMENT_SUBJECTNAME              = "SubjectName";
    public static final String ELEMENT_LASTMODIFICATION         = "LastModification";
    public static final String ELEMENT_ENTRYCOUNT               = "EntryCount";
    
    public static final String ELEMENT_QUERYLISTENTRIES         = "QueryListEntries";
    public static final String ELEMENT_QUERYLISTENTRY           = "QueryListEntry";
    public static final String ELEMENT_QUERYDEFINITION	        = "QueryDefinition";
    public static final String ELEMENT_NAME	                    = "Name";
    public static final String ELEMENT_LASTUSED                 = "LastUsed";
    public static final String ELEMENT_TOTALHITS                = "TotalHits";

    /**
     * Written as the only root element when there is nothing to serialize.
     */
    public static final String ELEMENT_EMPTY                    = "Empty";
}
