/*
 * Supplies the text a JFace column viewer shows for each document import mode. The three known
 * modes map to localized wizard texts, a mode without a case falls back to its enum constant name,
 * and any element that is not a mode goes to the superclass.
 */
package com.prironix.edp.desktop.wizards.docimport;

import com.prironix.edp.desktop.wizards.WizardMessages;
import com.prironix.edp.desktop.wizards.docimport.importer.DocumentImportMode;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class DocumentImportModeLabelProvider extends ColumnLabelProvider
{
	@Override
	public String getText(Object objElement)
	{
		String strRet = "";
		if(objElement instanceof DocumentImportMode)
		{
			DocumentImportMode docImportmode = (DocumentImportMode)objElement;
			switch(docImportmode)
			{
			case DOCUMENTSIMPORT_ADD_EDDAUGMENT:
				strRet = WizardMessages.getInstance().getStaticText("DocumentImportModeLabelProvider_DocumentsImportAndEDDAugment");
				break;
			case EDDAUGMENT_ONLY:
				strRet = WizardMessages.getInstance().getStaticText("DocumentImportModeLabelProvider_EDDAugmentOnly");
				break;
			case DOCUMENTSIMPORT_ONLY:
				strRet = WizardMessages.getInstance().getStaticText("DocumentImportModeLabelProvider_DocumentsImportOnly");
				break;
			default:
				strRet = docImportmode.name();
			}
		}
		else
		{
			strRet = super.getText(objElement);
		}
		return strRet;
	}

}
