/*
 * Declares handlers for the editor's add, delete, edit, selection, finish and cancel actions; each
 * takes no arguments and returns nothing.
 */
package com.prironix.edp.commons.reporting;

public interface IReportConfigurationEditorPresenter {

    public void handleAddConfig();

    public void handleDeleteConfig();

    public void handleEditConfig();

    public void handleSelection();

    public void handleFinish();

    public void handleCancel();

}
