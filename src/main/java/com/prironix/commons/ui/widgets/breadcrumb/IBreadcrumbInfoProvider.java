package com.prironix.commons.ui.widgets.breadcrumb;

import org.eclipse.swt.graphics.Image;

/**
 * Provides the path and the look of the elements shown in a {@link Breadcrumb}.
 */
public interface IBreadcrumbInfoProvider
{
	/** @return the parent of the element, or null for the first element of the path */
	Object getParent(Object objElement);

	/** @return the label of the element */
	String getLabel(Object objElement);

	/** @return the tooltip of the element, or null */
	String getTooltip(Object objElement);

	/** @return the image of the element, or null */
	Image getImage(Object objElement);
}
