/*
 * Parses a login response XML as a stream of SAX events and fills one LoginResult, which the
 * caller reads after parsing. startElement picks its work by the element's local name. The root
 * and login elements set the result code and the authentication state. Most other elements add one
 * entry to the result from their attributes, and skip the entry when a required attribute is
 * missing. Views, trees and administrative named queries span several events: the opening tag
 * creates a current object, nested elements add details to it, and the closing tag hands it to the
 * result. Text-only elements are read from the character buffer when they close, and endDocument
 * records a request info when the server response or the login failed.
 */
package com.prironix.edp.clientsession.requests.responsehandlers;

import com.prironix.edp.clientsession.requests.EdpsRequestInfo;
import com.prironix.edp.clientsession.requests.implementations.login.AbstractHTMLView;
import com.prironix.edp.clientsession.requests.implementations.login.Category;
import com.prironix.edp.clientsession.requests.implementations.login.ClientComputedColumnDataType;
import com.prironix.edp.clientsession.requests.implementations.login.ClientComputedColumnInfo;
import com.prironix.edp.clientsession.requests.implementations.login.ClientNamedQueryInfo;
import com.prironix.edp.clientsession.requests.implementations.login.ClientQueryElementInfo;
import com.prironix.edp.clientsession.requests.implementations.login.DocumentTypeSetting;
import com.prironix.edp.clientsession.requests.implementations.login.DocumentView;
import com.prironix.edp.clientsession.requests.implementations.login.InfoPage;
import com.prironix.edp.clientsession.requests.implementations.login.LevelDetail;
import com.prironix.edp.clientsession.requests.implementations.login.LoginRequest;
import com.prironix.edp.clientsession.requests.implementations.login.LoginResult;
import com.prironix.edp.clientsession.requests.implementations.login.ManPage;
import com.prironix.edp.clientsession.requests.implementations.login.ResultCode;
import com.prironix.edp.clientsession.requests.implementations.login.ResultsetView;
import com.prironix.edp.commons.search.IndexClass;
import com.prironix.edp.commons.search.IndexComparator;
import com.prironix.edp.commons.search.IndexPolicy;

import java.util.Locale;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * State is kept across callbacks and is never reset, so each instance should parse only one
 * response.
 */
public class LoginResponseHandler extends DefaultHandler {

	private static final Logger LOGGER = LogManager.getLogger(LoginResponseHandler.class);

	/**
	 * Element names are compared exactly, case included, with the parser's local name.
	 */
	private static final String ELEMENT_ROOT 			= "root";
	private static final String ELEMENT_LOGIN 			= "login";
	private static final String ELEMENT_INDEX 			= "index";
	private static final String ELEMENT_APP_INFO 		= "appInfo";
	private static final String ELEMENT_DEFAULT_INDEX	= "defaultIndex";
	private static final String ELEMENT_PRIVILEGE 		= "privilege";
	private static final String ELEMENT_GROUP 			= "group";
	private static final String ELEMENT_LANGUAGE 		= "language";
	private static final String ELEMENT_SORTOPTION		= "sortoption";
	private static final String ELEMENT_NAME 			= "name";
	private static final String ELEMENT_INFO 			= "info";
	private static final String ELEMENT_LANG 			= "lang";
	private static final String ELEMENT_RESULTSETVIEW 	= "resultsetView";
	private static final String ELEMENT_DOCUMENTVIEW 	= "documentView";
	private static final String ELEMENT_PAGESIZE 		= "pagesize";
	private static final String ELEMENT_APPLIES_TO 		= "appliesTo";
	private static final String ELEMENT_TREE			= "tree";
	private static final String ELEMENT_LEVEL			= "level";
	private static final String ELEMENT_RESSOURCES		= "resources";
	private static final String ELEMENT_RESSOURCE		= "resource";
	private static final String ELEMENT_INFOPAGES		= "infopages";
	private static final String ELEMENT_INTRO			= "intro";
	private static final String ELEMENT_IMPRINT			= "imprint";
	private static final String ELEMENT_INFOPAGE		= "infopage";
	private static final String ELEMENT_MANPAGE			= "manpage";
	
	/**
	 * This name starts with capitals, unlike the others, so the response must use this exact
	 * spelling.
	 */
	private static final String ELEMENT_DOCUMENTTYPESETTING			= "DocTypeSetting";
	private static final String ELEMENT_COMPUTEDCOLUMN				= "computedColumn";
	private static final String ELEMENT_ADMINISTRATIVENAMEDQUERY	= "administrativeNamedQuery";
	private static final String ELEMENT_QUERYELEMENT				= "queryElement";
	
	
	/**
	 * Attribute names are looked up exactly as written through Attributes.getValue.
	 */
	private static final String ATT_RESULT_CODE 				= "resultCode";
	private static final String ATT_ACCEPTED 					= "accepted";
	private static final String ATT_MESSAGE 					= "message";
	private static final String ATT_KEY 						= "key";
	private static final String ATT_NAME						= "name";
	private static final String ATT_SUGGEST_KEY 				= "suggestKey";
	private static final String ATT_LABEL 						= "label";
	private static final String ATT_EXACT 						= "exact";
	private static final String ATT_HIDDEN 						= "hidden";
	private static final String ATT_CLASS						= "class";
	private static final String ATT_COMPARATOR					= "comparator";
	private static final String ATT_POLICY						= "policy";
	private static final String ATT_DB_ID 						= "dbId";
	private static final String ATT_APP_ID 						= "appId";
	private static final String ATT_APP_NAME 					= "appName";
	private static final String ATT_LANGUAGECODE				= "code";
	private static final String ATT_SORT_DIRECTION				= "direction";
	private static final String ATT_DMODE 						= "dmode";
	private static final String ATT_ICONRESOURCEKEY				= "iconResourceKey";
	private static final String ATT_COUNT 						= "count";
	private static final String ATT_INDEX 						= "index";
	private static final String ATT_ALPHA 						= "alpha";
	private static final String ATT_URL 						= "url";
	private static final String ATT_MEDIABASEPATH				= "mediaBasePath";
	private static final String ATT_DOCTYPE 					= "doctype";
	private static final String ATT_DOCNUM 						= "docnum";
	
	private static final String ATT_ID							= "id";
	private static final String ATT_ENABLE_HTML_VIEW			= "enableHtmlView";
	private static final String ATT_HTML_VIEW_CUSTOM_TRANSFORMATION_VFS_PATH	= "htmlViewCustomTransformationVFSPath";
	
	private static final String ATT_TREE_MODE					= "mode";
	
	private static final String ATT_DATATYPE					= "datatype";
	private static final String ATT_EXCLUDE						= "exclude";
	private static final String ATT_DESCRIPTOR					= "descriptor";
	
	/**
	 * Text from characters() builds up here. It is cleared whenever an element starts, so name,
	 * info and lang read only the text gathered since their own start.
	 */
	private StringBuilder						m_Content;
	/**
	 * Created once in the constructor and filled in place by every callback; getLoginResult
	 * returns this same object.
	 */
	private final LoginResult					m_LoginResult;
	/**
	 * The view opened by the latest resultsetView or documentView start tag. It stays set until
	 * the matching end tag hands it to the result, and nested pagesize and appliesTo elements add
	 * to it.
	 */
	private AbstractHTMLView					m_CurHTMLView;
	/**
	 * The category opened by a labelled tree element; level elements add to it until the tree
	 * closes.
	 */
	private Category							m_CurCategory;
	/**
	 * The named query opened by an administrativeNamedQuery element that has a name; queryElement
	 * entries attach to it.
	 */
	private ClientNamedQueryInfo				m_CurNamedQueryInfo;
	
	/**
	 * Kept so that endDocument can attach error information to the request that sent the login.
	 */
	private final LoginRequest					m_request;

	public LoginResponseHandler( LoginRequest request) {
		super();

		m_Content		= new StringBuilder();
		m_LoginResult 	= new LoginResult();
		m_request			= request;
	}

	/**
	 * The result is complete only after the parser has delivered endDocument.
	 */
	public LoginResult getLoginResult() {
		return m_LoginResult;
	}

	/**
	 * Returns the attribute, or strDefault when the attribute is absent; an attribute that is
	 * present but empty stays the empty string.
	 */
	private String getAttrValue( Attributes attributes, String strName, String strDefault) {
		String 	strValue = attributes.getValue(strName);
		if (strValue == null) {
			strValue = strDefault;
		};
		return strValue;
	}

	private boolean getAttrBoolValue(Attributes attributes, String strName, boolean bDefault) {
		
		boolean bValue = bDefault;
		try {
			// Boolean.parseBoolean yields true only for "true" in any case, for example "TRUE";
			// any other text, and an absent attribute, give false.
			bValue = Boolean.parseBoolean( attributes.getValue(strName));
		}
		catch( Exception e) {
			LOGGER.error(e);
		}
		return bValue;
	}

	@Override
	public void characters(char[] cValues, int iStart, int iLength) throws SAXException {
		// SAX may split one text node across several calls, so the pieces are appended and read as
		// a whole when the element ends.
		m_Content.append(cValues, iStart, iLength);
	}

	@Override
	public void startElement(String strURI, String strLocalName, String strQName, Attributes attributes) throws SAXException {
		m_Content.setLength(0);
		if( strLocalName.compareTo( ELEMENT_ROOT) == 0) {
			
			String strResultCode = getAttrValue(attributes, ATT_RESULT_CODE, null);
			if( strResultCode != null) {
				try {
				// The attribute is upper-cased with Locale.ROOT so that the mapping to the enum
				// constant does not depend on the default locale. A name that matches no constant
				// throws, and the result code falls back to ResultCode.getDefault().
				m_LoginResult.setResultCode(ResultCode.valueOf( strResultCode.toUpperCase(Locale.ROOT)));
				}
				catch( Exception e) {
					LOGGER.error(e);
					m_LoginResult.setResultCode(ResultCode.getDefault());
				}
			};
		}
		else if( strLocalName.compareTo(ELEMENT_LOGIN) == 0) {
			// A missing accepted attribute counts as "false", so the user is not authenticated
			// unless the server says so.
			m_LoginResult.setAuthenticated(Boolean.parseBoolean(getAttrValue(attributes, ATT_ACCEPTED, "false")));
			m_LoginResult.setAuthenticationMessage(getAttrValue(attributes, ATT_MESSAGE, ""));
		}
		else {
			String	strKey				= null;
			String	strSuggestKey		= null;
			String	strLabel			= null;
			String	strPolicy			= null;
			boolean	bExact				= false;
			boolean	bHidden				= false;
			
			String 	strClass			= null;
			String 	strComparator		= null;
			
			if( strLocalName.compareTo(ELEMENT_INDEX) == 0) {
				strKey			= getAttrValue(attributes, ATT_KEY, null);
				// The suggest key defaults to the index key, so an index without suggestKey
				// suggests on its own key.
				strSuggestKey	= getAttrValue(attributes, ATT_SUGGEST_KEY, strKey);
				strLabel		= getAttrValue(attributes, ATT_LABEL, null);
				bExact			= getAttrBoolValue(attributes, ATT_EXACT, false);
				bHidden			= getAttrBoolValue(attributes, ATT_HIDDEN, false);
				
				strPolicy		= getAttrValue(attributes, ATT_POLICY, null);
				
				strClass		= getAttrValue(attributes, ATT_CLASS, null);
				strComparator	= getAttrValue(attributes, ATT_COMPARATOR, null);
				
				// The policy is resolved before the key and label check, but it is used only when
				// both are present.
				IndexPolicy idxPolicy = getIndexPolicy(strPolicy);
				
				// Indexes without a key or label are dropped silently; class and comparator fall
				// back to DESC and GE when absent or unrecognised.
				if( (strKey != null) && (strLabel != null)) {
					
					IndexClass idxClass = IndexClass.DESC;
					if( strClass != null) {
						try {	
							// An unknown class name is logged and DESC is kept, for example
							// class="foo" gives DESC.
							idxClass = IndexClass.valueOf(strClass.toUpperCase(Locale.ROOT));
						}
						catch( Exception e) {
							LOGGER.error(e);
						}
					}
					
					IndexComparator idxComparator = IndexComparator.GE;
					if( strComparator != null) {
						try {	
							// As with the class, an unrecognised comparator is logged and GE is
							// kept.
							idxComparator = IndexComparator.valueOf(strComparator.toUpperCase(Locale.ROOT));
						}
						catch( Exception e) {
							LOGGER.error(e);
						}
					}
					
					// 	Anlegen
					m_LoginResult.addIndex(strKey, strSuggestKey, strLabel, bExact, bHidden, idxClass, idxComparator, idxPolicy);
				}
			}
			else if( strLocalName.compareTo(ELEMENT_PRIVILEGE) == 0) {
				strKey   = getAttrValue(attributes, ATT_KEY, null);
				strLabel = getAttrValue(attributes, ATT_LABEL, null);
				if( (strKey != null) && (strLabel != null)) {
					m_LoginResult.addPrivilege(strKey, strLabel);
				}
			}
			else if( strLocalName.equals( ELEMENT_GROUP)) {
				String strGroupName = getAttrValue(attributes, ATT_NAME, null);
				if( strGroupName != null) {
					m_LoginResult.addGroup(strGroupName);
				}
			}
			else if( strLocalName.compareTo(ELEMENT_SORTOPTION) == 0) {
				
				strKey   = getAttrValue(attributes, ATT_KEY, null);
				// The direction text is passed through as given, with no check against known
				// values.
				String strDirection = getAttrValue(attributes, ATT_SORT_DIRECTION, null);
						
				strLabel = getAttrValue(attributes, ATT_LABEL, null);
				// A sort option needs key, direction and label all present, or it is skipped.
				if( (strKey != null) && (strDirection != null) && (strLabel != null)) {
					m_LoginResult.addSortOption(strKey, strDirection, strLabel);
				}
			}
			else if( strLocalName.compareTo(ELEMENT_RESULTSETVIEW) == 0) {

				String strDMode			= getAttrValue(attributes, ATT_DMODE, null);
				strLabel				= getAttrValue(attributes, ATT_LABEL, null);
				String strIconResKey	= getAttrValue(attributes, ATT_ICONRESOURCEKEY, null);
				
				// A new view replaces any open one, even if that one was never closed. Missing
				// attributes are passed on as null.
				m_CurHTMLView = new ResultsetView( strDMode, strLabel, strIconResKey);
			}
			else if( strLocalName.compareTo(ELEMENT_DOCUMENTVIEW) == 0) {

				String strDMode		= getAttrValue(attributes, ATT_DMODE, null);
				strLabel			= getAttrValue(attributes, ATT_LABEL, null);
				String strIconReskey= getAttrValue(attributes, ATT_ICONRESOURCEKEY, null);
				
				m_CurHTMLView = new DocumentView( strDMode, strLabel, strIconReskey);
				
			}
			else if( strLocalName.compareTo(ELEMENT_PAGESIZE) == 0) {
				
				// Page sizes count only inside an open resultset view; outside one, or inside a
				// document view, the element is ignored.
				if( m_CurHTMLView instanceof ResultsetView) {
					ResultsetView view = (ResultsetView) m_CurHTMLView;
					
					String strSize 		= getAttrValue(attributes, ATT_COUNT, null);
					int iPageSize;
					try { 
						// An absent count makes parseInt throw NumberFormatException too, so both
						// a missing and a non-numeric count end as -1. For example, count="25"
						// adds 25, while count="abc" adds nothing.
						iPageSize = Integer.parseInt(strSize);
					}
					catch( NumberFormatException e) {
						iPageSize = -1;
					}
					
					if( (iPageSize != -1) && (m_CurHTMLView != null)) {
						view.addPageSize(iPageSize);
					}
				}
			}
			else if( strLocalName.compareTo(ELEMENT_APPLIES_TO) == 0) {
				
				// Document types are collected only while a document view is open.
				if( m_CurHTMLView instanceof DocumentView) {
					
					DocumentView view = (DocumentView) m_CurHTMLView;
					String strDocType = getAttrValue(attributes, ATT_DOCTYPE, null);
					
					if( strDocType != null) {
						view.addApplyDocType(strDocType);
					}
				}
			}
			else if( strLocalName.compareTo(ELEMENT_APP_INFO) == 0) {
				// Absent attributes are replaced by fixed placeholder values, so these three
				// result fields are always set once appInfo has been seen.
				String strDbId 		= getAttrValue(attributes, ATT_DB_ID, "DBID");
				String strAppId 	= getAttrValue(attributes, ATT_APP_ID, "APPID");
				String strAppName 	= getAttrValue(attributes, ATT_APP_NAME, "APS Application");

				m_LoginResult.setDbID(strDbId);
				m_LoginResult.setAppID(strAppId);
				m_LoginResult.setAppName(strAppName);
			}
			else if( strLocalName.compareTo(ELEMENT_DEFAULT_INDEX) == 0) {
				String strDefaultIndexKey = getAttrValue(attributes, ATT_KEY, null);
				
				// The key is stored even when absent, in which case the default index key becomes
				// null.
				m_LoginResult.setDefaultIndexKey(strDefaultIndexKey);
			}
			else if( strLocalName.compareTo(ELEMENT_LANGUAGE) == 0) {
				// The language code is read directly, and an element without code is skipped.
				String strLanguageCode = attributes.getValue(ATT_LANGUAGECODE);
				if( strLanguageCode != null) {
					m_LoginResult.addLanguage(strLanguageCode);
				}
			}
			else if( strLocalName.compareTo(ELEMENT_TREE) == 0) {
				strLabel = getAttrValue(attributes, ATT_LABEL, null);
				
				String strMode = getAttrValue(attributes, ATT_TREE_MODE, null);
				
				// A tree without a label opens no category, so its level elements are ignored. The
				// mode may be null when handed to getMode.
				if( strLabel != null) {
					m_CurCategory = new Category(strLabel, Category.CategoryMode.getMode( strMode));
				}
			}
			else if( strLocalName.compareTo(ELEMENT_LEVEL) == 0) {
				// Levels outside an open category are ignored; alpha is true only when the
				// attribute says "true".
				if( m_CurCategory != null) {
					String strIndex = getAttrValue(attributes, ATT_INDEX, null);
					boolean bAlpha = getAttrBoolValue(attributes, ATT_ALPHA, false);
					
					if( strIndex != null) {
						m_CurCategory.addLevelIndex( new LevelDetail( strIndex, bAlpha));
					}
				}
			}
			else if( strLocalName.compareTo(ELEMENT_RESSOURCES) == 0) {
				String strMediaBasePath = getAttrValue(attributes, ATT_MEDIABASEPATH, null);
				// Set even when the attribute is missing, which then stores null.
				m_LoginResult.setMediaBasePath(strMediaBasePath);
			}
			else if( strLocalName.compareTo(ELEMENT_RESSOURCE) == 0) {
				
				strKey 		= getAttrValue(attributes, ATT_KEY, null);
				String strURL 	= getAttrValue(attributes, ATT_URL, null);
				
				// A resource needs both key and url.
				if( strKey != null && strURL != null) {
					m_LoginResult.addResource(strKey, strURL);
				}
			}
			else if( strLocalName.compareTo(ELEMENT_INFOPAGES) == 0) {
				// The label defaults to the empty string rather than null.
				strLabel = getAttrValue(attributes, ATT_LABEL, "");
				
				m_LoginResult.setInfoPagesLabel(strLabel);
			}
			else if( strLocalName.compareTo(ELEMENT_INTRO) == 0) {
				String strDocType 	= getAttrValue(attributes, ATT_DOCTYPE, null);
				String strDocNum 	= getAttrValue(attributes, ATT_DOCNUM, null);
				strLabel 			= getAttrValue(attributes, ATT_LABEL, "");
				
				// Intro, imprint and plain info pages share one shape. Each needs doctype and
				// docnum, while its label defaults to "". This page is marked as the intro.
				if( strDocType != null && strDocNum != null) {
					InfoPage infoPage = new InfoPage( strDocType, strDocNum, strLabel);
					infoPage.setIntro(true);
					m_LoginResult.addInfoPage(infoPage);
				}
			}
			else if( strLocalName.compareTo(ELEMENT_IMPRINT) == 0) {
				String strDocType 	= getAttrValue(attributes, ATT_DOCTYPE, null);
				String strDocNum	= getAttrValue(attributes, ATT_DOCNUM, null);
				strLabel 			= getAttrValue(attributes, ATT_LABEL, "");
				
				if( strDocType != null && strDocNum != null) {
					// Same as the intro case, but this page is flagged as the imprint.
					InfoPage infoPage = new InfoPage( strDocType, strDocNum, strLabel);
					infoPage.setImprint(true);
					m_LoginResult.addInfoPage(infoPage);
				}
			}
			else if( strLocalName.compareTo(ELEMENT_INFOPAGE) == 0) {
				String strDocType 	= getAttrValue(attributes, ATT_DOCTYPE, null);
				String strDocNum 	= getAttrValue(attributes, ATT_DOCNUM, null);
				strLabel 			= getAttrValue(attributes, ATT_LABEL, "");
				
				// A plain info page carries neither the intro nor the imprint flag.
				if( strDocType != null && strDocNum != null) {
					InfoPage infoPage = new InfoPage( strDocType, strDocNum, strLabel);
					m_LoginResult.addInfoPage(infoPage);
				}
			}
			else if( strLocalName.compareTo(ELEMENT_MANPAGE) == 0) {
				strKey				= getAttrValue(attributes, ATT_KEY, null);
				String strDocType 	= getAttrValue(attributes, ATT_DOCTYPE, null);
				String strDocNum 	= getAttrValue(attributes, ATT_DOCNUM, null);
				strLabel 			= getAttrValue(attributes, ATT_LABEL, "");
				
				// A man page additionally needs a key.
				if( strKey != null && strDocType != null && strDocNum != null) {
					ManPage manPage = new ManPage( strKey, strDocType, strDocNum, strLabel);
					m_LoginResult.addManPage(manPage);
				}
			}
			else if( strLocalName.compareTo(ELEMENT_DOCUMENTTYPESETTING) == 0) {
				String strID 								= getAttrValue(attributes, ATT_ID, null);
				boolean bEnableHTMLView 					= getAttrBoolValue(attributes, ATT_ENABLE_HTML_VIEW, false);
				String strCustomHTMLViewTransformationVFSPath 	= getAttrValue(attributes, ATT_HTML_VIEW_CUSTOM_TRANSFORMATION_VFS_PATH, null);
				
				// A setting needs an id. The HTML view is enabled only for "true", and the
				// transformation path may stay null.
				if( strID != null) {
					m_LoginResult.addDocumentTypeSetting( new DocumentTypeSetting( strID, bEnableHTMLView, strCustomHTMLViewTransformationVFSPath));
				}
			}
			else if( strLocalName.compareTo(ELEMENT_COMPUTEDCOLUMN) == 0) {
				
				String strName 							= getAttrValue(attributes, ATT_NAME, null);
				// Datatype defaults to "Text", which upper-cases to TEXT.
				String strDatatype 						= getAttrValue(attributes, ATT_DATATYPE, "Text");
				strLabel 								= getAttrValue(attributes, ATT_LABEL, "");
				
				if( strName != null) {
					ClientComputedColumnDataType dataType;
					
					try {
						// An unknown datatype such as "Decimal" throws IllegalArgumentException
						// and falls back to TEXT.
						dataType = ClientComputedColumnDataType.valueOf(strDatatype.toUpperCase(Locale.ROOT));							
					} catch (IllegalArgumentException e) {
						dataType = ClientComputedColumnDataType.TEXT;
					}
					
					m_LoginResult.addComputedColumnClientInfo( new ClientComputedColumnInfo( strName, dataType, strLabel));
				}				
			}
			else if( strLocalName.compareTo(ELEMENT_ADMINISTRATIVENAMEDQUERY) == 0) {
				String strName 							= getAttrValue(attributes, ATT_NAME, null);
				strLabel 								= getAttrValue(attributes, ATT_LABEL, "");
				
				if( strName != null) {
					// Only a named query that has a name becomes current; the label defaults to
					// "".
					m_CurNamedQueryInfo = new ClientNamedQueryInfo(strName, strLabel);
				}
			}
			else if( strLocalName.compareTo(ELEMENT_QUERYELEMENT) == 0) {
				// Query elements attach to the most recently opened named query. Each needs both
				// index and descriptor to be added.
				if( m_CurNamedQueryInfo != null) {
					String strIndex 						= getAttrValue(attributes, ATT_INDEX, null);
					boolean bExclude 						= getAttrBoolValue(attributes, ATT_EXCLUDE, false);
					String strDescriptor 					= getAttrValue(attributes, ATT_DESCRIPTOR, null);
					
					if( strIndex != null && strDescriptor != null) {
						m_CurNamedQueryInfo.addQueryElementInfo( new ClientQueryElementInfo(strIndex, bExclude, strDescriptor));			
					}
				}
			}
			
		}
	}
	/**
	 * Maps the policy text, case-sensitively, to an IndexPolicy. A missing value or an unmatched
	 * one such as "Unique" gives isFree.
	 */
	private IndexPolicy getIndexPolicy(String strIndexState) {
		
		if(strIndexState == null) {
			return IndexPolicy.isFree;
		}
		switch(strIndexState) {
		case "free":
			return IndexPolicy.isFree;
		case "unique":
			return IndexPolicy.isUnique;
		case "strict":
			return IndexPolicy.isStrict;
		case "relaxed":
			return IndexPolicy.isRelaxed;
		default:
			break;
		}
		return IndexPolicy.isFree;
	}
	
	@Override
	public void endElement(String strURI, String strLocalName, String strQName) throws SAXException {
		if( strLocalName.equals( ELEMENT_NAME)) {
			// Stores the text gathered since the last start tag and then starts a fresh buffer.
			m_LoginResult.setUserName( m_Content.toString());
			m_Content = new StringBuilder();
		}
		else if( strLocalName.compareTo( ELEMENT_INFO) == 0) {
			m_LoginResult.setUserInfo( m_Content.toString());
			m_Content = new StringBuilder();
		}
		else if( strLocalName.compareTo( ELEMENT_LANG) == 0) {
			// The user language is upper-cased, so "de" becomes "DE".
			m_LoginResult.setUserLanguage(m_Content.toString().toUpperCase(Locale.ROOT));
			m_Content = new StringBuilder();
		}
		else if( strLocalName.compareTo( ELEMENT_RESULTSETVIEW) == 0) {
			// The view is added only when its type matches the closing tag, and the field is
			// cleared so later pagesize or appliesTo elements find no open view.
			if( m_CurHTMLView instanceof ResultsetView) {
				m_LoginResult.addResultsetView( (ResultsetView) m_CurHTMLView);
				m_CurHTMLView = null;
			}
		}
		else if( strLocalName.compareTo( ELEMENT_DOCUMENTVIEW) == 0) {
			if( m_CurHTMLView instanceof DocumentView) {
				m_LoginResult.addDocumentView( (DocumentView) m_CurHTMLView);
				m_CurHTMLView = null;
			}
		}
		else if( strLocalName.compareTo( ELEMENT_TREE) == 0) {
			// The category is added once when its tree closes and then cleared; an unlabelled tree
			// never opened one.
			if( m_CurCategory != null) {
				m_LoginResult.addCategory(m_CurCategory);
				m_CurCategory = null;
			}
		}
		else if( strLocalName.compareTo( ELEMENT_ADMINISTRATIVENAMEDQUERY) == 0) {
			// The open named query is handed to the result when its element closes.
			if( m_CurNamedQueryInfo != null) {
				m_LoginResult.addNamedQueryInfo(m_CurNamedQueryInfo);
			}
		}
	}
	@Override
	public void endDocument() throws SAXException {
		// Runs after the last event, so both the response code and the authentication state are
		// final here. A non-200 code is reported with the code appended, and only when the code is
		// 200 is a failed authentication reported, so at most one info is added.
		if( m_LoginResult.getResponseCode() != 200) {
			m_request.addRequestInfo( new EdpsRequestInfo("Fehler bei der Anmeldung", 
					"Server nicht verf\u00ef\u00bf\u00bdgbar. Ergebnis: " + m_LoginResult.getResponseCode()));
		}
		else if( !m_LoginResult.isAuthenticated()) {
			m_request.addRequestInfo( new EdpsRequestInfo("Fehler bei der Anmeldung", 
					"Unbekannter Benutzer oder falsches Passwort."));
		}
	}
}
