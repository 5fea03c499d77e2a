/*
 * Robolectric tests of the menu screen ClsSecond, reached through the launcher intent from the
 * manifest. They check that the first start filled MILIGK.db and that each menu button starts the
 * right screen with the right extra. Through the messages the ad stubs log, they also check when
 * banners load and interstitials show.
 */
package com.weldato.playalongkbc.kbc2019;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.LinearLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ClsSecondTest {
    private ClsSecond menu;

    /** Counts the messages logged under tag that start with prefix. */
    static int logged(String tag, String prefix) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.startsWith(prefix))
                count++;
        return count;
    }

    @Before
    public void launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest's launcher activity is not ClsSecond.
        assertEquals(ClsSecond.class.getName(), launch.getComponent().getClassName());
        menu = Robolectric.buildActivity(ClsSecond.class, launch).setup().get();
    }

    @Test
    public void firstRunCreatesTheDatabase() {
        assertTrue(menu.getDatabasePath("MILIGK.db").exists());
        SQLiteDatabase database = menu.openOrCreateDatabase("MILIGK.db", Context.MODE_PRIVATE, null);
        // Gives one row per QType in alphabetical order, each with its count of distinct
        // categories; the expected string asks for 16 levels in each of ENGLISH, HARD and HINDI.
        Cursor cursor = database.rawQuery("select QType, count(distinct Category) from Ques group by QType order by QType", null);
        StringBuilder levels = new StringBuilder();
        while (cursor.moveToNext())
            levels.append(cursor.getString(0)).append(' ').append(cursor.getInt(1)).append(' ');
        assertEquals("ENGLISH 16 HARD 16 HINDI 16 ", levels.toString());
        // Four rows of tblScore must start at the score '0'.
        cursor = database.rawQuery("select Category from tblScore where Score='0'", null);
        assertEquals(4, cursor.getCount());
        database.close();
    }

    private Intent click(int button, Class<?> screen) {
        menu.findViewById(button).performClick();
        // Takes the started intent off the shadow's queue, so each call sees only its own click.
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void easyOpensEnglishGame() {
        assertEquals("ENGLISH", click(R.id.btnEasy, MainPage.class).getStringExtra("QType"));
    }

    @Test
    public void mediumOpensHindiGame() {
        assertEquals("HINDI", click(R.id.btnMedium, MainPage.class).getStringExtra("QType"));
    }

    @Test
    public void hardOpensHardGameWithInterstitial() {
        // Runs the work the screen posted at startup before the click; the test then expects
        // exactly one AdMob interstitial from the click.
        shadowOf(getMainLooper()).idle();
        assertEquals("HARD", click(R.id.btnHard, MainPage.class).getStringExtra("QType"));
        assertEquals(1, logged("AdMob", "interstitial shown"));
    }

    @Test
    public void scoreOpensScoreScreenWithInterstitial() {
        shadowOf(getMainLooper()).idle();
        assertEquals("CHCK", click(R.id.btnScore, ClsScore.class).getStringExtra("ScrStatus"));
        assertEquals(1, logged("AdMob", "interstitial shown"));
    }

    @Test
    public void adsLoadAndShow() {
        // The layout starts the AdMob banner hidden; it turns visible once loaded.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.adView).getVisibility());
        LinearLayout container = menu.findViewById(R.id.banner_container);
        assertTrue(container.getChildAt(0) instanceof com.facebook.ads.AdView);
        assertEquals(1, logged("FacebookAds", "banner load"));

        // The Facebook interstitial shows 3000 ms after setup: none at 2900 ms, then one after 100
        // ms more.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(0, logged("FacebookAds", "interstitial shown"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, logged("FacebookAds", "interstitial shown"));

        // The AdMob interstitial reloads once closed, so the next click shows another.
        click(R.id.btnScore, ClsScore.class);
        // Idling between the clicks lets the reload run before the second click.
        shadowOf(getMainLooper()).idle();
        click(R.id.btnHard, MainPage.class);
        assertEquals(2, logged("AdMob", "interstitial shown"));
    }
}
