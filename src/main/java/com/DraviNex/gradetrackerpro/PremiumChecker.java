package com.DraviNex.gradetrackerpro;

import android.graphics.Color;

public class PremiumChecker {

	/**
	 * -1 means not yet computed. isFeatureUnlocked and initStatus compute it once. After that,
	 * only addToCounter, storeUnlockKey and enablePremium change it.
	 */
	public static int featureStatus = -1;

	public static final int PFEATURES_STATUS_ON = 15;
	public static final int PFEATURES_STATUS_GRACE_PERIOD = 16;
	public static final int PFEATURES_STATUS_EXPIRED = 17;

	public static final int COLOR_BLUE_GREY = Color.parseColor("#607D8B");
	public static final int COLOR_BLUE = Color.parseColor("#2196F3");
	public static final int COLOR_BLUE_DARK = Color.parseColor("#1976D2");

	/** Colour shown instead of a course colour when premium features are off. */
	public static final int freeTierColor = COLOR_BLUE;
	/** Action-bar colour when premium features are off. */
	public static final int defaultColor = COLOR_BLUE;
	/** Calendar event colour when premium features are off. */
	public static final int ACCENT_COLOR = COLOR_BLUE;
	/** Course header colour when the app is not unlocked. */
	public static final int lockedColor = COLOR_BLUE_GREY;
	/** Course header text colour when the app is not unlocked. */
	public static final int lockedTextColor = COLOR_BLUE_DARK;

	/**
	 * Multiplies num by 2, and rounds to the nearest integer.
	 */
	public static int scaleByTwo(int num) {
		int ret;
		try {
			// Doubling an int is exact in double, so the rounding never changes the result, e.g. 7
			// gives 14.
			ret = (int) Math.round(num * 2d);
		} catch (Exception ex) {
			return num;
		}
		return ret;
	}

	/*
	 * The following methods implement the trial signature counter mechanism. 
	 */
	
	/**
	 * Adds {@code count} to the current counter.
	 * <p>
	 * If the counter is already negative, the deficit is cleared first so
	 * that the resulting counter equals {@code count}.
	 * 
	 * @param database
	 *            An instance of {@code GradeDatabase}.
	 * @param count
	 *            The value to add to the counter.
	 */
	public static boolean addToCounter(GradeDatabase database, int count) {
		// Each helper opens the database if needed and closes it before returning, so a caller's
		// open connection is closed afterwards.
		if (!database.isOpen())
			database.open();
		String codeIn = database.getCode4(); // get stored passcode

		int storedCode = parsePqvCode(codeIn); // convert to integer
		int newCode = storedCode + count; // add to current code
		// Passing false keeps the database open for setCode4 below.
		int currentStatus = getCounter(database, false);
		if (currentStatus < 0) { // if signature expired, counteract negative
									// count
			newCode -= currentStatus;
		}
		String out = formatPqvCode(newCode); // convert to passcode
		database.setCode4(1, out); // store passcode in database
		database.close();
		// The status is set directly rather than recomputed from the new counter.
		featureStatus = PFEATURES_STATUS_ON;
		return true;
	}

	/**
	 * Gets the current value of the signature counter, as shown to the user.
	 * 
	 * @param database
	 *            An instance of {@code GradeDatabase}.
	 * @param closeAfter
	 *            {@code true} if {@code database} should be closed afterwards;
	 *            {@code false} otherwise.
	 * @return The counter value, e.g. {@code 903} or {@code -1}.
	 */
	public static String getCounterText(GradeDatabase database,
			boolean closeAfter) {
		int cnt = getCounter(database, closeAfter);
		return Integer.toString(cnt);
	}

	/**
	 * Gets the current value of the signature counter, as shown to the user.
	 * 
	 * @param database
	 *            An instance of {@code GradeDatabase}.
	 * @param closeAfter
	 *            {@code true} if {@code database} should be closed afterwards;
	 *            {@code false} otherwise.
	 * @return The counter value, e.g. {@code 903} or {@code -1}.
	 */
	public static int getCounter(GradeDatabase database, boolean closeAfter) {
		if (!database.isOpen())
			database.open();

		String signature_limit = database.getCode4();
		String signature = database.getCode5();

		int sigLimitInt = parsePqvCode(signature_limit);
		int sigInt = parseFwxCode(signature);
		// Counter = stored limit + signature day - today. For example, limit 30, signature day
		// 1000 and today 1025 give 5. An unparseable code enters the sum as -1.
		int julianDay = sigLimitInt + sigInt - Utilities.getJulianDay();

		if (closeAfter)
			database.close();
		return julianDay;
	}
	
	/**
	 * Returns an {@code int} value stored encoded in the database, decoded
	 * using {@code parseYymCode()}.
	 * 
	 * @param database
	 *            The database.
	 * @param closeAfter
	 *            {@code true} if {@code database} should be closed afterwards.
	 * @return The decoded value, or {@code -1} if decoding fails.
	 */
	public static int getStoredValue(GradeDatabase database, boolean closeAfter) {
		if (!database.isOpen())
			database.open();
		String fetched = database.getCode2();
		int num = parseYymCode(fetched);
		if (closeAfter)
			database.close();
		return num;
	}

	/**
	 * Encodes an {@code int} value with {@code formatYymCode()} and stores it
	 * in the database.
	 * 
	 * @param database
	 *            The database.
	 * @param value
	 *            The value to store.
	 * @return {@code true}.
	 */
	public static boolean setEncodedValue(GradeDatabase database, int value) {
		if (!database.isOpen())
			database.open();
		String formatted = formatYymCode(value);
		database.setCode2(1, formatted);
		database.close();
		return true;
	}

	/**
	 * Tells whether the user can access features which require an unlock key.
	 * 
	 * @param database
	 *            Instance of {@code GradeDatabase}.
	 * @return {@code true} if the feature is unlocked; {@code false} otherwise.
	 */
	public static boolean isFeatureUnlocked(GradeDatabase database) {
		if (featureStatus == -1) {
			initStatus(database);
		}
		// The grace period still counts as unlocked; only expired returns false.
		if (featureStatus != PFEATURES_STATUS_EXPIRED) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Initializes the {@code featureStatus} static field to its corresponding
	 * status, if it is still {@code -1}.
	 * 
	 * @param database
	 *            Instance of {@code GradeDatabase}.
	 */
	public static void initStatus(GradeDatabase database) {
		if (featureStatus == -1) {
			featureStatus = computeStatus(database);
		}
	}

	/**
	 * Computes the status field from the counter and unlock code.
	 * 
	 * @see initStatus
	 */
	public static int computeStatus(GradeDatabase database) {
		// A matching unlock key wins before the trial counter is read.
		if (isUnlocked(database)) {
			System.out.println("premium unlocked");
			return PFEATURES_STATUS_ON;
		}

		int counter = getCounter(database, true);
		// 0 and up is on, -1 and -2 are the grace period, and anything lower is expired.
		if (counter >= 0) {
			return PFEATURES_STATUS_ON;
		} else if (counter >= -2) {
			return PFEATURES_STATUS_GRACE_PERIOD;
		}

		else {
			return PFEATURES_STATUS_EXPIRED;
		}
	}

	/**
	 * Stores a bogus unlock key to the database
	 */
	public static void resetKey(GradeDatabase database) {
		if (!database.isOpen())
			database.open();
		// Overwrites the stored key. featureStatus is not reset, so the change shows only once the
		// status is recomputed.
		database.setUnlockKey(1, "blablahblahblah");
		database.close();
	}

	/**
	 * Computes the key required for the app to be unlocked and stores it in
	 * the database as the unlock key.
	 * 
	 * @param database
	 *            Instance of {@code GradeDatabase}.
	 */
	public static void storeUnlockKey(GradeDatabase database) {
		String encrypted = getExpectedKey(database);
		// If the expected key cannot be computed, nothing is stored but the status is still
		// switched on. This matches isUnlocked's rule for a null key.
		if (encrypted == null) {
			featureStatus = PFEATURES_STATUS_ON;
			return;
		}

		if (!database.isOpen()) {
			database.open();
		}
		database.setUnlockKey(1, encrypted);
		database.close();
		featureStatus = PFEATURES_STATUS_ON;
	}

	/**
	 * Tells whether the user properly submitted his or her unlock code.
	 * <p>
	 * This method calculates the expected unlock key and also reads the key
	 * supplied, if any, by the user.
	 * 
	 * @param database
	 *            Instance of {@code GradeDatabase}.
	 * @return {@code true} if the key supplied in the database is valid or the
	 *         expected key could not be calculated; {@code false} otherwise.
	 */
	public static boolean isUnlocked(GradeDatabase database) {

		// Get the expected, or "correct", value of the key
		String expected = getExpectedKey(database);

		// Fetch the stored string
		String stored = getStoredKey(database);

		// Executed if the key could not be calculated
		if (expected == null) {
			// A null expected key unlocks rather than locks.
			Utilities.logError("isUnlockedUhOh", new Exception(
					"isUnlocked got a null expected value. Returning true"));
			System.out.println("isUnlockedUhOh - expected was NULL");
			return true;
		}

		// If the expected and supplied key match, return true.
		// Otherwise, return false.
		if (expected.equals(stored)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Calculates the "correct", or expected, encrypted value of the unlock
	 * key.
	 * 
	 * @param database
	 *            An instance of {@code GradeDatabase}.
	 * @return The calculated key after processing, or {@code null} on error.
	 * @see getStoredKey
	 */
	public static String getExpectedKey(GradeDatabase database) {
		String out;
		if (!database.isOpen())
			database.open();
		String userIdString1 = database.getCode3();
		String userIdString2 = database.getCode5();
		database.close();
		// The input is the code3 value followed directly by the code5 value, with no separator.
		out = encryptKey(userIdString1 + userIdString2);
		return out;
	}

	/**
	 * Fetches, from the database, the string submitted by the user to unlock
	 * premium features.
	 * 
	 * @param database
	 *            An instance of {@code GradeDatabase}.
	 * @return The stored value.
	 */
	public static String getStoredKey(GradeDatabase database) {
		if (!database.isOpen())
			database.open();
		String stored = database.getCode1();

		database.close();
		return stored;
	}

	/**
	 * Performs an AES encryption on the key.
	 * 
	 * @param key
	 *            The value to encrypt.
	 * @return The encryption result in hex format; {@code null} if there was an
	 *         error.
	 */
	public static String encryptKey(String key) {
		String encoded = null;
		try {
			// The seed must match the one used when stored keys were made. Changing it makes every
			// stored unlock key stop matching.
			encoded = KeyCrypto.encrypt("ENCRYPTION_SEED_PLACEHOLDER", key);
		} catch (Exception ex) {
			Utilities.logError("getEncodedStr", ex);
			ex.printStackTrace();
			System.out.println("getEncodedStr" + ex.getMessage());
		}
		return encoded;
	}

	/*
	 * Ways of manually unlocking the app
	 */

	/**
	 * Tells if the user supplied string {@code str} is the correct premium
	 * code.
	 * <p>
	 * The unlock code is derived from the digits in the first ten characters
	 * of the stored ID.
	 * 
	 * @param str
	 *            The string to check for validity.
	 * @param database
	 *            Instance of {@code GradeDatabase}.
	 * @return {@code true} if {@code str} is valid; {@code false} otherwise.
	 */
	public static boolean isSecretCodeValid(String str, GradeDatabase database) {
		boolean ret;
		try {
			// getShortCode throws if the stored ID has fewer than ten characters. That, or a null
			// str, ends in false through the catch.
			String roughStr = getShortCode(database);
			String shortStr = makeUnlockCode(parseDigits(roughStr));
			System.out.println("user short string:  " + roughStr);
			ret = (str.equals(shortStr));
		} catch (Exception ex) {
			ret = false;
			Utilities.logError("isSecretCode", ex);
		}
		if (ret)
			return true;
		return false;
	}

	/**
	 * Fetches and returns the first ten characters in the stored ID.
	 * 
	 * @param dat
	 *            An instance of {@code GradeDatabase}
	 * @return The first ten characters in the stored ID, as a string
	 */
	public static String getShortCode(GradeDatabase dat) {
		if (!dat.isOpen())
			dat.open();
		String out = dat.getCode3().substring(0, 10);
		dat.close();
		return out;
	}

	/**
	 * Parses the digits in a string and returns them as an integer.
	 * <p>
	 * If digits are less than 100, they will have 412 added to them.
	 * 
	 * @param in
	 *            The string to parse
	 * @return An integer containing all the numbers in the input, in order, or
	 *         -1 (plus 412) if they cannot be parsed.
	 */
	public static int parseDigits(String in) {
		in = in.replaceAll("\\D+", ""); // parse all digits
		// -1 stands for input with no digits, or too many digits for an int. It becomes 411 below.
		Integer inInt = -1;
		try {
			inInt = Integer.parseInt(in);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// This also applies to parsed values, e.g. "ab12c" gives 12 + 412 = 424.
		if (inInt < 100) {
			inInt += 412;
		}
		return inInt;
	}

	/**
	 * Generates an unlock code from the entered integer: the number is
	 * shifted based on its first digit and suffixed with "g".
	 */
	public static String makeUnlockCode(int num) {
		String out;

		try {
			String strNum = Integer.toString(num); // convert int to string
			// For a negative num the first character is "-", so parseInt throws and the fallback
			// code is returned.
			strNum = strNum.substring(0, 1); // get first digit
			int firstDigit = Integer.parseInt(strNum); // convert to int

			num -= (firstDigit * 7); // subtract 7 times the first digit
			// firstDigit % 3 is 0, 1 or 2, so this adds 0, 131 or 262. For example, 5123 becomes
			// 5123 - 35 + 262 = 5350, giving "5350g".
			num += (131 * (firstDigit % 3)); // add 131 or 262

			out = Integer.toString(num); // convert the number to a string
			out += "g";

		} catch (Exception ex) {
			Utilities.logError("getCodeFrmUseInt", ex);
			System.out.println("---------------------------------------------BAD---------------------------------------");
			out = "uowidu";
		}

		return out;
	}

	/*
	 * Methods to create, encode, and decode premium unlock key
	 */

	/** Gets and formats the Julian day. */
	public static String getFormattedId() {
		Integer day = Utilities.getJulianDay();
		if (day == null) {
			return null;
		}
		return formatFwxCode(day.intValue());
	}

	/** Returns a trial code valid for thirty days. */
	public static String getTrialCode() {
		// Encodes a limit of 30, i.e. (30 + 178291) * 4, giving "PQV-713284-BZW".
		return formatPqvCode(Integer.valueOf(30));
	}

	/**
	 * Converts an integer into a selected format, used to display signature
	 * expiry date. 
	 */
	public static String formatFwxCode(int num) {
		// Must stay the inverse of the +1193 in parseFwxCode, e.g. 2000 gives "FWX-807-HR".
		num -= 1193;
		StringBuilder out = new StringBuilder("FWX-");
		out.append(Integer.toString(num));
		out.append("-HR");
		return out.toString();
	}

	/**
	 * Parses an integer from a string formatted by the
	 * {@code formatFwxCode(int)} method. 
	 * 
	 * @param d
	 *            The string to parse<br>
	 *            Must be in format "{@code FWX-num-HR}"
	 * @return The integer contained in the input, or {@code -1}
	 * @see {@code formatFwxCode(int)}
	 */
	public static int parseFwxCode(String d) {
		String str = d;
		// A null d throws here, outside the try, instead of returning -1.
		str = str.replace("FWX-", "");
		str = str.replace("-HR", "");

		int num;
		try {
			num = Integer.valueOf(str);
		} catch (Exception ex) {
			// A bad string returns -1 directly, skipping the offset.
			return -1;
		}
		num += 1193;
		return num;
	}

	/**
	 * Converts an integer into a selected format, used to store the signature
	 * limit. 
	 */
	public static String formatPqvCode(int d) {
		// Adds the offset, then multiplies by four; parsePqvCode undoes these steps in reverse
		// order. The result overflows int once d + 178291 exceeds Integer.MAX_VALUE / 4.
		d += 178291;
		d *= 4;
		StringBuilder out = new StringBuilder("PQV-");
		out.append(Integer.toString(d));
		out.append("-BZW");
		return out.toString();
	}

	/**
	 * Parses an integer from a string formatted by the 
	 * {@code formatPqvCode(int)} method. 
	 * 
	 * @param d
	 *            The string to parse<br>
	 *            Must be in format "{@code PQV-num-BZW}"
	 * @return The integer contained in the input, or {@code -1}
	 * @see {@code formatPqvCode(int)}
	 */
	public static int parsePqvCode(String d) {
		String str = d;
		// replace strips the markers anywhere in the string, not only at the ends. A null d throws
		// rather than returning -1.
		str = str.replace("PQV-", "");
		str = str.replace("-BZW", "");
		int num;
		try {
			num = Integer.valueOf(str);
		} catch (Exception ex) {
			return -1;
		}
		// Integer division drops any remainder, so 713287 still decodes to 30.
		num /= 4;
		num -= 178291;
		return num;
	}
	
	/**
	 * Converts an integer into a selected format, used to store an encoded
	 * value.
	 */
	public static String formatYymCode(int d) {
		// Triples the value, then subtracts it from 4692038; parseYymCode reverses this. For
		// example, 5 gives "YYM-4692023-AJAO".
		d *= 3;
		d = 4692038 - d;
		StringBuilder out = new StringBuilder("YYM-");
		out.append(Integer.toString(d));
		out.append("-AJAO");
		return out.toString();
	}

	/**
	 * Parses an integer from a string formatted by the formatYymCode method.
	 * 
	 * @param d
	 *            The string to parse<br>
	 *            Must be in format "{@code YYM-num-AJAO}".
	 * @return The integer contained in the input, or {@code -1}
	 * @see {@code formatYymCode(int)}
	 */
	public static int parseYymCode(String d) {
		String str = d;
		str = str.replace("YYM-", "");
		str = str.replace("-AJAO", "");
		
		int num;
		try {
			num = Integer.valueOf(str);
		} catch (Exception ex) {
			return -1;
		}
		// Values not of the form 4692038 - 3k still decode, with the remainder dropped.
		num = 4692038 - num;
		num /= 3;
		return num;
	}

	/**
	 * Creates a string representation of the program's current status.
	 * 
	 * @return a String representation of the current status.
	 */
	public static String getStatusName() {
		switch (featureStatus) {
		case PFEATURES_STATUS_ON:
			return "PFEATURES_STATUS_ON";
		case PFEATURES_STATUS_GRACE_PERIOD:
			return "PFEATURES_STATUS_GRACE_PERIOD";
		case PFEATURES_STATUS_EXPIRED:
			return "PFEATURES_STATUS_EXPIRED";
		case -1:
			return "PFEATURES_STATUS_UNKNOWN";
		default:
			return "um... dunno";
		}
	}

	/*
	 * Names used by callers; each delegates to the check above.
	 */

	/** Same as {@code isFeatureUnlocked(database)}. */
	public static boolean isPremium(GradeDatabase database) {
		return isFeatureUnlocked(database);
	}

	/**
	 * Re-reads the premium status from the stored unlock key and the trial
	 * counter. It grants nothing: no key is made here.
	 */
	public static void enablePremium(GradeDatabase database) {
		// Always overwrites the cached status, whereas initStatus computes it only while it is -1.
		featureStatus = computeStatus(database);
	}

	/** Same as {@code getCounter(database, closeAfter)}. */
	public static int getDaysLeft(GradeDatabase database, boolean closeAfter) {
		return getCounter(database, closeAfter);
	}
}
