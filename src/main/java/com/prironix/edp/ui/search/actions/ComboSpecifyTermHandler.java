/*
 * Handles the search view's specify-term command: execute either sets the term named by the
 * radio-state parameter or, when there is none, moves to the next SpecifyTerm constant. It then
 * asks the command service to refresh all elements bound to this command. That refresh calls
 * updateElement, which checks the radio menu item whose key matches the current term or gives the
 * tool item the current term's tooltip and icon.
 */
package com.prironix.edp.ui.search.actions;

import com.prironix.edp.clientsession.requests.implementations.search.SpecifyTerm;
import com.prironix.edp.ui.search.view.SearchView;
import com.prironix.edp.ui.search.view.SearchModeData;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.menus.UIElement;

/**
 * Handlerclass for changing the current specifyterm of the {@link SearchView}. 
 *
 */
public class ComboSpecifyTermHandler extends AbstractHandler implements IElementUpdater {
	
	/**
	 * The ID of the specifyTerm command
	 */
	public static final String SPECIFYTERM_COMMAND_ID = "com.prironix.edp.ui.search.actions.comboTermSpecification"; //$NON-NLS-1$

	
	@Override
	public Object execute(ExecutionEvent event) {
		IWorkbenchPart wp = HandlerUtil.getActivePart(event);
		
		if (wp instanceof SearchView) {
			
			SearchView sv = (SearchView) wp;
			// The current term's key is compared with the requested key, so choosing the already
			// active radio item sets nothing.
			String strMenuCurrentSired = sv.getSearchModeData(sv.getSpecifyTerm()).getKey();
			String strMenuNewSired = event.getParameter("org.eclipse.ui.commands.radioStateParameter"); //$NON-NLS-1$
			
			if(strMenuNewSired != null) {
				if(!strMenuCurrentSired.equals(strMenuNewSired)) {
					// The key is upper-cased to find the constant, so a key such as "abc" selects
					// constant ABC; a key with no matching constant makes valueOf throw
					// IllegalArgumentException.
					sv.setSpecifyTerm(SpecifyTerm.valueOf(strMenuNewSired.toUpperCase()));
				}
			} else {
				// Without a radio-state parameter the tool item itself was pressed, so the terms
				// are cycled.
				jumpToNextTerm(sv);
			}
			
			ICommandService service = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(ICommandService.class);
			// A null filter refreshes every element of this command, so the menu radio items and
			// the tool item all show the new term.
			service.refreshElements(SPECIFYTERM_COMMAND_ID, null);
		} 
		return null;
	}
	
	private void jumpToNextTerm( final SearchView sv ) {
		
		SpecifyTerm currentTerm = sv.getSpecifyTerm();
		
		SpecifyTerm terms[] = SpecifyTerm.values();
		SpecifyTerm newSelectedTerm = null;
		
		for(int i=0; i<terms.length; i++) {
			if (terms[i].equals(currentTerm)) {
				// Wraps around: with three constants, a current index of 2 selects terms[0].
				newSelectedTerm = (((i+1) == terms.length) ? terms[0] : terms[i+1]); // First element is selected, if last term is active. Otherwise, select next element
			}
		}
		
		// now set the new term
		sv.setSpecifyTerm(newSelectedTerm);
	}

	@Override
	public void updateElement(UIElement element, @SuppressWarnings("rawtypes") Map parameters) {
		   
		// The view is looked up by ID because an update can happen while another part is active.
		IViewPart ip = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.prironix.edp.ui.search.view.searchview"); //$NON-NLS-1$
		
		if (ip instanceof SearchView) {
			SearchView sv = (SearchView) ip;
			
			SearchModeData spTermDate =  sv.getSearchModeData(sv.getSpecifyTerm());
			String spTerm = (String)parameters.get("org.eclipse.ui.commands.radioStateParameter"); //$NON-NLS-1$
			
			if (spTerm != null) { // RadioButton in menu (radio state parameter is given)

				if (spTerm.equals(spTermDate.getKey())) {
					element.setChecked(true);
				} else {
					element.setChecked(false);
				}
			
			} else { // Tool item (no radio state parameter is given)
				element.setTooltip(spTermDate.getTooltip());
				element.setIcon(spTermDate.getImageDescriptor());
			}
		}
	}
}
