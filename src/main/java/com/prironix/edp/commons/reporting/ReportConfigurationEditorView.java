/*
 * An editor view whose constructor accepts a presenter but stores nothing.
 */
package com.prironix.edp.commons.reporting;

public class ReportConfigurationEditorView {
  public ReportConfigurationEditorView(IReportConfigurationEditorPresenter reportConfigurationEditorPresenter) {
  }
}
