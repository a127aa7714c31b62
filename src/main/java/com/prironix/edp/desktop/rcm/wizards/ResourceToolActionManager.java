/*
 * Runs the toolbar actions of a tree view over a ReportConfigurationResource hierarchy: adding a
 * file, removing, renaming, creating a folder, exporting to disk and importing a whole directory.
 * Whether an action is enabled depends on whether the selected node is a folder and whether it
 * wraps the root resource. Each action that changes the tree edits the resource model first. It
 * then rebuilds the ResourceInput from the root through refreshInput, and re-selects and
 * re-expands nodes by matching them with equals. setInput must run before run, because every
 * action reads m_input. Imports share one callback that asks about name clashes and can remember a
 * choice for later files.
 */
package com.prironix.edp.desktop.rcm.wizards;

import com.prironix.commons.ui.SSYWizardDialog;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.ctw.ICTWInput;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.IToolActionManager;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.reporting.resources.ReportConfigurationResource;
import com.prironix.edp.commons.system.ISystemProperties;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.rcm.Messages;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;

public class ResourceToolActionManager implements IToolActionManager
{
	/**
	 * Action names are these localized texts, and getImage, isEnabled and run all identify an
	 * action by comparing the incoming name with these constants using equals.
	 */
	private static final String BUTTON_ADD = Messages.getInstance()
			.getStaticText("Add"); //$NON-NLS-1$
	private static final String BUTTON_REMOVE = Messages.getInstance()
			.getStaticText("Remove"); //$NON-NLS-1$
	private static final String BUTTON_RENAME = Messages.getInstance()
			.getStaticText("Rename"); //$NON-NLS-1$
	private static final String BUTTON_NEW_FOLDER = Messages.getInstance()
			.getStaticText("New_folder"); //$NON-NLS-1$
	private static final String BUTTON_EXPORT_RESOURCE = Messages.getInstance()
			.getStaticText("Export_resource"); //$NON-NLS-1$
	private static final String BUTTON_IMPORT_FOLDER = Messages.getInstance()
			.getStaticText("Import_folder"); //$NON-NLS-1$
	/**
	 * Column key passed to getStringValue to read a node's displayed name when collecting sibling
	 * names.
	 */
	private static final String RESOURCES = Messages.getInstance()
			.getStaticText("Resources"); //$NON-NLS-1$

	/**
	 * Filled once in the constructor in the order Add, Remove, Rename, New folder, Export, Import
	 * folder, and returned as is by getToolActionNames.
	 */
	private final List<String> m_toolActionNames;
	private final EDPImageRegistry m_registry;
	/**
	 * Null until setInput is called, then replaced with a fresh ResourceInput on every
	 * refreshInput.
	 */
	private ResourceInput m_input;
	/**
	 * Root of the edited hierarchy; isEnabled compares node resources against it by identity to
	 * recognise the root folder.
	 */
	private final ReportConfigurationResource m_resources;

	public ResourceToolActionManager(ReportConfigurationResource resources)
	{
		m_toolActionNames =  new ArrayList<>();
		m_toolActionNames.add(BUTTON_ADD);
		m_toolActionNames.add(BUTTON_REMOVE);
		m_toolActionNames.add(BUTTON_RENAME);
		m_toolActionNames.add(BUTTON_NEW_FOLDER);
		m_toolActionNames.add(BUTTON_EXPORT_RESOURCE);
		m_toolActionNames.add(BUTTON_IMPORT_FOLDER);
		m_registry = EDPImageRegistry.getInstance();
		m_resources = resources;
	}

	public ReportConfigurationResource getResources()
	{
		return m_resources;
	}

	@Override
	public List<String> getToolActionNames()
	{
		return m_toolActionNames;
	}

	@Override
	public int getStyle(String strName) 
	{
		return SWT.PUSH;
	}

	@Override
	public String getLabel(String strName)
	{
		return strName;
	}

	/**
	 * Maps each known action name to a registry icon; any other name gets null.
	 */
	@Override
	public Image getImage(String strName)
	{
		Image image = null;
		if(strName.equals(BUTTON_ADD))
		{
			image = m_registry.getImage("CreateIcon"); //$NON-NLS-1$
		}
		else if(strName.equals(BUTTON_EXPORT_RESOURCE))
		{
			image = m_registry.getImage("exportIcon"); //$NON-NLS-1$
		}
		else if(strName.equals(BUTTON_IMPORT_FOLDER))
		{
			image = m_registry.getImage("importIcon"); //$NON-NLS-1$
		}
		else if(strName.equals(BUTTON_NEW_FOLDER))
		{
			image = m_registry.getImage("newFolderIcon"); //$NON-NLS-1$
		}
		else if(strName.equals(BUTTON_REMOVE))
		{
			image = m_registry.getImage("DeleteIcon"); //$NON-NLS-1$
		}
		else if(strName.equals(BUTTON_RENAME))
		{
			image = m_registry.getImage("actionEditIcon"); //$NON-NLS-1$
		}

		return image;
	}

	@Override
	public String getTooltip(String strName)
	{
		return strName;
	}

	@Override
	public boolean isSelected(String strName, ICTWNode selectedNode) 
	{
		return false;
	}

	/**
	 * No selection disables everything. A folder enables all actions except Remove and Rename on
	 * the root resource. A file disables Add, Import folder and New folder, leaving Remove, Rename
	 * and Export enabled. The cast assumes every node in this tree is a ResourceNode.
	 */
	@Override
	public boolean isEnabled(String strName, ICTWNode selectedNode)
	{
		if(selectedNode != null)
		{
			ResourceNode node = (ResourceNode) selectedNode;
			if(node.isFolder())
			{
				if((node.getResource() == m_resources) &&
				   (strName.equals(BUTTON_REMOVE) || strName.equals(BUTTON_RENAME)))
				{
					return false;
				}
				else
				{
					return true;
				}
			}
			else
			{
				if(strName.equals(BUTTON_ADD) || strName.equals(BUTTON_IMPORT_FOLDER) ||
				   strName.equals(BUTTON_NEW_FOLDER))
				{
					return false;
				}
				else
				{
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void run(String strActionName, ICTWNode selectedCTWNode)
	{
		// A new callback per call, so an overwrite choice marked for all files never carries over
		// to a later action.
		OverwriteResourceResultHandlingCallback callback = new OverwriteResourceResultHandlingCallback();
		ResourceNode selectedNode = (ResourceNode) selectedCTWNode;
		if(strActionName.equals(BUTTON_ADD)) 
		{
			if(selectedNode.isFolder())
			{
				FileDialog fd = new FileDialog(Display.getDefault().getActiveShell());
				fd.setFilterPath(EDPSessionManager.getActiveSession().getImportPath());
				String strFilePath = fd.open();
				if(strFilePath != null)
				{
					EDPSessionManager.getActiveSession().setLastUsedImportPath(new File(strFilePath).getParent());
					File file = new File(strFilePath);
					// false hides the reuse option in the overwrite dialog, since only one file is
					// imported.
					importFile(file, selectedNode.getResource(), callback, false);
					// Expanded nodes are captured before refreshInput replaces m_input, because
					// the rebuilt tree holds new node objects that are matched back by equals.
					ResourceInput oldInput = m_input;
					List<ICTWNode> oldExpandedNodes = oldInput.getCTW().getExpandedElements();
					refreshInput();
					List<ResourceNode> rootNodes = (List<ResourceNode>) m_input.getRootNodes();
					selectOldNode(rootNodes, selectedNode, oldInput);
					restoreExpandedNodes(oldExpandedNodes);
				}
			}
		}
		else if(strActionName.equals(BUTTON_EXPORT_RESOURCE)) 
		{
			ExportWizard exportWiz = new ExportWizard();
			SSYWizardDialog exportDialog = new SSYWizardDialog(
				Display.getDefault().getActiveShell(), exportWiz);
			if(exportDialog.open() == Window.OK)
			{
				String strPath = exportWiz.getPath();
				// Backslashes in the chosen path are turned into the platform separator before the
				// export builds file paths from it.
				strPath = strPath.replace("\\", ISystemProperties.FILE_SEPARATOR); //$NON-NLS-1$
				if(!selectedNode.isFolder())
				{
					exportFile(strPath, selectedNode);
				}
				else
				{
					exportFolder(strPath, selectedNode);
				}
			}
		}
		else if(strActionName.equals(BUTTON_IMPORT_FOLDER))
		{
			if(selectedNode.isFolder())
			{
				DirectoryDialog dd = new DirectoryDialog(Display
						.getDefault().getActiveShell());
				dd.setFilterPath(EDPSessionManager.getActiveSession().getImportPath());
				String strFolderPath = dd.open();
				if(strFolderPath != null)
				{
					File rootFile = new File(strFolderPath);
					EDPSessionManager.getActiveSession().setLastUsedImportPath(
						rootFile.getParent());
					// listFiles returns null for an unreadable directory; importFiles treats null
					// as nothing to import.
					importFiles(rootFile.listFiles(), 
							selectedNode.getResource(), callback);
					callback.resetUseForAll();
					ResourceInput oldInput = m_input;
					List<ICTWNode> oldExpandedNodes = oldInput.getCTW().getExpandedElements();
					refreshInput();
					List<ResourceNode> rootNodes = (List<ResourceNode>) m_input.getRootNodes();
					selectOldNode(rootNodes, selectedNode, oldInput);
					restoreExpandedNodes(oldExpandedNodes);
				}
			}
		}
		else if(strActionName.equals(BUTTON_NEW_FOLDER))
		{
			if(selectedNode.isFolder()) 
			{
				// Names of the folder's existing children go to the dialog so a new folder cannot
				// reuse one.
				List<ResourceNode> siblings = selectedNode.getChildren();
				List<String> siblingNames =  new Vector<>();
				for(ResourceNode node : siblings)
				{
					siblingNames.add(node.getStringValue(RESOURCES));
				}
				CreateFolderDialog dialog = new CreateFolderDialog(Display.getDefault()
						.getActiveShell(), siblingNames);
				if(dialog.open() == Window.OK) 
				{
					ResourceInput oldInput = m_input;
					List<ICTWNode> oldExpandedNodes = oldInput.getCTW().getExpandedElements();
					// A folder is a resource with an empty byte array and the flag set to true,
					// the same form importFile uses for directories.
					ReportConfigurationResource newRes = new ReportConfigurationResource(
							dialog.getName(), new byte[0], true);
					// Both the resource model and the node tree get the new child, although
					// refreshInput then rebuilds the nodes from m_resources.
					selectedNode.getResource().addChild(newRes);
					ResourceNode newNode = new ResourceNode(newRes, true,
							selectedNode);
					selectedNode.addChildNode(newNode);
					refreshInput();
					List<ICTWNode> curNodes = getCurNodesList();
					for(ICTWNode node: curNodes)
					{
						ResourceNode tempNode = (ResourceNode) node;
						// Selection is found by equals, since refreshInput created new node
						// objects.
						if(tempNode.equals(newNode))
						{
							m_input.getCTW().select(node, true);
						}
					}
					restoreExpandedNodes(oldExpandedNodes);
				}
			}
		}
		else if(strActionName.equals(BUTTON_REMOVE))
		{
			// The resource is removed straight from its parent's child list; isEnabled keeps
			// Remove off for the root, and afterwards the parent folder is selected.
			selectedNode.getParent().getResource().getChildren().remove(selectedNode.getResource());
			ResourceInput oldInput = m_input;
			List<ICTWNode> oldExpandedNodes = oldInput.getCTW().getExpandedElements();
			refreshInput();
			List<ICTWNode> curNodes = getCurNodesList();
			for(ICTWNode node: curNodes)
			{
				ResourceNode tempNode = (ResourceNode) node;
				if(tempNode.equals(selectedNode.getParent()))
				{
					m_input.getCTW().select(node, true);
				}
			}
			restoreExpandedNodes(oldExpandedNodes);
		}
		else if(strActionName.equals(BUTTON_RENAME))
		{
			ResourceNode parent = selectedNode.getParent();
			// The root node has no parent, so Rename does nothing for it.
			if(parent != null)
			{
				List<ResourceNode> siblings = parent.getChildren();
				List<String> siblingNames =  new Vector<>();
				for(ResourceNode node : siblings)
				{
					// The node's own name is left out by identity, so confirming the current name
					// is not treated as a clash.
					if(node!= selectedNode)
					{
						siblingNames.add(node.getStringValue(RESOURCES));
					}
				}
				CreateFolderDialog dialog = new CreateFolderDialog(
					Display.getDefault().getActiveShell(), siblingNames, selectedNode.getStringValue(RESOURCES));
				if(dialog.open() == Window.OK) 
				{
					ResourceInput oldInput = m_input;
					List<ICTWNode> oldExpandedNodes = oldInput.getCTW().getExpandedElements();
					selectedNode.getResource().setName(dialog.getName());
					refreshInput();
					m_input.getCTW().select(selectedNode, true);
					restoreExpandedNodes(oldExpandedNodes);
				}
			}
		}
	}
	
	/**
	 * Maps the old expanded nodes onto their matches in the rebuilt tree and adds the current
	 * selection, so the selected node is expanded too.
	 */
	private void restoreExpandedNodes(List<ICTWNode> oldExpandedNodes)
	{
		List<ICTWNode> curNodesList = getCurNodesList();
				
		List<ICTWNode> equalNodes = compareNodes(oldExpandedNodes, curNodesList);
		ICTWNode curSelection = m_input.getCTW().getSelection();
		if(curSelection != null)
		{
			equalNodes.add(curSelection);
		}
		m_input.getCTW().setExpandedElements(equalNodes);
	}
	
	/**
	 * Compares every old node with every current node, giving O(old × current) checks; each
	 * current node equal to an old one is added, so duplicates in either list give repeated
	 * entries.
	 */
	private List<ICTWNode> compareNodes(List<ICTWNode> oldExpandedNodes, List<ICTWNode> curNodesList)
	{
		List<ICTWNode> newExpandedNodes = new Vector<ICTWNode>();
		for (ICTWNode oldExpandedNode : oldExpandedNodes)
		{				
			for (ICTWNode node : curNodesList)
			{
				if(node != null && node.equals(oldExpandedNode))
				{
					newExpandedNodes.add(node);
				}
			}
		}
		return newExpandedNodes;
	}
	
	/**
	 * Flattens the current tree depth first in preorder: a root R with children A (holding B) and
	 * C gives R, A, B, C.
	 */
	private List<ICTWNode> getCurNodesList()
	{
		List<ICTWNode> rootNodes = (List<ICTWNode>) m_input.getRootNodes();
		List<ICTWNode> curNodesList = new Vector<ICTWNode>();
		
		for (ICTWNode node : rootNodes)
		{
			curNodesList.add(node);
			getAndAddChildNodes(node, curNodesList);
		}
		
		return curNodesList;
	}
	
	private void getAndAddChildNodes(ICTWNode node, List<ICTWNode> curNodesList)
	{
		List<? extends ICTWNode> childNodes = node.getChildren();
		
		for (ICTWNode childNode : childNodes)
		{
			curNodesList.add(childNode);
			getAndAddChildNodes(childNode, curNodesList);
		}
	}
	
	/**
	 * Selects every node equal to selectedNode and searches the children only of nodes that do not
	 * match.
	 */
	private void selectOldNode(List<ResourceNode> rootNodes, ResourceNode selectedNode, ResourceInput oldInput)
	{
		for(ResourceNode node : rootNodes)
		{
			if(node.equals(selectedNode))
			{
				m_input.getCTW().select(node, true);
			}
			else
			{
				List<ResourceNode> children = node.getChildren();
				selectOldNode(children, selectedNode, oldInput);
			}
		}
	}
	
	/**
	 * Creates strPath/name for the folder and recurses into it, so exporting folder "img" holding
	 * "a.png" to "/tmp" writes "/tmp/img/a.png".
	 */
	private void exportFolder(String strPath, ResourceNode selectedNode)
	{
		File file = new File(strPath + ISystemProperties.FILE_SEPARATOR + selectedNode.getResource().getName());
		file.mkdirs();
		List<ResourceNode> children = selectedNode.getChildren();
		for(ResourceNode node: children)
		{
			if(node.isFolder())
			{		
				exportFolder(file.getAbsolutePath(), node);
			}
			else
			{
				exportFile(file.getAbsolutePath(), node);
			}
		}
	}
	
	/**
	 * Any existing file is deleted and then recreated before writing. An IOException during
	 * creation or writing shows a warning dialog instead of propagating, and a failed creation
	 * skips the write.
	 */
	private void exportFile(String strPath, ResourceNode selectedNode)
	{
		File f = new File(strPath + ISystemProperties.FILE_SEPARATOR + selectedNode.getResource().getName());
		byte[] resBytes = selectedNode.getResource().getBytes();
		if(f.exists())
		{
			f.delete();
		}
		boolean bExportFile = true;
		try
		{
			f.getParentFile().mkdirs();
			f.createNewFile();
		}
		catch (IOException e)
		{
			bExportFile = false;
			SsyMessageDialog.openWarning(
				Display.getDefault().getActiveShell(),
				e.getClass().getName(), e.getLocalizedMessage());
		}
		if (bExportFile){
			try (final FileOutputStream fos = 
					new FileOutputStream(f, false);
				 final BufferedOutputStream bos = 
					new BufferedOutputStream(fos);
			)
			{
				bos.write(resBytes);
				bos.flush();
			} catch (IOException e) {
				SsyMessageDialog.openWarning(
						Display.getDefault().getActiveShell(),
						e.getClass().getName(), e.getLocalizedMessage());
			}
		}
	}
	
	/**
	 * Cancellation is checked before each file on the shared callback, so a cancel given anywhere
	 * in a nested directory also stops the outer loops.
	 */
	private void importFiles(File[] files, ReportConfigurationResource parent, 
			OverwriteResourceResultHandlingCallback callback)
	{
		if(files == null)
			return;
		for(File f: files)
		{
			if(!callback.hasUserCanceled()) 
			{
				importFile(f, parent, callback, true);
			}
			else
			{
				break;
			}
		}
	}
	
	/**
	 * Builds a folder or file resource from the disk entry. If the parent already has a matching
	 * child, the first child with the same name is replaced, kept or left depending on the
	 * callback's answer; otherwise the new resource is added. Directories then recurse into their
	 * own entries with the new resource as parent.
	 */
	private void importFile(File file, ReportConfigurationResource parent, 
			OverwriteResourceResultHandlingCallback callback, boolean bShowReuseOption)
	{
		ReportConfigurationResource res;
		if(file.isDirectory())
		{
			res = new ReportConfigurationResource(file.getName(), new byte[0], true);
		}
		else
		{
			res = new ReportConfigurationResource(file.getName(), getResourceByteArray(file), false);
		}
		List<ReportConfigurationResource> tempList = parent.getChildren();
		// contains depends on ReportConfigurationResource.equals, and the loop below then finds
		// the clashing child by name.
		if(tempList.contains(res))
		{
			for(int i =0; i<tempList.size(); i++)
			{
				String tempFileName = tempList.get(i).getName();
				if(tempFileName.equals(res.getName()))
				{
					OverwriteResult result = callback.handleOverwriteResult(res.getName(), bShowReuseOption);
					switch(result)
					{
						case OVERWRITE:
							parent.removeChild(tempList.get(i));
							parent.addChild(res);
							break;
						case IGNORE:
							break;
						case CANCEL:
							break;
					}
					// Stops after the first child with that name, so the callback is asked at most
					// once per file.
					break;
				}
			}
		}
		else
		{
			parent.addChild(res);
		}
		if(file.isDirectory())
		{
			importFiles(file.listFiles(), res, callback);
		}
	}
	
	/**
	 * Copies in 1000-byte chunks until read returns -1; the streams are neither flushed nor closed
	 * here.
	 */
	private static void writeInputStreamToOutputStream(InputStream inStream, OutputStream outStream) 
	        throws IOException 
	{
	    byte[] buffer = new byte[1000];
	    int iBytesRead = 0;
	    iBytesRead = inStream.read(buffer, 0, buffer.length);
	    while (-1 != iBytesRead) 
	    {
	        outStream.write(buffer, 0, iBytesRead);
	        iBytesRead = inStream.read(buffer, 0, buffer.length);
	    }
	}
	
	/**
	 * Builds a new input over the same CTW from the root resource and hands it to the viewer;
	 * m_input must already be set so its CTW can be reused.
	 */
	private void refreshInput()
	{
		m_input = new ResourceInput(m_input.getCTW(), m_resources);
		m_input.getCTW().setInput(m_input);
	}
	
	/**
	 * On an IOException a warning is shown and whatever bytes were read so far are returned, which
	 * may be an empty array.
	 */
	private byte[] getResourceByteArray(File file)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();		
		try (FileInputStream fileInputStream = new FileInputStream(file)) {
			writeInputStreamToOutputStream(fileInputStream, baos);
		} catch (IOException e)
		{
			SsyMessageDialog.openWarning(Display.getDefault()
					.getActiveShell(), e.getClass().getName(), e
					.getLocalizedMessage());
		} 
		return baos.toByteArray();
	}

	/**
	 * The cast requires a ResourceInput; the input is rebuilt at once from m_resources.
	 */
	@Override
	public void setInput(ICTWInput ctwInput)
	{
		m_input = (ResourceInput) ctwInput;
		refreshInput();
	}
	
	/**
	 * Remembers the last answer. Once the user ticks use for all, later clashes return that answer
	 * without opening a dialog, until resetUseForAll.
	 */
	private static final class OverwriteResourceResultHandlingCallback implements
			IOverwriteResultHandlingCallback {
		private boolean m_bUseForAll = false;
		private OverwriteResult m_lastSelection;

		@Override
		public OverwriteResult handleOverwriteResult(String strFileName, boolean bShowReuseOption) {
			if (m_bUseForAll) {
				return m_lastSelection;
			}
			ResourceOverwriteDialog dialog = new ResourceOverwriteDialog(Display
					.getDefault().getActiveShell(), strFileName);
			dialog.setShowReuseOption(bShowReuseOption);
			int iResult = dialog.open();
			// Read after every dialog, so an unticked box turns the reuse back off.
			m_bUseForAll = dialog.isUseForAll();
			switch (iResult) {
			case IDialogConstants.YES_ID:// Overwrite
				m_lastSelection = OverwriteResult.OVERWRITE;
				break;
			case IDialogConstants.IGNORE_ID:// Ignore
				m_lastSelection = OverwriteResult.IGNORE;
				break;
			// Any other result, such as closing the dialog, counts as cancel.
			default:// Cancel
				m_lastSelection = OverwriteResult.CANCEL;
				break;
			}
			return m_lastSelection;
		}

		@Override
		public boolean hasUserCanceled() {
			if (m_lastSelection == OverwriteResult.CANCEL) {
				return true;
			}
			return false;
		}
		
		public void resetUseForAll()
		{
			m_bUseForAll = false;
		}
	}
}
