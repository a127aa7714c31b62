/*
 * Names five kinds of dialog: error, info, confirm, question and warn.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new;

public enum DialogType
{
  dTypeError, dTypeInfo, dTypeConfirm, dTypeQuestion, dTypeWarn;
}
