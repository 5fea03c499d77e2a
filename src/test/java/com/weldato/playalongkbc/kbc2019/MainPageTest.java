/*
 * Robolectric tests of the quiz screen MainPage, started as an ENGLISH game. Helpers read the four
 * option views, the rungs of the prize ladder, and the question's row through the activity's own
 * database handle. pass() moves the main looper's clock so the delayed steps run: the right answer
 * turning green after a wrong one, the move to the next question about 5 s after an answer, and
 * the ad interstitials. The tests cover question choice, answers, lifelines, the back-key dialog,
 * the best-score rule and the ad lifecycle.
 */
package com.weldato.playalongkbc.kbc2019;

import static android.os.Looper.getMainLooper;
import static com.weldato.playalongkbc.kbc2019.ClsSecondTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
    private static final int[] OPTIONS = {R.id.txtOption1, R.id.txtOption2, R.id.txtOption3, R.id.txtOption4};
    /**
     * Kept so adsFollowTheScreen can drive pause, resume and destroy.
     */
    private ActivityController<MainPage> controller;
    private MainPage game;

    /** Starts the game with the intent that the menu's Easy button sends. */
    @Before
    public void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainPage.class).putExtra("QType", "ENGLISH");
        controller = Robolectric.buildActivity(MainPage.class, intent).setup();
        game = controller.get();
    }

    /** Runs what is due now, then lets millis pass. */
    private void pass(int millis) {
        // The first idle runs what is already due, so millis is counted from after it.
        shadowOf(getMainLooper()).idle();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private TextView option(int index) {
        return game.findViewById(OPTIONS[index]);
    }

    /**
     * Returns the index of the first option whose text equals rightAnswer or, with right false, of
     * the first one that differs.
     */
    private int answer(boolean right) {
        for (int i = 0; i < 4; i++)
            if (option(i).getText().toString().equals(game.rightAnswer) == right)
                return i;
        throw new AssertionError("no such option");
    }

    /** Counts the options a 50-50 left, each emptied one being disabled. */
    private int optionsLeft() {
        int left = 0;
        for (int i = 0; i < 4; i++)
            if (option(i).getText().length() > 0)
                left++;
            else
                assertFalse(option(i).isEnabled());
        return left;
    }

    private TextView rung(int index) {
        // Child 15 is the first level's rung and child 16 - n the rung of level n, as the win test
        // reads them; roundedlevel marks the level being played.
        return (TextView) ((LinearLayout) game.findViewById(R.id.ll_Level)).getChildAt(index);
    }

    private int drawable(View view) {
        // Compares backgrounds by the drawable resource they were created from.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private List<String> query(String sql, String... args) {
        List<String> row = new ArrayList<>();
        // Reads only the first row, with every column as a string; the query must match at least
        // one row.
        Cursor cursor = game.database.rawQuery(sql, args);
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getColumnCount(); i++)
            row.add(cursor.getString(i));
        cursor.close();
        return row;
    }

    /** Category, QType and the four options of the question on screen. */
    private List<String> shownRow() {
        // Finds the row by the question text on screen; index 6 holds Option_Right.
        return query("select Category, QType, Option_1, Option_2, Option_3, Option_4, Option_Right from Ques where Question=?", text(R.id.textQues));
    }

    private String storedScore() {
        // The best score is kept in the tblScore row whose Category is ''.
        return query("select Score from tblScore where Category=''").get(0);
    }

    @Test
    public void asksQuestionOfLevelAndTypeWithShuffledOptions() {
        List<String> row = shownRow();
        assertEquals(Arrays.asList("I LEVEL", "ENGLISH"), row.subList(0, 2));
        assertEquals(row.get(6), game.rightAnswer);

        Set<String> firstOptions = new HashSet<>();
        // Forty reloads: if the order is uniform, the chance that some option never comes first is
        // about 4 × (3/4)^40, near 4 in 100000.
        for (int load = 0; load < 40; load++) {
            game.loadQuestion("II LEVEL");
            row = shownRow();
            Set<String> shown = new HashSet<>();
            for (int i = 0; i < 4; i++)
                shown.add(option(i).getText().toString());
            // Shuffling may change the order but never the set of options.
            assertEquals(new HashSet<>(row.subList(2, 6)), shown);
            firstOptions.add(option(0).getText().toString());
        }
        assertEquals(4, firstOptions.size());
    }

    @Test
    public void asksNoQuestionTwiceUntilCategoryIsUsedUp() {
        int count = Integer.parseInt(query("select count(*) from Ques where Category='I LEVEL' and QType='ENGLISH'").get(0));
        Set<String> asked = new HashSet<>();
        asked.add(text(R.id.textQues));
        // Counting the first question, this makes count loads in all, and each one must be new.
        for (int load = 1; load < count; load++) {
            game.loadQuestion("I LEVEL");
            asked.add(text(R.id.textQues));
        }
        assertEquals(count, asked.size());
        game.loadQuestion("I LEVEL");
        // Once the category is used up, the next load repeats a question, and the test expects
        // just one row of it left with IsYesNo 'N'.
        assertTrue(asked.contains(text(R.id.textQues)));
        assertEquals("1", query("select count(*) from Ques where Category='I LEVEL' and QType='ENGLISH' and IsYesNo='N'").get(0));
    }

    @Test
    public void rightAnswerClimbsTheLadder() {
        int right = answer(true);
        option(right).performClick();
        assertEquals(R.drawable.roundedmenugreen, drawable(option(right)));
        // The spoken text and the toast depend on the clicked position: positions 0 and 3 say
        // Correct Answer, 1 and 2 say Right Answer.
        assertEquals(right == 0 || right == 3 ? "Correct Answer" : "Right Answer", shadowOf(game.tts).getLastSpokenText());
        assertEquals(new String[] {"Congratulation !", "Good !", "Very Good !", "Well Done !"}[right], ShadowToast.getTextOfLatestToast());
        assertEquals("1000", text(R.id.textPrice));
        // The prize and the best score are stored at the click, before any delay.
        assertEquals("1000", storedScore());

        // After 5 s the ladder has moved up one rung, the next question is of II LEVEL, and the
        // option backgrounds are reset.
        pass(5000);
        assertEquals(R.drawable.roundedlevel, drawable(rung(14)));
        assertEquals(R.drawable.roundedlevelblank, drawable(rung(15)));
        assertEquals("II LEVEL", shownRow().get(0));
        assertEquals(R.drawable.roundedmenu, drawable(option(right)));
    }

    @Test
    public void wrongAnswerSpendsTheLiveLifeline() {
        int wrong = answer(false);
        int right = answer(true);
        option(wrong).performClick();
        assertEquals(R.drawable.roundedmenured, drawable(option(wrong)));
        assertEquals("Wrong Answer", shadowOf(game.tts).getLastSpokenText());
        // The right option turns green exactly 1000 ms after the wrong click: not at 999 ms, but
        // at 1000 ms.
        pass(999);
        assertEquals(R.drawable.roundedmenu, drawable(option(right)));
        pass(1);
        assertEquals(R.drawable.roundedmenugreen, drawable(option(right)));
        // With the live lifeline unspent, the wrong answer still earns the first prize and the
        // game goes on.
        assertEquals("1000", text(R.id.textPrice));

        pass(4000);
        assertEquals("II LEVEL", shownRow().get(0));
        assertEquals(R.drawable.roundedlevel, drawable(rung(14)));
        assertEquals(View.INVISIBLE, game.findViewById(R.id.btnLive).getVisibility());
    }

    @Test
    public void wrongAnswerWithLiveSpentRestartsTheGame() {
        // Spends live on level I, then uses 50-50 and phone on level II, so every lifeline is gone
        // before the second wrong answer.
        option(answer(false)).performClick();
        pass(5000);
        game.findViewById(R.id.btnFifty).performClick();
        game.findViewById(R.id.btnPhone).performClick();

        int right = answer(true);
        option(answer(false)).performClick();
        pass(2000);
        assertEquals(R.drawable.roundedmenugreen, drawable(option(right)));

        pass(5000);
        // About 7 s after that answer the game starts over: prize 0, level I, and every lifeline
        // back in its first state.
        assertEquals("0", text(R.id.textPrice));
        assertEquals(R.drawable.roundedlevel, drawable(rung(15)));
        assertEquals(R.drawable.roundedlevelblank, drawable(rung(14)));
        assertEquals("I LEVEL", shownRow().get(0));
        assertEquals(View.VISIBLE, game.findViewById(R.id.btnLive).getVisibility());
        assertTrue(game.findViewById(R.id.btnFifty).isEnabled());
        assertFalse(game.findViewById(R.id.btnFifty2).isEnabled());
        assertTrue(game.findViewById(R.id.btnPhone).isEnabled());
        assertEquals(R.drawable.fifty1, drawable(game.findViewById(R.id.btnFifty)));
        assertEquals(R.drawable.phone, drawable(game.findViewById(R.id.btnPhone)));
    }

    @Test
    public void fiftyFiftyLifelines() {
        View fifty = game.findViewById(R.id.btnFifty);
        View fifty2 = game.findViewById(R.id.btnFifty2);
        assertTrue(fifty.isEnabled());
        assertFalse(fifty2.isEnabled());
        assertEquals(R.drawable.fifty1, drawable(fifty));

        // The first 50-50 click also shows an AdMob interstitial.
        fifty.performClick();
        assertEquals(1, logged("AdMob", "interstitial shown"));
        assertEquals(2, optionsLeft());
        assertTrue(option(answer(true)).isEnabled());

        pass(4000);
        option(answer(true)).performClick();
        // Answering after a 50-50 disables its button and enables btnFifty2; 5 s later the images
        // show fifty spent and fifty2 ready.
        assertFalse(fifty.isEnabled());
        assertTrue(fifty2.isEnabled());
        pass(5000);
        assertEquals(R.drawable.fifty2, drawable(fifty));
        assertEquals(R.drawable.fifty1, drawable(fifty2));
        fifty2.performClick();
        option(answer(true)).performClick();
        assertFalse(fifty2.isEnabled());
        pass(5000);
        assertEquals(R.drawable.fifty2, drawable(fifty2));
    }

    @Test
    public void fiftyFiftyKeepsTheRightAnswerAtEachPosition() {
        for (int position = 0; position < 4; position++) {
            List<String> texts = new ArrayList<>(shownRow().subList(2, 6));
            // Moves the right answer to position while keeping the other three in their shown
            // order.
            texts.remove(game.rightAnswer);
            texts.add(position, game.rightAnswer);
            for (int i = 0; i < 4; i++)
                option(i).setText(texts.get(i));
            // Called directly so the 50-50 works on the order set here rather than on the shuffled
            // one.
            game.useFiftyFifty();
            assertEquals(2, optionsLeft());
            assertEquals(game.rightAnswer, option(position).getText().toString());
        }
    }

    @Test
    public void phoneAFriendOncePerGame() {
        // Waits past the start's 4 s Facebook interstitial, so of the two counted below one comes
        // from the phone clicks.
        pass(4000);
        View phone = game.findViewById(R.id.btnPhone);
        phone.performClick();
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_RightAns).getVisibility());
        assertEquals("Right Answer is : " + game.rightAnswer, text(R.id.textRightAnsPhone));
        pass(1);
        phone.performClick();
        pass(1);
        assertEquals(2, logged("FacebookAds", "interstitial shown"));

        option(answer(true)).performClick();
        // Answering hides the friend's answer and disables the lifeline; 5 s later its spent image
        // is swapped in.
        assertEquals(View.INVISIBLE, game.findViewById(R.id.ll_RightAns).getVisibility());
        assertFalse(phone.isEnabled());
        pass(5000);
        assertEquals(R.drawable.phone2, drawable(phone));
    }

    @Test
    public void lifelinesWorkBeforeTheFacebookInterstitialExists() {
        // Lifelines used before the start's 4 s interstitial is ready still work and add no
        // Facebook interstitial.
        game.findViewById(R.id.btnPhone).performClick();
        assertEquals("Right Answer is : " + game.rightAnswer, text(R.id.textRightAnsPhone));
        game.findViewById(R.id.btnFifty).performClick();
        option(answer(true)).performClick();
        game.findViewById(R.id.btnFifty2).performClick();
        pass(4000);
        assertEquals(1, logged("FacebookAds", "interstitial shown"));
    }

    @Test
    public void sixteenRightAnswersWinSevenCrore() {
        Set<String> categories = new HashSet<>();
        for (int level = 1; level <= 15; level++) {
            categories.add(shownRow().get(0));
            option(answer(true)).performClick();
            // After level n the best score equals the text of rung 16 - n, so level 1 stores rung
            // 15's '1000'.
            assertEquals(rung(16 - level).getText().toString(), storedScore());
            pass(5000);
            // Interstitials: Facebook's 4 s after start and after levels 3 and 10, AdMob's after 7
            // and 15.
            assertEquals(1 + (level >= 3 ? 1 : 0) + (level >= 10 ? 1 : 0), logged("FacebookAds", "interstitial shown"));
            assertEquals((level >= 7 ? 1 : 0) + (level >= 15 ? 1 : 0), logged("AdMob", "interstitial shown"));
        }
        categories.add(shownRow().get(0));
        // Sixteen questions, each from a different category.
        assertEquals(16, categories.size());
        assertEquals("1 Crore", storedScore());

        // The sixteenth right answer stores '7 Crore'; 2 s later the screen opens ClsScore with
        // COMP and finishes.
        option(answer(true)).performClick();
        assertEquals("7 Crore", storedScore());
        pass(2000);
        Intent score = shadowOf(game).getNextStartedActivity();
        assertEquals(ClsScore.class.getName(), score.getComponent().getClassName());
        assertEquals("COMP", score.getStringExtra("ScrStatus"));
        assertTrue(game.isFinishing());
    }

    private AlertDialog pressBack() {
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void backKeyOffersQuitReplayAndCancel() {
        option(answer(true)).performClick();
        pass(5000);
        // A 50-50 is spent here so the replay below can be seen to restore it.
        game.findViewById(R.id.btnFifty).performClick();

        // Neutral only closes the dialog, and the game stays on II LEVEL.
        pressBack().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        pass(1);
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
        assertEquals("II LEVEL", shownRow().get(0));

        pressBack().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        pass(2000);
        assertEquals("0", text(R.id.textPrice));
        assertEquals(R.drawable.roundedlevel, drawable(rung(15)));
        assertEquals(R.drawable.roundedlevelblank, drawable(rung(14)));
        assertEquals("I LEVEL", shownRow().get(0));
        assertTrue(game.findViewById(R.id.btnFifty).isEnabled());
        assertFalse(game.isFinishing());

        // Positive finishes the activity.
        pressBack().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pass(1);
        assertTrue(game.isFinishing());
    }

    @Test
    public void bestScoreIsKeptByRank() {
        // Each pair is the score saved and the best expected. Rank on the ladder decides, not text
        // or number: '10000' replaces '2000' though it sorts first as text, and '1000' never
        // replaces '7 Crore'.
        String[][] steps = {{"2000", "2000"}, {"10000", "10000"}, {"5000", "10000"}, {"1 Crore", "1 Crore"},
                {"5000000", "1 Crore"}, {"7 Crore", "7 Crore"}, {"1 Crore", "7 Crore"}, {"1000", "7 Crore"}};
        for (String[] step : steps) {
            game.saveScore("", step[0]);
            assertEquals(step[0], step[1], storedScore());
        }
    }

    @Test
    public void adsFollowTheScreen() {
        assertEquals(View.VISIBLE, game.findViewById(R.id.adView).getVisibility());
        controller.pause();
        assertEquals(1, logged("AdMob", "banner pause"));
        controller.resume();
        // Two resumes are counted: one from setup() and one from resume() here.
        assertEquals(2, logged("AdMob", "banner resume"));
        // Called directly, unlike the back key, it shows an AdMob interstitial and finishes at
        // once.
        game.onBackPressed();
        assertEquals(1, logged("AdMob", "interstitial shown"));
        assertTrue(game.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(1, logged("AdMob", "banner destroy"));
    }
}
