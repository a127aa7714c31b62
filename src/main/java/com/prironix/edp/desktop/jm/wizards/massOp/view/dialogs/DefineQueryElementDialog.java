/*
 * Lets the user build search query elements by picking an index, a term mode (multiple words,
 * whole word or exclude whole word) and an expression typed into a search text combo. The
 * constructor may seed one element to edit; once createDialogArea builds the controls, that
 * element prefills them, overriding the first index the presenter supplied. Choosing an index or a
 * radio button pushes that setting straight into the search combo, which turns the text into query
 * elements. The dialog registers itself as the combo's query extension, and getQuery hands back
 * the list given to setExistingQueryElements.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs;

import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.clientsession.requests.implementations.search.SpecifyTerm;
import com.prironix.edp.commons.search.ClientIndexInfo;
import com.prironix.edp.commons.search.QueryElement;
import com.prironix.edp.desktop.jm.wizards.massOp.Messages;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter.DefineSelectionAndDescriptorPagePresenter;
import com.prironix.edp.ui.search.combo.EDPSearchTextCombo;
import com.prironix.edp.ui.search.combo.IExtendQueryProvider;

import java.util.List;
import java.util.Vector;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class DefineQueryElementDialog extends Dialog implements IExtendQueryProvider {

	private Button                                          m_btnMultipleWords;
	private Button                                          m_btnWholeWord;
	private Button                                          m_btnExcludeWholeWord;
	private Combo                                           m_cmbIndex;
	private EDPSearchTextCombo                              m_QueryCombo;
	/**
	 * Holds the element being edited before the dialog opens, the combo's elements after OK, and
	 * null after Cancel.
	 */
	private List<QueryElement>                              m_Elements;
	/**
	 * Stays null until setExistingQueryElements is called.
	 */
	private List<QueryElement>                              m_existingQElements;
	private final DefineSelectionAndDescriptorPagePresenter m_presenter;

	public DefineQueryElementDialog(Shell parentShell, final DefineSelectionAndDescriptorPagePresenter presenter,
	        final QueryElement queryElement) {
		super(parentShell);
		m_presenter = presenter;
		m_Elements = new Vector<QueryElement>();
		if (queryElement != null) {
			m_Elements.add(queryElement);
		}
	}

	public DefineQueryElementDialog(Shell parentShell, final DefineSelectionAndDescriptorPagePresenter presenter) {
		this(parentShell, presenter, null);
	}

	/**
	 * When an element is being edited, it is removed from the caller's list itself, matched by
	 * equals, so it is not counted among the other existing elements; in that case elements must
	 * not be null.
	 */
	public void setExistingQueryElements(List<QueryElement> elements) {
		if (!m_Elements.isEmpty() && !elements.isEmpty()) {
			elements.remove(m_Elements.get(0));
		}
		m_existingQElements = elements;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.getInstance().getStaticText("MassOperation_DefineQueryElementDialog_ShellTitle"));
		newShell.setMinimumSize(400, 150);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite cmpMain = (Composite)super.createDialogArea(parent);
		GridLayout glMain = (GridLayout)cmpMain.getLayout();
		// Each row is a label followed by its control, so the radio rows add empty labels as
		// spacers to keep the buttons in the second column.
		glMain.numColumns = 2;

		//
		// MULTIPLE WORDS
		//
		new Label(cmpMain, SWT.NONE);
		m_btnMultipleWords = new Button(cmpMain, SWT.RADIO);
		m_btnMultipleWords.setText(Messages.getInstance().getStaticText("MassOperation_DefineQueryElementDialog_MultipleWordsButton"));

		//
		// WHOLE WORD
		//
		new Label(cmpMain, SWT.NONE);
		m_btnWholeWord = new Button(cmpMain, SWT.RADIO);
		m_btnWholeWord.setText(Messages.getInstance().getStaticText("MassOperation_DefineQueryElementDialog_SearchWholeWordButton"));

		//
		// EXCLUDE WHOLE WORD
		//
		new Label(cmpMain, SWT.NONE);
		m_btnExcludeWholeWord = new Button(cmpMain, SWT.RADIO);
		m_btnExcludeWholeWord.setText(Messages.getInstance().getStaticText("MassOperation_DefineQueryElementDialog_ExcludeWholeWordButton"));

		//
		// INDICES
		//
		Label lblIndex = new Label(cmpMain, SWT.NONE);
		lblIndex.setText(Messages.getInstance().getStaticText("MassOperation_DefineQueryElementDialog_IndexLabel"));
		m_cmbIndex = new Combo(cmpMain, SWT.DROP_DOWN | SWT.READ_ONLY);
		GridData gdIndex = new GridData(SWT.FILL, SWT.CENTER, true, false);
		m_cmbIndex.setLayoutData(gdIndex);

		//
		// EXPRESSION
		//
		Label lblExpression = new Label(cmpMain, SWT.NONE);
		lblExpression.setText(Messages.getInstance().getStaticText("MassOperation_DefineQueryElementDialog_ExpressionLabel")); //$NON-NLS-1$

		m_QueryCombo = new EDPSearchTextCombo(cmpMain, SWT.BORDER);
		GridData gdExpression = new GridData(SWT.FILL, SWT.CENTER, true, false);
		m_QueryCombo.setLayoutData(gdExpression);
		m_QueryCombo.setExtendQuery(this);
		m_QueryCombo.setEmptySearchtextUserhint(Messages.getInstance().getStaticText("MassOperation_DefineQueryElementDialog_UserHint"));
		m_QueryCombo.setNoSuggestsUserhint(Messages.getInstance().getStaticText("MassOperation_DefineQueryElementDialog_NoSuggestUserHint"));

		/* inits aka handle incoming data */
		initListener();
		setIndicesToCombo();
		if (m_Elements != null && !m_Elements.isEmpty()) {
			initElementData();
		}
		return cmpMain;
	}

	private void initListener() {
		SelectionAdapter selAdapter;
		m_cmbIndex.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// The index is looked up by its display name, the key setIndicesToCombo stored it
				// under; if two indices share a display name, the later one wins.
				final Object obj = m_cmbIndex.getData(m_cmbIndex.getText());
				m_QueryCombo.setIndex((ClientIndexInfo)obj);
			}
		});

		//
		// term behaviour
		//
		selAdapter = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Falls back to MULTIPLE when no radio button is selected.
				SpecifyTerm specifyTerm = SpecifyTerm.MULTIPLE;
				if (m_btnMultipleWords.getSelection()) {
					specifyTerm = SpecifyTerm.MULTIPLE;
				} else if (m_btnExcludeWholeWord.getSelection()) {
					specifyTerm = SpecifyTerm.EXCLUDE;
				} else if (m_btnWholeWord.getSelection()) {
					specifyTerm = SpecifyTerm.WHOLE;
				}
				m_QueryCombo.setSpecifyTerm(specifyTerm);

			}
		};
		m_btnExcludeWholeWord.addSelectionListener(selAdapter);
		m_btnMultipleWords.addSelectionListener(selAdapter);
		m_btnWholeWord.addSelectionListener(selAdapter);
	}

	private void initElementData() {
		final QueryElement element = m_Elements.get(0);
		m_QueryCombo.setIndex(element.getIndex());
		m_QueryCombo.setText(element.getDescriptor());

		// On a read-only SWT combo, setText only changes the selection if the name matches an
		// existing item.
		m_cmbIndex.setText(element.getIndex().getDisplayName());
		// A prefilled element always shows whole word or exclude, because the element carries only
		// an exclude flag.
		m_btnMultipleWords.setSelection(false);
		m_btnWholeWord.setSelection(!element.isExclude());
		m_btnExcludeWholeWord.setSelection(element.isExclude());
		m_QueryCombo.setSpecifyTerm(element.isExclude() ? SpecifyTerm.EXCLUDE : SpecifyTerm.WHOLE);
	}

	private void setIndicesToCombo() {
		// The presenter must return at least one index, since the first one is selected and handed
		// to the search combo by default.
		final List<ClientIndexInfo> indices = m_presenter.getIndicesList();
		for (final ClientIndexInfo index : indices) {
			m_cmbIndex.add(index.getDisplayName());
			// Stores each index under its display name so the selection listener can map the shown
			// text back to its index.
			m_cmbIndex.setData(index.getDisplayName(), index);
		}
		m_cmbIndex.select(0);
		m_QueryCombo.setIndex(indices.get(0));
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		// Adds a horizontal separator between the dialog area and the buttons; the base button bar
		// is created after it.
		Label lblSeparator = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
		lblSeparator.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		return super.createButtonBar(parent);
	}

	@Override
	protected void okPressed() {
		// The combo's elements replace any seeded element; if there are none, an error is shown
		// and the dialog stays open.
		m_Elements = m_QueryCombo.getQueryElements();
		if (m_Elements == null || m_Elements.isEmpty()) {
			SsyMessageDialog.openError(getParentShell(),
			        Messages.getInstance().getStaticText("MassOperation_DefineQueryElementDialog_NoExpressionError_Title"),
			        Messages.getInstance().getStaticText("MassOperation_DefineQueryElementDialog_NoExpressionError_Message"));
		} else {
			super.okPressed();
		}
	}

	@Override
	protected void cancelPressed() {
		// A null result lets callers of getElement tell Cancel apart from OK.
		m_Elements = null;
		super.cancelPressed();
	}

	@Override
	public boolean close() {
		return super.close();
	}

	/**
	 * Returns the seeded element before the dialog closes, the combo's elements after OK, or null
	 * after Cancel.
	 */
	public List<QueryElement> getElement() {
		return m_Elements;
	}

	/**
	 * Returns the list given to setExistingQueryElements, minus the element being edited, or null
	 * if it was never set.
	 */
	public List<QueryElement> getQuery() {
		return m_existingQElements;
	}

}
