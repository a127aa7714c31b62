/*
 * Declares what a predicate page offers: setting its input, reading and writing the predicate text
 * along with an int offset, selecting or reading the current named predicate, refreshing
 * translations, and showing error or success messages.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.commons.edd.definition.predicates.AbstractPredicate;
import com.prironix.edp.commons.edd.definition.predicates.NamedPredicateWrapper;

public interface IPredicatePage {
	void refresh();
	void setInput(Object entry);

	AbstractPredicate getNewPredicateData();
	boolean confirmRemovePredicate();
	String getPredicateName();
	String getPredicateContent();
	void setPredicateContent(String strContent);
	int getOffset();
	void openErrorDialog(String strErrorMessage);
	void selectPredicate(NamedPredicateWrapper identifiedPredicate);
	NamedPredicateWrapper getSelectedPredicate();
	void refreshTranslations();
	void showSuccessMessage(String strTitle, String strMessage);
}
