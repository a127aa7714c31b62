package com.prironix.aps.desktop.navigator.part;

import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Lets through only files whose extension is in the configured media list. Folders, projects and
 * other elements always pass.
 */
public class ImageResourceFilter extends ViewerFilter {

	public static final String	FILTER_ID	= "com.prironix.aps.desktop.filter.imageresourcefilter";
	public static final String	FILTER_NAME	= Messages.getInstance().getStaticText("ImageResourceFilter_filtername");
	
	@Override
  public boolean select(Viewer viewer, Object parentElement, Object element) {

    if (element instanceof IFile) {
      IFile file = (IFile) element;
			// A leading dot is added, so configured entries must carry it, e.g. ".jpg". Entries
			// are not trimmed, so ".jpg, .png" never matches " .png".
			String strExtension = "."+file.getFileExtension();
			// compare strExtension against the list of allowed suffixes
			for (String strCurAllowedExtension : getSuffixList()) {
				if (strExtension.equalsIgnoreCase(strCurAllowedExtension)) {
					return true;
				}
			}
			return false;
    }
		return true; // always pass other resource types, like folders
	}

	/**
	 * Liefert eine Liste der Suffixe, die als passende Bild-Extension angesehen werden.
	 * 
	 * @return Array mit allen zugelassenen Extensions/Suffixen aus den Einstellungen
	 */
	private String[] getSuffixList() {
		// The preference is read on every call, so a changed list applies at the next filter pass.
		EDPDesktopPreferenceStore store = EDPDesktopPreferenceStore.getInstance();
		String strValue = store.getMediaExtensions();
		return strValue.split(",");
	}
}
