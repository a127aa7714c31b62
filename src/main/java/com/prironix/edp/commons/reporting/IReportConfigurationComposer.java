/*
 * Declares composing a report configuration onto a given stream, with I/O failure reported as
 * IOException.
 */
package com.prironix.edp.commons.reporting;

import java.io.IOException;
import java.io.OutputStream;

public interface IReportConfigurationComposer {

	void composeRC(IReportConfiguration config, OutputStream out)
		throws IOException;
}
