/*
 * Base for the import wizard's pages, giving each page typed access to the ImportXmlWizard that
 * owns it.
 */
package com.prironix.edp.desktop.wizards.docimport;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardPage;

public abstract class AbstractImportXmlWizardPage extends WizardPage
{
	protected AbstractImportXmlWizardPage(String pageName)
	{
		super(pageName);
	}
	protected AbstractImportXmlWizardPage(String pageName, String strTitle, ImageDescriptor bannerImage)
	{
		super(pageName, strTitle, bannerImage);
	}
	
	/**
	 * Returns null instead of throwing when the page's wizard is not an ImportXmlWizard, including
	 * before the page has been added to any wizard.
	 */
	protected ImportXmlWizard getImportXmlWizard()
	{
		IWizard wiz = super.getWizard();
		ImportXmlWizard impWiz = null;
		if(wiz instanceof ImportXmlWizard)
		{
			impWiz = (ImportXmlWizard)wiz;
		}
		return impWiz;
	}
}
