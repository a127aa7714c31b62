/*
 * STAND-IN for Nebula's org.eclipse.nebula.jface.tablecomboviewer.TableComboViewer, which Maven
 * Central does not serve. Written for this project from its callers; only the members they use.
 *
 * A JFace table viewer on the table of a (stand-in) TableCombo; the combo shows the selected
 * element.
 */
package org.eclipse.nebula.jface.tablecomboviewer;

import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.nebula.widgets.tablecombo.TableCombo;
import org.eclipse.swt.widgets.Composite;

public class TableComboViewer extends TableViewer {

	private final TableCombo m_TableCombo;

	public TableComboViewer(Composite parent, int style) {
		this(new TableCombo(parent, style));
	}

	private TableComboViewer(TableCombo tableCombo) {
		super(tableCombo.getTable());
		m_TableCombo = tableCombo;
	}

	public TableCombo getTableCombo() {
		return m_TableCombo;
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected void setSelectionToWidget(List list, boolean bReveal) {
		super.setSelectionToWidget(list, bReveal);
		if (!m_TableCombo.isDisposed()) {
			m_TableCombo.updateText();
		}
	}

	@Override
	protected void inputChanged(Object input, Object oldInput) {
		super.inputChanged(input, oldInput);
		if (!m_TableCombo.isDisposed()) {
			m_TableCombo.updateText();
		}
	}
}
