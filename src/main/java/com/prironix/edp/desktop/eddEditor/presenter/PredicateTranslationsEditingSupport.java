package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.commons.edd.definition.model.DictionaryTerm;
import com.prironix.edp.commons.edd.definition.model.TermUsageType;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * Implements On<code>EditingSupport</code>-Cell Editor for StringsTable in PredicatePage.
 * 
 *
 */
public class PredicateTranslationsEditingSupport extends EditingSupport {

	/** Presenter of the predicate page being edited */
	private final PredicatePresenter m_PredicatePresenter;
	
	/** SWT Control for editing */
	private final CellEditor m_CellEditor;

	/**
	 * Creates a new instance of <code>PredicateTranslationsEditingSupport</code> for
	 * the given <code>ColumnViewer</code>.
	 * 
	 * @param viewer
	 *            <code>ColumnViewer</code> to create the editing support for.
	 * @param presenter The <code>PredicatePresenter</code> user is editing
	 */
	@SuppressWarnings("cast")
	public PredicateTranslationsEditingSupport(final ColumnViewer viewer,
			final PredicatePresenter presenter) {
		super(viewer);

		m_PredicatePresenter = presenter;

		// The viewer must be a TableViewer, or the cast throws ClassCastException. One text cell
		// editor is shared by all rows.
		final Table t = ((TableViewer) viewer).getTable();
		m_CellEditor = new TextCellEditor(t);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.EditingSupport#editElement(java.lang.Object)
	 */
	public void editElement(final Object element) {
		// Always edits column index 2. Afterwards the caret is put at the end with nothing
		// selected, so typing appends to the existing text.
		getViewer().editElement(element, 2);

		final Text text = (Text) m_CellEditor.getControl();
		final int iTextLength = text.getText().length();
		text.setSelection(new Point(iTextLength, iTextLength));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.EditingSupport#canEdit(java.lang.Object)
	 */
	@Override
	protected boolean canEdit(final Object element) {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.EditingSupport#getCellEditor(java.lang.Object
	 * )
	 */
	@Override
	protected CellEditor getCellEditor(final Object element) {
		return m_CellEditor;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.EditingSupport#getValue(java.lang.Object)
	 */
	@Override
	protected Object getValue(final Object element) {
		String strValue = "";

		if (element instanceof NamedPredicateData) {
			final NamedPredicateData data = (NamedPredicateData) element;

			final DictionaryTerm term = data.getDictTerm();
			
			// The row's usage type decides whether the denotation or the description is shown and
			// edited.
			if (data.getTermUsageType().equals(TermUsageType.DENOTATION)) {
				strValue = term.getDenotation();
			} else {
				strValue = term.getDescription();
			}
		}

		return strValue;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.EditingSupport#setValue(java.lang.Object,
	 * java.lang.Object)
	 */
	@Override
	protected void setValue(final Object element, final Object value) {
		if (element instanceof NamedPredicateData) {
			
			final NamedPredicateData data = (NamedPredicateData) element;
			
			final DictionaryTerm term = data.getDictTerm();
			
			if (data.getTermUsageType().equals(TermUsageType.DENOTATION)) {
				
				/** 
				 * Value the denotation should be replaced with
				 */
				String strDenotation = (String) value;
				
				/** 
				 * Terms should never be empty, because we are setting a default name in this case
				 */
				if (strDenotation.equals("")) {
					// An empty denotation is replaced by the predicate's name, so the term never
					// ends up empty.
					strDenotation = data.getNamedPredicateName();
				}
				
				term.setDenotation(strDenotation);

			} else {
				/** 
				 * Value the description should be replaced with
				 */
				String strDescription = (String) value;
				
				/** 
				 * Terms should never be empty, because we are setting a default name in this case
				 */
				if (strDescription.equals("")) {
					// An empty description likewise falls back to the predicate's name.
					strDescription = data.getNamedPredicateName();
				}
				
				term.setDescription(strDescription);
			}

			// Refreshes the row and marks the page dirty only for NamedPredicateData elements;
			// other elements are ignored.
			getViewer().update(data, null);
			
			m_PredicatePresenter.setDirty(true);
		}
	}

}
