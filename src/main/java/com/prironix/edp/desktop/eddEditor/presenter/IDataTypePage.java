/*
 * Declares what a data type editing page offers: a filter text, table viewers for the ID list,
 * translations and list items, the current value of each detail field, yes-or-no confirmations
 * before removals or behaviour changes, and refresh and update requests. Base type, entity
 * identifier mode, format and namespace permission mode come back as model enums, and namespaces
 * as lists. Most other detail fields are returned as strings, and choices such as behaviour and ID
 * generation type as int indices.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.commons.edd.definition.model.BaseType;
import com.prironix.edp.commons.edd.definition.model.EntityIdentifierFormat;
import com.prironix.edp.commons.edd.definition.model.EntityIdentifierMode;
import com.prironix.edp.commons.edd.definition.model.NamespacePermissionMode;
import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespace;

import java.util.List;

import org.eclipse.jface.viewers.TableViewer;

public interface IDataTypePage {
	@SuppressWarnings("unused")
	final static int SIMPLE = 0;
	@SuppressWarnings("unused")
	final static int STATIC = 1;
	/**
	 * Interface fields are implicitly public, static and final; across these six constants the
	 * values run 0, 1, then 3 to 6, so no constant here takes the value 2.
	 */
	final static int INDEX = 3;
	final static int ATTACHMENT = 4;
	final static int NOVALUE = 5;
	final static int DOCNUM = 6;
	
	void refresh();

	String getFilterText();
	TableViewer getIDListViewer();
	TableViewer getTranslationsViewer();
	DataTypeDataTransferObject getNewDataTypeData();
	boolean confirmRemoveDataType();
	boolean confirmSetDataTypeBehaviour();
	int getDataTypeBehaviourIndex();
	BaseType getDataTypeBaseType();
	String getAutoNumber();
	String getStaticValue();
	String getIndexValue();
	String getDataTypeFileDialogPattern();
	String getDataTypeFileDialogDescription();

	int getIDGenerateTypeIndex();
	String getDataTypeMatch();
	String getDataTypeSubstitute();
	String getAttachmentNumKey();
	String getDocNumKey();
	String getDataTypeListItem();
	String getDataTypeListLabel();
	boolean isDataTypeListItemDefault();
	String getDataTypeURLCharset();
	String getDataTypeGenerateMatch();
	String getDataTypeGenerateSubstitute();
	String getDataTypeAnalysisMatch();
	String getDataTypeAnalysisSubstitute();
	String getDataTypeIndex();

	TableViewer getItemListViewer();
	Object getNewListItemData();
	boolean confirmRemoveListItem();
	EntityIdentifierMode getDataTypeEntityIdentifierMode();
	EntityIdentifierFormat getDataTypeEntityIdentifierFormat();
	NamespacePermissionMode getDataTypeEntityIdentifierNamespacePermissionMode();
	/**
	 * Namespaces already selected for the data type and newly chosen ones come from two separate
	 * getters, each as a list.
	 */
	List<IdentifierNamespace> getSelectedDataTypeEntityIdentifierNamespaces();
	List<IdentifierNamespace> getNewDataTypeEntityIdentifierNamespaces();
	boolean confirmRemoveDataTypeEntityIdentifierNamespace();
	void refreshEntityIdentifierNamespaces();
	
	void checkListDetails();
	void updateDetails();
	void updateListDetails();
}
