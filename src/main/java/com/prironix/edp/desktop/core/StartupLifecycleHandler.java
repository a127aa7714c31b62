package com.prironix.edp.desktop.core;

import com.prironix.commons.sys.utils.FileUtils;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.e4.ui.workbench.lifecycle.PostContextCreate;
import org.osgi.framework.Bundle;

/**
 * Startup handler for the client session. This handler will be executed as soon as
 * the application has started up, but before any user interface has been opened.
 */
public class StartupLifecycleHandler {

	private static final Logger		LOGGER = LogManager.getLogger();
	
	/**
	 * Bundle ids for the client branding.
	 */

	// The program runs as one bundle, which carries the branding (about.mappings, written by run.sh).
	private static final String BUNDLEID_BRANDING1	= "com.prironix.aps.desktop";
	/**
	 * BUNDLEID_BRANDING1 is tried first. BUNDLEID_BRANDING2 is tried only when the first is not
	 * installed.
	 */
	private static final String BUNDLEID_BRANDING2	= "com.prironix.edp.client.branding.edp";
	
	/** Resource of the branding bundle holding the build qualifier */
	private static final String BUNDLERES_ABOUTMAPPINGS = "/about.mappings";
	
	/** Property key of the build qualifier in about.mappings */
	private static final String ABOUTMAPPINGS_PROPKEY_BUILDQUALIFIER = "0";
	
	/**
	 * Default build qualifier if none is known.
	 */
	private static final String BUILDQUALIFIER_DEFAULT = "unknown"; 

	/** Metadata folder name of org.eclipse.ui.workbench */
	private static final String WORKBENCH_PLUGIN_FOLDERNAME		= "org.eclipse.ui.workbench";

	/** Metadata folder name of org.eclipse.e4.workbench */
	private static final String WORKBENCH_E4PLUGIN_FOLDERNAME	= "org.eclipse.e4.workbench";

	
	/**
	 * Executed after the e4 context has been created.
	 */
	@PostContextCreate
	public void postContextCreate() {
		resetWorkbenchOnVersionUpdate();
	}
	
	/**
	 * Resets the workbench (changes in org.eclipse.ui.workbench and org.eclipse.e4.workbench)
	 * when a new version was installed.<br>
	 * - The current "build qualifier" is retrieved from the client branding bundle.<br>
	 * - The persisted "build qualifier" is retrieved from the preference store of the client
	 * installation.<br>
	 * - if the current "build qualifier" differs from the persisted one, then the resetWorkbench()
	 * procedure is executed and the current one is persisted.<br>
	 */
	private void resetWorkbenchOnVersionUpdate() {
		
		// Both sides fall back to "unknown". Example: no branding bundle and nothing stored gives
		// "unknown" equals "unknown", so there is no reset.
		String strClientBQ = getClientBuildQualifierCore();
		String strWorkbenchBQ = getWorkbenchBuildQualifierCore();
		
		if( !strClientBQ.equals( strWorkbenchBQ)) {
			LOGGER.info("Deleting Workspace-files due to version change");
			resetWorkbench();
			// Stored after the reset whether or not the deletes succeeded, so each new qualifier
			// triggers at most one reset.
			setWorkbenchBuildQualifierCore(strClientBQ);
		}
	}

	/**
	 * Deletes the "org.eclipse.ui.workbench" metadata entry and the
	 * "org.eclipse.e4.workbench/workbench.xmi" file.
	 */
	private void resetWorkbench() {

		// Get .metadata folder of workspace:
		final String strMetaDataPluginsDirPath = EDPSessionInfo.getMetadataPluginsDir();
		
		// project org.eclipse.ui.workbench:
		final File fWB = new File( strMetaDataPluginsDirPath, WORKBENCH_PLUGIN_FOLDERNAME);
		// project org.eclipse.e4.workbench:
		final File fWBe4 = new File( strMetaDataPluginsDirPath + "/" + WORKBENCH_E4PLUGIN_FOLDERNAME, "workbench.xmi");
		
		// Delete both:
		boolean bResWB = true;
		try {
			FileUtils.delete( fWB);
		} catch( IOException e) {
			bResWB = false;
		}
		// The workbench folder is deleted together with its contents. Results
		// are only logged.
		final boolean bResWBe4 = fWBe4.delete();
		
		LOGGER.info( fWB.toString() + ": " + bResWB);
		LOGGER.info( fWBe4.toString() + ": " + bResWBe4);

	}


	private String getWorkbenchBuildQualifierCore() {
		final EDPDesktopPreferenceStore store = EDPDesktopPreferenceStore.getInstance();
		String strBuildQualifier = store.getBuildQualifier();
		// A null or empty stored value counts as "unknown".
		if( ( strBuildQualifier == null) || strBuildQualifier.isEmpty()) {
			strBuildQualifier = BUILDQUALIFIER_DEFAULT;
		}
		return strBuildQualifier;
	}

	private void setWorkbenchBuildQualifierCore( final String strBQ) {
		EDPDesktopPreferenceStore.getInstance().setBuildQualifier( strBQ);
	}

	private String getClientBuildQualifierCore() {
		// Get Bundle information:
		Bundle brandingBundle = Activator.getBundle( BUNDLEID_BRANDING1);
		if( brandingBundle == null) {
			brandingBundle = Activator.getBundle( BUNDLEID_BRANDING2);
		}
		if( brandingBundle != null) {
			// Read build qualifier from about.mappings:
			URL aboutPropertiesUrl = brandingBundle.getEntry( BUNDLERES_ABOUTMAPPINGS);
			if( aboutPropertiesUrl != null) {
				final Properties buildQualifierProperties = new Properties();
				try (InputStream inputStream = aboutPropertiesUrl.openStream()) {
					buildQualifierProperties.load( inputStream);
				} catch (IOException e) {
					// A read failure propagates unchecked out of postContextCreate.
					throw new RuntimeException( e);
				}
				// Key "0" of about.mappings. A missing key gives "unknown".
				return buildQualifierProperties.getProperty( ABOUTMAPPINGS_PROPKEY_BUILDQUALIFIER, BUILDQUALIFIER_DEFAULT);
			}
			else {
				return BUILDQUALIFIER_DEFAULT;
			}
		}
		else {
			return BUILDQUALIFIER_DEFAULT;
		}
	}

}
