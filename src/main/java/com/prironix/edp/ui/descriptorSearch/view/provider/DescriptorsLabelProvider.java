/*
 * Turns each descriptor row into three column texts: the descriptor string, a localized status
 * label looked up by message key, and the reference count. Column images are never supplied, and
 * any element that is not a Descriptor, or any other column index, yields an empty string.
 */
package com.prironix.edp.ui.descriptorSearch.view.provider;

import com.prironix.edp.clientsession.requests.implementations.descriptors.Descriptor;
import com.prironix.edp.clientsession.requests.implementations.descriptors.DescriptorStatus;
import com.prironix.edp.ui.descriptorSearch.DescriptorSearchMessages;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * 
 * Represents the label provider of the descriptors table
 * 
 */
public class DescriptorsLabelProvider extends ColumnLabelProvider implements ITableLabelProvider {

	private static final String EMPTY_TEXT = ""; //$NON-NLS-1$


	@Override
	public Image getColumnImage(Object objElement, int iColumnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object objElement, int iColumnIndex) {

		String strColText;
		if (objElement instanceof Descriptor)		{

			Descriptor descriptor = (Descriptor)objElement;

			// Column indexes must match the table's column order: 0 is the descriptor text, 1 the
			// status label, and 2 the reference count (a count of 5 shows as "5").
			switch (iColumnIndex){
			case 0:
				strColText = descriptor.getDescriptor();
				break;
			case 1:
				strColText = getDescriptorStatusLabel(descriptor.getStatus());
				break;
			case 2:
				strColText = String.valueOf(descriptor.getRefCount());
				break;

			default:
				strColText = EMPTY_TEXT;
				break;
			}
		}	
		else		{
			strColText = EMPTY_TEXT;
		}

		return strColText;
	}

	private String getDescriptorStatusLabel(DescriptorStatus status)	{

		// Statuses other than ACCEPTED, REJECTED and NEW fall to the default and show as empty
		// text; a null status throws in the switch before any case is reached.
		switch (status){
		case ACCEPTED:
			return DescriptorSearchMessages.getInstance().getStaticText("DescriptorsLabelProvider_Status_Accepted"); //$NON-NLS-1$

		case REJECTED:
			return DescriptorSearchMessages.getInstance().getStaticText("DescriptorsLabelProvider_Status_Rejected"); //$NON-NLS-1$

		case NEW:
			return DescriptorSearchMessages.getInstance().getStaticText("DescriptorsLabelProvider_Status_New"); //$NON-NLS-1$

		default:
			return EMPTY_TEXT;
		} 
	}

}
