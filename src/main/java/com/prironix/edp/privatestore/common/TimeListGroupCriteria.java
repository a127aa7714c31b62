package com.prironix.edp.privatestore.common;

import java.util.Calendar;
import java.util.Date;

/**
 * Groups by the time of the last state change: today, yesterday, earlier this week, last week and
 * older. The groups do not overlap; both bounds are inclusive and are computed at each call, so
 * the constants stay right across midnight.
 */
public class TimeListGroupCriteria extends ListGroupCriterion {

	public static final TimeListGroupCriteria TODAY = new TimeListGroupCriteria("today", "Heute", 0);
	public static final TimeListGroupCriteria YESTERDAY = new TimeListGroupCriteria("yesterday", "Gestern", 1);
	public static final TimeListGroupCriteria THISWEEK = new TimeListGroupCriteria("thisweek", "Diese Woche", 2);
	public static final TimeListGroupCriteria LASTWEEK = new TimeListGroupCriteria("lastweek", "Letzte Woche", 3);
	public static final TimeListGroupCriteria OLDER = new TimeListGroupCriteria("older", "Älter", 4);

	/** 0 = today ... 4 = older. */
	private final int m_iLevel;

	private TimeListGroupCriteria(final String id, final String label, final int iLevel) {
		super(id, label);
		m_iLevel = iLevel;
	}

	public boolean isTimeBased() {
		return true;
	}

	public String getStateID() {
		return null;
	}

	public Date getStartTime() {
		return new Date(getBound(m_iLevel));
	}

	public Date getEndTime() {
		// A group ends just before the next newer group starts; today ends at the end of the day.
		return new Date(getBound(m_iLevel - 1) - 1);
	}

	/**
	 * Start in millis of level -1 (tomorrow), 0 (today), 1 (yesterday), 2 (this week), 3 (last
	 * week) or 4 (the beginning of time).
	 */
	private static long getBound(final int iLevel) {
		final Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		switch (iLevel) {
			case -1:
				cal.add(Calendar.DAY_OF_MONTH, 1);
				break;
			case 0:
				break;
			case 1:
				cal.add(Calendar.DAY_OF_MONTH, -1);
				break;
			case 2:
			case 3:
				// Step back to the first day of the week; never later than the day before.
				while (cal.get(Calendar.DAY_OF_WEEK) != cal.getFirstDayOfWeek()) {
					cal.add(Calendar.DAY_OF_MONTH, -1);
				}
				if (iLevel == 3) {
					cal.add(Calendar.DAY_OF_MONTH, -7);
				}
				return Math.min(cal.getTimeInMillis(), getBound(iLevel - 1));
			default:
				return 0L;
		}
		return cal.getTimeInMillis();
	}
}
