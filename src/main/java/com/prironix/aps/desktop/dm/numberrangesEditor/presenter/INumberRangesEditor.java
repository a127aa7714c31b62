/*
 * Contract the presenter uses to drive the editor view: it reads the field values of the range
 * being edited, asks for the new or selected range, and calls back to refresh the list, report
 * dirty-state changes and show error messages.
 */
package com.prironix.aps.desktop.dm.numberrangesEditor.presenter;

import com.prironix.edp.commons.numberranges.INumberRange;
import com.prironix.edp.commons.numberranges.NumberRangeUsage;

public interface INumberRangesEditor
{
    public String getName();
    public long getFirstNumber();
    public long getLastNumber();
    public long getCurrentNumber();
    public void refresh();
    public void refresh(INumberRange numberRange);
    public void notifyDirtyStatusChange();

    public INumberRange getNewNumberRange();
    public INumberRange getSelectedNumberRange();

    public String getPrefix();
    public int getPadding();
    public String getSuffix();
    public NumberRangeUsage getUsage();
    public String getExtractExpression();

    public String getCreatePrivilege();
    public String getWritePrivilege();
    public String getDeletePrivilege();
    public String getKey();
    public String getTemplatePrivilege();

    public void showErrorMessage(String message);
}
