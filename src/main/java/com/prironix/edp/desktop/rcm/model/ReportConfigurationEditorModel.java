/*
 * Implements the editor model by passing each request, together with a session taken at
 * construction, to the shared report configuration manager. Import and export wrap a file path in
 * a stream. Import reads the file as a zip archive and asks the user in a dialog before it
 * overwrites a configuration. When reading or parsing fails, import shows a warning instead of
 * throwing. Duplicating loads the full configuration, builds a copy with a new name and a fresh
 * random identifier, adds it to the editor's table and then saves it.
 */
package com.prironix.edp.desktop.rcm.model;

import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.reporting.IImportReportConfigurationCallback;
import com.prironix.edp.commons.reporting.IReportConfiguration;
import com.prironix.edp.commons.reporting.IReportConfigurationInfo;
import com.prironix.edp.commons.reporting.IReportConfigurationManager;
import com.prironix.edp.commons.reporting.ReportConfiguration;
import com.prironix.edp.commons.reporting.ReportConfigurationManager;
import com.prironix.edp.desktop.rcm.Messages;
import com.prironix.edp.desktop.rcm.editors.ReportConfigurationEditor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.swt.widgets.Display;
import org.xml.sax.SAXException;

public class ReportConfigurationEditorModel implements IReportConfigurationEditorModel
{
	/**
	 * Both fields are final, so a model keeps the session that was active when it was created,
	 * even if the active session changes later.
	 */
	private final IReportConfigurationManager m_rcManager;
	private final EDPSessionInfo m_session;

	public ReportConfigurationEditorModel()
	{
		m_rcManager = ReportConfigurationManager.getInstance();
		m_session = EDPSessionManager.getActiveSession();
	}

	@Override
	public void saveReportConfiguration(IReportConfiguration rc)
			throws RequestException, IOException
	{
		m_rcManager.saveReportConfiguration(rc, m_session);
	}

	@Override
	public void deleteReportConfiguration(IReportConfigurationInfo rcInfo)
			throws RequestException
	{
		m_rcManager.deleteReportConfiguration(rcInfo, m_session);
	}

	@Override
	public List<IReportConfigurationInfo> getAllRCInfos() throws RequestException
	{
		return m_rcManager.getAllReportConfigurationInfos(m_session);
	}

	@Override
	public IReportConfiguration getReportConfiguration(IReportConfigurationInfo rcInfo)
			throws RequestException
	{
		// Only the info's name ID is passed on, so the manager looks the configuration up by that
		// key.
		return m_rcManager.getReportConfiguration(rcInfo.getNameID(), m_session);
	}

	@Override
	public void importReportConfiguration(String strPath) throws RequestException
	{
		// Try-with-resources closes the zip stream and then the file stream, even when the import
		// throws.
		try(FileInputStream input=new FileInputStream(strPath);
			ZipInputStream zipInput=new ZipInputStream(input);)
		{
			// The manager uses this callback to decide whether an incoming configuration may
			// replace an existing one, and the user's answer to the yes/no dialog is returned as
			// that decision.
			m_rcManager.importReportConfiguration(zipInput, m_session, new IImportReportConfigurationCallback()
			{
	            @Override
	            public boolean askOverwriteReportConfiguration(IReportConfigurationInfo rcOld, IReportConfigurationInfo rcNew)
	            {
	            	// The message text receives the old title first and the new title second.
	            	return SsyMessageDialog.openQuestion(Display.getDefault().getActiveShell(), 
							Messages.getInstance().getStaticText("AskOverwriteReportConfig_Title"),
							Messages.getInstance().getStaticText("AskOverwriteReportConfig_Messages",new Object[]{rcOld.getTitle(), rcNew.getTitle()}));
	            }
          });		
		}
		catch (IOException | SAXException | ParserConfigurationException e)
		{
			// I/O and XML parser failures end here: the exception class name becomes the warning
			// title and the exception is not rethrown. As a result, callers only see
			// RequestException from an import.
			SsyMessageDialog.openWarning(Display.getDefault().getActiveShell(), 
											e.getClass().getName(), 
											e.getLocalizedMessage());
		}
	}

	@Override
	public void exportReportConfiguration(IReportConfigurationInfo rcInfo,
			String strAbsolutePath) throws RequestException, IOException
	{
		// The file at the given path is created or truncated. It is closed after the manager has
		// written to it, and an IOException from opening or writing reaches the caller.
		try (OutputStream out = new FileOutputStream(new File(strAbsolutePath)))
		{
    		m_rcManager.exportReportConfiguration(rcInfo, out, m_session);
		}
	}

	@Override
	public void duplicateConfig(IReportConfigurationInfo rcInfo,
			ReportConfigurationEditor reportConfigurationEditor,
			String strDuplicateName) throws RequestException, IOException
	{
		// The full stored configuration is loaded so that every field can be passed to the copy.
		IReportConfiguration reportConfiguration = getReportConfiguration(rcInfo);
		// Only the name and the identifier differ from the source: the name is the one supplied,
		// and the identifier is a new random UUID string. Every other constructor argument is
		// taken from the source's getters.
		IReportConfiguration reportConfigurationCopy = new ReportConfiguration(strDuplicateName,
                    reportConfiguration.getDescription(),
                    reportConfiguration.getPostProcessor(),
                    reportConfiguration.getExtractionXSLs(),
                    reportConfiguration.getProcessXSLs(),
                    reportConfiguration.getParameterProfiles(),
                    reportConfiguration.getFileExtension(),
                    reportConfiguration.getMimeType(),
                    reportConfiguration.getPdfSecurity(),
                    reportConfiguration.getReportMetaData(),
                    UUID.randomUUID().toString(),
                    reportConfiguration.getMaxReports(),
                    reportConfiguration.getSingleDocumentMode(),
                    reportConfiguration.getCommand(),
                    reportConfiguration.getPostProcessingTimeOut(),
                    reportConfiguration.isAdhocUseAllowed());
		// Resources are not a constructor argument, so they are set after construction.
		reportConfigurationCopy.setResources(reportConfiguration.getReportConfigurationResources());
		// The title and description are stored under the language code of the JVM default locale,
		// for example "en".
		reportConfigurationCopy.setTitle(Locale.getDefault().getLanguage(), strDuplicateName);
		reportConfigurationCopy.setDescription(Locale.getDefault().getLanguage(), reportConfiguration.getDescription());
		@SuppressWarnings("unchecked")
		List<IReportConfigurationInfo> oldInput = (List<IReportConfigurationInfo>) reportConfigurationEditor.getConfigTableViewer().getInput();
		// The old list is left unchanged, and a new list with the copy appended becomes the input,
		// so the copy appears last in the table.
		List<IReportConfigurationInfo> newInput = new LinkedList<IReportConfigurationInfo>();
		newInput.addAll(oldInput);
		newInput.add(reportConfigurationCopy);
		reportConfigurationEditor.getConfigTableViewer().setInput(newInput);
		// Saving comes after the table update, so if the save throws, the copy is still shown in
		// the table.
		saveReportConfiguration(reportConfigurationCopy);		
	}
}
