/*
 * Acts as the presenter behind an editor page for data-type definitions. It reads the selected
 * data type from the page's ID table and turns its settings into strings, indices and flags the
 * page can display, and it writes page input back into the model objects. The selected data type
 * and selected list item are cached in fields. These caches are filled lazily from the page's
 * tables and replaced by the two selection-change actions, and nearly every getter and action
 * reads them. Structural edits go through the doc-def manager and call setDirty. Model-change
 * events from the shared model re-feed the ID table on the SWT UI thread.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.commons.edd.definition.datatypes.AbstractDataType;
import com.prironix.edp.commons.edd.definition.datatypes.AbstractDataTypeTest;
import com.prironix.edp.commons.edd.definition.datatypes.AttachmentDataType;
import com.prironix.edp.commons.edd.definition.datatypes.DocnumDataType;
import com.prironix.edp.commons.edd.definition.datatypes.EntityIdentifierDataType;
import com.prironix.edp.commons.edd.definition.datatypes.HyperlinkDataType;
import com.prironix.edp.commons.edd.definition.datatypes.IndexDataType;
import com.prironix.edp.commons.edd.definition.datatypes.ListDataType;
import com.prironix.edp.commons.edd.definition.datatypes.ListItem;
import com.prironix.edp.commons.edd.definition.datatypes.NoValueDataType;
import com.prironix.edp.commons.edd.definition.datatypes.ReferenceDataType;
import com.prironix.edp.commons.edd.definition.datatypes.SimpleDataType;
import com.prironix.edp.commons.edd.definition.datatypes.StaticDataType;
import com.prironix.edp.commons.edd.definition.datatypes.TimestampDataType;
import com.prironix.edp.commons.edd.definition.model.BaseType;
import com.prironix.edp.commons.edd.definition.model.Behaviour;
import com.prironix.edp.commons.edd.definition.model.DictionaryTerm;
import com.prironix.edp.commons.edd.definition.model.DocDefDictionary;
import com.prironix.edp.commons.edd.definition.model.DocDefDictionaryManager;
import com.prironix.edp.commons.edd.definition.model.EntityIdentifierFormat;
import com.prironix.edp.commons.edd.definition.model.EntityIdentifierMode;
import com.prironix.edp.commons.edd.definition.model.IDGenerateType;
import com.prironix.edp.commons.edd.definition.model.NamespacePermissionMode;
import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespace;
import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespaceIdentifier;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSourcesManagement;
import com.prironix.edp.commons.numberranges.NumberRangeCache;
import com.prironix.edp.desktop.eddEditor.EDDEditorMessages;
import com.prironix.edp.desktop.model.EDDProvider;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;

public class DataTypePresenter extends AbstractDataTypePresenter implements IModelChangedListener
{
	/**
	 * Localized placeholder shown at slot 0 of the charset combo. setDataTypeAction maps it back
	 * to a null charset, and getDataTypeURLCharset maps a null charset to it, so "no charset"
	 * round-trips through the combo as this text.
	 */
	private static final String NO_URL_CHARSET_TEXT = EDDEditorMessages.getInstance().getStaticText("DataTypePresenter_charsetlabel_nocharset");

	/**
	 * The view this presenter drives. It stays null when the protected constructor is used, which
	 * is why filterBy checks it.
	 */
	private IDataTypePage m_DataTypePage;
	
	/**
	 * Row of the ID table that getActiveDataType falls back to when no data type is cached. It
	 * starts at 0, and setDataTypeBehaviourAction moves it to the current selection.
	 */
	private int m_iDataTypeIDIndex;
	
	/**
	 * Cached selected data type: an AbstractDataType, another table element, or null. It is
	 * replaced by idListSelectionChangedAction and lazily refilled by getActiveDataType.
	 */
	private Object m_activeDataType;
	
	/**
	 * Cached selected row of the item list, as a ListItemData when a list type is active. Null
	 * means "not yet loaded", and getActiveDataTypeListItem then takes the first row.
	 */
	private Object m_activeDataTypeListItem;
	
	/**
	 * Es wird keine DataTypePage gesetzt und kein Listener registriert.
	 * 
	 * @param input
	 */
	protected DataTypePresenter(IEditorInput input)
	{
		// The page and the caches stay unset and no listener is registered, so only methods that
		// do not touch m_DataTypePage work on such an instance.
		super(input);
	}
	
	public DataTypePresenter(IEditorInput input, IDataTypePage dataTypePage)
	{
		super(input);

		m_DataTypePage = dataTypePage;
		m_iDataTypeIDIndex = 0;
		m_activeDataType = null;
		m_activeDataTypeListItem = null;
		
		// Registers for every model change under the key "any". dispose removes the same
		// registration, so each instance built here should be disposed.
		getModel().addModelChangedListener("any", this);
	}

	/*--------------------------------------------------------------------------*
	 * 				 			Properties	                             		*
	 *--------------------------------------------------------------------------*/	
	@Override
	protected String getDocDefDataTypeIDFilter()
	{
		// The filter text typed on the page decides which data-type IDs the base class lists.
		return m_DataTypePage.getFilterText();
	}
	
	public Object getActiveDataType()
	{
		// Lazy load: the first call after the cache was cleared takes the row at
		// m_iDataTypeIDIndex. If the table has fewer rows, getElementAt yields null, and every
		// getter below then falls back to its default.
		if (null == m_activeDataType)
		{
			TableViewer idListViewer = m_DataTypePage.getIDListViewer();
			m_activeDataType = idListViewer.getElementAt(m_iDataTypeIDIndex);
		}
		return m_activeDataType;
	}
	
	public int getVisibleBehavioursItemCount()
	{
		// Counts every Behaviour including NOVALUE, so it is one more than the length of
		// getBehaviours().
		return Behaviour.values().length;
	}
	
	/**
	 * Die Methode liefert alle möglichen Verhaltensweisen, ausgenommen den
	 * Behaviour.NOVALUE-Eintrag. Die Liste ist aufsteigend nach der Stringrepräsentation der 
	 * Verhaltensweise sortiert.  
	 * 
	 * @return die sortierten Verhaltensweisen
	 */
	public Behaviour[] getBehaviours()
	{
		Behaviour[] behaviours = Behaviour.values();
		// The array is sized values().length - 1 because exactly one entry, NOVALUE, is skipped in
		// the loop.
		Behaviour[] behavioursWithoutNoValue = new Behaviour[behaviours.length - 1];
		int iCount = 0;
		for (Behaviour behaviour: behaviours)
		{
			if (!behaviour.equals(Behaviour.NOVALUE))
			{
				behavioursWithoutNoValue[iCount] = behaviour;
				iCount++;
			}
		}
		// Sorts by the lower-cased localized label, the same key getBehaviourStrings uses. Because
		// Arrays.sort on objects is stable, both arrays keep identical order even when two labels
		// tie, so a combo index from getBehaviourStrings picks the matching enum here.
		Arrays.sort(behavioursWithoutNoValue, new Comparator<Behaviour>()
		{
			@Override
			public int compare(Behaviour behav1, Behaviour behav2)
			{
				return behaviourToString(behav1).toLowerCase().compareTo(behaviourToString(behav2).toLowerCase());
			}
		});
		return behavioursWithoutNoValue;
	}
	
	/**
	 * Die Methode liefert die Stringrepräsentationen aller möglichen Verhaltensweisen, ausgenommen den
	 * Behaviour.NOVALUE-Eintrag. Die Liste ist aufsteigend sortiert.  
	 * 
	 * @return die sortierten Bezeichnungen der Verhaltensweisen
	 */
	public String[] getBehaviourStrings()
	{
		Behaviour[] behaviours = Behaviour.values();
		String[] strBehaviours = new String[behaviours.length - 1];
		int iCounter = 0;
		for (Behaviour behaviour: behaviours)
		{
			if (!behaviour.equals(Behaviour.NOVALUE))
			{
				strBehaviours[iCounter] = behaviourToString(behaviour);
				iCounter++;
			}
		}
		// Case-insensitive sort so the combo order matches getBehaviours() position for position;
		// createDataTypeAction and setDataTypeBehaviourAction rely on that to turn a combo index
		// into a Behaviour.
		Arrays.sort(strBehaviours, new Comparator<String>()
		{
			@Override
			public int compare(String str1, String str2)
			{
				return str1.toLowerCase().compareTo(str2.toLowerCase());
			}
		});
		return strBehaviours;
	}
	
	private String behaviourToString(Behaviour behaviour)
	{
		// Stays empty for any constant without a case below. Such a constant would sort to the
		// front of both arrays.
		String strValue = "";
		
		switch (behaviour) 
		{
			case SIMPLE:
				strValue = EDDEditorMessages.getInstance().getStaticText("DataTypePresenter_behaviourlabel_simple");
				break;
			case STATIC:
				strValue = EDDEditorMessages.getInstance().getStaticText("DataTypePresenter_behaviourlabel_static");
				break;
			case LIST:
				strValue = EDDEditorMessages.getInstance().getStaticText("DataTypePresenter_behaviourlabel_list");
				break;
			case INDEX:
				strValue = EDDEditorMessages.getInstance().getStaticText("DataTypePresenter_behaviourlabel_index");
				break;
			case ATTACHMENT:
				strValue = EDDEditorMessages.getInstance().getStaticText("DataTypePresenter_behaviourlabel_attachment");
				break;
			case NOVALUE:
				strValue = EDDEditorMessages.getInstance().getStaticText("DataTypePresenter_behaviourlabel_novalue");
				break;
			case DOCNUM:
				strValue = EDDEditorMessages.getInstance().getStaticText("DataTypePresenter_behaviourlabel_docnum");
				break;
			case HYPERLINK:
				strValue = EDDEditorMessages.getInstance().getStaticText("DataTypePresenter_behaviourlabel_hyperlink");
				break;
			case REFERENCE:
				strValue = EDDEditorMessages.getInstance().getStaticText("DataTypePresenter_behaviourlabel_reference");
				break;
			case TIMESTAMP:
				strValue = EDDEditorMessages.getInstance().getStaticText("DataTypePresenter_behaviourlabel_timestamp");
				break;
			case ENTITYIDENTIFIER:
				strValue = EDDEditorMessages.getInstance().getStaticText("DataTypePresenter_behaviourlabel_entityidentifier");
				break;
		}
		return strValue;
	}
	
	public Behaviour getBehaviour()
	{
		// Null when nothing is selected or the selected element is not an AbstractDataType.
		Behaviour behaviour = null;
		Object dataTypeObject = getActiveDataType();
		
		if (dataTypeObject instanceof AbstractDataType)
		{
			AbstractDataType dataType = (AbstractDataType)dataTypeObject;
			behaviour = dataType.getBehaviour();
		}
		return behaviour;
	}
	
	public int getDefaultBehaviourIndex()
	{
		// This is the enum ordinal, an index into Behaviour.values(), not a position in the sorted
		// arrays returned by getBehaviours or getBehaviourStrings.
		return Behaviour.getDefaultValue().ordinal();
	}
	
	/**
	 * Die Methode liefert den Index des Behaviours
	 * 
	 * @return int
	 */
	public int getBehaviourIndex()
	{
		// Finds the active type's position in the sorted label array by comparing labels. Example:
		// if the sorted labels are attachment, docnum, hyperlink and the type is a docnum, the
		// result is 1.
		String[] behaviours = getBehaviourStrings();
		// Stays -1 when no data type is active, and also for a NOVALUE type, since its label is
		// not in the array.
		int iIndex = -1;
		AbstractDataType dataType = null;
		Object activeDataTypeID = getActiveDataType(); 
		
		if (activeDataTypeID instanceof AbstractDataType)
		{
			dataType = (AbstractDataType)activeDataTypeID;
			for(int iCount = 0; iCount < behaviours.length; iCount++)
			{
				if (behaviours[iCount].equals(behaviourToString(dataType.getBehaviour())))
				{
					iIndex = iCount;
					break;
				}
			}
		}
		return iIndex;
	}
	
	public String[] getExistingNRKeys()
	{
		String[] strResult = {};
		
		// The keys come from the active session's number-range cache, filtered for the EDD the
		// editor currently holds.
		NumberRangeCache generalNumberRangeModel = EDPSessionManager.getActiveSession().getNumberRangeCache();
		List<String> existingNRKeys = generalNumberRangeModel.getExistingNumberRangeKeys(EDDProvider.getInstance().getEDD());
		strResult = existingNRKeys.toArray(new String[existingNRKeys.size()]);
		return strResult;
	}
	
	/**
	 * Die Methode liefert alle möglichen BaseTypes
	 * 
	 * @return alle möglichen BaseTypes in Kleinschreibung
	 */
	public String[] getBaseTypes()
	{
		BaseType[] baseTypes = BaseType.values();
		String[] strBaseTypes = new String[baseTypes.length];
		
		for(int iCount = 0; iCount < strBaseTypes.length; iCount++)
		{
			// Lower-cased enum names in declaration order. A combo index therefore equals the
			// BaseType ordinal.
			strBaseTypes[iCount] = baseTypes[iCount].toString().toLowerCase(); 
		}
		return strBaseTypes;
	}
	
	public BaseType getDefaultBaseType()
	{
		return BaseType.getDefaultValue();
	}
	/**
	 * Die Methode liefert den BaseType des aktuellen DataTypes
	 * 
	 * @return BaseType
	 */
	public BaseType getBaseType()
	{
		BaseType baseType;
		Object activeDataTypeID = getActiveDataType();
		
		if (activeDataTypeID instanceof AbstractDataType)
		{
			AbstractDataType dataType = (AbstractDataType)activeDataTypeID;
			baseType = dataType.getBaseType();
		}
		else
		{
			baseType = BaseType.getDefaultValue();
		}
		return baseType;
	}
	
	public void checkValidDataType(String strID) throws IllegalArgumentException
	{
		// strID must not be null. A blank or whitespace-only ID is rejected before the duplicate
		// lookup runs.
		if (strID.trim().equals(""))
		{
			throw new IllegalArgumentException(EDDEditorMessages.getInstance().getStaticText("DataTypePresenter_errormessage_invalidid"));
		}
		else if (getDocDefManager().getDocDefDataType(strID) != null)
		{
			// Liefert die ID von null abweichend für einen Wert zurück, so existiert bereits eine
			// gleiche Id und damit eine Fehlermeldung.
			throw new IllegalArgumentException(EDDEditorMessages.getInstance().getStaticText("DataTypePresenter_errormessage_idalreadyexists"));
		}
	}
	
	/**
	 * Die Methode liefert die Autonummerung des DataTypes
	 * 
	 * @return Autonummerung
	 */
	public String getDataTypeAutoNumber()
	{
		// Only simple, attachment and docnum types carry an autonumber key; any other type yields
		// "".
		String strAutoNumber = "";
		Object activeDataTypeID = getActiveDataType();
		
		if (activeDataTypeID instanceof SimpleDataType)
		{
			SimpleDataType dataType = (SimpleDataType)activeDataTypeID;
			
			strAutoNumber = dataType.getAutonumber();
		}
		else if (activeDataTypeID instanceof AttachmentDataType)
		{
			AttachmentDataType attachmentDataType = (AttachmentDataType)activeDataTypeID;
			
			// When the attachment ID comes from the file name, this getter also clears the stored
			// autonumber key on the model, so the page shows "" and the key is gone from the data
			// type.
			if (attachmentDataType.createIDByFileName())
			{
				attachmentDataType.setAutoNumber("");
				strAutoNumber = attachmentDataType.getAutonumber();
			}
			else
			{
				strAutoNumber = attachmentDataType.getAutonumber();
			}
		}
		else if (activeDataTypeID instanceof DocnumDataType)
		{
			DocnumDataType docnumDataType = (DocnumDataType)activeDataTypeID;
			strAutoNumber = docnumDataType.getAutonumber();
		}
		// A type whose key was never set returns null, which is turned into "" for the text field.
		if (strAutoNumber == null)
		{
			strAutoNumber = "";
		}
		return strAutoNumber;
	}
	
	/**
	 * Die Methode liefert den Inhalt der IDGenerateTyen für das Combo
	 * 
	 * @return die Inhalt des Combos ID Generate Type
	 */
	public String[] fillIDGenerateType()
	{
		IDGenerateType[] idGenerateTypes = IDGenerateType.values();
		// Entries are in enum order, so the combo index chosen on the page is used directly as an
		// ordinal in setDataTypeIDGenerateTypeAction.
		String[] strIDGeneraterTypes = new String[idGenerateTypes.length];
		
		for(int iCount = 0; iCount< strIDGeneraterTypes.length; iCount ++)
		{
			strIDGeneraterTypes[iCount] = idGenerateTypes[iCount].toString();
		}
		return strIDGeneraterTypes;
	}
	
	public String IDgenerationTypeToString(IDGenerateType genType)
	{
		// Localized label for one generation type; stays "" for a constant without a case.
		String strValue = "";
		
		switch (genType) 
		{
			case MANUAL:
				strValue = EDDEditorMessages.getInstance().getStaticText("DataTypePresenter_idgenerationlabel_manual");
				break;
			case AUTONUMBER:
				strValue = EDDEditorMessages.getInstance().getStaticText("DataTypePresenter_idgenerationlabel_autonumber");
				break;
			case BYFILENAME:
				strValue = EDDEditorMessages.getInstance().getStaticText("DataTypePresenter_idgenerationlabel_filename");
				break;
		}
		return strValue;
	}
	
	/**
	 * Die Methode liefert den ausgewählten ID Generate Type
	 * 
	 * @return den ausgewählten ID Generate Type
	 */
	public String getIDGenerateType()
	{
		// Vorgabewert ermitteln. Nur bei einem Attachment wird ein abweichender Wert geliefert.
		String strIDGenerateType = IDGenerateType.getDefaultValue().toString();
		Object activeDataTypeID = getActiveDataType();
		
		// Non-attachment types report the enum default, because only attachments store a
		// generation type.
		if (activeDataTypeID instanceof AttachmentDataType)
		{
			AttachmentDataType dataType = (AttachmentDataType)activeDataTypeID; 
			strIDGenerateType = dataType.getIDGenerateType().toString();
		}
		return strIDGenerateType;
	}
	
	public int getIDGenerateTypeIndex()
	{
		int iIDGenerateTypeIndex = 0;
		Object activeDataTypeID = getActiveDataType();
		
		if (activeDataTypeID instanceof AttachmentDataType)
		{
			AttachmentDataType dataType = (AttachmentDataType)activeDataTypeID;
			
			// Maps each constant to a fixed combo row. Non-attachment types keep row 0.
			switch (dataType.getIDGenerateType()) 
			{
				case MANUAL:
					iIDGenerateTypeIndex = 0;
					break;
				case AUTONUMBER:
					iIDGenerateTypeIndex = 1;
					break;
				case BYFILENAME:
					iIDGenerateTypeIndex = 2;
					break;
			}
		}		
		return iIDGenerateTypeIndex;
	}
	
	/**
	 * Die Methode liefert das Match-Kriterium für ein Attachment
	 * 
	 * @return das Match-Kriterium, sonst ein Leerstring
	 */
	public String getDataTypeMatch()
	{
		String strMatch = "";
		Object activeDataTypeID = getActiveDataType();
		
		if (activeDataTypeID instanceof AttachmentDataType)
		{
			AttachmentDataType dataType = (AttachmentDataType)activeDataTypeID;
			
			// Match and substitute apply only when the ID is built from the file name; otherwise
			// the stored match is cleared on the model while it is read.
			if (dataType.createIDByFileName())
			{
				strMatch = dataType.getMatch();
			}
			else
			{
				dataType.setMatch("");
				strMatch = dataType.getMatch();
			}
		}
		return strMatch;
	}
	
	/**
	 * Die Methode liefert das Substitute-Kriterium für ein Attachment
	 * 
	 * @return das Substitute-Kriterium, sonst ein Leerstring
	 */
	public String getDataTypeSubstitute()
	{
		String strSubstitute = "";
		Object activeDataTypeID = getActiveDataType();
		
		if (activeDataTypeID instanceof AttachmentDataType)
		{
			AttachmentDataType dataType = (AttachmentDataType)activeDataTypeID;
			
			// Same rule as getDataTypeMatch: outside by-filename mode the substitute is reset to
			// "" on the model.
			if (dataType.createIDByFileName())
			{
				strSubstitute = dataType.getSubstitute();
			}
			else
			{
				dataType.setSubstitute("");
				strSubstitute = dataType.getSubstitute();
			}
		}
		return strSubstitute;
	}
	
	/**
	 * Die Methode liefert den Wert eines statischen Datentypes
	 * 
	 * @return der Wert des statischen Datentypes
	 */
	public String getDataTypeValue()
	{
		String strValue = "";
		Object activeDataTypeID = getActiveDataType();
		
		if (activeDataTypeID instanceof StaticDataType)
		{
			StaticDataType dataType = (StaticDataType)activeDataTypeID;
			// A static value that was never set comes back null and is shown as an empty field.
			strValue = dataType.getStaticValue();
			if (strValue == null)
			{
				strValue = "";
			}
		}
		return strValue;
	}
	
	/**
	 * Die Methode liefert den Index eines Index- oder Referenzdatentypes
	 * 
	 * @return der Index des Datentypes, sonst ein Leerstring
	 */
	public String getDataTypeIndex()
	{
		String strIndex = "";
		Object activeDataTypeID = getActiveDataType();
		
		// Index and reference types both store an index string, so one text field serves both. Any
		// other type yields "".
		if (activeDataTypeID instanceof IndexDataType)
		{
			IndexDataType dataType = (IndexDataType)activeDataTypeID;
			
			strIndex = dataType.getIndex();
			if (strIndex == null)
			{
				strIndex = "";
			}
		}
		else if (activeDataTypeID instanceof ReferenceDataType)
		{
			ReferenceDataType referenceDataType = (ReferenceDataType)activeDataTypeID;
			
			strIndex = referenceDataType.getIndex();
			if (strIndex == null)
			{
				strIndex = "";
			}
		}
		return strIndex;
	}
	
	/**
	 * Die Methode liefert das FileDialogPattern eines Attachments
	 * 
	 * @return das FileDialogPattern des Attachments
	 */
	public String getDataTypeFileDialogPattern()
	{
		String strFileDialogPattern = "";
		Object activeDataTypeID = getActiveDataType();
		
		if (activeDataTypeID instanceof AttachmentDataType)
		{
			AttachmentDataType dataType = (AttachmentDataType)activeDataTypeID;
			
			strFileDialogPattern = dataType.getFileDialogPattern();
			if (strFileDialogPattern == null)
			{
				strFileDialogPattern = "";
			}
		}
		return strFileDialogPattern;
	}
	
	/**
	 * Die Methode liefert die FileDialogBeschreibung eines Attachments
	 * 
	 * @return die FileDialogBeschreibung des Attachments
	 */
	public String getDataTypeFileDialogDescription()
	{
		String strFileDialogDescription = "";
		Object activeDataTypeID = getActiveDataType();
		
		if (activeDataTypeID instanceof AttachmentDataType)
		{
			AttachmentDataType dataType = (AttachmentDataType)activeDataTypeID;
			
			strFileDialogDescription = dataType.getFileDialogDescription();
			if (strFileDialogDescription == null)
			{
				strFileDialogDescription = "";
			}
		}
		return strFileDialogDescription;
	}
	
	public String[] fillDataTypeCharset()
	{
		SortedMap<String, Charset> charsets = Charset.availableCharsets();
		// One extra slot for the placeholder. Example: with 170 available charsets the array holds
		// 171 entries, the placeholder at 0 and names at 1..170.
		String[] strCharsets = new String[charsets.size() + 1];
		int iCount = 1;
		
		strCharsets[0] = NO_URL_CHARSET_TEXT;
		// Charset.availableCharsets() is a map sorted by canonical name, so the names follow that
		// sort order.
		for (String strCharset : charsets.keySet())
		{
			strCharsets[iCount] = strCharset;
			iCount++;
		}
		return strCharsets;
	}
	
	public String getDataTypeURLCharset()
	{
		String strURLCharset = NO_URL_CHARSET_TEXT;
		Object activeDataTypeID = getActiveDataType();
		
		if (activeDataTypeID instanceof HyperlinkDataType)
		{
			HyperlinkDataType dataType = (HyperlinkDataType)activeDataTypeID;
			
			// A null charset means none was chosen and is shown as the placeholder entry.
			strURLCharset = dataType.getURLCharset();
			
			if (strURLCharset == null)
			{
				strURLCharset = NO_URL_CHARSET_TEXT;
			}
		}
		return strURLCharset;
	}
	
	public String getDataTypeGenerateMatch()
	{
		String strGenMatch = "";
		Object activeDataTypeID = getActiveDataType();
		
		if (activeDataTypeID instanceof HyperlinkDataType)
		{
			HyperlinkDataType dataType = (HyperlinkDataType)activeDataTypeID;
			// Unlike the other getters, the hyperlink match and substitute values are returned as
			// stored, without turning null into "".
			strGenMatch = dataType.getGenerateMatch();
		}
		return strGenMatch;
	}
	
	public String getDataTypeGenerateSubstitute()
	{
		String strGenSubstitute = "";
		Object activeDataTypeID = getActiveDataType();
		
		if (activeDataTypeID instanceof HyperlinkDataType)
		{
			HyperlinkDataType dataType = (HyperlinkDataType)activeDataTypeID;
			strGenSubstitute = dataType.getGenerateSubstitute();
		}
		return strGenSubstitute;
	}
	
	public String getDataTypeAnalysisMatch()
	{
		String strAnaMatch = "";
		Object activeDataTypeID = getActiveDataType();
		
		if (activeDataTypeID instanceof HyperlinkDataType)
		{
			HyperlinkDataType dataType = (HyperlinkDataType)activeDataTypeID;
			strAnaMatch = dataType.getAnalysisMatch();
		}
		return strAnaMatch;
	}
	
	public String getDataTypeAnalysisSubstitute()
	{
		String strAnaSubstitute = "";
		Object activeDataTypeID = getActiveDataType();
		
		if (activeDataTypeID instanceof HyperlinkDataType)
		{
			HyperlinkDataType dataType = (HyperlinkDataType)activeDataTypeID;
			strAnaSubstitute = dataType.getAnalysisSubstitute();
		}
		return strAnaSubstitute;
	}
	
	public EntityIdentifierMode getDataTypeEntityIdentifierMode()
	{
		EntityIdentifierMode mode;
		Object activeDataTypeID = getActiveDataType();

		
		if (activeDataTypeID instanceof EntityIdentifierDataType)
		{
			EntityIdentifierDataType dataType = (EntityIdentifierDataType)activeDataTypeID;
			mode = dataType.getMode();
		}
		else
		{
			// Types without an entity-identifier mode report the enum default so the combo still
			// has a valid entry.
			mode = EntityIdentifierMode.getDefault();
		}
		return mode;
	}
	
	public EntityIdentifierFormat getDataTypeEntityIdentifierFormat()
	{
		EntityIdentifierFormat format;
		Object activeDataTypeID = getActiveDataType();

		
		if (activeDataTypeID instanceof EntityIdentifierDataType)
		{
			EntityIdentifierDataType dataType = (EntityIdentifierDataType)activeDataTypeID;
			
			format = dataType.getFormat();
		}
		else
		{
			format = EntityIdentifierFormat.getDefault();
		}
		return format;
	}
	
	public NamespacePermissionMode getDataTypeEntityIdentifierNamespacePermissionMode()
	{
		NamespacePermissionMode mode;
		Object activeDataTypeID = getActiveDataType();

		
		if (activeDataTypeID instanceof EntityIdentifierDataType)
		{
			EntityIdentifierDataType dataType = (EntityIdentifierDataType)activeDataTypeID;
			mode = dataType.getNamespacePermissionMode();
		}
		else
		{
			mode = NamespacePermissionMode.getDefaultValue();
		}
		return mode;
	}
	
	public Set<IdentifierNamespace> getDataTypeEntityIdentifierNamespaces()
	{
		Object activeDataTypeID = getActiveDataType();
		
		if (activeDataTypeID instanceof EntityIdentifierDataType)
		{
			EntityIdentifierDataType dataType = (EntityIdentifierDataType)activeDataTypeID;
			List<IdentifierNamespaceIdentifier> dataTypeNamespaces = dataType.getNamespaces();
			// LinkedHashSet keeps the data type's namespace order and drops entries that are equal
			// under IdentifierNamespace.equals.
			LinkedHashSet<IdentifierNamespace> namespaces = new LinkedHashSet<>();
			
			for (IdentifierNamespaceIdentifier dataTypeNamespace : dataTypeNamespaces)
			{
				// Each stored prefix/source pair is resolved through the identifier-sources
				// service of the active session.
				IdentifierNamespace namespace = IdentifierSourcesManagement.getInstance().getNamespace(
					EDPSessionManager.getActiveSession(),
					dataTypeNamespace.getPrefix(),
					dataTypeNamespace.getSourceName(),
					true);
				
				if (namespace == null) // if namespace can currently not be retrieved
					namespace = new UnretrivableIdentifierNamespace(dataTypeNamespace.getPrefix(), dataTypeNamespace.getSourceName());
				
				namespaces.add(namespace);
			}
			return namespaces;
		}
		// An empty set is returned for every other type, so callers need no null check.
		return Collections.emptySet();
	}
	
	private static class UnretrivableIdentifierNamespace extends IdentifierNamespace
	{
		
		public UnretrivableIdentifierNamespace(String strPrefix, String strSourceName)
		{
			super(strPrefix, "unknown", strSourceName);
		}
		
		@Override
		public String getDescription()
		{
			return EDDEditorMessages.getInstance().getStaticText("DataTypePresenter_identifiernamespace_description_notavailable");
		}
		
	}
	
	/*--------------------------------------------------------------------------*
	 * 				 			Events 	                                		*
	 *--------------------------------------------------------------------------*/			
	public void setDataTypeIDGenerateTypeAction()
	{
		// The page's combo index is used as an ordinal, which works because fillIDGenerateType
		// lists the constants in enum order.
		IDGenerateType[] idGenerateTypes = IDGenerateType.values();
		IDGenerateType idGenerateType = idGenerateTypes[m_DataTypePage.getIDGenerateTypeIndex()];
		
		Object activeDataTypeID = getActiveDataType();
		
		if (activeDataTypeID instanceof AttachmentDataType)
		{
			AttachmentDataType dataType = (AttachmentDataType)activeDataTypeID;
			dataType.setIDGenerateType(idGenerateType);
		}
	}
	
	/*--------------------------------------------------------------------------*
	 * 		 							List		                            *
	 *--------------------------------------------------------------------------*/	
	public Object getActiveDataTypeListItem()
	{
		if (m_activeDataTypeListItem == null)
		{
			// Only list types have items. For other types the cache stays null and the list
			// getters below return "".
			if (getActiveDataType() instanceof ListDataType)
			{
				// Takes the first row of the item table. This yields null when the list is empty.
				m_activeDataTypeListItem = m_DataTypePage.getItemListViewer().getElementAt(0);
			}
		}
		return m_activeDataTypeListItem;
	}
	
	public String getDataTypeListItem()
	{
		String strDataTypeListItem = "";
		Object activeDataTypeListItem = getActiveDataTypeListItem(); 
		
		if (activeDataTypeListItem instanceof ListItemData)
		{
			ListItemData data = (ListItemData)activeDataTypeListItem;
			strDataTypeListItem = data.getItem().getValue();
		}
		return strDataTypeListItem;
	}
	
	public String getDataTypeListLabel()
	{
		String strDataTypeListLabel = "";
		Object activeDataTypeListItem = getActiveDataTypeListItem(); 
		
		if (activeDataTypeListItem instanceof ListItemData)
		{
			ListItemData data = (ListItemData)activeDataTypeListItem;
			strDataTypeListLabel = data.getItem().getLabel();
		}
		return strDataTypeListLabel;
	}
	
	public boolean isDataTypeListItemIsDefaultEnabled()
	{
		// The default checkbox is disabled only when row 0 is selected and is already the default,
		// since unchecking falls back to index 0 in setDataListItemDefault and would change
		// nothing.
		boolean bIsDataTypeListItemIsDefaultEnabled = true;
		int iSelectionIndex = m_DataTypePage.getItemListViewer().getTable().getSelectionIndex();
		
		if (isDataTypeListItemDefault() && (iSelectionIndex == 0))
		{
			bIsDataTypeListItemIsDefaultEnabled = false;
		}
		return bIsDataTypeListItemIsDefaultEnabled;
	}
	
	public boolean isDataTypeListItemDefault()
	{
		boolean bIsListItemDefault = false;
		Object activeDataTypeID = getActiveDataType();
		
		if (activeDataTypeID instanceof ListDataType)
		{
			ListDataType dataType = (ListDataType)activeDataTypeID; 
			int iSelectionIndex = m_DataTypePage.getItemListViewer().getTable().getSelectionIndex();
			
			// Compares the model's default index with the table selection, which assumes table
			// rows follow the model's item order.
			if (dataType.getDefaultItemIndex() == iSelectionIndex)
			{
				bIsListItemDefault = true;
			}
		}
		return bIsListItemDefault;
	}
	
	public boolean isDataTypeListItemMoveUpEnabled()
	{
		boolean bIsDataTypeListItemMoveUpEnabled = true;
		int iSelectionIndex = m_DataTypePage.getItemListViewer().getTable().getSelectionIndex();
		
		// Only row 0 disables moving up; a missing selection (-1) leaves it enabled.
		if (iSelectionIndex == 0)
		{
			bIsDataTypeListItemMoveUpEnabled = false;
		}
		return bIsDataTypeListItemMoveUpEnabled;
	}
	
	public boolean isDataTypeListItemMoveDownEnabled()
	{
		boolean bIsDataTypeListItemMoveDownEnabled = true;
		TableViewer itemListViewer = m_DataTypePage.getItemListViewer(); 
		int iSelectionIndex = itemListViewer.getTable().getSelectionIndex();
		
		// With an empty table the selection is -1 and itemCount - 1 is also -1, so moving down is
		// disabled.
		if (iSelectionIndex == itemListViewer.getTable().getItemCount() - 1)  
		{
			bIsDataTypeListItemMoveDownEnabled = false;
		}
		return bIsDataTypeListItemMoveDownEnabled;
	}
	
	public void setDataTypeListItemAction()
	{
		Object activeDataTypeID = getActiveDataType();
		
		if (activeDataTypeID instanceof ListDataType)
		{
			ListDataType dataType = (ListDataType)activeDataTypeID;
			TableViewer itemListViewer = m_DataTypePage.getItemListViewer();
			int iSelectionIndex = itemListViewer.getTable().getSelectionIndex();
			
			if (iSelectionIndex == -1)
			{
				// With no selected row, row 0 is edited. The null check below covers an empty
				// list.
				iSelectionIndex = 0;
			}
			ListItemData data = (ListItemData)itemListViewer.getElementAt(iSelectionIndex);
			
			if (data != null)
			{
				ListItem item = data.getItem();
				String strValue = m_DataTypePage.getDataTypeListItem();
				
				// The model is written and the row refreshed only when the text actually changed,
				// so focus changes without edits do not alter the list type.
				if (!item.getValue().equals(strValue))
				{
					dataType.setValue(item, strValue);
					itemListViewer.refresh(data);
				}
			}
		}
	}
	
	public void setDataTypeListLabelAction()
	{
		Object activeDataTypeID = getActiveDataType();
		
		if (activeDataTypeID instanceof ListDataType)
		{
			ListDataType dataType = (ListDataType)activeDataTypeID;
			TableViewer itemListViewer = m_DataTypePage.getItemListViewer();
			int iSelectionIndex = itemListViewer.getTable().getSelectionIndex();
			
			if (iSelectionIndex == -1)
			{
				iSelectionIndex = 0;
			}
			ListItemData data = (ListItemData)itemListViewer.getElementAt(iSelectionIndex);
			
			if (data != null)
			{
				ListItem item = data.getItem();
				String strLabel = m_DataTypePage.getDataTypeListLabel();
				
				// Same guard as for the value: an unchanged label leaves the model untouched.
				if (!item.getLabel().equals(strLabel))
				{
					dataType.setLabel(item, strLabel);
					itemListViewer.refresh(data);
				}
			}
		}
	}
	
	public void setDataListItemDefault()
	{
		Object activeDataTypeID = getActiveDataType();
		
		if (activeDataTypeID instanceof ListDataType)
		{
			ListDataType dataType = (ListDataType)activeDataTypeID;
			TableViewer itemListViewer = m_DataTypePage.getItemListViewer();
			int iSelectionIndex = itemListViewer.getTable().getSelectionIndex();
			
			// When the page's default checkbox is set, the selected row becomes the default; when
			// it is cleared, the default falls back to index 0.
			if (m_DataTypePage.isDataTypeListItemDefault())
			{
				dataType.setDefaultItemIndex(iSelectionIndex);
			}
			else
			{
				dataType.setDefaultItemIndex(0);
			}
			// A full refresh updates every row's default marker. The row is then re-fetched and
			// reselected so the cache and the details panel point at the current element.
			itemListViewer.refresh(true);
			m_activeDataTypeListItem = itemListViewer.getElementAt(iSelectionIndex); 
			itemListViewer.setSelection(new StructuredSelection(m_activeDataTypeListItem));
			m_DataTypePage.updateListDetails();
		}
	}
	
	public void checkValidListItem(String strListItem)
	{
		// Assumes the active type is a list type. Values are compared case-sensitively, so "A" and
		// "a" may coexist.
		ListDataType dataType = (ListDataType)getActiveDataType();
		List<ListItem> items = dataType.getListItems();
		
		for(ListItem item : items)
		{
			if (item.getValue().equals(strListItem))
			{
				throw new IllegalArgumentException(EDDEditorMessages.getInstance().getStaticText("DataTypePresenter_errormessage_listitemalreadyexists"));
			}
		}
	}
	
	public void createDataTypeListItemAction()
	{
		// Null means the page's new-item dialog was cancelled, and nothing is changed.
		Object newListItemData = m_DataTypePage.getNewListItemData();
		
		if (newListItemData != null)
		{
			setDirty(true);
			String strItem = (String)newListItemData; 
			ListDataType dataType = (ListDataType)getActiveDataType();
			ListItem item = new ListItem(strItem);
			
			// addItem receives true only when the list was empty, i.e. for the first item added.
			if (dataType.getListItems().size() > 0)
			{
				dataType.addItem(item, false);
			}
			else
			{
				dataType.addItem(item, true);
			}
			TableViewer itemListViewer = m_DataTypePage.getItemListViewer();
			
			// Re-feeding the viewer shows the new item, and row 0 is then selected.
			itemListViewer.setInput(dataType);
			itemListViewer.getTable().setSelection(0);
		}
	}
	
	public void removeDataTypeListItemAction()
	{
		TableViewer itemListViewer = m_DataTypePage.getItemListViewer(); 
		int iSelectionIndex = itemListViewer.getTable().getSelectionIndex();
		Object element = itemListViewer.getElementAt(iSelectionIndex);
		
		if (element instanceof ListItemData)
		{
			ListItemData data = (ListItemData)itemListViewer.getElementAt(iSelectionIndex);
			
			if (m_DataTypePage.confirmRemoveListItem())
			{
				setDirty(true);
				ListDataType dataType = (ListDataType)getActiveDataType();
				
				// Keeps the default index pointing at the same item. Example: items a,b,c,d with
				// default 2 (c); removing row 0 makes the default 1, still c. Removing row 3
				// leaves 2. Removing the default itself resets it to 0.
				if (isDataTypeListItemDefault())
				{
					dataType.setDefaultItemIndex(0);
				}
				else
				{
					int iDefaultItemIndex =	dataType.getDefaultItemIndex(); 
					
					if (iSelectionIndex < iDefaultItemIndex)
					{
						dataType.setDefaultItemIndex(iDefaultItemIndex - 1);
					}
				}
				// The default index is adjusted before the item is removed, because
				// isDataTypeListItemDefault compares against the selection index, which still
				// refers to the old rows.
				dataType.removeItem(data.getItem());
				itemListViewer.setInput(dataType);
				// Row 0 is reselected only if any items remain.
				if (dataType.getListItems().size() > 0)
				{
					itemListViewer.getTable().setSelection(0);
				}
			}
		}
	}
	
	public void moveListItemUpAction()
	{
		Object activeDataTypeListItem = getActiveDataTypeListItem();
		
		if (activeDataTypeListItem instanceof ListItemData)
		{
			ListItemData data = (ListItemData)activeDataTypeListItem;
			ListDataType dataType = (ListDataType)getActiveDataType();
			TableViewer itemListViewer = m_DataTypePage.getItemListViewer();
			
			// Pending edits in the detail fields are checked before the move, so they apply to the
			// item that is being moved.
			m_DataTypePage.checkListDetails();
			dataType.moveItemUp(data.getItem());
			setDirty(true);
			itemListViewer.setInput(dataType);
			// The moved element is reselected and revealed so the cache and the selection stay on
			// the same item after re-feeding the viewer.
			itemListViewer.setSelection(new StructuredSelection(activeDataTypeListItem), true);
			m_DataTypePage.updateListDetails();
		}
	}
	
	public void moveListItemDownAction()
	{
		Object activeDataTypeListItem = getActiveDataTypeListItem();
		
		if (activeDataTypeListItem instanceof ListItemData)
		{
			ListItemData data = (ListItemData)activeDataTypeListItem;
			ListDataType dataType = (ListDataType)getActiveDataType();
			TableViewer itemListViewer = m_DataTypePage.getItemListViewer();
			
			// As in moving up, pending detail edits are checked before the item changes position.
			m_DataTypePage.checkListDetails();
			dataType.moveItemDown(data.getItem());
			setDirty(true);
			itemListViewer.setInput(dataType);
			itemListViewer.setSelection(new StructuredSelection(activeDataTypeListItem), true);
			m_DataTypePage.updateListDetails();
		}
	}
	
	/*--------------------------------------------------------------------------*
	 * 		 							EntityIdentifier		                            *
	 *--------------------------------------------------------------------------*/
	public boolean isEntityIdentiferNamespaceEnabled()
	{
		boolean bEntityIdentiferNamespaceEnabled;
		Object activeDataTypeID = getActiveDataType();
		
		if (activeDataTypeID instanceof EntityIdentifierDataType)
		{
			EntityIdentifierDataType dataType = (EntityIdentifierDataType)activeDataTypeID;
			// Namespace editing is possible only when the permission mode is LISTED_ONLY; all
			// other modes and types disable it.
			bEntityIdentiferNamespaceEnabled = dataType.getNamespacePermissionMode() == NamespacePermissionMode.LISTED_ONLY;
		}
		else
			bEntityIdentiferNamespaceEnabled = false;


		return bEntityIdentiferNamespaceEnabled;
	}
	
	public boolean isAddEntityIdentiferNamespaceEnabled()
	{
		return isEntityIdentiferNamespaceEnabled();
	}
	
	public boolean isRemoveEntityIdentifierNamespaceEnabled()
	{
		boolean bRemoveEntityIdentiferNamespaceEnabled;
		Object activeDataTypeID = getActiveDataType();
		
		if (activeDataTypeID instanceof EntityIdentifierDataType)
		{
			// Removing needs editable namespaces and at least one selected row.
			bRemoveEntityIdentiferNamespaceEnabled = isEntityIdentiferNamespaceEnabled() &&
				!m_DataTypePage.getSelectedDataTypeEntityIdentifierNamespaces().isEmpty();
		}
		else
		{
			bRemoveEntityIdentiferNamespaceEnabled = false;
		}
		
		return bRemoveEntityIdentiferNamespaceEnabled;
	}
	
	public boolean isMoveUpEntityIdentifierNamespaceEnabled()
	{
		boolean bMoveUpEntityIdentiferNamespaceEnabled;
		Object activeDataTypeID = getActiveDataType();
		
		if (activeDataTypeID instanceof EntityIdentifierDataType)
		{
			EntityIdentifierDataType dataType = (EntityIdentifierDataType)activeDataTypeID;
			List<IdentifierNamespace> selectedNamespaces = m_DataTypePage.getSelectedDataTypeEntityIdentifierNamespaces();
			
			// Moving is offered only for exactly one selected namespace; the model then decides
			// via canMoveUpNamespace whether it is already at the top.
			if (selectedNamespaces.size() == 1)
			{
				IdentifierNamespace headSelectedNamespace = selectedNamespaces.get(0);
				// IdentifierNamespaceIdentifier takes the source name first and the prefix second,
				// the reverse of the getNamespace call above.
				bMoveUpEntityIdentiferNamespaceEnabled = isEntityIdentiferNamespaceEnabled() &&
					dataType.canMoveUpNamespace(new IdentifierNamespaceIdentifier(headSelectedNamespace.getSourceName(), headSelectedNamespace.getPrefix()));
			}
			else
				bMoveUpEntityIdentiferNamespaceEnabled = false;
		}
		else
		{
			bMoveUpEntityIdentiferNamespaceEnabled = false;
		}
		
		return bMoveUpEntityIdentiferNamespaceEnabled;
	}
	
	public boolean isMoveDownEntityIdentifierNamespaceEnabled()
	{
		boolean bMoveUpEntityIdentiferNamespaceEnabled;
		Object activeDataTypeID = getActiveDataType();
		
		if (activeDataTypeID instanceof EntityIdentifierDataType)
		{
			EntityIdentifierDataType dataType = (EntityIdentifierDataType)activeDataTypeID;
			List<IdentifierNamespace> selectedNamespaces = m_DataTypePage.getSelectedDataTypeEntityIdentifierNamespaces();
			
			// Same single-selection rule as moving up, checked against canMoveDownNamespace.
			if (selectedNamespaces.size() == 1)
			{
				IdentifierNamespace headSelectedNamespace = selectedNamespaces.get(0);
				bMoveUpEntityIdentiferNamespaceEnabled = isEntityIdentiferNamespaceEnabled() &&
					dataType.canMoveDownNamespace(new IdentifierNamespaceIdentifier(headSelectedNamespace.getSourceName(), headSelectedNamespace.getPrefix()));
			}
			else
				bMoveUpEntityIdentiferNamespaceEnabled = false;
		}
		else
		{
			bMoveUpEntityIdentiferNamespaceEnabled = false;
		}
		
		return bMoveUpEntityIdentiferNamespaceEnabled;
	}
	
	public void setDataTypeEntityIdentifierModeAction()
	{
		Object activeDataTypeID = getActiveDataType();
		
		if (activeDataTypeID instanceof EntityIdentifierDataType)
		{
			EntityIdentifierDataType dataType = (EntityIdentifierDataType)activeDataTypeID;
			// The namespace list is refreshed after a mode change. This action does not call
			// setDirty.
			dataType.setMode(m_DataTypePage.getDataTypeEntityIdentifierMode());
			m_DataTypePage.refreshEntityIdentifierNamespaces();
		}
	}
	
	public void setDataTypeEntityIdentifierFormatAction()
	{
		Object activeDataTypeID = getActiveDataType();
		
		if (activeDataTypeID instanceof EntityIdentifierDataType)
		{
			EntityIdentifierDataType dataType = (EntityIdentifierDataType)activeDataTypeID;
			dataType.setFormat(m_DataTypePage.getDataTypeEntityIdentifierFormat());
		}
	}
	
	public void setDataTypeEntityIdentifierNamespacePermissionModeAction()
	{
		Object activeDataTypeID = getActiveDataType();
		
		if (activeDataTypeID instanceof EntityIdentifierDataType)
		{
			EntityIdentifierDataType dataType = (EntityIdentifierDataType)activeDataTypeID;
			dataType.setNamespacePermissionMode(m_DataTypePage.getDataTypeEntityIdentifierNamespacePermissionMode());
			m_DataTypePage.refreshEntityIdentifierNamespaces();
		}
	}
	
	public void addEntityIdentiferNamespaceAction()
	{
		Object activeDataTypeID = getActiveDataType();
		
		if (activeDataTypeID instanceof EntityIdentifierDataType)
		{
			EntityIdentifierDataType dataType = (EntityIdentifierDataType)activeDataTypeID;
			List<IdentifierNamespace> namespaces = m_DataTypePage.getNewDataTypeEntityIdentifierNamespaces();
			
			// Null means the add dialog was cancelled; in that case the list is not refreshed and
			// the editor is not marked dirty.
			if (namespaces != null)
			{
				for (IdentifierNamespace namespace : namespaces)
				{
					dataType.addNamespace(new IdentifierNamespaceIdentifier(namespace.getSourceName(), namespace.getPrefix()));
				}
				m_DataTypePage.refreshEntityIdentifierNamespaces();
				setDirty(true);
			}
		}
	}
	
	public void removeEntityIdentiferNamespaceAction()
	{
		Object activeDataTypeID = getActiveDataType();
		
		if (activeDataTypeID instanceof EntityIdentifierDataType)
		{
			EntityIdentifierDataType dataType = (EntityIdentifierDataType)activeDataTypeID;
			List<IdentifierNamespace> selectedNamespaces = m_DataTypePage.getSelectedDataTypeEntityIdentifierNamespaces();
			
			// The selection is read before the confirmation dialog, so the namespaces removed are
			// exactly those selected when the action started.
			if (m_DataTypePage.confirmRemoveDataTypeEntityIdentifierNamespace())
			{
				for (IdentifierNamespace selectedNamespace : selectedNamespaces)
				{
					dataType.removeNamespace(new IdentifierNamespaceIdentifier(selectedNamespace.getSourceName(), selectedNamespace.getPrefix()));	
				}
				m_DataTypePage.refreshEntityIdentifierNamespaces();
				setDirty(true);
			}
		}
	}
	
	public void moveUpEntityIdentifierNamespaceAction()
	{
		Object activeDataTypeID = getActiveDataType();
		
		if (activeDataTypeID instanceof EntityIdentifierDataType)
		{
			EntityIdentifierDataType dataType = (EntityIdentifierDataType)activeDataTypeID;
			// Requires a non-empty selection, otherwise next() throws NoSuchElementException;
			// isMoveUpEntityIdentifierNamespaceEnabled guarantees exactly one selected namespace.
			IdentifierNamespace selectedNamespace = m_DataTypePage.getSelectedDataTypeEntityIdentifierNamespaces().iterator().next();
			
			dataType.moveUpNamespace(new IdentifierNamespaceIdentifier(selectedNamespace.getSourceName(), selectedNamespace.getPrefix()));
			m_DataTypePage.refreshEntityIdentifierNamespaces();
			setDirty(true);
		}
	}
	
	public void moveDownEntityIdentifierNamespaceAction()
	{
		Object activeDataTypeID = getActiveDataType();
		
		if (activeDataTypeID instanceof EntityIdentifierDataType)
		{
			EntityIdentifierDataType dataType = (EntityIdentifierDataType)activeDataTypeID;
			// Same precondition as moving up: exactly one namespace must be selected.
			IdentifierNamespace selectedNamespace = m_DataTypePage.getSelectedDataTypeEntityIdentifierNamespaces().iterator().next();
			
			dataType.moveDownNamespace(new IdentifierNamespaceIdentifier(selectedNamespace.getSourceName(), selectedNamespace.getPrefix()));
			m_DataTypePage.refreshEntityIdentifierNamespaces();
			setDirty(true);
		}
	}
	
	/*--------------------------------------------------------------------------*
	 * 		 							Aktionen		                            *
	 *--------------------------------------------------------------------------*/
	public void idListSelectionChangedAction()
	{
		IStructuredSelection structuredSelection = (IStructuredSelection)m_DataTypePage.getIDListViewer().getSelection();
		Object oldActiveSelection = getActiveDataType();
		Object newActiveSelection = structuredSelection.getFirstElement();
		
		// Pending list edits are checked only when switching between two data types with different
		// IDs; reselecting the same ID keeps the cached list item.
		if ((oldActiveSelection instanceof AbstractDataType) && (newActiveSelection instanceof AbstractDataType))
		{
			AbstractDataType oldActiveDataType = (AbstractDataType)oldActiveSelection;
			AbstractDataType newActiveDataType = (AbstractDataType)newActiveSelection;
			
            if (!(oldActiveDataType.getID().equals(newActiveDataType.getID())))
            {
            	// Bei einem List DataType können Änderungen an der Liste gemacht werden. Diese 
            	// werden vor dem ID-Wechsel geprüft.
            	m_DataTypePage.checkListDetails();
            	m_activeDataTypeListItem = null;
            }
		}
		
		// The new selection is cached before the list item is reloaded, so
		// getActiveDataTypeListItem reads the first row of the new type's list.
		m_activeDataType = newActiveSelection;
		m_activeDataTypeListItem = getActiveDataTypeListItem();
		
		// The list panel is refreshed only for list types, after the general details.
		m_DataTypePage.updateDetails();
		if (m_activeDataType instanceof ListDataType)
		{
			m_DataTypePage.updateListDetails();
		}
	}
	
	public void itemSelectionChangedAction()
	{
		IStructuredSelection structuredSelection = m_DataTypePage.getItemListViewer().getStructuredSelection();
		Object oldActiveSelection = getActiveDataTypeListItem();
		Object newActiveSelection = structuredSelection.getFirstElement();
		
		if ((oldActiveSelection instanceof ListItemData) && (newActiveSelection instanceof ListItemData))
		{
			ListItemData oldActiveDataTypeListItem = (ListItemData)oldActiveSelection;
			ListItemData newActiveDataTypeListItem = (ListItemData)newActiveSelection;
			
            // Items are told apart by their ListItem instance, so switching between two items with
            // equal labels still runs checkListDetails.
            if (oldActiveDataTypeListItem.getItem() != newActiveDataTypeListItem.getItem())
            {
               	m_DataTypePage.checkListDetails();
            }
		}
		
		// The newly selected item is cached before updateListDetails runs, because the page reads
		// the cached item back through the getters.
		m_activeDataTypeListItem = newActiveSelection;
		m_DataTypePage.updateListDetails();
	}
	
	public void filterAction()
	{
		m_DataTypePage.refresh();
	}

	public void createDataTypeAction()
	{
		// Null means the creation dialog was cancelled.
		DataTypeDataTransferObject newDataTypeData = m_DataTypePage.getNewDataTypeData();
		
		if (newDataTypeData != null)
		{ 
			setDirty(true);
				
			// The dialog's behaviour index refers to the sorted array, the same order as the combo
			// filled from getBehaviourStrings.
			Behaviour behaviour = getBehaviours()[newDataTypeData.getBehaviourIndex()];
			BaseType baseType = newDataTypeData.getBaseType();
			String strID = newDataTypeData.getID();
			AbstractDataType dataType;
			
			switch (behaviour)
			{
				case SIMPLE:
					dataType = new SimpleDataType(strID, EDDProvider.getInstance().getEDD().getDocDefDictManager());
					break;
				case STATIC:
					dataType = new StaticDataType(strID, EDDProvider.getInstance().getEDD().getDocDefDictManager());
					break;
				case LIST:
					dataType = new ListDataType(strID, EDDProvider.getInstance().getEDD().getDocDefDictManager());
					break;
				case INDEX:
					dataType = new IndexDataType(strID, EDDProvider.getInstance().getEDD().getDocDefDictManager());
					break;
				case ATTACHMENT:
					dataType = new AttachmentDataType(strID, EDDProvider.getInstance().getEDD().getDocDefDictManager());
					break;
				case DOCNUM:
					dataType = new DocnumDataType(strID, EDDProvider.getInstance().getEDD().getDocDefDictManager());
					break;
				case HYPERLINK:
					dataType = new HyperlinkDataType(strID, EDDProvider.getInstance().getEDD().getDocDefDictManager());
					break;
				case REFERENCE:
					dataType = new ReferenceDataType(strID, EDDProvider.getInstance().getEDD().getDocDefDictManager());
					break;
				case TIMESTAMP:
					dataType = new TimestampDataType(strID, EDDProvider.getInstance().getEDD().getDocDefDictManager());
					break;
				case ENTITYIDENTIFIER:
					dataType = new EntityIdentifierDataType(strID, EDDProvider.getInstance().getEDD().getDocDefDictManager());
					break;
					// Only a behaviour without an explicit case, such as NOVALUE, ends up as a
					// no-value type.
					default:
	                    dataType = new NoValueDataType(strID, EDDProvider.getInstance().getEDD().getDocDefDictManager());
				break;
			}
			dataType.setBaseType(baseType);
			// The type is marked as new before it is registered with the doc-def manager.
			dataType.markAsNew();
			
			// Das Dataobjekt wird im DocDefManager angelegt. 
			getDocDefManager().addDocDefDataType(dataType);
			
			// Nun wird das Objekt übernommen und die View aktualisiert.
			StructuredSelection selection = new StructuredSelection(dataType);
			TableViewer idListViewer = m_DataTypePage.getIDListViewer();
			// The presenter itself is the viewer input, so setInput reloads the ID list from the
			// manager, including the new type, before it is selected.
			idListViewer.setInput(this);
			idListViewer.setSelection(selection);
		}
	}
	
	public void removeDataTypeAction()
	{
		if (getActiveDataType() instanceof AbstractDataType)
		{
			if (m_DataTypePage.confirmRemoveDataType())
			{
				setDirty(true);
				
				// Datentyp auslesen
				AbstractDataType dataType = (AbstractDataType)getActiveDataType();
				
				// Patterns des Datentyps auslesen
				List<AbstractDataTypeTest> patterns = dataType.getTests();
				
				// Patterns und ihre Übersetzungen löschen
				
				for (int iCount = 0; iCount < patterns.size(); iCount++)
				{
					// Each pattern and its translations are removed first, while the data type is
					// still registered.
					removePattern(dataType, patterns.get(iCount));
				}
				
				// Alle DictionaryTerms mit der ID des Datentypen müssen gelöscht werden.
				DocDefDictionaryManager dictManager = getDictMangager();
				
				// Every language's dictionary term keyed on the data type is removed before the
				// type itself, so no translations remain for its ID.
				for (String strLangCode : getLangCodes())
				{
					DictionaryTerm term = dictManager.getTerm(strLangCode, dataType);
					
					if (term != null)
					{
						DocDefDictionary dict = dictManager.getDictionary(strLangCode);
						dict.removeTerm(DictionaryTerm.getDictKey(term.getAttribs()));
					}
				}
				getDocDefManager().removeDocDefDataType(dataType);
				
				// Nun werden neue Inputdaten übernommen und die View aktualisiert.
				TableViewer idListViewer = m_DataTypePage.getIDListViewer();
				
				// After reloading the list, row 0 is selected if any type remains.
				idListViewer.setInput(this);
				if (idListViewer.getElementAt(0) != null)
				{
					idListViewer.getTable().select(0);
				}
			}
		}
	}
	
	public void setDataTypeBehaviourAction()
	{
		Object activeDataTypeID = getActiveDataType();
		
		if (activeDataTypeID instanceof AbstractDataType)
		{
			if (m_DataTypePage.confirmSetDataTypeBehaviour())
			{
				TableViewer idListViewer = m_DataTypePage.getIDListViewer();
				int iSelectionIndex = idListViewer.getTable().getSelectionIndex(); 
				
				// Remembers the selected row so getActiveDataType can fall back to it while the
				// replaced type is loaded; with no selection the old index is kept.
				if (iSelectionIndex != -1)
				{
					m_iDataTypeIDIndex = iSelectionIndex;
				}
				
				// Es wird ein neuer DataType angelegt und das alte Objekt ersetzt.
				AbstractDataType currentDataType = (AbstractDataType)activeDataTypeID;
				String strID = currentDataType.getID();
				StructuredSelection selection = new StructuredSelection();
				
				// The page's behaviour index refers to the sorted getBehaviours() array.
				Behaviour behaviour = getBehaviours()[m_DataTypePage.getDataTypeBehaviourIndex()];
				
				switch (behaviour)
				{
					case SIMPLE:
					{
						SimpleDataType newDataType = new SimpleDataType(strID, EDDProvider.getInstance().getEDD().getDocDefDictManager());
						
						selection = new StructuredSelection(newDataType);
						transferPattern(currentDataType, newDataType);
						// The replacement keeps the same ID and takes the old type's tests.
						// Behaviour-specific settings of the old type are not copied.
						getDocDefManager().editDocDefDataType(strID, newDataType);
						break;
					}
					case STATIC:
					{
						StaticDataType newDataType = new StaticDataType(strID, EDDProvider.getInstance().getEDD().getDocDefDictManager());
						
						selection = new StructuredSelection(newDataType);
						transferPattern(currentDataType, newDataType);
						getDocDefManager().editDocDefDataType(strID, newDataType);
						break;
					}
					case LIST:
					{
						ListDataType newDataType = new ListDataType(strID, EDDProvider.getInstance().getEDD().getDocDefDictManager());
						
						selection = new StructuredSelection(newDataType);
						transferPattern(currentDataType, newDataType);
						getDocDefManager().editDocDefDataType(strID, newDataType);
						break;
					}
					case INDEX:
					{
						IndexDataType newDataType = new IndexDataType(strID, EDDProvider.getInstance().getEDD().getDocDefDictManager());
						
						selection = new StructuredSelection(newDataType);
						transferPattern(currentDataType, newDataType);
						getDocDefManager().editDocDefDataType(strID, newDataType);
						break;
					}
					case ATTACHMENT:
					{
						AttachmentDataType newDataType = new AttachmentDataType(strID, EDDProvider.getInstance().getEDD().getDocDefDictManager());
						
						selection = new StructuredSelection(newDataType);
						transferPattern(currentDataType, newDataType);
						getDocDefManager().editDocDefDataType(strID, newDataType);
						break;
					}
					case DOCNUM:
					{
						DocnumDataType newDataType = new DocnumDataType(strID, EDDProvider.getInstance().getEDD().getDocDefDictManager());
						
						selection = new StructuredSelection(newDataType);
						transferPattern(currentDataType, newDataType);
						getDocDefManager().editDocDefDataType(strID, newDataType);
						break;
					}
					case HYPERLINK:
					{
						HyperlinkDataType newDataType = new HyperlinkDataType(strID, EDDProvider.getInstance().getEDD().getDocDefDictManager());
						
						selection = new StructuredSelection(newDataType);
						transferPattern(currentDataType, newDataType);
						getDocDefManager().editDocDefDataType(strID, newDataType);
						break;
					}
					case REFERENCE:
					{
						ReferenceDataType newDataType = new ReferenceDataType(strID, EDDProvider.getInstance().getEDD().getDocDefDictManager());
						
						selection = new StructuredSelection(newDataType);
						transferPattern(currentDataType, newDataType);
						getDocDefManager().editDocDefDataType(strID, newDataType);
						break;
					}
					case TIMESTAMP:
					{
						TimestampDataType newDataType = new TimestampDataType(strID, EDDProvider.getInstance().getEDD().getDocDefDictManager());
						
						selection = new StructuredSelection(newDataType);
						transferPattern(currentDataType, newDataType);
						getDocDefManager().editDocDefDataType(strID, newDataType);
						break;
					}
					case ENTITYIDENTIFIER:
					{
						EntityIdentifierDataType newDataType = new EntityIdentifierDataType(strID, EDDProvider.getInstance().getEDD().getDocDefDictManager());
						
						selection = new StructuredSelection(newDataType);
						transferPattern(currentDataType, newDataType);
						getDocDefManager().editDocDefDataType(strID, newDataType);
						break;
					}
					default:
					{
						NoValueDataType newDataType = new NoValueDataType(strID, EDDProvider.getInstance().getEDD().getDocDefDictManager());
						
						selection = new StructuredSelection(newDataType);
						// Unlike the other cases, the no-value replacement receives no tests from
						// the old type.
						getDocDefManager().editDocDefDataType(strID, newDataType);
						break;
					}
				}
				
				// Nun wird das Objekt übernommen und die View aktualisiert.
				idListViewer.setInput(this);
				// The list is reloaded, then the replacement object is selected.
				idListViewer.setSelection(selection);
			}
		}
	}
	
	public void setDataTypeAction()
	{
		Object activeDataTypeID = getActiveDataType();
		
		if (activeDataTypeID instanceof AbstractDataType)
		{
			// The base type is read once and applied in whichever branch matches the active type.
			BaseType baseType = m_DataTypePage.getDataTypeBaseType();
			
			if (activeDataTypeID instanceof SimpleDataType)
			{
				SimpleDataType dataType = (SimpleDataType)activeDataTypeID;
				
				dataType.setBaseType(baseType);
				dataType.setAutoNumber(m_DataTypePage.getAutoNumber());
			}
			else if (activeDataTypeID instanceof StaticDataType)
			{
				StaticDataType staticDataType = (StaticDataType)activeDataTypeID;
				
				staticDataType.setBaseType(baseType);
				staticDataType.setValue(m_DataTypePage.getStaticValue());
			}
			else if (activeDataTypeID instanceof IndexDataType)
			{
				IndexDataType indexDataType = (IndexDataType)activeDataTypeID;
				
				indexDataType.setBaseType(baseType);
				indexDataType.setIndex(m_DataTypePage.getIndexValue());
			}
			else if (activeDataTypeID instanceof AttachmentDataType)
			{
				AttachmentDataType attachmentDataType = (AttachmentDataType)activeDataTypeID;
				
				attachmentDataType.setBaseType(baseType);
				attachmentDataType.setFileDialogPattern(m_DataTypePage.getDataTypeFileDialogPattern());
				attachmentDataType.setFileDialogDescription(m_DataTypePage.getDataTypeFileDialogDescription());
				attachmentDataType.setAutoNumber(m_DataTypePage.getAttachmentNumKey());
				attachmentDataType.setMatch(m_DataTypePage.getDataTypeMatch());
				attachmentDataType.setSubstitute(m_DataTypePage.getDataTypeSubstitute());
			}
			else if (activeDataTypeID instanceof DocnumDataType)
			{
				DocnumDataType docnumDataType = (DocnumDataType)activeDataTypeID;
				
				docnumDataType.setBaseType(baseType);
				docnumDataType.setAutonumber(m_DataTypePage.getDocNumKey());
			}
			else if (activeDataTypeID instanceof HyperlinkDataType)
			{
				String strURLCharset = m_DataTypePage.getDataTypeURLCharset();
				HyperlinkDataType hyperlinkDataType = (HyperlinkDataType)activeDataTypeID;
				
				hyperlinkDataType.setBaseType(baseType);
				// The placeholder entry is stored as a null charset, which getDataTypeURLCharset
				// turns back into the placeholder.
				if (NO_URL_CHARSET_TEXT.equals(strURLCharset))
				{
					strURLCharset = null;
				}
				hyperlinkDataType.setURLCharset(strURLCharset);
				hyperlinkDataType.setGenerateMatch(m_DataTypePage.getDataTypeGenerateMatch());
				hyperlinkDataType.setGenerateSubstitute(m_DataTypePage.getDataTypeGenerateSubstitute());
				hyperlinkDataType.setAnalysisMatch(m_DataTypePage.getDataTypeAnalysisMatch());
				hyperlinkDataType.setAnalysisSubstitute(m_DataTypePage.getDataTypeAnalysisSubstitute());
			}
			else if (activeDataTypeID instanceof ReferenceDataType)
			{
				ReferenceDataType referenceDataType = (ReferenceDataType)activeDataTypeID;
				
				referenceDataType.setBaseType(baseType);
				referenceDataType.setIndex(m_DataTypePage.getDataTypeIndex());
			}
			else if (activeDataTypeID instanceof EntityIdentifierDataType)
			{
				EntityIdentifierDataType entityIdentifierDataType = (EntityIdentifierDataType)activeDataTypeID;
				
				entityIdentifierDataType.setBaseType(baseType);
				// Only the mode is written here; format and namespaces are changed by their own
				// actions.
				entityIdentifierDataType.setMode(m_DataTypePage.getDataTypeEntityIdentifierMode());
			}
			// Types that match none of the branches above get only this refresh.
			m_DataTypePage.getIDListViewer().refresh(true);
		}
	}

	
	public void dispose()
	{
		// Removes the registration made in the public constructor under the same "any" key.
		getModel().removeModelChangedListener("any", this);
	}


	/*------------------------------------------------------------------------------*
	 * 								Methoden IModelChangedListener 	            	*
	 *------------------------------------------------------------------------------*/	
	@Override
	public void modelChanged(ModelChangeEvent e)
	{
		final DataTypePresenter thisPresenter = this;
		// asyncExec runs the refresh later on the SWT UI thread, so events raised on other threads
		// can still update the table.
		Display.getDefault().asyncExec(new Runnable()
		{
			@Override
			public void run()
			{
				TableViewer idListViewer = m_DataTypePage.getIDListViewer();
				// The page may no longer hold a table when the queued task runs, so a null viewer
				// is skipped.
				if (idListViewer != null)
					idListViewer.setInput(thisPresenter);
			}
		});
	}
	
	/**
	 * Die Methode filtert die Übersetzungen und aktualisiert die Übersetzungsansicht.
	 */
	@Override
	public void filterBy(String strLangCode, String strUsage)
	{
		// The base class applies the language and usage filter; the translations table is
		// refreshed only when a page is attached.
		super.filterBy(strLangCode, strUsage);
		if (null != m_DataTypePage)
			m_DataTypePage.getTranslationsViewer().refresh();
	}

	/*--------------------------------------------------------------------------*
	 * 				 				Private Methoden                     		*
	 *--------------------------------------------------------------------------*/
	private void removePattern(AbstractDataType dataType, AbstractDataTypeTest pattern)
	{
		// Beim Löschen eines Patterns müssen auch seine bisherigen Übersetzungen
		// gelöscht werden.
		DocDefDictionaryManager dictManager = getDictMangager();
		
		for (String strLangCode : getLangCodes())
		{
			// A pattern's translations are keyed by its message ID, so each language's term for
			// that ID is removed before the test itself.
			DictionaryTerm term = dictManager.getTerm(strLangCode, pattern.getMessageID());
			
			if (term != null)
			{
				DocDefDictionary dict = dictManager.getDictionary(strLangCode);
				
				dict.removeTerm(DictionaryTerm.getDictKey(term.getAttribs()));
			}
		}
		
		// Pattern am Datentyp entfernen
		dataType.removeTest(pattern);
	}
	
	private void transferPattern(AbstractDataType dataType, AbstractDataType newDataType)
	{
		// Each test object of the old type is passed to the new type's addTest in the old order;
		// the old type keeps its list.
		List<AbstractDataTypeTest> tests = dataType.getTests();
		
		for(AbstractDataTypeTest pattern : tests)
		{
			newDataType.addTest(pattern);
		}
	}
}
