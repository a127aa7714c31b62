/*
 * Manages report configurations that are stored as packages on the EDPS server. Each server
 * operation builds a package-management request, sends it synchronously through EdpsRequester,
 * then checks the response code, and for delete and save also the request message, throwing
 * RequestException on failure. Saving composes the configuration into a temporary zip and wraps an
 * XML summary of it in a Package; reading either parses each listed package's info bytes into a
 * summary or downloads the package zip and parses the full configuration from it. Import and
 * export build on these, and a single lazily created instance holds the composer that export uses.
 */
package com.prironix.edp.commons.reporting;

import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.requests.implementations.packagemanagement.DeletePackageRequest;
import com.prironix.edp.clientsession.requests.implementations.packagemanagement.GetPackageDataRequest;
import com.prironix.edp.clientsession.requests.implementations.packagemanagement.ListPackagesRequest;
import com.prironix.edp.clientsession.requests.implementations.packagemanagement.SavePackageDataRequest;
import com.prironix.edp.clientsession.requests.implementations.packagemanagement.UpdatePackageStateRequest;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.packagemanagement.Package;
import com.prironix.edp.commons.packagemanagement.PackageState;
import com.prironix.edp.commons.packagemanagement.PackageType;
import com.prironix.edp.commons.reporting.resources.ReportConfigurationResourceHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * 
 * Class to administrate the report configurations.
 * 
 * 
 */
public class ReportConfigurationManager implements
		IReportConfigurationManager {

	/**
	 * Composer that writes a full configuration as a zip to a stream; created in the constructor,
	 * replaced on every save, and used directly by exportReportConfiguration.
	 */
	private IReportConfigurationComposer m_rcComposer = null;

	/**
	 * The one shared instance, created on the first getInstance call and kept for the rest of the
	 * run.
	 */
	private static ReportConfigurationManager s_instance = null;

	private static final Logger LOGGER = LogManager.getLogger(ReportConfigurationManager.class);

	/**
	 * 
	 * getInstance
	 * 
	 * Method which returns an instance of ReportConfigurationManager
	 * 
	 * @return ReportConfigurationManager
	 */
	public static synchronized ReportConfigurationManager getInstance() {
		// The method is synchronized, so two threads calling it for the first time cannot each
		// create an instance.
		if (ReportConfigurationManager.s_instance == null) {
			ReportConfigurationManager.s_instance = new ReportConfigurationManager();
		}
		return ReportConfigurationManager.s_instance;
	}

	/**
	 * 
	 * ReportConfigurationManager
	 * 
	 * Constructor which creates an instance of ReportConfigurationManager
	 * 
	 */
	private ReportConfigurationManager() {
		
		// The constructor is private, so getInstance is the only way to obtain a manager and this
		// composer exists before any method can use it.
		this.m_rcComposer = new ReportConfigurationComposerImpl();
		
	}

	/**
	 * 
	 * deleteReportConfiguration
	 * 
	 * Deletes a report configuration from EDPS server.
	 * 
	 * @param rci
	 *            as IReportConfigurationInfo
	 * @param sessionInfo
	 *            as AbstractSessionInfo
	 * 
	 * @throws RequestException
	 */
	@Override
	public void deleteReportConfiguration(IReportConfigurationInfo rci,
			AbstractSessionInfo sessionInfo) throws RequestException {

		String strResponse = "";

		// The server package is addressed by the configuration's name ID, the same key save uses
		// when it builds the Package.
		DeletePackageRequest delPackageDataRequest = new DeletePackageRequest(
				sessionInfo, rci.getNameID());

		// And send it
		EdpsRequester<DeletePackageRequest> requester = new EdpsRequester<DeletePackageRequest>();
		requester.syncSendRequest(delPackageDataRequest);

		strResponse = delPackageDataRequest.getMessage();

		// A non-empty message counts as failure even if the code is 200, and its text becomes the
		// exception message; the response code is checked only when the message is empty.
		if (!strResponse.isEmpty()) {
			LOGGER.error("Could not delete ReportConfiguration - Package "
					+ strResponse);
			throw new RequestException(strResponse);
		} else if (delPackageDataRequest.getResponseCode() != 200) {
			// Without a message, the bare code becomes the exception text, e.g. a 404 response
			// throws RequestException("404").
			strResponse = String.valueOf(delPackageDataRequest
					.getResponseCode());
			LOGGER.error("Could not delete ReportConfiguration - Package "
					+ strResponse + " " + strResponse);
			throw new RequestException(strResponse);
		}
	}

	/**
	 * 
	 * saveReportConfiguration
	 * 
	 * Saves the reportConfiguration on EDPS server.
	 * 
	 * @param reportConfiguration
	 *            as IReportConfiguration
	 * @param sessionInfo
	 *            as AbstractSessionInfo
	 * 
	 * @throws RequestException
	 * @throws IOException 
	 * 
	 */
	@Override
	public void saveReportConfiguration(
			IReportConfiguration reportConfiguration,
			AbstractSessionInfo sessionInfo) throws RequestException, IOException {

			String strResponse = "";
			
			File rcZip = null;
			try {
				// The temporary zip lives only for this call; the finally block removes it whether
				// the upload succeeds or any step throws.
				rcZip = File.createTempFile(
						"RCIn", ".zip");
				// The try-with-resources closes the stream before the file is handed to the
				// request, so the zip is fully written when it is uploaded.
				try (FileOutputStream fos = new FileOutputStream(
						rcZip)) {
				
				m_rcComposer = new ReportConfigurationComposerImpl();
				
				m_rcComposer.composeRC(reportConfiguration, fos);
				}
				// getPackage returns null when composing the XML summary fails with IOException;
				// in that case nothing is sent and the method returns without an exception.
				Package packageRC = getPackage(reportConfiguration);

				if (packageRC != null) {
	
					// The request carries both the package metadata, including the XML summary,
					// and the zip with the full configuration.
					SavePackageDataRequest savePackageDataRequest = new SavePackageDataRequest(
							sessionInfo, packageRC, rcZip);
	
					// And send it
					EdpsRequester<SavePackageDataRequest> requester = new EdpsRequester<SavePackageDataRequest>();
					requester.syncSendRequest(savePackageDataRequest);
	
					strResponse = savePackageDataRequest.getMessage();
					// Same failure rule as delete: a non-empty message is thrown first, otherwise
					// any code other than 200 is thrown as its number.
					if (!strResponse.isEmpty()) {
						strResponse = savePackageDataRequest.getMessage();
						LOGGER.error("Could not create ReportConfiguration - Package "
								+ strResponse);
						throw new RequestException(strResponse);
					} else if (savePackageDataRequest.getResponseCode() != 200) {
						strResponse = String.valueOf(savePackageDataRequest
								.getResponseCode());
						LOGGER.error("Could not create ReportConfiguration - Package "
								+ strResponse);
						throw new RequestException(strResponse);
					}
				}
			} catch (FileNotFoundException fnfe) {
				LOGGER.error("Could not save ReportConfiguration - Package " + reportConfiguration.getNameID(), fnfe);
				throw fnfe;
			} catch (IOException e) {
				LOGGER.error("Could not create ReportConfiguration - Package " + reportConfiguration.getNameID(), e);
				throw e;
			} finally {
				// rcZip is null only when createTempFile itself failed, so there is nothing to
				// delete.
				if (rcZip != null) {
					rcZip.delete();
				}
			}
	}

	/**
	 * 
	 * getPackage method
	 * 
	 * To save a new reportConfiguration it creates a package for it.
	 * 
	 * @param reportConfiguration
	 *            as IReportConfiguration
	 * @return Package
	 */
	private Package getPackage(IReportConfiguration reportConfiguration) {

		// The info bytes set here hold the XML summary that the listing methods later parse back
		// into IReportConfigurationInfo objects.
		Package packageRC = null;

		try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {

			ReportConfigurationXMLComposer rcXMLComposer = new ReportConfigurationXMLComposer();
			rcXMLComposer.composeXML(reportConfiguration, bos);

			bos.flush();
			bos.close();

			packageRC = new Package(reportConfiguration.getNameID());
			packageRC.setInfo(bos.toByteArray());
			// Created and updated are both set to the time of this call, because the same Package
			// is built for a first save and for an overwrite.
			packageRC.setUpdated(new Date());
			packageRC.setCreated(new Date());

			PackageState packageState;
			// The active flag becomes the package state; the listing methods map ACTIVE back to an
			// active flag when they read packages.
			if (reportConfiguration.isActive()) {
				packageState = PackageState.ACTIVE;
			} else {
				packageState = PackageState.INACTIVE;
			}
			packageRC.setState(packageState);
			packageRC.setType(PackageType.ReportConfiguration);
			// PackageType.ReportConfiguration is the type the listing requests filter on, so
			// packages saved here appear in those lists.
			packageRC.setDictionary(reportConfiguration.getDict());

		} catch (IOException e) {
			LOGGER.error("Could not create ReportConfiguration - Package "
					+ reportConfiguration.getNameID(), e);
		}
		return packageRC;
	}

	/**
	 * getAllReportConfigurationInfos
	 * 
	 * @param sessionInfo
	 *            as {@link AbstractSessionInfo}
	 * @return List of {@link IReportConfigurationInfo}
	 * 
	 * @throws RequestException
	 */
	@Override
	public List<IReportConfigurationInfo> getAllReportConfigurationInfos(
			AbstractSessionInfo sessionInfo) throws RequestException {

		ListPackagesRequest listPackagesRequest = new ListPackagesRequest(
				sessionInfo);
		// Restricts the listing to report configuration packages, matching the type getPackage
		// assigns.
		listPackagesRequest.setType(PackageType.ReportConfiguration);

		// send ListPackagesRequest to server
		EdpsRequester<ListPackagesRequest> listRequester = new EdpsRequester<ListPackagesRequest>();
		listRequester.syncSendRequest(listPackagesRequest);

		// Any code other than 200 aborts the whole listing; nothing is parsed.
		if (listPackagesRequest.getResponseCode() != 200) {
			throw new RequestException("Server responded "
					+ listPackagesRequest.getResponseCode());
		}

		// work out the response
		List<?> packages = listPackagesRequest.getPackages();
		List<com.prironix.edp.commons.packagemanagement.Package> packageList = new ArrayList<com.prironix.edp.commons.packagemanagement.Package>();
		// getPackages returns an untyped list, so each element is cast; an element that is not a
		// Package would throw ClassCastException.
		for (Object packageItem : packages) {
			packageList.add((com.prironix.edp.commons.packagemanagement.Package) packageItem);
		}

		List<IReportConfigurationInfo> reportConfigs = new ArrayList<IReportConfigurationInfo>();

		// Each package is parsed on its own; a SAX, IO or parser-configuration error is logged and
		// that package is skipped, so the result can be shorter than the server listing.
		for (com.prironix.edp.commons.packagemanagement.Package rcPackage : packageList) {
			byte[] byteInfo = rcPackage.getInfo();
			try (ByteArrayInputStream bis = new ByteArrayInputStream(
					byteInfo)) {

				ReportConfigurationParserImpl rcParser = new ReportConfigurationParserImpl(
						null);
				IReportConfigurationInfo rci = rcParser.parse(bis);
				// The active flag is taken from the package state, overriding whatever the parsed
				// XML summary contained.
				if (rcPackage.getState() == PackageState.ACTIVE) {
					rci.setActive(true);
				} else {
					rci.setActive(false);
				}
				reportConfigs.add(rci);

			} catch (SAXException e) {
				LOGGER.error("Could not get ReportConfiguration - Package "
						+ rcPackage.getName(), e);
			} catch (IOException e) {
				LOGGER.error("Could not get ReportConfiguration - Package "
						+ rcPackage.getName(), e);
			} catch (ParserConfigurationException e) {
				LOGGER.error("Could not get ReportConfiguration - Package "
						+ rcPackage.getName(), e);
			}
		}

		return reportConfigs;
	}

	/**
	 * 
	 * getReportConfiguration
	 * 
	 * @param strRCID
	 *            as String
	 * @param sessionInfo
	 *            as AbstractSessionInfo
	 * @return {@link IReportConfiguration}
	 * 
	 * @throws RequestException
	 * 
	 * 
	 */
	@Override
	public IReportConfiguration getReportConfiguration(String strRCID,
			AbstractSessionInfo sessionInfo) throws RequestException {
		// rc stays null when an IO or parsing exception is caught below, because those are only
		// logged; exportReportConfiguration checks for that null.
		IReportConfiguration rc = null;

		GetPackageDataRequest packageDataRequest = null;
		File rcZip = null;

		try {
			// fetch the data
			packageDataRequest = new GetPackageDataRequest(sessionInfo, strRCID);

			// and send it
			EdpsRequester<GetPackageDataRequest> requester = new EdpsRequester<GetPackageDataRequest>();
			requester.syncSendRequest(packageDataRequest);

			// get the downloaded package file
			rcZip = packageDataRequest.getData();

			// A missing download is reported by code when it is not 200; with a 200 response and
			// no file the exception says "Invalid Package size."
			if (rcZip == null) {
				if (packageDataRequest.getResponseCode() != 200) {
					throw new RequestException("Server responded "
							+ packageDataRequest.getResponseCode());
				} else {
					throw new RequestException("Invalid Package size.");
				}
			}
			// The downloaded file is read as a zip, and the parser builds the full configuration
			// from its entries with the help of the resource handler.
			try(InputStream is = new FileInputStream(rcZip)) {
				try(ZipInputStream zi = new ZipInputStream(is)) {

					ReportConfigurationResourceHandler rcrh = new ReportConfigurationResourceHandler();
		
					ReportConfigurationParserImpl rcParser = new ReportConfigurationParserImpl(null);
					rc = rcParser.parse(zi, rcrh, "");
	
				}
			}

		} catch (IOException exception) {
			LOGGER.error("Could not get ReportConfiguration - Package " + strRCID,
					exception);
		} catch (SAXException exception) {
			LOGGER.error("Could not get ReportConfiguration - Package " + strRCID,
					exception);
		} catch (ParserConfigurationException exception) {
			LOGGER.error("Could not get ReportConfiguration - Package " + strRCID,
					exception);
		} finally {
			// The downloaded temp file is removed on every path, including after exceptions; a
			// failed delete is only logged as a warning.
			if (rcZip != null && rcZip.exists()) {
				try {
					rcZip.delete();
				} catch (Exception e) {
					LOGGER.warn("Could not delete tempfile " + rcZip.getAbsolutePath(), e);
				}
			}
		}
		return rc;
	}

	/**
	 * importReportConfiguration
	 * 
	 * @param zipInputStream
	 *            {@link ZipInputStream}
	 * @param sessionInfo
	 * 			{@link AbstractSessionInfo}
	 * @param callback
	 *            {@link IImportReportConfigurationCallback}
	 * @throws IOException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 * @throws RequestException
	 */
	@Override
	public void importReportConfiguration(
			ZipInputStream zipInputStream,
			AbstractSessionInfo sessionInfo,
			IImportReportConfigurationCallback callback)
			throws IOException,
			SAXException, ParserConfigurationException, RequestException {

		// The zip is parsed before any server call, so a malformed archive fails with a parse
		// exception before the listing request is sent.
		ReportConfigurationResourceHandler rcrh = new ReportConfigurationResourceHandler();
		ReportConfigurationParserImpl rcParser = new ReportConfigurationParserImpl(
				null);
		IReportConfiguration rc = rcParser.parse(
				zipInputStream, rcrh, "");

		IReportConfigurationInfo rcOld = null;

		try {
			List<IReportConfigurationInfo> reportConfigs = getAllReportConfigurationInfos(sessionInfo);
			// The loop stops at the first configuration whose name ID equals the imported one; if
			// none matches, rcOld stays null.
			for (int i = 0; rcOld == null && i < reportConfigs.size(); i++) {
				IReportConfigurationInfo rcTemp = reportConfigs.get(i);
				if (rc.getNameID().equals(reportConfigs.get(i).getNameID())) {
					rcOld = rcTemp;
				}
			}
		} catch (RequestException rE) {
			LOGGER.error("Could not import ReportConfiguration - Package "
					+ rE.getMessage());
			throw rE;
		}
		boolean bImport = false;

		// The callback is asked only when a configuration with the same name ID already exists;
		// its answer decides whether the existing one is overwritten.
		if (rcOld != null) {
			// If the report configuration is already existing call the callback
			bImport = callback.askOverwriteReportConfiguration(rcOld, rc);
		} else {
			// Otherwise everything is fine and you may import it
			bImport = true;
		}

		if (bImport) {
			try {
				// An imported configuration is always saved as active, whatever state it had when
				// exported.
				rc.setActive(true);
				saveReportConfiguration(rc, sessionInfo);
			} catch (RequestException rE) {
				LOGGER.error("Could not save ReportConfiguration - Package "
						+ rE.getMessage());
				throw rE;
			}
		}
	}

	/**
	 * Export a {@link IReportConfigurationInfo}
	 * 
	 * @param reportConfigInfo
	 *            {@link IReportConfigurationInfo}
	 * @param outputStream
	 *            {@link OutputStream}
	 * @param sessionInfo
	 * 			{@link AbstractSessionInfo}
	 * 
	 * @throws IOException
	 * @throws RequestException
	 */
	@Override
	public void exportReportConfiguration(
			IReportConfigurationInfo reportConfigInfo,
			OutputStream outputStream,
			AbstractSessionInfo sessionInfo) throws IOException, RequestException {

		// A null result means the download or parsing failed and was only logged by
		// getReportConfiguration, so it is turned into an IOException here.
		IReportConfiguration rc = getReportConfiguration(reportConfigInfo.getNameID(), sessionInfo);
		if (rc == null) {
			throw new IOException("Could not get ReportConfiguration - Package " + reportConfigInfo.getNameID());
		}
		// The configuration is written in the same zip format that save uploads and that import
		// parses back.
		m_rcComposer.composeRC(
				rc,
				outputStream);
	}

	/**
	 * getNextReportConfigurationID
	 * 
	 * @param strRCNameID
	 *            as String
	 * @return String
	 */
	public String getNextReportConfigurationID(String strRCNameID) {
		// The suffix is appended once, without consulting the server; e.g. "sales" gives
		// "sales_1".
		return strRCNameID + "_1";
	}

	/**
	 * getAllActiveReportConfigurationInfos
	 * 
	 * @param sessionInfo
	 *            as {@link AbstractSessionInfo}
	 * @return List of {@link IReportConfigurationInfo}
	 * @throws RequestException
	 * 
	 * 
	 */
	@Override
	public List<IReportConfigurationInfo> getAllActiveReportConfigurationInfos(
			AbstractSessionInfo sessionInfo) throws RequestException {

		// Unlike getAllReportConfigurationInfos, the state is checked before parsing, so inactive
		// packages are never parsed and never returned.
		List<IReportConfigurationInfo> reportConfigInfos = new ArrayList<IReportConfigurationInfo>();

		// get all available report configuration packages
		for (Package packageItem : getAllReportConfiguration(sessionInfo)) {
			if (packageItem.getState()
					.equals(PackageState.ACTIVE)) {
				byte[] byteInfo = packageItem.getInfo();
				try (ByteArrayInputStream bis = new ByteArrayInputStream(byteInfo)) {

					ReportConfigurationParserImpl rcParser = new ReportConfigurationParserImpl(
							null);
					IReportConfigurationInfo rcInfo = rcParser.parse(bis);
					// Only ACTIVE packages get here, so the flag is set to true without reading
					// the state again.
					rcInfo.setActive(true);
					reportConfigInfos.add(rcInfo);

				} catch (SAXException e) {
					LOGGER.error(
							"Could not get all active ReportConfiguration - Package "
									+ packageItem.getName(), e);
				} catch (IOException e) {
					LOGGER.error(
							"Could not get all active ReportConfiguration - Package "
									+ packageItem.getName(), e);
				} catch (ParserConfigurationException e) {
					LOGGER.error(
							"Could not get all active ReportConfiguration - Package "
									+ packageItem.getName(), e);
				}
			}
		}

		return reportConfigInfos;
	}

	/**
	 * Shared listing step: sends the type-filtered list request, throws on a non-200 code and
	 * casts each element to Package.
	 */
	private List<Package> getAllReportConfiguration(
			AbstractSessionInfo sessionInfo) throws RequestException {
		ListPackagesRequest listPackageDataRequest = new ListPackagesRequest(
				sessionInfo);
		listPackageDataRequest.setType(PackageType.ReportConfiguration);

		// send ListPackagesRequest to server
		EdpsRequester<ListPackagesRequest> listRequester = new EdpsRequester<ListPackagesRequest>();
		listRequester.syncSendRequest(listPackageDataRequest);

		if (listPackageDataRequest.getResponseCode() != 200) {
			throw new RequestException("Server responded "
					+ listPackageDataRequest.getResponseCode());
		}

		List<Package> packageList = new ArrayList<Package>();
		for (Object packageItem : listPackageDataRequest.getPackages()) {
			packageList
					.add((com.prironix.edp.commons.packagemanagement.Package) packageItem);
		}
		return packageList;
	}

	/**
	 * getAllActiveAdhocReportConfigurationInfos
	 * 
	 * @param activeSession
	 *            as {@link AbstractSessionInfo}
	 * @return List of {@link IReportConfigurationInfo}
	 * @throws RequestException
	 * 
	 */
	public List<IReportConfigurationInfo> getAllActiveAdhocReportConfigurationInfos(
			AbstractSessionInfo activeSession)
			throws RequestException {
		// Starts from the active configurations and keeps only those that allow ad hoc use.
		List<IReportConfigurationInfo> allActiveReportConfigInfos = getAllActiveReportConfigurationInfos(activeSession);
		List<IReportConfigurationInfo> allActiveAdhocReportConfigInfos = new ArrayList<IReportConfigurationInfo>();

		for (IReportConfigurationInfo reportConfigInfo : allActiveReportConfigInfos) {
			if (reportConfigInfo.isAdhocUseAllowed()) {
				allActiveAdhocReportConfigInfos.add(reportConfigInfo);
			}
		}

		return allActiveAdhocReportConfigInfos;
	}
	
	/**
	 * Keeps active configurations that allow ad hoc use and whose extraction XSL keys share a
	 * document type with docTypes; e.g. keys {A, B} with docTypes {B, C} leave {B}, so it is kept.
	 * A null docTypes keeps none.
	 */
	@Override
	public List<IReportConfigurationInfo> getAllActiveAdhocReportConfigurationInfosForDocTypes(
			AbstractSessionInfo activeSession,Set<String> docTypes)
			throws RequestException {
		List<IReportConfigurationInfo> allActiveReportConfigInfos = getAllActiveReportConfigurationInfos(activeSession);
		List<IReportConfigurationInfo> allActiveAdhocReportConfigInfos = new ArrayList<IReportConfigurationInfo>();

		for (IReportConfigurationInfo reportConfigInfo : allActiveReportConfigInfos) {
			// The keys are copied into a new set so that retainAll trims only this copy, not the
			// map returned by getExtractionXSLs.
			Set<String> setExtractors = new HashSet<String>();
			for (String strDocType : reportConfigInfo.getExtractionXSLs().keySet()) {
				setExtractors.add(strDocType);
			}
			if (reportConfigInfo.isAdhocUseAllowed() && docTypes != null) {
				setExtractors.retainAll(docTypes);
				if (setExtractors.size() > 0) {
					
					allActiveAdhocReportConfigInfos.add(reportConfigInfo);
				}
			}
		}

		return allActiveAdhocReportConfigInfos;
	}

	@Override
	public void updateRCState(AbstractSessionInfo sessionInfo, String strReportConfigID, PackageState packageState) throws RequestException {
		// Changes only the server-side state of the package named by the ID; the stored
		// configuration data is not sent again.
		UpdatePackageStateRequest updatePackageStateRequest = new UpdatePackageStateRequest(sessionInfo, strReportConfigID, packageState);

        EdpsRequester<UpdatePackageStateRequest> stateRequester = new EdpsRequester<UpdatePackageStateRequest>();
        stateRequester.syncSendRequest(updatePackageStateRequest);  

        // Only the response code is checked here, not the request message as delete and save do.
        if(updatePackageStateRequest.getResponseCode() != 200) {
            throw new RequestException("Server responded " + updatePackageStateRequest.getResponseCode());
        }
	}
	
}
