/*
 * Edits the list of media file extensions, which is stored as one comma-separated string under a
 * single preference key. New entries come from a dialog that opens when the list editor adds an
 * item. After the values are stored on Apply or OK, the picture navigator view is refreshed if it
 * is open.
 */
package com.prironix.aps.desktop.preferences;

import com.prironix.aps.desktop.Activator;
import com.prironix.aps.desktop.dialogs.PreferenceSuffixDialog;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.ListEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;

public class MediaExtensionsPreferencePage extends FieldEditorPreferencePage implements
															 IWorkbenchPreferencePage {
	
	private static final String DESCRIPTION_EXTENSIONS =
		Messages.getInstance().getStaticText("MediaExtensionsPreferencePage_description_extensions");
	
	public class SuffixList extends  ListEditor
	{
		private String m_strInput;
		
		public SuffixList(String strPrefName, String strDescr, Composite parent) 
		{
			super(strPrefName, strDescr, parent);
		}

		/**
		 * Joins the items with commas and adds no trailing separator, so ["jpg","png"] becomes
		 * "jpg,png" and an empty array becomes "".
		 */
		protected String createList(String[] items)
		{
			String strList = "";
			for(int i=0;i < items.length;i++)
			{
				strList += items[i];
				if(i != items.length-1)
				{
					strList += ",";
				}
			}
			return strList;
		}
		
		public void setNewInputObject(String strInput)
		{
			m_strInput = strInput;
		}
		
		/**
		 * After open() returns, this gives back whatever setNewInputObject last stored. The dialog
		 * receives this editor as an argument.
		 */
		protected String getNewInputObject()
		{
			PreferenceSuffixDialog newWindow=
				new PreferenceSuffixDialog(
					Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
					  this, 
					  EDPDesktopPreferenceStore.getInstance().getUnderlyingPreferenceStore());
			newWindow.open(); 

			return m_strInput;
		}

		protected String[] parseString(String stringList)
		{
			// split drops trailing empty strings, and an empty preference yields no entries.
			if(stringList.length() == 0)
			{
				return new String[0];
			}
			// This is the inverse of createList: "jpg,png" is split into ["jpg","png"].
			return stringList.split(",");
		}
	}
	
	public MediaExtensionsPreferencePage()
	{
		super(GRID);
		
		setPreferenceStore(EDPDesktopPreferenceStore.getInstance().getUnderlyingPreferenceStore());
	}
	
	@Override
	protected void performApply()
	{
		IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.prironix.aps.desktop.navigator.part.pictureview");
		CommonNavigator cN = (CommonNavigator) view;

		// The refresh comes after this call, so the navigator reads the extensions the field
		// editor has just stored.
		super.performApply();
		
		// findView returns null when the view is not open on the active page, and then no refresh
		// happens.
		if(cN != null)
		{
			cN.getCommonViewer().refresh();
		}
	}
	
	@Override
	public boolean performOk()
	{
		IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.prironix.aps.desktop.navigator.part.pictureview");
		CommonNavigator cN = (CommonNavigator) view;
		boolean bOk;

		bOk = super.performOk();
		
		// The refresh happens only if the store succeeded and the view is open.
		if(bOk && cN != null)
		{
			cN.getCommonViewer().refresh();
		}
		return bOk;
	}

	/**
	 * Creates the list editor for the media file extensions.
	 */
	public void createFieldEditors() 
	{
		Composite parent = getFieldEditorParent();
		// Binds the editor to the preference key that holds the comma-joined extensions.
		addField(
	      	new SuffixList("aps.desktop.mediaExtensions", DESCRIPTION_EXTENSIONS, parent));
	}

	/**
	 * {@inheritDoc}
	 */
	public void init(IWorkbench workbench) 
	{
	}
}
