package com.prironix.aps.desktop.dm.identifierEditor.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prironix.edp.clientsession.requests.implementations.entityidentifier.BackupIdentifiersRequest;
import com.prironix.edp.clientsession.requests.implementations.entityidentifier.CreateIdentifierRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import stubs.server.AbstractStubServerTest;

/**
 * Back up in the identifier backup dialog writes the server's identifiers into a new file in the
 * user's home folder (run under Xvfb; the dialog's areas are built on a plain shell, as the title
 * image needs the workbench).
 */
public class IdentifierBackupDialogTest extends AbstractStubServerTest {

	@Test
	public void backupIsWrittenIntoTheHomeFolder() throws Exception {
		EDPSessionInfo session = loginActiveSession("system.dm.identifiers.admin");
		CreateIdentifierRequest create = new CreateIdentifierRequest(session, "urn:a");
		create.run();

		File home = m_Folder.newFolder("home");
		String strHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());
		Shell shell = new Shell(Display.getDefault());
		try {
			shell.setLayout(new GridLayout());
			IdentifierBackupDialog dialog = new IdentifierBackupDialog(shell);
			dialog.createDialogArea(shell);
			dialog.createButtonsForButtonBar(shell);
			// the dialog's buttons in their order: Back up, Close
			Control[] buttons = shell.getChildren();
			Button btnBackup = (Button) buttons[buttons.length - 2];
			Button btnClose = (Button) buttons[buttons.length - 1];
			dialog.buttonPressed(IdentifierBackupDialog.BACKUP_ID);
			// Back up stays disabled after the backup; Close comes back when it has ended
			long lEnd = System.currentTimeMillis() + 30_000;
			while ((btnBackup.isEnabled() || !btnClose.isEnabled()) && System.currentTimeMillis() < lEnd) {
				if (!Display.getDefault().readAndDispatch()) {
					Thread.sleep(20);
				}
			}
			File[] files = home.listFiles((p_dir, p_strName) -> p_strName.matches("IdentifierBackup\\d+\\.zip"));
			assertEquals(1, files.length);
			assertTrue(new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8).contains(create.getEntityID()));
		} finally {
			shell.dispose();
			System.setProperty("user.home", strHome);
		}
	}

	/** a backup file that cannot be written is no finished backup */
	@Test(expected = IOException.class)
	public void backupThatCannotBeWrittenFails() throws Exception {
		EDPSessionInfo session = loginActiveSession("system.dm.identifiers.admin");
		new CreateIdentifierRequest(session, "urn:a").run();
		File target = new File(m_Folder.getRoot(), "missing/IdentifierBackup1.zip");
		new BackupIdentifiersRequest(session, target, session.getUserID()).run();
	}
}
