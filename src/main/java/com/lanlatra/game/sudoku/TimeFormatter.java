/*
 * Turns millisecond durations into clock text for timers, and turns the time between two moments
 * into age phrases taken from string resources.
 */
package com.lanlatra.game.sudoku;

import android.content.res.Resources;

/**
 * Formats play times and ages.
 */
public class TimeFormatter {
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/** "m:ss" under an hour, "h:mm:ss" from an hour on, hours unpadded. */
	public static String format(long ms) {
		// Whole seconds: any part of a second is dropped.
		long seconds = ms / 1000;
		if (seconds < 3600) {
			// Example: 125000 ms is 125 s, shown as 2:05.
			return String.format("%d:%02d", seconds / 60, seconds % 60);
		}
		// Example: 3725000 ms is 3725 s, shown as 1:02:05.
		return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/** How long before now then was, such as "5 minutes ago". */
	public static String formatElapsed(Resources res, long now, long then) {
		long age = now - then;
		// Bands are tested in rising order, and the count in each is truncated: 90 minutes reads
		// as one hour, and 5.5 hours reads as 5 hours. A then after now gives a negative age and
		// reads as zero minutes.
		if (age < MINUTE) {
			return res.getString(R.string.age_0_minutes);
		} else if (age < 2 * MINUTE) {
			return res.getString(R.string.age_1_minute);
		} else if (age < HOUR) {
			return res.getString(R.string.age_n_minutes, age / MINUTE);
		} else if (age < 2 * HOUR) {
			return res.getString(R.string.age_1_hour);
		} else if (age < DAY) {
			return res.getString(R.string.age_n_hours, age / HOUR);
		} else if (age < 2 * DAY) {
			return res.getString(R.string.age_1_day);
		} else if (age < 3 * DAY) {
			// Two days has its own string; counting in days starts from three.
			return res.getString(R.string.age_2_days);
		} else if (age < 7 * DAY) {
			return res.getString(R.string.age_n_days, age / DAY);
		} else if (age < 14 * DAY) {
			return res.getString(R.string.age_1_week);
		}
		// From 14 days the age is whole weeks, truncated: 20 days gives 2 weeks.
		return res.getString(R.string.age_n_weeks, age / (7 * DAY));
	}
}
