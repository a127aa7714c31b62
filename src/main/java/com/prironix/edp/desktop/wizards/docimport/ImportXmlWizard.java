/*
 * Drives a two-page import: the first page picks an XML file and the second an import
 * transformation, and the setters store the choices that performFinish hands to a DocumentImporter
 * it schedules. The wizard listens to its dialog's page changes, closing the dialog when the
 * session lacks the XML import privilege and otherwise recording the current page, so Finish is
 * enabled only on the transformation page. For modes that augment the EDD, finishing activates an
 * open EDD editor or opens a new dirty one. init must run before addPages, since the file page is
 * built with its view settings.
 */
package com.prironix.edp.desktop.wizards.docimport;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.core.Activator;
import com.prironix.edp.desktop.eddEditor.EDDEditor;
import com.prironix.edp.desktop.eddEditor.EDDEditorInput;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.model.EDDProvider;
import com.prironix.edp.desktop.requests.GetImportTransformationRequest;
import com.prironix.edp.desktop.wizards.WizardMessages;
import com.prironix.edp.desktop.wizards.docimport.importer.DocumentImportMode;
import com.prironix.edp.desktop.wizards.docimport.importer.DocumentImporter;
import com.prironix.edp.ui.dialogues.WarningDialogues;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.transform.Templates;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

public class ImportXmlWizard extends Wizard implements IImportWizard, IPageChangedListener
{
	public static final String		ID					= "com.prironix.aps.desktop.wizards.imports.xml.ImportXmlWizard";
	/**
	 * Key under which init creates the view settings that the file page persists on finish and
	 * cancel.
	 */
	private static final String		VIEW_SETTING_KEY	= "ImportXmlWizard";
	private static final Logger			LOGGER = LogManager.getLogger();	
	private ChooseXMLFileWizardPage	m_xmlFilePage;
	private ChooseTransformationWizardPage m_transformationPage;
	/**
	 * Set only by pageChanged; canFinish compares it by identity with the transformation page.
	 */
	private Object m_CurrentPage = null;
	
	private ISsyViewSettings		m_ViewSettings;
	private String m_strXmlFileName = "";
	private boolean m_bIsMultiDocImport = false;
	private DocumentImportMode m_ImportMode = DocumentImportMode.DOCUMENTSIMPORT_ADD_EDDAUGMENT;
	/**
	 * Null means no transformation was chosen, and performFinish then passes a null template to
	 * the importer.
	 */
	private String m_strTransID = null;
	/**
	 * Default and lowest accepted value, since setSplitLevel ignores anything below 2.
	 */
	private int m_iSplitLevel = 2;
	
	@Override
	public void addPages()
	{
		m_xmlFilePage = new ChooseXMLFileWizardPage(m_ViewSettings);
		m_transformationPage = new ChooseTransformationWizardPage();
		addPage(m_xmlFilePage);
		addPage(m_transformationPage);
		setDefaultPageImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("wizardImportIconXml"));
		setWindowTitle(WizardMessages.getInstance().getStaticText("ImportXmlWizard_wizardtitle"));
	}

	@Override
	public boolean canFinish()
	{
		// super.canFinish requires every page to be complete; the second check also requires the
		// transformation page to be the one on screen.
		if (super.canFinish() && m_CurrentPage == m_transformationPage)
		{
			return true;
		}
		return false;

	}

	@Override
	public void setContainer(IWizardContainer wizardContainer)
	{

		// Moves the page-changed registration from the previous dialog to the new one, so only the
		// current dialog reports to this wizard, and a null container leaves it registered
		// nowhere.
		WizardDialog oldContainer = (WizardDialog) getContainer();
		if (oldContainer != null)
		{
			oldContainer.removePageChangedListener(this);
		}

		if (wizardContainer != null)
		{
			((WizardDialog) wizardContainer).addPageChangedListener(this);
		}

		super.setContainer(wizardContainer);
	}

	@Override
	public void pageChanged(PageChangedEvent event)
	{
		// The privilege is checked on every page change, not once when the wizard opens.
		boolean bAllowed = EDPSessionManager.getActiveSession().hasPrivilege("system.dm.xml.import");
		if(!bAllowed)
		{
			WarningDialogues.showImportNotAllowed();
			((WizardDialog)getContainer()).close();
			// Returning here leaves the current page and the buttons untouched after the dialog is
			// closed.
			return;
		}
		m_CurrentPage = event.getSelectedPage();
		if (getContainer() != null)
		{
			getContainer().updateButtons();
		}

	}

	/**
	 * Walks every window, its pages and their editor references, looking for an EDD editor that is
	 * already instantiated. getEditor(false) does not restore an editor that has not been created
	 * yet. On a match it switches that window to the management perspective and activates the
	 * editor. It returns true if at least one activation succeeded, and a failed perspective
	 * switch is only logged.
	 */
	private boolean activateEddEditor()
	{
		boolean res = false;

		IWorkbenchWindow[] wbWindows = PlatformUI.getWorkbench().getWorkbenchWindows();
		for (int iWorkbenchWindowIndex = 0; iWorkbenchWindowIndex < wbWindows.length; iWorkbenchWindowIndex++)
		{
			IWorkbenchWindow curWindow = wbWindows[iWorkbenchWindowIndex];

			IWorkbenchPage[] pages = curWindow.getPages();

			for (int iWorkbechPageIndex = 0; iWorkbechPageIndex < pages.length; iWorkbechPageIndex++)
			{
				IWorkbenchPage curPage = pages[iWorkbechPageIndex];

				IEditorReference[] editors = curPage.getEditorReferences();
				for (int iEditorReferenceIndex = 0; iEditorReferenceIndex < editors.length; iEditorReferenceIndex++)
				{
					IEditorReference curEditorRef = editors[iEditorReferenceIndex];
					IEditorPart curEditor = curEditorRef.getEditor(false);
					if (curEditor instanceof EDDEditor)
					{
						try
						{
							PlatformUI.getWorkbench().showPerspective("com.prironix.edp.desktop.mgtframe.managementPerspective", curWindow);
							curPage.activate(curEditor);
							res = true;
						}
						catch (WorkbenchException e)
						{
							LOGGER.error(e.getMessage(),e);
						}
						// Ends the scan of this page's editors after the first EDD editor, even
						// when the perspective switch failed; the remaining pages and windows are
						// still scanned.
						break;
					}
				}
			}
		}
		return res;
	}

	@Override
	public boolean performFinish()
	{
		boolean bSuccess = false;
		try
		{
			Templates importTransformation=null;
			if(m_strTransID != null)
			{
				// getPage looks pages up by name, so this needs the transformation page to be
				// named after its class's simple name.
				ChooseTransformationWizardPage transformPage = (ChooseTransformationWizardPage) getPage(ChooseTransformationWizardPage.class.getSimpleName());
				EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
				GetImportTransformationRequest req = new GetImportTransformationRequest(sessionInfo, m_strTransID);
				EdpsRequester<GetImportTransformationRequest> requester = new EdpsRequester<>();
				requester.syncSendRequest(req);
				importTransformation = req.getXslTemplate();
				// A missing template marks the transformation page incomplete, which disables
				// Finish, and returning false keeps the dialog open so the user sees the warning.
				if(importTransformation == null)
				{
					transformPage.setMessage(WizardMessages.getInstance().getStaticText("ImportXmlWizard_transformpagemessage_errorloadingtransformations"), IMessageProvider.WARNING);
					transformPage.setPageComplete(false);
					bSuccess=false;
				}
				else
				{
					transformPage.setPageComplete(true);
					// Success here means the importer has been scheduled, not that the import has
					// finished.
					runDocumentImporter(importTransformation);
					bSuccess=true;
				}
			}
			else
			{
				runDocumentImporter(importTransformation);
				bSuccess=true;
			}
			// Only the two EDD-augmenting modes touch the editor; DOCUMENTSIMPORT_ONLY stops here.
			if (bSuccess && isComplexImport())
			{
				if (!activateEddEditor())
				{
					// No open EDD editor could be activated, so a new one is opened on the current
					// EDD and marked dirty, so that it shows unsaved changes.
					EDDEditorInput input = new EDDEditorInput(EDDProvider.getInstance().getEDD());

					EDDEditor newEDDEditor = (EDDEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(input, "com.prironix.edp.desktop.xmlEditor.EDDEditor");
					newEDDEditor.getDDP().setDirty(true);
					newEDDEditor.fireDirtyChange();
				}
			}
		}
		catch (FileNotFoundException e)
		{
			// Each handler only logs. An exception thrown before bSuccess was set returns false
			// and keeps the dialog open, while one from opening the editor leaves bSuccess true
			// and the dialog closes.
			LOGGER.error(e.getMessage(),e);
		}
		catch (CoreException e)
		{
			LOGGER.error(e.getMessage(),e);
		}
		catch (IOException e)
		{
			LOGGER.error(e.getMessage(),e);
		}
		catch (ClassNotFoundException e)
		{
			LOGGER.error(e.getMessage(),e);
		}
		catch (InstantiationException e)
		{
			LOGGER.error(e.getMessage(),e);
		}
		catch (IllegalAccessException e)
		{
			LOGGER.error(e.getMessage(),e);
		}
		// View settings are saved on every finish outcome, as they are on cancel.
		m_xmlFilePage.persistViewSettings();
		return bSuccess;
	}

	/**
	 * True for DOCUMENTSIMPORT_ADD_EDDAUGMENT and EDDAUGMENT_ONLY; every other mode,
	 * DOCUMENTSIMPORT_ONLY included, returns false.
	 */
	private boolean isComplexImport()
	{
		switch (m_ImportMode)
		{
		case DOCUMENTSIMPORT_ADD_EDDAUGMENT:
			return true;
		case EDDAUGMENT_ONLY:
			return true;
		default:
			return false;
		}

	}

	public boolean performCancel()
	{
	    m_xmlFilePage.persistViewSettings();
		return true;
	}

	private void runDocumentImporter(Templates importTransformation) throws CoreException, IOException, ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		DocumentImporter importer;
	
		// importTransformation is null when no transformation ID was set.
		importer = new DocumentImporter(m_strXmlFileName, m_bIsMultiDocImport, m_ImportMode, importTransformation);
		importer.setSplitLevel(m_iSplitLevel);
		// Marks the scheduled importer as started by the user rather than as a system task.
		importer.setSystem(false);
		importer.setUser(true);
		importer.schedule();
	}
	public void setXmlFileName(String xmlFileName)
	{
		m_strXmlFileName=xmlFileName;
	}

	public void setIsMultiDocImport(boolean isMultiDocImport)
	{
		m_bIsMultiDocImport=isMultiDocImport;
		
	}

	public void setImportMode(DocumentImportMode importMode)
	{
		m_ImportMode =importMode;
		
	}
	
	public void setImportTransformationID(String strTransID)
	{
		m_strTransID =strTransID;
	}
	/**
	 * For example, a call with 0 or 1 keeps the previous level, whereas a call with 3 stores 3.
	 */
	public void setSplitLevel(int iSplitLevel)
	{
		// um auf der sicheren Seite zu sein, für iSplitLevel nur Werte ab 2 zulassen
		if(iSplitLevel >= 2)
		{
			m_iSplitLevel = iSplitLevel;
		}
	}
	
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection)
	{
		// Must happen before addPages, which passes these settings to the file page.
		m_ViewSettings=new SsyViewSettings(VIEW_SETTING_KEY, Activator.getDefault());				
	}
}
