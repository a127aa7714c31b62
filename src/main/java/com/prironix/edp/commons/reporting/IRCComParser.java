/*
 * Gathers the fixed names of a report configuration archive: the XML file name, three folder names
 * and the element names used in that XML, plus the encoding and version for the XML declaration.
 * As interface fields they are implicitly public static final, so any implementing class can use
 * them unqualified.
 */
package com.prironix.edp.commons.reporting;

public interface IRCComParser {

    static final String REPORT_CONFIGURATION_XML_FILE_NAME = "ReportConfiguration.xml";

    /**
     * These three folder values carry no path separator, so callers must join them into paths
     * themselves.
     */
    static final String REPORT_CONFIGURATION_EXTRACT_FOLDER_NAME = "Extract";

    static final String REPORT_CONFIGURATION_PROCESS_FOLDER_NAME = "Process";

    static final String REPORT_CONFIGURATION_RESOURCES_FOLDER_NAME = "Resources";

    static final String ELEMENTNAME_REPORTCONFIGURATION = "ReportConfiguration";

    static final String ELEMENTNAME_NAME = "Name";

    static final String ELEMENTNAME_ALLOW_ADHOC_USE = "AllowAdhocUse";

    static final String ELEMENTNAME_MAXREPORTS = "MaxReports";

    static final String ELEMENTNAME_COMMANDONAME = "CommandoName";

    static final String ELEMENTNAME_ZIP_ARCHIVE = "ZIP-Archive";

    static final String ELEMENTNAME_ACTIVE = "Active";

    static final String ELEMENTNAME_TERMS = "Terms";

    static final String ELEMENTNAME_TERM = "Term";

    /**
     * These values are lowercase, unlike the capitalised names around them, and they equal
     * ATTRIBUTE_LANG and ATTRIBUTE_USAGE in IPackageComParser.
     */
    static final String ELEMENTNAME_TERMS_LANG = "lang";

    static final String ELEMENTNAME_TERM_USAGE = "usage";

    /**
     * XML names and string comparison are case-sensitive, so "title" here never matches "Title" in
     * ELEMENTNAME_TITLE, and "description" never matches "Description"; keep the case when
     * editing.
     */
    static final String ELEMENTNAME_TERM_USAGE_TITLE = "title";

    static final String ELEMENTNAME_TERM_USAGE_DESCRIPTION = "description";

    static final String ELEMENTNAME_MIMETYPE = "MimeType";

    static final String ELEMENTNAME_FILEEXTENSION = "FileExtension";

    static final String ELEMENTNAME_POSTPROCESSOR = "PostProcessor";

    static final String ELEMENTNAME_POSTPROCESSINGTIMEOUT = "PostProcessingTimeOut";

    static final String ELEMENTNAME_PROCESSSTEPS = "ProcessSteps";

    static final String ELEMENTNAME_PROCESSSTEP = "ProcessStep";

    static final String ELEMENTNAME_PROCESSSTEP_DESCRIPTION = "Description";

    /**
     * This holds the same value as ELEMENTNAME_EXTRACTOR_TRANSFORMATION, so the name alone cannot
     * tell the two apart, and renaming one leaves the other unchanged.
     */
    static final String ELEMENTNAME_PROCESSSTEP_TRANSFORMATION = "Transformation";

    static final String ELEMENTNAME_EXTRACTORS = "Extractors";

    static final String ELEMENTNAME_EXTRACTOR = "Extractor";

    static final String ELEMENTNAME_EXTRACTOR_TRANSFORMATION = "Transformation";

    static final String ELEMENTNAME_EXTRACTOR_DOCUMENTTYPE = "DocumentType";

    static final String ELEMENTNAME_PROFILES = "Profiles";

    static final String ELEMENTNAME_PROFILE = "Profile";

    static final String ELEMENTNAME_PARAMETERS = "Parameters";

    static final String ELEMENTNAME_PARAMETER = "Parameter";

    static final String ELEMENTNAME_PARAM_KEY = "Key";

    static final String ELEMENTNAME_PARAM_VALUE = "Value";

    static final String ELEMENTNAME_TITLE = "Title";

    static final String ELEMENTNAME_AUTHOR = "Author";

    static final String ELEMENTNAME_SUBJECT = "Subject";

    static final String ELEMENTNAME_KEYWORDS = "Keywords";

    static final String ELEMENTNAME_KEYWORD = "Keyword";

    static final String ELEMENTNAME_PDFOPTIONS = "PdfOptions";

    static final String ELEMENTNAME_ALLOWPRINT = "AllowPrint";

    static final String ELEMENTNAME_ALLOWCOPY = "AllowCopy";

    static final String ELEMENTNAME_ALLOWANNOTATION = "AllowAnnotation";

    static final String ELEMENTNAME_ALLOWMODIFYCONTENT = "AllowModifyContent";

    static final String ELEMENTNAME_SINGLEDOCUMENTMODE = "SingleDocumentMode";

    /**
     * These values equal the ones in IPackageComParser but are separate constants, so editing one
     * copy leaves the other as it is.
     */
    static final String XML_ENCODING = "UTF-8";

    static final String XML_VERSION = "1.0";

    static final String ROOT_DIRECTORY = "";

}
