/*
 * Declares what the identifier sources editor view offers its caller: a dirty flag, yes/no
 * confirmation prompts, reads of the entered source fields (name, two URLs, three flags and type),
 * display and refresh of the source list and of a source's namespaces, one method per error
 * message, and access to the translations table viewer and its term rows. New and changed sources
 * and namespaces are handed over as transfer objects built by the view, while existing ones are
 * passed as data objects.
 */
package com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter;

import com.prironix.aps.desktop.dm.identifiersourcesEditor.model.IdentifierNamespaceData;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.model.IdentifierNamespaceDataTransferObject;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.model.IdentifierSourceData;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.model.IdentifierSourceDataTransferObject;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSourceType;

import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.TableViewer;

public interface IIdentifierSourcesEditor
{
   
   boolean isDirty();

   void setDirty(boolean blnDirty);
   
   /**
    * Each confirm method returns the user's answer as a boolean, so the caller can stop the action
    * on false.
    */
   boolean confirmChangeSource();

   IdentifierSourceDataTransferObject getNewSource();

   IdentifierSourceData getSelectedSource();

   void displaySource(IdentifierSourceData source);
   
   /**
    * Takes the source to select once the list is rebuilt, plus a flag asking for a forced reload.
    */
   void refresh(IdentifierSourceData sourceToSelectAfterRefresh, boolean forceReload);

   boolean confirmDeleteSource(IdentifierSourceData source);

   String getName();

   String getSearchURL();

   String getBaseURL();

   boolean isIdentifierManagement();

   boolean isIdentifierResolver();

   boolean isDocumentsProvider();

   IdentifierSourceType getType();

   boolean confirmChangeType(IdentifierSourceData source);

   void refreshSourceNamespacesActions();

   IdentifierNamespaceData getSelectedSourceNamespace();

   IdentifierNamespaceDataTransferObject getNewSourceNamespace();
   
   /**
    * Namespace counterpart of refresh, taking the namespace to select once the namespace list is
    * rebuilt.
    */
   void refreshSourceNamespaces(IdentifierNamespaceData sourceNamespaceToSelectAfterRefresh);
   
   boolean confirmDeleteSourceNamespace(IdentifierNamespaceData sourceNamespace);

   /**
    * Takes the namespace being edited and returns a transfer object holding the values entered for
    * it.
    */
   IdentifierNamespaceDataTransferObject getModifiedSourceNamespace(IdentifierNamespaceData namespace);

   void viewSourceNamespace(IdentifierNamespaceData namespace);

   void showEmptySourceNameErrorMessage();

   void showSourceNameAlreadyReservedErrorMessage();
   
   void showEmptyURLErrorMessage();
   
   void showInvalidSourceNameErrorMessage();

   void showInvalidURLErrorMessage();

   void showSaveSourceFailedErrorMessage();
  
   void showCreateSourceFailedErrorMessage();

   void showDeleteSourceFailedErrorMessage();

   void showRefreshSourceNamespacesFailedErrorMessage(IdentifierSourceData source);

   IAction getGlobalActionByID(String strActionID);

   void setPropertiesSectionArea(IdentifierSourceType type);

   /**
    * Rows are IdentifierSourceTermData, the same row type the translation content, label and
    * editing classes in this package work on.
    */
   List<IdentifierSourceTermData> getIdentifierSourceTermDataList();

   TableViewer getTranslationsViewer();
   
}
