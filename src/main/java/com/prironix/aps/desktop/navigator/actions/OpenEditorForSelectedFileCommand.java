/*
 * Opens an editor for the file selected in the picture navigator view. A file with an existing EDP
 * info file can either be reopened as its stored document, found through the docnum and doctype in
 * that info file, or be imported as a new document. Other files always take the import path, where
 * the user picks a root document type. Both paths use the "edp.singledoc" factory to build the
 * document and open its editor. Every failure ends in an error dialog rather than an exception to
 * the caller.
 */
package com.prironix.aps.desktop.navigator.actions;

import com.prironix.aps.desktop.Activator;
import com.prironix.aps.desktop.dialogs.DocTypeDialog;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.commons.edd.document.model.AbstractEDPDocument;
import com.prironix.edp.commons.edd.document.model.IDocumentDefinition;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.readandwrite.DocNotAvailableException;
import com.prironix.edp.desktop.model.EDDProvider;
import com.prironix.edp.desktop.services.EditorFactoryRegistry;
import com.prironix.edp.desktop.services.IEDPDocumentFactory;
import com.prironix.edp.ui.dialogues.WarningDialogues;
import com.prironix.edp.ui.editor.EDPDocumentSelectionSource;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.navigator.CommonViewer;

public class OpenEditorForSelectedFileCommand implements IHandler {

	private static final String ERRORTITLE_FAILEDOPENEDITOR = Messages.getInstance().getStaticText(
			"OpenEditorForSelectedFileCommand_errortitle_failedopeneditor"); //$NON-NLS-1$

	private static final String ERRORMESSAGE_FAILEDOPENEDITOR = Messages.getInstance().getStaticText(
			"OpenEditorForSelectedFileCommand_errormessage_failedopeneditor"); //$NON-NLS-1$

	private static final String QUESTIONTITLE_OPENEDITOR = Messages.getInstance().getStaticText(
			"OpenEditorForSelectedFileCommand_questiontitle_openeditor"); //$NON-NLS-1$

	private static final String QUESTIONMESSAGE_OPENEDITOR = Messages.getInstance().getStaticText(
			"OpenEditorForSelectedFileCommand_questionmessage_openeditor"); //$NON-NLS-1$

	private static final String ERRORMESSAGE_FAILEDLOADDOCUMENT = Messages.getInstance().getStaticText(
			"OpenEditorForSelectedFileCommand_errormessage_failedloaddocument"); //$NON-NLS-1$

	private static final String ERRORTITLE_OPENDOCUMENT = Messages.getInstance().getStaticText(
			"OpenEditorForSelectedFileCommand_errortitle_opendocument"); //$NON-NLS-1$

	private static final String ERRORMESSAGE_OPENDOCUMENT = Messages.getInstance().getStaticText(
			"OpenEditorForSelectedFileCommand_errormessage_opendocument"); //$NON-NLS-1$

	@Override
	public void addHandlerListener(IHandlerListener handlerListener) {
	}

	@Override
	public void dispose() {

	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.findView("com.prironix.aps.desktop.navigator.part.pictureview");
		if (view == null) {
			return null;
		}
		CommonNavigator cN = (CommonNavigator) view;
		CommonViewer cv = cN.getCommonViewer();

		if (cv == null) {
			return null;
		}
		ISelection selection = cv.getSelection();

		// Each selected element must be an IResource, because the cast happens when next() is
		// taken. Only the first element is used, and a folder or project is ignored.
		Iterator<IResource> it = ((IStructuredSelection) selection).iterator();
		Shell activeShell = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell();

		if (it.hasNext()) {
			IResource selectedResource = it.next();

			if (selectedResource instanceof IFile) {
				IFile selectedFile = (IFile) selectedResource;

				if (AbstractEDPDocument.checkForExistingEDPInfoFile(selectedFile.getLocation().toFile())) {
					// Ask question if user wants to open the document from the database 
					// or if he wants to import the selected media into a new document
					boolean bOpenExistingDoc =
							SsyMessageDialog.openQuestion(activeShell, QUESTIONTITLE_OPENEDITOR, QUESTIONMESSAGE_OPENEDITOR);
					// A yes answer reopens the stored document; a no imports the file as a new
					// document.
					if (bOpenExistingDoc) {
						openDatabaseDoc(selectedFile);
					} else {
						openNewDoc(activeShell, selectedFile);
					}

				} else {
					openNewDoc(activeShell, selectedFile);
				}

			}
		}

		return null;
	}

	private void openNewDoc(Shell activeShell, IFile selectedFile) {

		// Open Doctype dialog
		List<? extends IDocumentDefinition> rootDefs = EDDProvider.getInstance().getEDD().getRootDocumentDefinitions();
		DocTypeDialog mDocTypDialog = new DocTypeDialog(activeShell, rootDefs);
		mDocTypDialog.open();
		// Cancelling the type dialog, or confirming it without a selection, opens nothing and
		// shows no message.
		if (mDocTypDialog.getReturnCode() == Window.OK) {
			IDocumentDefinition docDef = mDocTypDialog.getSelectedDocDef();
			if (docDef != null) {

				// Any exception from the factory lookup, the document creation or the editor
				// opening becomes one error dialog; the cause is neither shown nor logged.
				try {
					IEDPDocumentFactory fac = EditorFactoryRegistry.getInstance()
							.getDocumentFactory("edp.singledoc"); //$NON-NLS-1$

					// The virtual name is the project name plus the project-relative path, e.g.
					// project "Photos" and file img/a.jpg give "Photos/img/a.jpg".
					String strVirtualFilename = selectedFile.getProject().getName() + "/" //$NON-NLS-1$
							+ selectedFile.getProjectRelativePath();

					IEDPDocument doc = fac.getDocumentFromMediaRessource(docDef, selectedFile.getLocation().toFile(),
							strVirtualFilename);

					fac.openEditor(doc, EDPDocumentSelectionSource.OTHER);

				} catch (Exception e) {
					SsyMessageDialog.openError(Display.getCurrent().getActiveShell(), ERRORTITLE_FAILEDOPENEDITOR,
							ERRORMESSAGE_FAILEDOPENEDITOR);
				}
			}
		}
	}

	private void openDatabaseDoc(IFile selectedFile) {
		try {
			// The info file name is derived from the file's absolute path. Missing docnum or
			// doctype keys give null values, which are passed on to getDocument.
			Properties props = AbstractEDPDocument.getEDPInfoFileContent(AbstractEDPDocument
					.getEDPInfoFilename(selectedFile.getLocation().toFile().toString()));
			String strDocNum = props.getProperty("docnum"); //$NON-NLS-1$
			String strDocType = props.getProperty("doctype"); //$NON-NLS-1$

			IEDPDocumentFactory fac = EditorFactoryRegistry.getInstance()
					.getDocumentFactory("edp.singledoc"); //$NON-NLS-1$
			IEDPDocument doc = null;
			try {
				// When the document is not available, a warning names its type and number. doc
				// then stays null, so the error dialog below follows as well.
				doc = fac.getDocument(strDocType, strDocNum, true);
			} catch (DocNotAvailableException e) {
				WarningDialogues.showDocNotAvailable(strDocType, strDocNum);
			}
			if (doc == null) {
				// Throwing here sends a null document into the same catch and error dialog as any
				// other failure; the exception's message itself is never shown.
				throw new Exception(ERRORMESSAGE_FAILEDLOADDOCUMENT);
			}
			fac.openEditor(doc, EDPDocumentSelectionSource.OTHER);
		} catch (Exception e) {
			SsyMessageDialog.openError(Display.getCurrent().getActiveShell(), ERRORTITLE_OPENDOCUMENT,
					ERRORMESSAGE_OPENDOCUMENT);
		}
	}

	@Override
	public boolean isEnabled() {

		// The handler is always enabled and handled, and the listener methods keep no listeners,
		// so enablement never changes.
		return true;
	}

	@Override
	public boolean isHandled() {
		return true;
	}

	@Override
	public void removeHandlerListener(IHandlerListener handlerListener) {
	}

}
