package com.prironix.commons.ui.widgets.breadcrumb;

/**
 * Told when the user selects an element of a {@link Breadcrumb}.
 */
public interface IBreadcrumbSelectionHandler
{
	void breadcrumbElementSelected(Object objElement);
}
