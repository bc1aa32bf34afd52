/*
 * Checks the trial counter and the unlock key on a fresh install against PremiumChecker, KeyCrypto
 * and a GradeDatabase built on the Robolectric application. Time passing is simulated by rewriting
 * the stored code5 value, not by moving the clock, so each status check reads the same database
 * the helper just changed.
 */
package com.DraviNex.gradetrackerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The trial counter and the unlock key on a fresh install. */
@RunWith(RobolectricTestRunner.class)
public class PremiumCheckerTest {
    private GradeDatabase db;

    /**
     * featureStatus is static, so it outlives a test; it is put back to -1 before each one so a
     * value left by an earlier test cannot carry over.
     */
    @Before
    public void freshInstall() {
        PremiumChecker.featureStatus = -1;
        db = new GradeDatabase(RuntimeEnvironment.getApplication());
    }

    /** Moves the stored install day back, as if that many days had passed. */
    private void daysPass(int days) {
        db.open();
        // Parses the stored code5, subtracts the days and writes the result back through
        // setCode5(1, ...); daysPass(2) on a value n stores n - 2, the same as the install having
        // happened two days earlier.
        db.setCode5(1, PremiumChecker.formatFwxCode(PremiumChecker.parseFwxCode(db.getCode5()) - days));
        db.close();
    }

    @Test
    public void trialRunsFromGraceToExpiredAndEarnedDaysCountDown() {
        assertEquals(-1, PremiumChecker.getDaysLeft(db, true));
        assertEquals(PremiumChecker.PFEATURES_STATUS_GRACE_PERIOD, PremiumChecker.computeStatus(db));
        assertTrue(PremiumChecker.isPremium(db));

        daysPass(2);
        assertEquals(PremiumChecker.PFEATURES_STATUS_EXPIRED, PremiumChecker.computeStatus(db));
        // Reset, as in freshInstall, before isPremium is asked, so the answer is not taken from
        // the static left by the computeStatus call above.
        PremiumChecker.featureStatus = -1;
        assertFalse(PremiumChecker.isPremium(db));

        // Five earned days make getDaysLeft 5; after 6 days the status is back to grace, one day
        // past them, and 2 more days reach expired.
        PremiumChecker.addToCounter(db, 5);
        assertEquals(5, PremiumChecker.getDaysLeft(db, true));
        assertTrue(PremiumChecker.isPremium(db));
        daysPass(6);
        assertEquals(PremiumChecker.PFEATURES_STATUS_GRACE_PERIOD, PremiumChecker.computeStatus(db));
        daysPass(2);
        assertEquals(PremiumChecker.PFEATURES_STATUS_EXPIRED, PremiumChecker.computeStatus(db));
    }

    @Test
    public void freshInstallIsNotUnlockedAndWrongCodesAreRefused() {
        assertNotNull(PremiumChecker.getExpectedKey(db));
        assertFalse(PremiumChecker.isUnlocked(db));
        // A made-up code and the empty string must both be refused on a fresh install.
        assertFalse(PremiumChecker.isSecretCodeValid("1234g", db));
        assertFalse(PremiumChecker.isSecretCodeValid("", db));

        // enablePremium alone must not make isUnlocked true.
        PremiumChecker.enablePremium(db);
        assertFalse(PremiumChecker.isUnlocked(db));
    }

    @Test
    public void sha1prngKeyDependsOnlyOnTheSeed() throws Exception {
        // The same seed and input must give the same output, and changing either the seed or the
        // input must change it.
        String a = KeyCrypto.encrypt("seed", "user-1");
        assertEquals(a, KeyCrypto.encrypt("seed", "user-1"));
        assertFalse(a.equals(KeyCrypto.encrypt("other seed", "user-1")));
        assertFalse(a.equals(KeyCrypto.encrypt("seed", "user-2")));
    }
}
