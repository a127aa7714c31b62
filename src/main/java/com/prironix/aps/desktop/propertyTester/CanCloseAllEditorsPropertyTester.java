/*
 * Enables a workbench expression only when some editor on any page of any workbench window is not
 * an IEditorAreaViewPart. The receiver, property, arguments and expected value are ignored, so the
 * result depends only on the current workbench state.
 */
package com.prironix.aps.desktop.propertyTester;

import com.prironix.edp.ui.editor.IEditorAreaViewPart;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class CanCloseAllEditorsPropertyTester extends PropertyTester
{
	@Override
	public boolean test(Object passedObject, String passedProperty, Object[] passedArgs, Object passedExpected)
	{
		IWorkbench 			 pWorkbench 		= PlatformUI.getWorkbench();
		IWorkbenchWindow[] 	 pWorkbenchWindows 	= pWorkbench.getWorkbenchWindows();
	
		for (IWorkbenchWindow pWorkbenchWindow : pWorkbenchWindows)
		{
			for (IWorkbenchPage pWorkbenchPage : pWorkbenchWindow.getPages())
			{
				IEditorReference[] ppEditorReferences = pWorkbenchPage.getEditorReferences();
				
				for (IEditorReference pEditorReference : ppEditorReferences)
				{
					// Passing false does not restore a lazily loaded editor, so an unrestored one
					// yields null, which fails the instanceof check and makes the test return
					// true.
					IEditorPart pEditorPart = pEditorReference.getEditor(false);
					
					if (!(pEditorPart instanceof IEditorAreaViewPart))
					{
						return true;
					}
				}
			}
		}
			
		return false;
	}
}
