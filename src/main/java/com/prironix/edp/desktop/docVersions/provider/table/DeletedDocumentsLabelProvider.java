/*
 * Turns a document version into the text of a five-column table row, one column per index; no
 * images are supplied and listener registration is ignored.
 */
package com.prironix.edp.desktop.docVersions.provider.table;

import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.IDocumentVersionInfo;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class DeletedDocumentsLabelProvider implements ITableLabelProvider{

	@Override
	public void addListener(ILabelProviderListener istener) {
		// Nothing to do		
	}

	@Override
	public void dispose() {
		// Nothing to do			
	}

	@Override
	public boolean isLabelProperty(Object objElement, String strProperty) {
		// Nothing to do
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
		// Nothing to do
	}

	@Override
	public Image getColumnImage(Object objElement, int iColumnIndex) {
		// Nothing to do
		return null;
	}

	@Override
	public String getColumnText(Object objElement, int iColumnIndex) {
		String strText = null;
		if(objElement instanceof IDocumentVersionInfo docVersionInfo) {
			// Columns 0 to 4 hold type plus number, title, version, localized update time and
			// updater; for example, type A with number 12 gives "A 12".
			strText = switch (iColumnIndex) {
			case 0 -> {
				DTDN docTypeDocNumber = docVersionInfo.getDTDN();
				yield docTypeDocNumber.getDocType() + " " + docTypeDocNumber.getDocNumber();
				}
			case 1 -> docVersionInfo.getTitle();
			case 2 -> String.valueOf(docVersionInfo.getVersion());
			case 3 -> TimeUtils.formatToLocalized(docVersionInfo.getUpdated());
			case 4 -> docVersionInfo.getUpdatedBy();
			// Indexes beyond 4 give an empty string.
			default -> "";};
		} 
		// Elements that are not IDocumentVersionInfo get null rather than an empty string.
		return strText;
	}
	
}
