/*
 * STAND-IN for Nebula's org.eclipse.nebula.widgets.cdatetime.CDateTime, which Maven Central does
 * not serve. Written for this project from its callers; only the members they use.
 *
 * A date and time field made of SWT DateTime fields; which of them are shown follows the pattern
 * (date letters d M y E, time letters H h k K m s a). With the style SWT.DROP_DOWN a button opens a
 * calendar in a pop-up, and setOpen is called when it opens and closes.
 */
package org.eclipse.nebula.widgets.cdatetime;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TypedListener;

public class CDateTime extends Composite {

	private final DateTime m_Date;
	private final DateTime m_Time;
	private final Button m_btnDropDown;
	private Shell m_Popup;
	private Locale m_Locale = Locale.getDefault();

	public CDateTime(Composite parent, int style) {
		super(parent, style & SWT.BORDER);
		final GridLayout layout = new GridLayout(3, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 2;
		setLayout(layout);
		m_Date = new DateTime(this, SWT.DATE | SWT.MEDIUM);
		m_Time = new DateTime(this, SWT.TIME | SWT.SHORT);
		m_btnDropDown = new Button(this, SWT.ARROW | SWT.DOWN);
		m_btnDropDown.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, false));
		m_btnDropDown.setVisible((style & SWT.DROP_DOWN) != 0);
		((GridData) m_btnDropDown.getLayoutData()).exclude = (style & SWT.DROP_DOWN) == 0;
		m_btnDropDown.addListener(SWT.Selection, e -> setOpen(!isOpen()));
		m_Date.addListener(SWT.Selection, this::notifySelection);
		m_Time.addListener(SWT.Selection, this::notifySelection);
		setSelection(new Date());
	}

	private void notifySelection(Event e) {
		final Event ev = new Event();
		ev.data = getSelection();
		notifyListeners(SWT.Selection, ev);
	}

	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		final TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Selection, typedListener);
		addListener(SWT.DefaultSelection, typedListener);
	}

	/** Shows the date field and/or the time field, as the letters of the pattern ask for. */
	public void setPattern(String strPattern) {
		checkWidget();
		final boolean bDate = strPattern.matches(".*[dMyE].*"); //$NON-NLS-1$
		final boolean bTime = strPattern.matches(".*[HhkKmsa].*"); //$NON-NLS-1$
		show(m_Date, bDate || !bTime);
		show(m_Time, bTime);
		layout(true);
	}

	private static void show(DateTime field, boolean bShow) {
		field.setVisible(bShow);
		GridData gd = (GridData) field.getLayoutData();
		if (gd == null) {
			gd = new GridData();
			field.setLayoutData(gd);
		}
		gd.exclude = !bShow;
	}

	public void setLocale(Locale locale) {
		checkWidget();
		m_Locale = (locale == null) ? Locale.getDefault() : locale;
	}

	/** @return a calendar of the locale of this field, set to the date */
	public Calendar getCalendarInstance(Date date) {
		checkWidget();
		final Calendar calendar = Calendar.getInstance(m_Locale);
		if (date != null) {
			calendar.setTime(date);
		}
		return calendar;
	}

	/** @param date the date to show; null shows the current date */
	public void setSelection(Date date) {
		checkWidget();
		final Calendar calendar = getCalendarInstance(date == null ? new Date() : date);
		m_Date.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		m_Time.setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 0);
	}

	/** @return the date and time shown (seconds 0; the time 00:00 if the time field is hidden) */
	public Date getSelection() {
		checkWidget();
		final Calendar calendar = Calendar.getInstance(m_Locale);
		calendar.clear();
		if (m_Time.getVisible()) {
			calendar.set(m_Date.getYear(), m_Date.getMonth(), m_Date.getDay(), m_Time.getHours(), m_Time.getMinutes());
		} else {
			calendar.set(m_Date.getYear(), m_Date.getMonth(), m_Date.getDay());
		}
		return calendar.getTime();
	}

	@Override
	public void setEnabled(boolean bEnabled) {
		super.setEnabled(bEnabled);
		m_Date.setEnabled(bEnabled);
		m_Time.setEnabled(bEnabled);
		m_btnDropDown.setEnabled(bEnabled);
	}

	public boolean isOpen() {
		checkWidget();
		return m_Popup != null && !m_Popup.isDisposed();
	}

	/** Opens or closes the pop-up calendar; choosing a day takes it and closes the pop-up. */
	public void setOpen(boolean bOpen) {
		checkWidget();
		if (bOpen == isOpen()) {
			return;
		}
		if (!bOpen) {
			m_Popup.dispose();
			m_Popup = null;
			return;
		}
		m_Popup = new Shell(getShell(), SWT.ON_TOP | SWT.TOOL | SWT.NO_TRIM);
		m_Popup.setLayout(new FillLayout());
		final DateTime calendar = new DateTime(m_Popup, SWT.CALENDAR);
		calendar.setDate(m_Date.getYear(), m_Date.getMonth(), m_Date.getDay());
		calendar.addListener(SWT.Selection, e -> {
			m_Date.setDate(calendar.getYear(), calendar.getMonth(), calendar.getDay());
			notifySelection(e);
		});
		calendar.addListener(SWT.DefaultSelection, e -> setOpen(false));
		calendar.addListener(SWT.MouseDoubleClick, e -> setOpen(false));
		m_Popup.addListener(SWT.Deactivate, e -> getDisplay().asyncExec(() -> {
			if (!isDisposed()) {
				setOpen(false);
			}
		}));
		m_Popup.pack();
		final Point location = toDisplay(0, getSize().y);
		m_Popup.setLocation(location);
		m_Popup.open();
	}
}
