package com.prironix.aps.desktop;

import com.prironix.aps.desktop.perspectives.StructuredDocumentPerspectiveListener;

import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Configures the workbench window: the action bar advisor builds its menus, cool bar and status
 * line, and the structured document perspective listener is hooked to the window.
 */
public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {

	public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	@Override
	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
		return new ApplicationActionBarAdvisor(configurer);
	}

	@Override
	public void preWindowOpen() {
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		// The action bar advisor fills menu bar, cool bar and status line, so all three are shown.
		configurer.setShowMenuBar(true);
		configurer.setShowCoolBar(true);
		configurer.setShowStatusLine(true);
		// The title gets the server after login (SessionStartupHandler); until then the product.
		IProduct product = Platform.getProduct();
		if (product != null) {
			configurer.setTitle(product.getName());
		}
	}

	@Override
	public void postWindowOpen() {
		getWindowConfigurer().getWindow().addPerspectiveListener(new StructuredDocumentPerspectiveListener());
	}
}
