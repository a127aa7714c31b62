/*
 * Feeds a structured viewer with import transformations. When the input is a transformation list
 * request, each getElements call sends that request, copies the returned list and sorts it by
 * display name ignoring case. Any other input yields an empty array, and the viewer lifecycle
 * callbacks do nothing.
 */
package com.prironix.edp.desktop.wizards.docimport;

import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.desktop.requests.GetImportTransformationListRequest;
import com.prironix.edp.desktop.requests.GetImportTransformationListRequest.ImportTransformationInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ImportTransformationInfoContentProvider implements IStructuredContentProvider
{
	private class ImportTransformationInfoComparator implements Comparator<ImportTransformationInfo>
	{
		@Override
		public int compare(ImportTransformationInfo importTransformationInfo1, ImportTransformationInfo importTransformationInfo2)
		{
			// Case is ignored, so "alpha" sorts before "Beta", whereas plain compareTo would put
			// "Beta" first because upper case letters come before lower case ones.
			return importTransformationInfo1.getDisplayName().compareToIgnoreCase(importTransformationInfo2.getDisplayName());
		}
	}
	public ImportTransformationInfoContentProvider()
	{
	}
	
	public void	dispose()
	{
	}
	
	public void	inputChanged(Viewer viewer, Object objOldInput, Object objNewInput)
	{		
	}

	@Override
	public Object[] getElements(Object objInputElement)
	{
		Object[] aoRetVal = null;
		if(objInputElement instanceof GetImportTransformationListRequest)
		{
			GetImportTransformationListRequest getImportTransformationListRequest = (GetImportTransformationListRequest) objInputElement;
			EdpsRequester<GetImportTransformationListRequest> requester = new EdpsRequester<GetImportTransformationListRequest>();
			// The request is sent again on every getElements call, and its list is read only after
			// the send returns.
			requester.syncSendRequest(getImportTransformationListRequest);
			// Sorting this copy leaves the request's own list in its received order.
			List<ImportTransformationInfo> lstImportTransformations = new ArrayList<>(getImportTransformationListRequest.getImportTransformationList());
			lstImportTransformations.sort(new ImportTransformationInfoComparator());
			aoRetVal = lstImportTransformations.toArray();
		}
		else
		{
			aoRetVal = new Object[]{};
		}
		return aoRetVal;
	}
}
