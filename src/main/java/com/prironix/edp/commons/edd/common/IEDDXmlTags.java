package com.prironix.edp.commons.edd.common;

/**
 * Contains the constant definitions for the XML Document.
 */
public interface IEDDXmlTags
{
	/**
	 * XML nodename for the predicate list.
	 */
	public static final String NODE_PREDICATES = "Predicates"; //$NON-NLS-1$
	
	/**
	 * XML nodename for the proxy node for a known predicate
	 */
	public static final String NODE_NAMEDPREDICATE = "Predicate"; //$NON-NLS-1$

	/**
	 * XML nodename for OR predicate nodes.
	 */
	public static final String NODE_ORPREDICATE = "Or"; //$NON-NLS-1$

	/**
	 * XML nodename for AND predicate nodes.
	 */
	public static final String NODE_ANDPREDICATE = "And"; //$NON-NLS-1$
	
	/**
	 * XML nodename for NOT predicate nodes.
	 */
	public static final String NODE_NOTPREDICATE = "Not"; //$NON-NLS-1$

	/**
	 * XML nodename for predicate nodes that are always true.
	 */
	public static final String NODE_TRUEPREDICATE = "True"; //$NON-NLS-1$

	/**
	 * XML nodename for predicate nodes that are always false.
	 */
	public static final String NODE_FALSEPREDICATE = "False"; //$NON-NLS-1$

	/**
	 * XML nodename for predicate nodes that match the acl data to a privilege definition.
	 */
	public static final String NODE_HASPRIVILEGEPREDICATE = "HasPrivilege"; //$NON-NLS-1$

	/**
	 * XML nodename for predicate nodes that match the acl data to an acl reference.
	 */
	public static final String NODE_HASREFERENCEDPRIVILEGEPREDICATE = "HasReferencedPrivilege"; //$NON-NLS-1$

	/**
	 * XML nodename for predicate nodes that match the user data to a fixed content.
	 */
	public static final String NODE_MATCHCONTENTPREDICATE = "MatchContent"; //$NON-NLS-1$

	/**
	 * XML nodename for predicate node to call the model test.
	 */
	public static final String NODE_TESTPREDICATE = "TestPredicate"; //$NON-NLS-1$
	
	/**
	 * XML nodename for predicate nodes that match the user data to a configured reference.
	 */
	public static final String NODE_ISREFERENCEDUSERPREDICATE = "IsReferencedUser"; //$NON-NLS-1$

	/**
	 * XML nodename for predicate nodes that match the configured group to a user's membership.
	 */
	public static final String NODE_ISMEMBEROFGROUP = "IsMemberOfGroup"; //$NON-NLS-1$

	/**
	 * XML nodename for predicate nodes that match the configured group to a referenced group.
	 */
	public static final String NODE_ISMEMBEROFREFERENCEDGROUP = "IsMemberOfReferencedGroup"; //$NON-NLS-1$
	
	/** XML encoding */
	public static final String XML_ENCODING = "UTF-8"; //$NON-NLS-1$
	
	/** XML version */
	public static final String XML_VERSION = "1.0"; //$NON-NLS-1$
	
	/** XML Nodename - DocumentDefinitions. */
	public static final String NODE_DOC_DEF = "DocumentDefinitions"; //$NON-NLS-1$
	
	/** XML Nodename - Document. */
	public static final String NODE_DOC = "Document"; //$NON-NLS-1$
	
	/** XML Nodename - Element. */
	public static final String NODE_ELEMENT = "Element"; //$NON-NLS-1$

	/** XML Nodename - Attribute. */
	public static final String NODE_ATTRIB = "Attribute"; //$NON-NLS-1$
	
	/** XML Nodename - Property. */
	public static final String NODE_PROPERTY = "Property"; //$NON-NLS-1$
	
	/** XML Nodename - Document Reference. */
	public static final String NODE_DOC_REF = "DocumentReference"; //$NON-NLS-1$
	
	/** XML Nodename - Template Reference. */
	public static final String NODE_TEMPLATE_REF = "TemplateReference"; //$NON-NLS-1$

	/** XML Nodename - Data Type. */
	public static final String NODE_DATA_TYPE = "DataType"; //$NON-NLS-1$
	
	/** XML Nodename - AutoNumber. */
	public static final String NODE_AUTO_NR = "AutoNumber"; //$NON-NLS-1$
	
	/** XML Nodename - Value. */
	public static final String NODE_VALUE = "Value"; //$NON-NLS-1$	
	
	/** XML Nodename - List. */
	public static final String NODE_LIST = "List"; //$NON-NLS-1$	
	
	/** XML Nodename - List Item. */
	public static final String NODE_LIST_ITEM = "ListItem"; //$NON-NLS-1$
	
	/** XML Nodename - Label. */
	public static final String NODE_LABEL = "Label"; //$NON-NLS-1$
	
	/** XML Nodename - Index. */
	public static final String NODE_INDEX = "Index"; //$NON-NLS-1$
	
	/** XML Nodename - FileDialogPattern. */
	public static final String NODE_FILE_DIALOG_PATTERN = "FileDialogPattern"; //$NON-NLS-1$
	
	/** XML Nodename - FileDialogDescription. */
	public static final String NODE_FILE_DIALOG_DESCRIPTION = "FileDialogDescription"; //$NON-NLS-1$
	
	/** XML Nodename - IDGenerateType. */
	public static final String NODE_ID_GENERATE_TYPE = "IDGenerateType"; //$NON-NLS-1$
	
	/** XML Nodename - Match. */
	public static final String NODE_MATCH = "Match"; //$NON-NLS-1$
	
	/** XML Nodename - Substitute. */
	public static final String NODE_SUBSTITUTE = "Substitute"; //$NON-NLS-1$
	
	/** XML Nodename - Protocol. */
	public static final String NODE_PROTOCOL = "Protocol"; //$NON-NLS-1$
	
	/** XML Nodename - URLCharset. */
	public static final String NODE_URL_CHARSET = "URLCharset"; //$NON-NLS-1$
	
	/** XML Nodename - GenerateMatch. */
	public static final String NODE_GENERATE_MATCH = "GenerateMatch"; //$NON-NLS-1$
	
	/** XML Nodename - GenerateSubstitute. */
	public static final String NODE_GENERATE_SUBSTITUTE = "GenerateSubstitute"; //$NON-NLS-1$
	
	/** XML Nodename - AnalysisMatch. */
	public static final String NODE_ANALYSIS_MATCH = "AnalysisMatch"; //$NON-NLS-1$
	
	/** XML Nodename - AnalysisSubstitute. */
	public static final String NODE_ANALYSIS_SUBSTITUTE = "AnalysisSubstitute"; //$NON-NLS-1$
	
	/** XML Nodename - Pattern. */
	public static final String NODE_PATTERN = "Pattern"; //$NON-NLS-1$
	
	/** XML Nodename - Dictionary. */
	public static final String NODE_DICTIONARY = "Dictionary"; //$NON-NLS-1$
	
	/** XML Nodename - Term. */
	public static final String NODE_TERM = "Term"; //$NON-NLS-1$
	
	/** XML Nodename - Namespaces. */
	public static final String NODE_NAMESPACES = "Namespaces"; //$NON-NLS-1$
	
	/** XML Nodename - Namespace. */
	public static final String NODE_NAMESPACE = "Namespace"; //$NON-NLS-1$
	
	/** XML Nodename - Mode. */
	public static final String NODE_MODE = "Mode"; //$NON-NLS-1$
	
	/** XML Nodename - Format. */
	public static final String NODE_FORMAT = "Format"; //$NON-NLS-1$
	
	/** XML Nodename - NamespacePermissionMode. */
	public static final String NODE_NAMESPACE_PERMISSION_MODE = "NamespacePermissionMode"; //$NON-NLS-1$
	
	/** XML Nodename - IdentifierNamespaces. */
	public static final String NODE_IDENTIFIER_NAMESPACES = "IdentifierNamespaces"; //$NON-NLS-1$
	
	/** XML Nodename - IdentifierNamespace. */
	public static final String NODE_IDENTIFIER_NAMESPACE = "IdentifierNamespace"; //$NON-NLS-1$
	
	/** XML Attribname - basetype. */
	public static final String ATTRIB_BASETYPE = "basetype"; //$NON-NLS-1$

	/** XML Attribname - name. */
	public static final String ATTRIB_NAME = "name"; //$NON-NLS-1$

	/** XML Attribname - version. */
	public static final String ATTRIB_VERSION = "version"; //$NON-NLS-1$

	/** XML Attribname - id. */
	public static final String ATTRIB_ID = "id"; //$NON-NLS-1$

	/** XML Attribname - localname. */
	public static final String ATTRIB_LOCALNAME = "localname"; //$NON-NLS-1$

	/** XML Attribname - flow. */
	public static final String ATTRIB_FLOW = "flow"; //$NON-NLS-1$

	/** XML Attribname - namespaceprefix. */
	public static final String ATTRIB_NAMESPACEPREFIX = "namespaceprefix"; //$NON-NLS-1$

	/** XML Attribname - min. */
	public static final String ATTRIB_MIN = "min"; //$NON-NLS-1$

	/** XML Attribname - max. */
	public static final String ATTRIB_MAX = "max"; //$NON-NLS-1$

	/** XML Attribname - allowedlevel */
	public static final String ATTRIB_ALLOWEDLEVEL = "allowedlevel"; //$NON-NLS-1$
	
	/** XML Attribname - title */
	public static final String ATTRIB_TITLE = "title"; //$NON-NLS-1$
	
	/** XML Attribname - summary */
	public static final String ATTRIB_SUMMARY = "summary"; //$NON-NLS-1$
	
	/** XML Attribname - visibleWhen */
	public static final String ATTRIB_VISIBLEWHEN = "visibleWhen"; //$NON-NLS-1$
	
	/** XML Attribname - valueEditableWhen */
	public static final String ATTRIB_VALUEEDITABLEWHEN = "valueEditableWhen"; //$NON-NLS-1$

	/** XML Attribname - deletableWhen */
	public static final String ATTRIB_DELETABLEWHEN = "deletableWhen"; //$NON-NLS-1$

	/** XML Attribname - creatableWhen */
	public static final String ATTRIB_CREATABLEWHEN = "creatableWhen"; //$NON-NLS-1$

	/** XML Attribname - attachAttachmentWhen */
	public static final String ATTRIB_ATTACHATTACHMENTWHEN = "attachAttachmentWhen"; //$NON-NLS-1$

	/** XML Attribname - readExternalAttachmentWhen */
	public static final String ATTRIB_READEXTERNALATTACHMENTWHEN = "readExternalAttachmentWhen"; //$NON-NLS-1$

	/** XML Attribname - editExternalAttachmentWhen */
	public static final String ATTRIB_EDITEXTERNALATTACHMENTWHEN = "editExternalAttachmentWhen"; //$NON-NLS-1$

	/** XML Attribname - excerptMode */
	public static final String ATTRIB_EXCERPT_MODE = "excerptMode"; //$NON-NLS-1$

	/** XML Attribname - excerptValue */
	public static final String ATTRIB_EXCERPT_VALUE = "excerptValue"; //$NON-NLS-1$

	/** XML Attribname - primaryIdentifierManualEditable */
	public static final String ATTRIB_PRIMARY_IDENTIFIER_MANUAL_EDITABLE = "primaryIdentifierManualEditable"; //$NON-NLS-1$
	
	/** XML Attribname - detaileditorid */
	public static final String ATTRIB_DETAIL_EDITOR_ID = "detaileditorid"; //$NON-NLS-1$

	/** XML Attribname - attachmentDefaultAction */
	public static final String ATTRIB_ATTACHMENT_DEFAULT_ACTION = "attachmentDefaultAction"; //$NON-NLS-1$
	
	/** XML Attribname - default-value */
	public static final String ATTRIB_DEFAULT_VALUE = "default-value"; //$NON-NLS-1$

	/** XML Attribname - outline */
	public static final String ATTRIB_OUTLINE = "outline"; //$NON-NLS-1$

	/** XML Attribname - detailQuery attribute of XML document */
	public static final String ATTRIB_DETAIL_QUERY = "detailQuery"; //$NON-NLS-1$
	
	/** XML Attribname - linkedAutaDataSource */
	public static final String ATTRIB_LINKED_AUTO_DATA_SOURCE = "linkedAutaDataSource"; //$NON-NLS-1$
	
	/** XML Attribname - sourceExtractor */
	public static final String ATTRIB_SOURCE_EXTRACTOR = "sourceExtractor"; //$NON-NLS-1$

	/** XML Attribname - removeEmpty */
	public static final String ATTRIB_REMOVE_EMPTY = "removeEmpty"; //$NON-NLS-1$

	/** XML Attribname - maxlevels */
	public static final String ATTRIB_MAXLEVELS = "maxlevels"; //$NON-NLS-1$
	
	/** XML Attribname - key */
	public static final String ATTRIB_KEY = "key"; //$NON-NLS-1$
	
	/** XML Attribname - value */
	public static final String ATTRIB_VALUE = "value"; //$NON-NLS-1$
	
	/** XML Attribname - behaviour */
	public static final String ATTRIB_BEHAVIOUR = "behaviour"; //$NON-NLS-1$
	
	/** XML Attribname - default */
	public static final String ATTRIB_DEFAULT = "default"; //$NON-NLS-1$
	
	/** XML Attribname - message */
	public static final String ATTRIB_MESSAGE = "message"; //$NON-NLS-1$
	
	/** XML Attribname - type */
	public static final String ATTRIB_TYPE = "type"; //$NON-NLS-1$
	
	/** XML Attribname - form */
	public static final String ATTRIB_FORM = "form"; //$NON-NLS-1$
	
	/** XML Attribname - lang */
	public static final String ATTRIB_LANG = "lang"; //$NON-NLS-1$
	
	/** XML Attribname - documentid */
	public static final String ATTRIB_DOC_ID = "documentid"; //$NON-NLS-1$
	
	/** XML Attribname - document */
	public static final String ATTRIB_DOCUMENT = "document"; //$NON-NLS-1$
	
	/** XML Attribname - datatype */
	public static final String ATTRIB_DATATYPE = "datatype"; //$NON-NLS-1$
	
	/** XML Attribname - predicate */
	public static final String ATTRIB_PREDICATE = "predicate"; //$NON-NLS-1$
	
	/** XML Attribname - prefix */
	public static final String ATTRIB_PREFIX = "prefix"; //$NON-NLS-1$
	
	/** XML Attribname - uri */
	public static final String ATTRIB_URI = "uri"; //$NON-NLS-1$
	
	/** XML Attribname - source */
	public static final String ATTRIB_SOURCE = "source"; //$NON-NLS-1$
	
	/** XML Attribname - usage */
	public static final String ATTRIB_USAGE = "usage"; //$NON-NLS-1$
	
	/** XML Attribname - path */
	public static final String ATTRIB_PATH = "path"; //$NON-NLS-1$
	
	/** XML Attribname - match */
	public static final String ATTRIB_MATCH = "match"; //$NON-NLS-1$
	
	/** XML Attribname - globalMatch */
	public static final String ATTRIB_GLOBAL_MATCH = "globalMatch"; //$NON-NLS-1$
	
	/** XML Attribname - mode */
	public static final String ATTRIB_MODE = "mode"; //$NON-NLS-1$
	
	/** XML Attribname - mustExist */
	public static final String ATTRIB_MUST_EXIST = "mustExist"; //$NON-NLS-1$
}
