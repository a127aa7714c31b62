package com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter;

/**
 * Manage mode for identifier namespaces
 */
public enum IdentifierNamespaceManageMode
{
   /**
    * Tells apart creating, editing and viewing a namespace.
    */
   CREATE, EDIT, VIEW;
}
