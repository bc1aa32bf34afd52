package com.DraviNex.gradetrackerpro;

import java.util.UUID;

/**
 * Premium settings read by the screens, and the generators of the career
 * codes. The checks are those of {@code PremiumChecker}.
 */
public class SettingsUtils {

	/** Course colour used when premium features are off. */
	public static final int defaultColor = PremiumChecker.freeTierColor;
	/** Same as {@code defaultColor}. */
	public static final int DEFAULT_COLOR = defaultColor;
	/** Tab colour when the default colour is not in use; no screen sets another. */
	public static final int customColor = PremiumChecker.COLOR_BLUE;

	/** Same as {@code PremiumChecker.isPremium(database)}. */
	public static boolean isPremium(GradeDatabase database) {
		return PremiumChecker.isPremium(database);
	}

	/** Tells whether course colours are shown; a premium feature. */
	public static boolean useCourseColors(GradeDatabase database) {
		return isPremium(database);
	}

	/** Tells whether the tabs keep the default colour; they do unless premium. */
	public static boolean usesDefaultColor(GradeDatabase database) {
		// Both tab-colour answers come from the same premium check, so useCourseColors and
		// usesDefaultColor always give opposite results.
		return !isPremium(database);
	}

	/**
	 * Hidden code "7777": logs the premium status and the days left. Changes
	 * nothing.
	 */
	public static void handleDebugCode(GradeDatabase database) {
		String counter = PremiumChecker.getCounterText(database, true);
		System.out.println("status: " + PremiumChecker.getStatusName()
				+ ", days left: " + counter);
	}

	/** Code2: the encoded value 0. */
	public static String createCode() {
		// No date or device value goes into this code, unlike createCode(int).
		return PremiumChecker.formatYymCode(0);
	}

	/** Code3: a new per-install user ID. */
	public static String createSecondaryCode() {
		// A new random UUID of 36 characters on each call, so the caller must store it to keep one
		// ID per install.
		return UUID.randomUUID().toString();
	}

	/** Code5: today's Julian day plus {@code days}, encoded. */
	public static String createCode(int days) {
		// The days are added before encoding. For example, days = 30 gives the code of the Julian
		// day 30 days from today, and a negative value gives a past day.
		return PremiumChecker.formatFwxCode(Utilities.getJulianDay() + days);
	}
}
