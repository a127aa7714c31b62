package com.prironix.edp.commons.reporting;

import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.packagemanagement.PackageState;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Manager for report configuration documents. 
 */
public interface IReportConfigurationManager
{
	/**
	 * Deletes a report configuration or report configuration information.
	 *
	 * @param reportConfig The report configuration or report configuration information to be deleted.
	 * @param sessionInfo The current session information.
	 * @throws RequestException A request exception occurred while trying to delete the report configuration.
	 */
	public void deleteReportConfiguration(IReportConfigurationInfo reportConfig, AbstractSessionInfo sessionInfo) throws RequestException;

	/**
	 * Saves a report configuration.
	 *
	 * @param reportConfig The report configuration to be saved.
	 * @param sessionInfo The current session information.
	 * @throws RequestException A request exception occurred while trying to save the report configuration.
	 * @throws IOException An I/O exception occurred while trying to save the report configuration.
	 */
	public void saveReportConfiguration(IReportConfiguration reportConfig, AbstractSessionInfo sessionInfo) throws RequestException, IOException;

	/**
	 * Returns information about all report configurations.
	 *
	 * @param sessionInfo The current session information.
	 * @return Information about all report configurations.
	 * @throws RequestException A request exception occurred while trying to return information about all report configurations.
	 */
	public List<IReportConfigurationInfo> getAllReportConfigurationInfos(AbstractSessionInfo sessionInfo) throws RequestException;
	
	/**
	 * Imports a report configuration.
	 *
	 * @param importZipInputStream A zip input stream containing the report configuration to be saved.
	 * @param sessionInfo The current session information.
	 * @param callback Callback for the import process 
	 * @throws RequestException A request exception occurred while trying to import the report configuration.
	 * @throws IOException An I/O exception occurred while trying to import the report configuration.
	 * @throws SAXException A sax exception occurred while trying to import the report configuration.
	 * @throws ParserConfigurationException A parser configuration exception occurred while trying to import the report configuration.
	 */
	public void importReportConfiguration(ZipInputStream importZipInputStream,
	            AbstractSessionInfo sessionInfo, IImportReportConfigurationCallback callback)
	            throws IOException, SAXException, ParserConfigurationException, RequestException;

	/**
	 * Exports a report configuration.
	 *
	 * @param reportConfigInfo The report configuration that should be exported.
	 * @param outputStream An output stream where the exported report configuration should be written into.
	 * @param sessionInfo The current session information.
	 * @throws RequestException A request exception occurred while trying to export the report configuration.
	 * @throws IOException An I/O exception occurred while trying to export the report configuration.
	 */
	public void exportReportConfiguration(IReportConfigurationInfo reportConfigInfo,
	            OutputStream outputStream, AbstractSessionInfo sessionInfo) throws IOException, RequestException;

	/**
	 * Returns a report configuration for a specific ID.
	 *
	 * @param strID The ID of the report configuration to retrieve.
	 * @param sessionInfo The current session information.
	 * @return The report configuration for the specified id.
	 * @throws RequestException A request exception occurred while trying to retrieve a report configuration.
	 */
	public IReportConfiguration getReportConfiguration(String strID, AbstractSessionInfo sessionInfo) throws RequestException;

	/**
	 * Returns information about all active report configurations.
	 *
	 * @param sessionInfo The current session information.
	 * @return Information about all active report configurations.
	 * @throws RequestException A request exception occurred while trying to return information about all active report configurations.
	 */
	public List<IReportConfigurationInfo> getAllActiveReportConfigurationInfos(AbstractSessionInfo sessionInfo) throws RequestException;

	/**
	 * Returns information about all active ad hoc report configurations.
	 *
	 * @param sessionInfo The current session information.
	 * @param docTypes Document types for which the report configurations should be searched.
	 * @return Information about all active ad hoc report configurations.
	 * @throws RequestException A request exception occurred while trying to return information about all active ad hoc report configurations.
	 */
	public List<IReportConfigurationInfo> getAllActiveAdhocReportConfigurationInfosForDocTypes(AbstractSessionInfo sessionInfo,
			Set<String> docTypes) throws RequestException;

	/**
	 * Updates the state of a report configuration.
	 *
	 * @param sessionInfo The current session information.
	 * @param strID The ID of the report configuration to update.
	 * @param state The new state of the report configuration
	 * @throws RequestException A request exception occurred while trying to update the state of a report configuration.
	 */
	public void updateRCState(AbstractSessionInfo sessionInfo, String strID, PackageState state) throws RequestException;
}
