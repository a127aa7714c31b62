/*
 * Base for the SWT panels that each edit one kind of operation. Each subclass builds its controls,
 * validates them, produces an operation of type T and fills itself from one. The base keeps the
 * presenter and a resource manager that belongs to the panel and is released with it.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.operationComposites;

import com.prironix.commons.ui.util.BundleResourceManager;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.AbstractOperation;
import com.prironix.edp.desktop.jm.wizards.common.ValidationState;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter.DefineSingleOperationPagePresenter;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractOperationComposite<T extends AbstractOperation> extends Composite {

	private final DefineSingleOperationPagePresenter m_presenter;
	protected final BundleResourceManager m_bundleResourceManager;

	public AbstractOperationComposite(Composite parentComposite, DefineSingleOperationPagePresenter presenter) {
		super(parentComposite, SWT.NONE);
		this.m_presenter = presenter;

		// Resources made through this manager, such as a subclass's fonts, are released together
		// in dispose.
		this.m_bundleResourceManager = new BundleResourceManager("com.prironix.edp.desktop.jm");
	}

	public abstract ValidationState validateInput();
	
	public abstract boolean forceDocTypeEnabled();

	public abstract T getOperation();

	public void setOperation(T operation) {
		// Rejects null before the subclass runs, so updateOperationConfiguration may assume a
		// non-null operation.
		Objects.requireNonNull(operation, "Argument \"operation\" must not be -null-");

		updateOperationConfiguration(operation);
	}

	@Override
	public void dispose() {
		// The manager is created per panel, so the panel releases it here before its widgets are
		// disposed.
		m_bundleResourceManager.dispose();

		super.dispose();
	}

	protected abstract void updateOperationConfiguration(T operation);

	protected DefineSingleOperationPagePresenter getPresenter() {
		return m_presenter;
	}

}
