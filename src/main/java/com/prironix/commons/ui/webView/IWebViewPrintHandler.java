package com.prironix.commons.ui.webView;

import javafx.print.PrinterJob;

/**
 * Prints the content of a web view with a given printer job.
 */
public interface IWebViewPrintHandler
{
	/**
	 * Prints into the job; the caller ends the job.
	 */
	public void print(PrinterJob job);
}
