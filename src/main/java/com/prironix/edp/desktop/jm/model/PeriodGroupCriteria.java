package com.prironix.edp.desktop.jm.model;

import java.util.Calendar;
import java.util.Date;

/**
 * The periods by which jobs are filtered and deleted. Each bound is computed from the local
 * calendar at the moment it is read, so a criterion kept over midnight moves with the day.
 * A start time is inclusive, an end time exclusive.
 */
public enum PeriodGroupCriteria implements IPeriodCriterion
{
	/** from the start of today */
	TODAY(Calendar.DAY_OF_MONTH, 0, Calendar.DAY_OF_MONTH, 1),
	/** the whole day before today */
	YESTERDAY(Calendar.DAY_OF_MONTH, -1, Calendar.DAY_OF_MONTH, 0),
	/** the whole day before yesterday */
	TWO_DAYS(Calendar.DAY_OF_MONTH, -2, Calendar.DAY_OF_MONTH, -1),
	/** from the first day of this week */
	THIS_WEEK(Calendar.WEEK_OF_YEAR, 0, Calendar.DAY_OF_MONTH, 1),
	/** the whole week before this one */
	LAST_WEEK(Calendar.WEEK_OF_YEAR, -1, Calendar.WEEK_OF_YEAR, 0),
	/** from the first day of this month */
	THIS_MOTH(Calendar.MONTH, 0, Calendar.DAY_OF_MONTH, 1),
	/** the whole month before this one */
	LAST_MOTH(Calendar.MONTH, -1, Calendar.MONTH, 0),
	/** from the first day of this year */
	THIS_YEAR(Calendar.YEAR, 0, Calendar.DAY_OF_MONTH, 1),
	/** everything before this year */
	OLDER(0, 0, Calendar.YEAR, 0),
	/** everything older than 24 hours */
	OLDER_THAN_ONE_DAY(Calendar.DAY_OF_MONTH, -1),
	/** everything older than three days */
	OLDER_THAN_THREE_DAY(Calendar.DAY_OF_MONTH, -3),
	/** everything older than seven days */
	OLDER_THAN_ONE_WEEK(Calendar.DAY_OF_MONTH, -7),
	/** everything older than one month */
	OLDER_THAN_ONE_MONTH(Calendar.MONTH, -1);

	/** the field counted back from now, or 0 when the bounds are starts of calendar units */
	private final int m_iRelativeField;
	private final int m_iStartUnit;
	private final int m_iStartAmount;
	private final int m_iEndUnit;
	private final int m_iEndAmount;

	/**
	 * A period between the starts of two calendar units, each moved by its amount. A start unit of
	 * 0 means no lower bound.
	 */
	private PeriodGroupCriteria(int iStartUnit, int iStartAmount, int iEndUnit, int iEndAmount)
	{
		m_iRelativeField = 0;
		m_iStartUnit = iStartUnit;
		m_iStartAmount = iStartAmount;
		m_iEndUnit = iEndUnit;
		m_iEndAmount = iEndAmount;
	}

	/**
	 * Everything up to the given amount of the field back from now.
	 */
	private PeriodGroupCriteria(int iField, int iAmount)
	{
		m_iRelativeField = iField;
		m_iStartUnit = 0;
		m_iStartAmount = 0;
		m_iEndUnit = 0;
		m_iEndAmount = iAmount;
	}

	@Override
	public Date getStartTime()
	{
		if (m_iRelativeField != 0 || m_iStartUnit == 0)
		{
			return new Date(0);
		}
		return getStartOf(m_iStartUnit, m_iStartAmount);
	}

	@Override
	public Date getEndTime()
	{
		if (m_iRelativeField != 0)
		{
			Calendar cal = Calendar.getInstance();
			cal.add(m_iRelativeField, m_iEndAmount);
			return cal.getTime();
		}
		return getStartOf(m_iEndUnit, m_iEndAmount);
	}

	/**
	 * The start of the current day, week, month or year, moved by the given amount of that unit.
	 */
	private static Date getStartOf(int iUnit, int iAmount)
	{
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		switch (iUnit)
		{
			case Calendar.WEEK_OF_YEAR:
				cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
				break;
			case Calendar.MONTH:
				cal.set(Calendar.DAY_OF_MONTH, 1);
				break;
			case Calendar.YEAR:
				cal.set(Calendar.DAY_OF_YEAR, 1);
				break;
			default:
				break;
		}
		cal.add(iUnit, iAmount);
		return cal.getTime();
	}
}
