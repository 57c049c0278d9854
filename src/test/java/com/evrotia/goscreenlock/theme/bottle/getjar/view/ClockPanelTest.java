/*
 * Checks what the clock panel shows after the root view starts with given settings: whether the
 * time is in 24- or 12-hour form, the optional date line, and the call and SMS counts from monitor
 * updates.
 */
package com.evrotia.goscreenlock.theme.bottle.getjar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class ClockPanelTest extends LockScreenTestBase {

	/**
	 * Drawing makes ClockPanel.onDraw refresh its text from the current settings. The lines are
	 * the time, then the date when it is shown, then the counts.
	 */
	private String[] panelLines() {
		ClockPanel panel = find(rootView, ClockPanel.class);
		draw(rootView);
		return panel.getText().toString().split("\n");
	}

	@Test
	public void timeIsShownIn24Or12HourForm() {
		rootView.onStart(settings("istime24", 1));
		rootView.onResume();
		assertTrue(panelLines()[0], panelLines()[0].matches("\\d\\d:\\d\\d"));

		rootView.onStart(settings("istime24", 0));
		rootView.onResume();
		// The 12-hour form has a one- or two-digit hour and an AM or PM marker.
		assertTrue(panelLines()[0], panelLines()[0].matches("1?\\d:\\d\\d (AM|PM)"));
	}

	@Test
	public void dateShowsInTheHostsFormatOnlyWhenAsked() {
		rootView.onStart(settings("isdisplaydate", true, "dateformat", "yyyy-MM-dd"));
		rootView.onResume();
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), panelLines()[1]);

		rootView.onStart(settings("isdisplaydate", false, "dateformat", "yyyy-MM-dd"));
		rootView.onResume();
		// Without the date, only the time and the counts remain.
		assertEquals(2, panelLines().length);
	}

	@Test
	public void monitoredCountsShowOnTheNextDraw() {
		rootView.onStart(settings("call", 0, "sms", 0));
		rootView.onResume();
		rootView.onMonitor(monitor("call", 3));
		rootView.onMonitor(monitor("sms", 150));
		// With no date setting given, the counts are the second line, and 150 SMS is expected to
		// show as 99.
		assertEquals("Missed calls: 3   SMS: 99", panelLines()[1]);
	}
}
