package com.prironix.edp.desktop.inbox.provider;

import com.prironix.edp.desktop.inbox.InboxView;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.menus.UIElement;
import org.eclipse.ui.services.IServiceLocator;

public class InboxListSorting extends AbstractHandler implements IElementUpdater {
	
	private final static String ID = "com.prironix.edp.desktop.core.commands.inbox.sorting";

	@Override
	public Object execute(ExecutionEvent evt) {
		IWorkbenchPart part = HandlerUtil.getActivePart(evt);
		if (part instanceof InboxView) {
			InboxView view = (InboxView) part;
			
			String strCurrentState = view.getSorting().toString();
			String strEvtState = evt.getParameter("org.eclipse.ui.commands.radioStateParameter");
			if(strEvtState != null){
				if(!strCurrentState.equals(strEvtState)){
					view.changeSorting(InboxSorting.valueOf(strEvtState.toUpperCase()));
				}
			}else{
				//no radio state given: cycle to the next sort option
				jumpToNextSortOption(view);
			}
			
			//refresh the command so that the new state gets populated
			IServiceLocator serviceLocator = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			ICommandService commandService = serviceLocator.getService(ICommandService.class);
			commandService.refreshElements(ID, null);
		}
		return null;
	}

	private void jumpToNextSortOption(InboxView view) {
		InboxSorting activeSortOption = view.getSorting();
		InboxSorting[] sortOptions = InboxSorting.values();
		
		InboxSorting nextSortOption = null;
		for(int i=0; i<sortOptions.length; i++){
			if(sortOptions[i].equals(activeSortOption)){
				if(i+1 == sortOptions.length){
					nextSortOption = sortOptions[0];
				}else{
					nextSortOption = sortOptions[i+1];
				}
			}
		}
		view.changeSorting(nextSortOption);
	}

	@Override
	public void updateElement(UIElement element, Map parameters) {
		IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.prironix.edp.desktop.inbox.view");
		if(part instanceof InboxView){
			InboxView view = (InboxView) part;
			
			String strCurState = String.valueOf(view.getSorting()).toLowerCase();
			String strSortKey = (String) parameters.get("org.eclipse.ui.commands.radioStateParameter");
			if(strSortKey != null ) {

				if(strCurState.equals(strSortKey)) {
					element.setChecked(true);
				} else {
					element.setChecked(false);
				}
			}
		}
	}
}
