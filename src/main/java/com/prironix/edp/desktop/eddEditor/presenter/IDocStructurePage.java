/*
 * Declares what a document structure page offers: a tree viewer of nodes, table viewers for
 * translations and element meta, confirmations before removing nodes, meta entries or help text,
 * and getters for each detail field. Min, max and level come back as strings, choices such as
 * flow, detail editor and excerpt mode as int indices, and flags as booleans. Access predicates
 * are passed in both directions as strings through setters and getters.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.commons.edd.definition.model.DefaultAttachmentAction;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;

public interface IDocStructurePage {
	/**
	 * Interface fields are implicitly public, static and final; these three take the values 0, 1
	 * and 2 for none, source and target.
	 */
	final static int AUTO_DATA_TYPE_NONE = 0;
	final static int AUTO_DATA_TYPE_SOURCE = 1;
	final static int AUTO_DATA_TYPE_TARGET = 2;
	
	void refresh(boolean bReload);

	TreeViewer getDocStructureViewer();
	TableViewer getTranslationsViewer();
	String getDocType();
	TableViewer getMetaViewer();
	NodeDataTransferObject getNewNodeData();
	boolean confirmRemoveNode();
	ElementMetaTransferObject getNewElementMetaData();
	boolean confirmRemoveElementMeta();

	String getDocTypeID();
	String getMin();
	String getMax();
	String getLevel();
	String getNamespacePrefix();
	String getLocalName();
	String getDataTypeID();
	int getFlowIndex();
	boolean isUseInTitle();
	boolean isUseInSummary();
	boolean isUseInOutline();
	int getDetailEditorIndex();
	DefaultAttachmentAction getDefaultAttachmentAction();
	String getDefaultValue();
	int getExcerptModeIndex();
	boolean isExcerptValue();
	boolean isPrimaryIdentifierManualEditable();
	String getDocRefID();
	ElementMetaTransferObject getEditElementMetaData();
	String getUserChoosenPredicate(String strToCheck);
	String getHelpTextLanguageCode();
	String getHelpText();

	void setExcerptVauleEnabled(boolean bEnable);
	void refreshPrimaryIdentifierManualEditable();
	void setHelpTextButton();
	boolean confirmClearHelp();
	void setVisibilityPredicate(String strPredicate);
	void setCreatabilityPredicate(String strPredicate);
	void setEditabilityPredicate(String strPredicate);
	void setDeletabilityPredicate(String strPredicate);
	void setAttachAttachmentPredicate(String strPredicate);
	void setReadExternalAttachmentPredicate(String strPredicate);
	void setEditExternalAttachmentPredicate(String strPredicate);
	void setAllOperationsPredicate(String strPredicate);
	String getVisibilityPredicate();
	String getCreatabilityPredicate();
	String getEditabilityPredicate();
	String getDeletablilityPredicate();
	String getAttachAttachmentPredicate();
	String getReadExternalAttachmentPredicate();
	String getEditExternalAttachmentPredicate();
}
