package com.prironix.commons.ui.widgets.toolbaradapter;

/**
 * Told by a {@link ToolbarDropDownMenuAdapter} when the user selects another entry of its menu.
 */
public interface IToolbarDropDownMenuCallback {

    /**
     * @param objOldData data of the entry selected before, may be null
     * @param objNewData data of the entry selected now
     */
    public void handleSelectionChanged(Object objOldData, Object objNewData);
}
