/*
 * Describes a time period by its start and end dates.
 */
package com.prironix.edp.desktop.jm.model;

import java.util.Date;

public interface IPeriodCriterion {

	Date getStartTime();

	Date getEndTime();

}
