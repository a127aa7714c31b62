/*
 * Checks the times the job monitor's requests send and the list answer they read. It covers ISO
 * 8601 GMT formatting and the from/until bounds ListJobsRequest builds for a period. It also
 * checks that neighbouring period groups meet, the cut-off DeleteSpecifyJobsRequest sends, and
 * that one parsed job keeps no fields from the one before. Parameters come from getParams and are
 * turned back into Dates with parse for comparison.
 */
package com.prironix.edp.desktop.jm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.jm.model.Job;
import com.prironix.edp.desktop.jm.model.JobPeriod;
import com.prironix.edp.desktop.jm.model.PeriodGroupCriteria;
import com.prironix.edp.desktop.jm.model.TimeLimit;
import com.prironix.edp.desktop.jm.requests.DeleteSpecifyJobsRequest;
import com.prironix.edp.desktop.jm.requests.ListJobsRequest;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;

/**
 * The job monitor's period filter and the "delete jobs older than" rule: the bounds the requests
 * send, as GMT ISO 8601 strings; the jobs the list answer holds.
 */
public class JobPeriodFilterTest {

	/**
	 * Reads the format the requests send, in GMT, so the resulting Date does not depend on the
	 * local zone.
	 */
	private static Date parse(String strTime) throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		return sdf.parse(strTime);
	}

	private static Map<String, String> listParams(JobPeriod period) {
		// The other arguments are fixed, so only the period changes what from and until hold.
		return new ListJobsRequest(EDPSessionManager.getActiveSession(), 1, 50, "all", "state", true, period, "all")
				.getParams();
	}

	@Test
	public void timesAreSentAsGmtIso8601() {
		assertEquals("1970-01-01T00:00:00Z", AbstractTimeConverter.getTimeAsISO8601String(new Date(0)));
		// 1700000000000 ms after the epoch is 2023-11-14 22:13:20 in GMT.
		assertEquals("2023-11-14T22:13:20Z", AbstractTimeConverter.getTimeAsISO8601String(new Date(1700000000000L)));
	}

	@Test
	public void todayRunsFromMidnightToTomorrow() throws Exception {
		Map<String, String> params = listParams(JobPeriod.TODAY);
		// Local midnight of today: the bound is computed in local time and then sent in GMT.
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		assertEquals(midnight.getTime(), parse(params.get("from")));
		// One day later gives the until bound; Calendar.add handles month and year ends.
		midnight.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(midnight.getTime(), parse(params.get("until")));
	}

	@Test
	public void closedPeriodsEndWhereTheFollowingOneStarts() {
		// Each line checks that the newer group's start equals the older group's end, so no time
		// between them is left out.
		assertEquals(PeriodGroupCriteria.TODAY.getStartTime(), PeriodGroupCriteria.YESTERDAY.getEndTime());
		assertEquals(PeriodGroupCriteria.YESTERDAY.getStartTime(), PeriodGroupCriteria.TWO_DAYS.getEndTime());
		assertEquals(PeriodGroupCriteria.THIS_WEEK.getStartTime(), PeriodGroupCriteria.LAST_WEEK.getEndTime());
		assertEquals(PeriodGroupCriteria.THIS_MOTH.getStartTime(), PeriodGroupCriteria.LAST_MOTH.getEndTime());
		assertEquals(PeriodGroupCriteria.THIS_YEAR.getStartTime(), PeriodGroupCriteria.OLDER.getEndTime());
		// OLDER starts at the epoch, so it reaches back to every earlier job.
		assertEquals(new Date(0), PeriodGroupCriteria.OLDER.getStartTime());
		// 167 hours, not 168, so a week containing a daylight-saving change still passes.
		assertTrue(PeriodGroupCriteria.LAST_WEEK.getEndTime().getTime()
				- PeriodGroupCriteria.LAST_WEEK.getStartTime().getTime() >= 167L * 3600 * 1000);
	}

	@Test
	public void allPeriodsSendNoBounds() {
		Map<String, String> params = listParams(JobPeriod.ALL);
		assertFalse(params.containsKey("from"));
		assertFalse(params.containsKey("until"));
	}

	@Test
	public void deleteOlderThanSendsTheCutOff() throws Exception {
		// Three days before now, taken just before the request is built.
		long lBefore = System.currentTimeMillis() - 3L * 24 * 3600 * 1000;
		Map<String, String> params = new DeleteSpecifyJobsRequest(EDPSessionManager.getActiveSession(), true,
				TimeLimit.THREE_DAY).getParams();
		long lUntil = parse(params.get("until")).getTime();
		// The request takes its own current time, so up to 5 seconds of difference is allowed.
		assertTrue(Math.abs(lUntil - lBefore) < 5000);
		assertEquals("all", params.get("user"));
		assertEquals("all", params.get("select"));

		// With false and ALL, neither a cut-off nor a user parameter is sent.
		params = new DeleteSpecifyJobsRequest(EDPSessionManager.getActiveSession(), false, TimeLimit.ALL).getParams();
		assertFalse(params.containsKey("until"));
		assertFalse(params.containsKey("user"));
	}

	@Test
	public void aRunningJobTakesNoStopTimeOrTitleFromTheJobBefore() {
		ListJobsRequest request = new ListJobsRequest(EDPSessionManager.getActiveSession(), 1, 50, "all", "state", true,
				JobPeriod.ALL, "all");
		// The first item has a stop time and a title; the second has only an ID and a state.
		request.handleInput(new ByteArrayInputStream(("<items totalRecords=\"2\">"
				+ "<item><jobID>1</jobID><stopped>2023-11-14T22:13:20Z</stopped><title>Export</title></item>"
				+ "<item><jobID>2</jobID><state>running</state></item></items>").getBytes(StandardCharsets.UTF_8)));
		Job running = request.getJobs().get(1);
		assertEquals(2, running.getID());
		// The running job must not take values parsed for the first job, so both stay null.
		assertNull(running.getStopped());
		assertNull(running.getTitle());
	}
}
