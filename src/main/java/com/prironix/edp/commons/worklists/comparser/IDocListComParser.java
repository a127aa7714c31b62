/*
 * Holds the XML encoding, version and element names of the doclist format; composers and SAX
 * handlers implement this interface so both sides use the same constants. The handlers use these
 * names as switch case labels, so they must stay compile-time constant strings, and element names
 * are matched case-sensitively.
 */
package com.prironix.edp.commons.worklists.comparser;

/**
 * Encoding, version and element names of the doclists XML format.
 */
public interface IDocListComParser
{
    public static final String XML_ENCODING = "UTF-8";
    public static final String XML_VERSION  = "1.0"; 
    
    public static final String ELEMENT_DOCLISTS                 = "DocLists";
    public static final String ELEMENT_DOCLIST                  = "DocList";
    public static final String ELEMENT_KEY                      = "Key";
    public static final String ELEMENT_SUBJECTNAME              = "SubjectName";
    public static final String ELEMENT_NAME                     = "Name";
    public static final String ELEMENT_DESCRIPTION              = "Description";
    public static final String ELEMENT_LASTMODIFICATION         = "LastModification";
    public static final String ELEMENT_ENTRYCOUNT               = "EntryCount";
    
    public static final String ELEMENT_DOCLISTENTRIES           = "DocListEntries";
    public static final String ELEMENT_DOCLISTENTRY             = "DocListEntry";
    public static final String ELEMENT_DOCTYPE	                = "DocType";
    public static final String ELEMENT_DOCNUMBER                = "DocNumber";
    public static final String ELEMENT_LASTUSED                 = "LastUsed";
    
    /**
     * Wraps the Name and Description of one doclist when only those modifiable fields are written.
     */
    public static final String ELEMENT_MODIFIABLE_DOCLISTINFOS  = "ModifiableDocListInfos";
    
    /**
     * Written as the only root element when there is nothing to serialize.
     */
    public static final String ELEMENT_EMPTY                    = "Empty";
}
