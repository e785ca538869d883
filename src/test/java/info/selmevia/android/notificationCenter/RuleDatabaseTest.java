/*
 * Checks how RuleDatabase stores Rule rows and two paths that read them: the Add button on the
 * rules tab and NLService.applyRules. Each test uses a new RuleDatabase on the Robolectric
 * application. setUp clears RuleListFragment.database and NLService's ruleStore and sets
 * NLService.context to the application; tearDown clears them again.
 */
package info.selmevia.android.notificationCenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RuleDatabaseTest {
    Application app;
    RuleDatabase db;

    static Rule rule(String name, String contain, long caseSens, long enabled) {
        // Builds an unsaved rule (rowId 0) with the given name, match text and flags; the
        // round-trip test reads back its tenth argument as isRegularNum 1.
        return new Rule(0, name, contain, "", "", "", "", 0, 0, 1, caseSens, enabled, "", "", "", null, null);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        db = new RuleDatabase(app);
        RuleListFragment.database = null;
        NLService.context = app;
        Field f = NLService.class.getDeclaredField("ruleStore");
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void tearDown() {
        RuleListFragment.database = null;
        NLService.context = null;
        NLService.tts = null;
    }

    @Test
    public void roundTripKeepsFlagsAndCounterAndMissingIdGivesNull() {
        Rule r = rule("Ads", "sale,promo", 1, 0);
        r.counterNum = 7;
        // insertRule returns the new row id as a long, narrowed here to the int rowId.
        r.rowId = (int) db.insertRule(r);
        Rule got = db.getRule(r.rowId);
        assertEquals("Ads", got.name);
        assertEquals("sale,promo", got.contain);
        assertEquals(7, got.counterNum);
        assertEquals(1, got.isCaseSensitiveNum);
        assertEquals(0, got.isEnableNum);
        assertEquals(1, got.isRegularNum);

        got.name = "Spam";
        got.counterNum = 8;
        got.isCaseSensitiveNum = 0;
        got.isEnableNum = 1;
        // updateRule is expected to report one changed row; the reread shows that name, counter
        // and both flags were all written.
        assertEquals(1, db.updateRule(got));
        Rule again = (Rule) db.getAllRules().get(0);
        assertEquals("Spam", again.name);
        assertEquals(8, again.counterNum);
        assertEquals(0, again.isCaseSensitiveNum);
        assertEquals(1, again.isEnableNum);

        db.deleteRule(got);
        // getRule gives null for an id with no row.
        assertNull(db.getRule(r.rowId));
        assertTrue(db.getAllRules().isEmpty());
        // AUTOINCREMENT: a deleted id is not handed out again
        assertTrue(db.insertRule(rule("B", "b", 0, 1)) > r.rowId);
    }

    @Test
    public void addOnRulesTabStoresNextNumberedRuleAndOpensItInEditor() {
        Rule gone = rule("A", "a", 0, 1);
        gone.rowId = (int) db.insertRule(gone);
        db.insertRule(rule("B", "b", 0, 0));
        db.deleteRule(gone);
        // one rule stored, ids 1 and 2 used: the name counts rules, the extra carries the id

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Page 1 is the rules tab; with one stored rule its empty layout must be hidden.
        activity.viewPager.setCurrentItem(1);
        View page = ((PagerItem) activity.pagerItems.get(1)).getFragment().getView();
        assertEquals(View.GONE, page.findViewById(R.id.ruleListEmptyLayout).getVisibility());
        page.findViewById(R.id.addButton).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RuleActivity.class.getName(), started.getComponent().getClassName());
        int id = started.getIntExtra("idpk", -1);
        // Ids 1 and 2 were used before, so the new row gets 3 even though only one rule remains.
        assertEquals(3, id);
        Rule added = db.getRule(id);
        assertEquals("Rule 2", added.name);
        // A newly added rule is enabled, case-insensitive and has empty match text.
        assertEquals(1, added.isEnableNum);
        assertEquals(0, added.isCaseSensitiveNum);
        assertEquals("", added.contain);
    }

    @Test
    public void applyRulesWithOnlyDisabledRulesOrNoTextMatchesNothing() {
        // "sale" appears in title, text and ticker, so only the rules' own settings can stop a
        // match.
        Notification n = new Notification.Builder(app, "c").setContentTitle("big sale")
                .setContentText("big sale").setTicker("big sale").build();
        StatusBarNotification sbn = new StatusBarNotification("com.shop", "com.shop", 5, null,
                Process.myUid(), 0, n, Process.myUserHandle(), null, 0L);

        Rule off = rule("Off", "sale", 0, 0);
        off.rowId = (int) db.insertRule(off);
        // A disabled rule neither matches nor bumps its counter.
        assertFalse(NLService.applyRules(sbn));
        assertEquals(0, db.getRule(off.rowId).counterNum);

        // an enabled rule, but the notification has no view text
        Rule on = rule("On", "sale", 0, 1);
        on.rowId = (int) db.insertRule(on);
        // With both views cleared, the enabled rule still matches nothing and its counter stays 0,
        // even though the ticker contains "sale".
        n.contentView = null;
        n.bigContentView = null;
        assertFalse(NLService.applyRules(sbn));
        assertEquals(0, db.getRule(on.rowId).counterNum);
    }
}
