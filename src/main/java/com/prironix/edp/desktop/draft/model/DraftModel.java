package com.prironix.edp.desktop.draft.model;

import com.prironix.aps.desktop.service.EDPDesktopService;
import com.prironix.aps.desktop.structuredDocumentEditor.part.Messages;
import com.prironix.commons.sys.utils.TimeStampParserException;
import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.commons.edd.common.AbstractNotifyingModel;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinition;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.IDTDN;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.drafts.DraftInfo;
import com.prironix.edp.commons.edd.drafts.GenericDraftParser;
import com.prironix.edp.commons.worklists.model.DocListEntry;
import com.prironix.edp.commons.worklists.model.DocListKey;
import com.prironix.edp.commons.worklists.model.DocListManager;
import com.prironix.edp.commons.worklists.model.IDocList;
import com.prironix.edp.desktop.draft.DraftMessages;
import com.prironix.edp.desktop.model.EDDProvider;
import com.prironix.edp.desktop.osgi.EventBrokerManager;
import com.prironix.edp.desktop.services.DirectoryStateChangedEvent;
import com.prironix.edp.desktop.services.DirectoryStateModel;
import com.prironix.edp.desktop.services.EditorFactoryRegistry;
import com.prironix.edp.desktop.services.IEDPDocumentFactory;
import com.prironix.edp.desktop.uploadJob.UploadMode;
import com.prironix.edp.ui.dialogues.ErrorDialogues;
import com.prironix.edp.ui.editor.EDPDocumentSelectionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.TimeoutException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * Verwaltung der Entwurfsdaten.
 * Registriert sich als Listener für Änderungen des Verzeichnisses Entwurf, damit Entwürfe ermittelt werden können
 */
public class DraftModel extends AbstractNotifyingModel implements IModelChangedListener, EventHandler {

	/**
	 * Logger-Instanz.
	 */
	private static final Logger LOGGER = LogManager.getLogger();

	/**
	 * Mutex für Erzeugung der statischen Instanz.
	 */
	private static final Object MUTEX = new Object();

	/**
	 * Einzige Instanz der Draftsverwaltung.
	 */
	private static volatile DraftModel s_instance;

	/**
	 * Enthält alle aktuellen Entwurfsdaten.
	 */
	private volatile List<DraftInfo> m_DraftInfos;

	/**
	 * Registrierung des EventHandlers.
	 */
	private final ServiceRegistration<?> m_ListenerRegistration;

	/**
	 * Interner Notifier, der notifyListeners() auf SWT-Ebene ausführt.
	 */
	private class Notifier implements Runnable {

		/**
		 * ModelChangeEvent, das an notifyListeners() übergeben wird.
		 */
		private final ModelChangeEvent m_MCE;

		/**
		 * Konstruktor.
		 * @param mce ModelChangeEvent, das an notifyListeners() übergeben wird.
		 */
		public Notifier (ModelChangeEvent mce) {
			m_MCE = mce;
		}

		/**
		 * {@inheritDoc}
		 */
		public void run() {
			// Listeners are notified under the draft directory key, the same key this model uses
			// to register with DirectoryStateModel.
			notifyListeners(DirectoryStateModel.DirectoryEnum.draft.toString(), m_MCE);
		}

	} // Notifier

	/**
	 * Konstruktor.
	 */
	private DraftModel() {
		if (m_DraftInfos == null) {
			m_DraftInfos = new ArrayList<DraftInfo>();
		}
		DirectoryStateModel.getInstance().addModelChangedListener(DirectoryStateModel.DirectoryEnum.draft.toString(), this);
		// The registration is kept so that handleEvent can unsubscribe from the restart topic.
		m_ListenerRegistration = EventBrokerManager.getInstance().getEventBroker()
				.subscribe("com/prironix/edp/desktop/core/restart", this);
	}

	/**
	 * Erzeugt DraftInfo für eine *.add Datei (= einen Entwurf) und fügt sie der übergebenen Liste hinzu.
	 * @param file Datei, die einen Entwurf darstellt.
	 * @param target Liste, die den Entwurf aufnimmt.
	 */
	private void createDraftInfo(File file, List<DraftInfo> target) {
		try{
			GenericDraftParser gdp = new GenericDraftParser();
			// The stream is closed before the parsed values are used.
			try (FileInputStream in = new FileInputStream(file)) {
				gdp.readDraftData(in);
			}
			// A draft is listed even when its document cannot be resolved; it then has no DTDN and
			// no modification date. Only an IOException while reading the file leaves the draft
			// out.
			DraftInfo draft = new DraftInfo(file, gdp.getValidState(), gdp.getFactoryId(), gdp.getVisibleName());
			addDocumentDataToDraftInfo(draft);
			target.add(draft);
		}
		catch (IOException e) {
			LOGGER.error("Fehler beim Zugriff auf Entwurf Datei", e);
		}
	}

	/**
	 * Sucht draftinfo zu übergebenen dtdn und liefert diese ret nur bei erfolg!
	 * @param dtdn DTDN des gesuchten Entwurfs.
	 * @return DraftInfo des gesuchten Entwurfs.
	 */
	public DraftInfo getDraftInfoForDTDN(IDTDN dtdn) {
		List<DraftInfo> vecOfDraftInfos = DraftModel.getInstance().getDraftInfos();
		DraftInfo currDraftInfo = null;
		if(vecOfDraftInfos != null) {
			Iterator i = vecOfDraftInfos.iterator();
			while (i.hasNext()) {
				currDraftInfo = (DraftInfo) i.next();
				// Drafts without a DTDN can never match. The first draft with an equal DTDN is
				// returned.
				if (currDraftInfo.getDocTypeDocNumber() != null && currDraftInfo.getDocTypeDocNumber().equals(dtdn)) {
					return currDraftInfo;
				}
			}
		} // if
		return null;
	} // getDraftInfoForDTDN

	/**
	 * Fügt dem Entwurf das DTDN des Dokuments hinzu sowie das Änderungsdatum.
	 * @param draft Entwurf dem das DTDN hinzugefügt werden soll.
	 */
	private void addDocumentDataToDraftInfo (DraftInfo draft) {
		try {
			IEDPDocumentFactory df = EditorFactoryRegistry.getInstance().getDocumentFactory(draft.getFactoryID());
			// Without a factory or a document, the draft keeps no DTDN and no date.
			if (df == null) {return;}
		    IEDPDocument doc = df.getDocumentFromDraft(draft);
		    if (doc == null) {return;}
			draft.setDocTypeDocNumber(doc.getDocTypeDocNumber());
			draft.setLastModifiedDate(parseDocumentModifiedDate(doc));
		}
		catch(Exception e){
			LOGGER.error("Dokument für Entwurf konnte nicht aufgelöst werden",e);
		}
	}

	/**
	 * Liefert das Änderungsdatum des Dokuments, bei nicht lesbarem Zeitstempel new Date(0).
	 */
	private Date parseDocumentModifiedDate(IEDPDocument doc) {
		try {
			String strTimestamp = doc.getDocumentModifiedDate().getValue();
			return TimeUtils.parseFromSSYDefaultAsDate(strTimestamp);
		} catch (TimeStampParserException e) {
			LOGGER.debug("Failed to parse the timestamp", e);
		}
		// An unreadable timestamp yields the epoch (1970-01-01 UTC), so callers always get a
		// non-null date.
		return new Date(0);
	}

	/**
	 * Liefert alle aktuell ermittelten Entwurfsdaten zurück.
	 * @return aktuelle Entwurfsdaten
	 */
	public List<DraftInfo> getDraftInfos() {
		return m_DraftInfos;
	}

	/**
	 * Sucht nach einer DraftInfo für eine entsprechende Entwurfsdatei.
	 * @param draftFile Entwurfsdatei (*.add) deren DraftInfo Instanz gesucht wird.
	 * @return dazugehörige DraftInfo Instanz, falls vorhanden, sonst null.
	 */
	public DraftInfo getDraftInfoByFile(File draftFile) {
		DraftInfo ret = null;
		List<DraftInfo> draftInfos = m_DraftInfos;
		for (int i = 0; i < draftInfos.size(); i++) {
			// Absolute paths are compared ignoring case, and the first match wins.
			if (draftInfos.get(i).getDraftDataFile().getAbsolutePath().compareToIgnoreCase(draftFile.getAbsolutePath()) == 0) {
				ret = draftInfos.get(i);
				break;
			}
		}
		return ret;
	}

	/**
	 * {@inheritDoc}
	 */
	public void modelChanged(ModelChangeEvent e) {
		// The list is replaced rather than cleared, so a caller still holding the list from
		// getDraftInfos keeps the old entries. Drafts are rebuilt from scratch on every event. Any
		// event other than DirectoryStateChangedEvent leaves an empty list and returns without
		// notifying anyone.
		List<DraftInfo> newDraftInfos = new Vector<DraftInfo>();
		if (e instanceof DirectoryStateChangedEvent) {
			Set<File> childrenFiles = ((DirectoryStateChangedEvent) e).getChildrenFiles();
			for (File file : childrenFiles) {
				// The ".add" suffix match is case-sensitive, unlike the path comparison in
				// getDraftInfoByFile.
				if (file.getAbsolutePath().endsWith(".add")) {
					createDraftInfo(file, newDraftInfos);
				}
			}
			m_DraftInfos = newDraftInfos;
		}
		else {
			m_DraftInfos = newDraftInfos;
			return;
		}
		//notifyListeners() muss im SWT-Thread aufgerufen werden, dazu Notifier-Instanz
		Display d = PlatformUI.getWorkbench().getDisplay();
		// syncExec blocks this thread until all listeners have run on the SWT thread, so they see
		// the list that was just built.
		d.syncExec(new Notifier(e));
	}

	/**
	 * Löscht den übergebenen Entwurf aus dem Dateisystem, sofern es einen Eintrag für den Entwurf gibt.
	 * @param draft Entwurf, der gelöscht werden soll.
	 */
	public void deleteDraft(DraftInfo draft) {
		// Only drafts known to the model are deleted. The list is not changed here; the monitor
		// run triggered below reports the directory change, and modelChanged then rebuilds the
		// list.
		if (m_DraftInfos.contains(draft)) {
			draft.delete();
			// stößt einen Lauf der Verzeichnisüberwachung an
			EventBrokerManager.getInstance().getEventBroker().sendEvent("com/prironix/edp/desktop/services/backgrounddirectorymonitorrun");
		}
	}

	/**
	 * Prüft, ob der Entwurf final gespeichert werden darf: Dokumentdefinition vorhanden,
	 * Nummernkreis erlaubt das Bearbeiten und der Benutzer hat das Bearbeitungsrecht.
	 * @param draft Entwurf der gespeichert werden soll
	 * @return true, wenn der Entwurf gespeichert werden darf
	 */
	public boolean canSaveDraft(DraftInfo draft) {
		try {
			EDPSessionInfo session = EDPSessionManager.getActiveSession();
			// A draft without a DTDN throws here, and the catch turns that into false.
			DocumentDefinition docDefinition = EDDProvider.getInstance().getEDD().getDocDefManager().getDocDefByDocType(draft.getDocTypeDocNumber().getDocType());
			if (docDefinition == null) {
				return false;
			}
			// Saving needs both the number range permission and the edit privilege.
			if (session.getNumberRangeCache().canEditDoc(session, docDefinition, null) && session.hasPrivilege("system.dm.edit.document")) {
				return true;
			}
			return false;
		}
		catch(Exception e) {
			return false;
		}
	}

	/**
	 * Speichert den übergebenen Entwurf final.
	 * @param draft der Entwurf, der gespeichert werden soll.
	 */
	public void saveDraft(DraftInfo draft) {
		IEDPDocument doc;
		// An invalid draft only produces a warning and is never handed to a factory.
		if(!draft.isValid()) {
			SsyMessageDialog.openWarning(Display.getDefault().getActiveShell(),
					DraftMessages.getInstance().getStaticText("DraftModel_dialogtitle_savedraft_invaliddoc"),
					DraftMessages.getInstance().getStaticText("DraftModel_dialogmessage_savedraft_invaliddoc"));
			return;
		}
		try {
			IEDPDocumentFactory adf = EditorFactoryRegistry.getInstance().getDocumentFactory(draft.getFactoryID());
			if (adf == null) {return;}
			doc = adf.getDocumentFromDraft(draft);
			if(doc != null){
				adf.saveAsFinal(doc, UploadMode.USER);
				// The document is added to the history only after saveAsFinal has returned without
				// throwing.
				notifyDocFinalSave(doc.getDocTypeDocNumber(),doc.getTitle());
			}
			else{
				SsyMessageDialog.openError(Display.getDefault().getActiveShell(),
						DraftMessages.getInstance().getStaticText("DraftModel_dialogtitle_savedraft_erroroccurred"),
						DraftMessages.getInstance().getStaticText("DraftModel_dialogmessage_savedraft_erroroccurred"));

			}
		}
		catch (EDPDesktopService.UserCanceledException e) {
			//if the user canceled, this is okay...
		}
		catch (TimeoutException e) {
			LOGGER.error("Fehler beim finalen Speichern eines Entwurfs aufgetreten", e);
			// A TimeoutException is shown to the user as a low-disk-space error, using "<unknown>"
			// for the type and number when the draft has no DTDN.
			String strDT = draft.getDocTypeDocNumber() != null ? draft.getDocTypeDocNumber().getDocType() : "<unknown>";
			String strDN = draft.getDocTypeDocNumber() != null ? draft.getDocTypeDocNumber().getDocNumber() : "<unknown>";
			ErrorDialogues.showUnableToSaveDocumentDueToLowDiscSpace(strDT, strDN);
		}
		catch(Exception e){
			LOGGER.error("Fehler beim finalen Speichern eines Entwurfs aufgetreten",e);
			SsyMessageDialog.openError(Display.getDefault().getActiveShell(),
					DraftMessages.getInstance().getStaticText("DraftModel_dialogtitle_savedraft_erroroccurred"),
					DraftMessages.getInstance().getStaticText("DraftModel_dialogmessage_savedraft_erroroccurred"));

		}
	}//saveDraft


	/**
	 * Fügt das final gespeicherte Dokument der Historien-Dokumentliste hinzu.
	 */
	public void notifyDocFinalSave(DTDN dtdn,String strTitle ) {
		try {
			EDPSessionInfo activeSession = EDPSessionManager.getActiveSession();
			IDocList dlHistory = DocListManager.getInstance().getList(activeSession, DocListKey.DOCLIST_HISTORY.name());
			// Without a history list, the user gets an error dialog and no entry is added.
			if (dlHistory == null) {
				SsyMessageDialog.openError(Display.getDefault().getActiveShell(), Messages.getInstance().getStaticText("DraftModel_dialogtitle_addDocumentToHistoryFailed"), Messages.getInstance().getStaticText("DraftModel_dialogmessage_addDocumentToHistoryFailed"));
			}
			else {
				DocListManager.getInstance().addEntries(activeSession, dlHistory, List.of(new DocListEntry(dtdn.getDocType(), dtdn.getDocNumber())));
			}
		}
		catch(DocListManager.ListLimitExceededException listLimitExceededException) {
			LOGGER.error("Failed to add document to history document list", listLimitExceededException);
		}
		catch (Exception e) {
			SsyMessageDialog.openError(Display.getDefault().getActiveShell(), Messages.getInstance().getStaticText("DraftModel_dialogtitle_addDocumentToHistoryFailed"), Messages.getInstance().getStaticText("DraftModel_dialogmessage_addDocumentToHistoryFailed"));
		}
	}

	/**
	 * Öffnet den übergebenen Entwurf im entwurfskonformen Editor.
	 * @param draft Entwurf, der geöffnet werden soll.
	 */
	public void editDraft(DraftInfo draft) {
		IEDPDocument doc;
		try{
			IEDPDocumentFactory adf = EditorFactoryRegistry.getInstance().getDocumentFactory(draft.getFactoryID());
			if (adf == null) {return;}
			doc = adf.getDocumentFromDraft(draft);
			if(doc != null){
				adf.openEditor(doc,EDPDocumentSelectionSource.DRAFT);
			}
			else{
				SsyMessageDialog.openError(Display.getDefault().getActiveShell(),
						DraftMessages.getInstance().getStaticText("DraftModel_dialogtitle_opendraft_erroroccurred"),
						DraftMessages.getInstance().getStaticText("DraftModel_dialogmessage_opendraft_erroroccurred"));

			}
		}
		catch(Exception e){
			LOGGER.error("Fehler beim Öffnen des Entwurfs im Editor",e);
			SsyMessageDialog.openError(Display.getDefault().getActiveShell(),
					DraftMessages.getInstance().getStaticText("DraftModel_dialogtitle_opendraft_erroroccurred"),
					DraftMessages.getInstance().getStaticText("DraftModel_dialogmessage_opendraft_erroroccurred"));
		}
	}

	/**
	 * Überschreibt {@link AbstractNotifyingModel#addModelChangedListener(String, IModelChangedListener)},
	 * damit der hinzugefügte Listener direkt mit aktuellen Daten bedient wird.
	 */
	@Override
	public void addModelChangedListener(String strType, IModelChangedListener listener) {
		super.addModelChangedListener(strType, listener);
		// Every newly added listener immediately receives a plain ModelChangeEvent instead of
		// waiting for the next directory change.
		listener.modelChanged(new ModelChangeEvent());
	}

	/**
	 * Zugriff auf die statische Instanz der Draftsverwaltung.
	 * @return einzige Instanz dieser Klasse
	 */
	public static DraftModel getInstance(){

		// Double-checked locking: the field is read once into a local, and it is checked again
		// under MUTEX so only one thread constructs the model.
		DraftModel instance = s_instance;
		if(instance == null){
			synchronized(MUTEX){
				instance = s_instance;
				if(instance == null){
					instance = new DraftModel();
					s_instance = instance;
				}
			}
		}
		return instance;
	}

	/**
	 * Internes Zurücksetzen der statischen Instanz der Draftsverwaltung, um nachladen der Drafts zu erzwingen.
	 */
	private static void clearInstance() {
		synchronized (MUTEX){
			s_instance = null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void handleEvent(Event event) {
		if (event.getTopic().equals("com/prironix/edp/desktop/core/restart")) {
			DirectoryStateModel.getInstance().removeModelChangedListener(DirectoryStateModel.DirectoryEnum.draft.toString(), this);
			m_ListenerRegistration.unregister();
			// Both subscriptions are dropped before the instance is cleared, so this object
			// receives no further events. The next getInstance call builds a new model that
			// subscribes again and reads the drafts afresh.
			clearInstance();
		}
	}

} // DraftModel
