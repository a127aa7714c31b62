package com.prironix.edp.desktop.searchresults.commands;

import com.prironix.edp.clientsession.requests.implementations.login.SortOption;
import com.prironix.edp.ui.search.model.SearchModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;
import org.eclipse.ui.menus.ExtensionContributionFactory;
import org.eclipse.ui.menus.IContributionRoot;
import org.eclipse.ui.services.IServiceLocator;

/**
 * Class to extend the context menu of the results view.<br>
 * It is used to create the different sort options of the search results
 * dynamically from the available options.
 */
public class ResultsSortingContributionFactory extends ExtensionContributionFactory {

	/**
	 * Parameter to define the radio state of the command.
	 */
	private static final String PARAMETER_RADIO_STATE_PARAMETER = "org.eclipse.ui.commands.radioStateParameter"; //$NON-NLS-1$

	/**
	 * Creates a contribution item for each sort option and show the view menu.
	 */
	@Override
	public void createContributionItems(IServiceLocator serviceLocator, IContributionRoot additions) {
		// Adds one radio item per sort option, in the model's list order. An empty list adds no
		// items.
		List<SortOption> sortOptions = SearchModel.getInstance().getSortOptions();
		for (SortOption sortOption : sortOptions) {
			String strUniqueKey = sortOption.getUniqueKey();
			String strLabel = sortOption.getLabel();

			addItem(serviceLocator, additions, strUniqueKey, strLabel);
		}
	}

	/**
	 * Creates a command contribution item and adds it to the view menu.
	 * @param serviceLocator Callback for services, must be non-null.
	 * @param additions The contribution root being filled; must not be null.
	 * @param strUniqueKey The unique key of the sort option, used as radio state.
	 * @param strLabel The label of the menu item.
	 */
	private void addItem(IServiceLocator serviceLocator, IContributionRoot additions, String strUniqueKey, String strLabel) {
		// All items share the one sorting command. They differ only in their radio state
		// parameter, which the handler compares with the active sort option.
		CommandContributionItemParameter parameter = new CommandContributionItemParameter(
				serviceLocator,
				null,
				ResultsSortingHandler.ID,
				CommandContributionItem.STYLE_RADIO);
		parameter.label = strLabel;
		Map<String, String> params = new HashMap<>();
		// The value must be the option's unique key, because ResultsSortingHandler.updateElement
		// checks an item only when this equals the current option's key.
		params.put(PARAMETER_RADIO_STATE_PARAMETER, strUniqueKey);
		parameter.parameters = params;

		CommandContributionItem item = new CommandContributionItem(parameter);
		item.setVisible(true);

		additions.addContributionItem(item, null);
	}

}
