/*
 * Checks ConditionMatcher on condition strings made of clauses joined by '&'. Each clause compares
 * the ad type, the page, AdLoadState.level or the country, and every clause must hold for a match.
 * match() chooses from a CtrlRule list by priority. The tests set static state that stays for the
 * rest of the process: AdLoadState.level, the default Locale and the DataCache country.
 */
package app.ads;

import static app.ads.ConditionMatcher.match;
import static app.ads.ConditionMatcher.matches;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConditionMatcherTest {
    static CtrlRule rule(String condition, int priority) {
        CtrlRule r = new CtrlRule();
        r.condition = condition;
        r.priority = priority;
        return r;
    }

    @Test
    public void everyClauseMustHold() {
        AdLoadState.level = 5;
        // Keys and values match regardless of case, and spaces around '&' are allowed; level 5
        // passes >4 but fails <5.
        assertTrue(matches("AdType=Interstitial & page!=main & level>4", "interstitial", "pause", null));
        assertFalse(matches("adtype=interstitial&page!=main", "interstitial", "main", null));
        assertFalse(matches("level<5", "interstitial", null, null));
        // A non-numeric bound, or an unknown key such as colour, makes its clause fail instead of
        // being skipped.
        assertFalse(matches("level>high", "interstitial", null, null));
        assertFalse(matches("colour=red", "interstitial", null, null));
    }

    @Test
    public void countryIsTheCachedGeoCountryBeforeTheLocale() {
        Locale.setDefault(Locale.US);
        assertTrue(matches("country=us", null, null, null));
        // Once the cache holds a country, that country is used instead of the Locale's US, so US
        // no longer matches.
        DataCache.getInstance().setCountry("BR");
        assertTrue(matches("country=BR", null, null, null));
        assertFalse(matches("country=US", null, null, null));
    }

    @Test
    public void matchTakesTheHighestPriorityMatchingRuleFirstOnTies() {
        // For interstitial, index 0 fails, and indexes 2 and 3 both match with priority 3, so the
        // earlier one, 2, wins. For banner, index 2 fails, so 3 wins. With no match the result is
        // -1.
        List rules = asList(rule("level>100", 9), rule("", 1), rule("adtype=interstitial", 3), rule("", 3));
        assertEquals(2, match(rules, "interstitial", null, null));
        assertEquals(3, match(rules, "banner", null, null));
        assertEquals(-1, match(asList(rule("level>100", 1)), "banner", null, null));
    }

    @Test
    public void emptyConditionMatchesButNoRulesMatchNothing() {
        // A blank condition counts as a match, but an empty or null rule list never matches.
        assertTrue(matches(" ", "banner", null, null));
        assertTrue(matches(asList(rule("", 1))));
        assertFalse(matches(new ArrayList()));
        assertFalse(matches((List) null));
    }
}
