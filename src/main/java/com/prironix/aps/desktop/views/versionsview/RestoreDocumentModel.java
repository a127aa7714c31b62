/*
 * Singleton that restores an older document version by loading it through the edp.singledoc
 * factory and saving it as final. syncRestoreDocument does this, then polls the factory until the
 * current document's root DID differs from a baseline, and posts a restored event with the DTDN
 * and version on success. asyncRestoreDocument only saves. openOldDocumentVersion loads a version
 * and opens it in an editor without saving.
 */
package com.prironix.aps.desktop.views.versionsview;

import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.readandwrite.DocNotAvailableException;
import com.prironix.edp.desktop.osgi.EventBrokerManager;
import com.prironix.edp.desktop.services.EditorFactoryRegistry;
import com.prironix.edp.desktop.services.IEDPDocumentFactory;

import java.util.HashMap;
import java.util.Map;

public class RestoreDocumentModel{

	public static final String EVENT_DOCUMENT_RESTORED = "event/document/restored";

	public static final String EVENT_DOCUMENT_RESTORED_PROPERTY_DTDN = "event.document.restored.property.dtdn";

	public static final String EVENT_DOCUMENT_RESTORED_PROPERTY_VERSION = "event.document.restored.property.version";

	private static RestoreDocumentModel s_Instance;

	/**
	 * With the 200 ms wait, 50 tries bound the polling to about 10 seconds of sleep.
	 */
	private static final int MAX_TRIES = 50;

	private static final int WAIT_TIME = 200;

	private RestoreDocumentModel()
	{

	}

	/**
	 * Created lazily on the first call; later calls return the same instance.
	 */
	public static RestoreDocumentModel getInstance()
	{
		if( s_Instance == null )
		{
			s_Instance = new RestoreDocumentModel();
		}

		return s_Instance;
	}

	/**
	 * Speichert die angegebene Version erneut und wartet, bis das Dokument eine neue DID hat.
	 * @param dtdn
	 * @param iVersion
	 * @param strDID 
	 * @throws RestoreDocumentException
	 */
	public boolean syncRestoreDocument( DTDN dtdn, int iVersion, String strDID ) throws RestoreDocumentException
	{
		try
		{

			IEDPDocumentFactory docFactory = EditorFactoryRegistry.getInstance()
					.getDocumentFactory( "edp.singledoc" );

			String strOldDID = strDID;

			String strRestoredDocumentDID = sendSaveDocument( dtdn, iVersion );

			// With no DID from the caller, the restored version's own root DID becomes the
			// baseline, so success means the current document reports a different one.
			if ( strOldDID == null )
			{
				strOldDID = strRestoredDocumentDID;
			}

			boolean bChanged = false;

			int iTrys = 0;

			while ( bChanged == false && iTrys < MAX_TRIES )
			{
				iTrys++;
				// Sleeping before each check means even an immediate change is seen only after 200
				// ms; an interrupt here is wrapped by the outer catch.
				Thread.sleep( WAIT_TIME );

				IEDPDocument potentialNewDoc;
				try
				{
					potentialNewDoc = docFactory.getDocument( dtdn.getDocType(), dtdn.getDocNumber(), false );
					if ( !strOldDID.equals( potentialNewDoc.getRootDID() ) )
					{
						bChanged = true;
					}
				}
				catch ( DocNotAvailableException e )
				{
					// Dokument noch nicht verfügbar, nächster Versuch
				}
			}

			if ( bChanged == false )
			{
				// A timeout returns false with no event, while errors surface as
				// RestoreDocumentException, so callers can tell the two apart.
				return false;
			}
			else
			{
				Map<String, Object> properties = new HashMap<String, Object>();

				properties.put( EVENT_DOCUMENT_RESTORED_PROPERTY_DTDN, dtdn );
				properties.put( EVENT_DOCUMENT_RESTORED_PROPERTY_VERSION, iVersion );

				// Subscribers receive the DTDN and the version, boxed as an Integer, under the two
				// property keys.
				EventBrokerManager.getInstance().getEventBroker().postEvent( EVENT_DOCUMENT_RESTORED, properties );

				return true;
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();

			// Any failure, including one from the save or the sleep, is printed and rethrown with
			// the document and version attached.
			throw new RestoreDocumentException( e, dtdn, iVersion );
		}
	}

	public void asyncRestoreDocument( DTDN dtdn, int iVersion ) throws RestoreDocumentException
	{
		try
		{
			// Returns as soon as the save call returns; it neither polls for a new DID nor posts
			// the restored event.
			sendSaveDocument( dtdn, iVersion );
		}
		catch ( Exception e )
		{
			throw new RestoreDocumentException( e, dtdn, iVersion );
		}
	}

	public void openOldDocumentVersion( DTDN dtdn, int iVersion ) throws Exception
	{		

		IEDPDocumentFactory docFactory = EditorFactoryRegistry.getInstance()
				.getDocumentFactory( "edp.singledoc" );

		IEDPDocument doc = docFactory.getDocument( dtdn.getDocType(), dtdn.getDocNumber(), iVersion, false );

		// A null document is skipped without opening anything.
		if ( doc != null )
		{
			docFactory.openEditor( doc );
		}
	}

	/**
	 * Lädt die angegebene Version und speichert sie als finales Dokument.
	 * @param dtdn
	 * @param iVersion
	 * @throws Exception
	 */
	private String sendSaveDocument( DTDN dtdn, int iVersion ) throws Exception
	{
		// 1. Alte Version laden

		IEDPDocumentFactory docFactory = EditorFactoryRegistry.getInstance()
				.getDocumentFactory( "edp.singledoc" );

		IEDPDocument doc = docFactory.getDocument( dtdn.getDocType(), dtdn.getDocNumber(), iVersion, false );

		// 2. Dokument Speichern

		docFactory.saveAsFinal( doc, "user" );

		return doc.getRootDID(); // Wenn wir die DID liefern, so sind wir sicher,
		// dass das Dokument gespeichert wurde. das Versionsview kann somit die
		// folgende Prüfung durchführen
	}

}
