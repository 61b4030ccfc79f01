/*
 * Drives the scoreboard through Robolectric the way a user reaches it. Each test runs the splash
 * screen, moves the paused main looper three seconds, and builds MainActivity from the intent the
 * splash started. Helpers click views or menu items and then drain the looper so posted work runs,
 * while typing only sets text. The looper clock moves only when idleFor is called, so countdown
 * time is advanced explicitly, in seconds or minutes.
 */
package com.obvator.basketballscore

import android.content.Intent
import android.content.res.Configuration
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.android.gms.ads.InterstitialAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** Uses the scoreboard as it opens from the splash screen. */
@RunWith(RobolectricTestRunner::class)
class ScoreboardTest {

    /**
     * A getter rather than a stored value, so each use fetches the shadow of the current main
     * looper.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var main: MainActivity

    @Before
    fun start() {
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        looper.idleFor(Duration.ofSeconds(3))
        // Building from the splash's started intent opens MainActivity with whatever that intent
        // carries, as on a device.
        controller = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
        main = controller.get()
    }

    private fun view(id: Int) = main.findViewById<View>(id)
    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()
    /**
     * performClick runs the listener directly; idle() then runs whatever it posted that is already
     * due.
     */
    private fun tap(id: Int) = view(id).performClick().also { looper.idle() }
    private fun menu(id: Int) = shadowOf(main).clickMenuItem(id).also { looper.idle() }
    /**
     * No idle here, because the tap that follows drains the looper.
     */
    private fun type(id: Int, text: String) = main.findViewById<EditText>(id).setText(text)
    /**
     * One second of looper time is one countdown step: 10 : 00 becomes 09 : 59.
     */
    private fun second() = looper.idleFor(Duration.ofSeconds(1))

    @Test
    fun pointButtonsAddToEachTeam() {
        // The five tagged clicks leave A at 6 and B at 5, so the direct teamAClicked call with an
        // untagged View must add nothing.
        for (tag in listOf("a1", "a2", "a3", "b2", "b3")) view(R.id.ll_add_point).findViewWithTag<View>(tag).performClick()
        main.teamAClicked(View(main))
        assertEquals("6", text(R.id.all_point_team_a))
        assertEquals("5", text(R.id.all_point_team_b))
        // Rotation recreates the activity, so main is swapped for the new instance before the
        // score is read again.
        main = controller.configurationChange(Configuration(main.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE }).get()
        assertEquals("6", text(R.id.all_point_team_a))
    }

    @Test
    fun resetConfirmZeroesScoresAndStopsCountdownOverlayTapKeepsThem() {
        view(R.id.ll_add_point).findViewWithTag<View>("a3").performClick()
        tap(R.id.reset)
        assertEquals(View.VISIBLE, view(R.id.ll_reset_alert).visibility)
        // Tapping the overlay itself dismisses it without a reset, so the 3 points stay.
        tap(R.id.ll_reset_alert)
        assertEquals(View.INVISIBLE, view(R.id.ll_reset_alert).visibility)
        assertEquals("3", text(R.id.all_point_team_a))

        // The countdown is running first so the test can check that confirming the reset also
        // stops it.
        tap(R.id.timerGame)
        tap(R.id.reset)
        tap(R.id.reset_confirm)
        assertEquals(View.INVISIBLE, view(R.id.ll_reset_alert).visibility)
        assertEquals("0", text(R.id.all_point_team_a))
        second()
        assertEquals("START MATCH", text(R.id.timerGame))
        // Five more seconds with no change shows that no tick from the stopped countdown rewrites
        // the label.
        looper.idleFor(Duration.ofSeconds(5))
        assertEquals("START MATCH", text(R.id.timerGame))
    }

    @Test
    fun countdownTicksToFinishAndASecondTapStartsNoOther() {
        tap(R.id.timerGame)
        // The label is two-digit minutes, two spaces, a colon, a space, then two-digit seconds.
        assertEquals("10  : 00", text(R.id.timerGame))
        second()
        // A tap while running must not restart the countdown, which would show 10 : 00 again.
        tap(R.id.timerGame)
        assertEquals("09  : 59", text(R.id.timerGame))
        // Ten minutes outlasts the 9:59 left.
        looper.idleFor(Duration.ofMinutes(10))
        assertEquals("FINISH", text(R.id.timerGame))

        tap(R.id.timerGame)
        val old = main
        // A tap after FINISH starts a fresh 10 : 00 run. After recreation and one more second, the
        // old instance's label must still read 10 : 00.
        main = controller.recreate().get()
        second()
        assertEquals("10  : 00", old.findViewById<TextView>(R.id.timerGame).text.toString())
    }

    @Test
    fun changeTimerPrefillsAndSetsTheNextLengthAndKeepsItOnEmptyEntry() {
        menu(R.id.changeTimer)
        assertEquals("10", text(R.id.minuteEditTimer))
        type(R.id.minuteEditTimer, "")
        // With an empty entry the dialog's background is no longer found, and the length stays at
        // 10 minutes.
        tap(R.id.okEditTimer)
        assertNull(view(R.id.backgroudSetTimer))
        tap(R.id.timerGame)
        assertEquals("10  : 00", text(R.id.timerGame))

        second()
        menu(R.id.changeTimer)
        // After one second of running the prefill is 9, the whole minutes left (9:59), not the set
        // length.
        assertEquals("9", text(R.id.minuteEditTimer))
        type(R.id.minuteEditTimer, "1")
        tap(R.id.okEditTimer)
        // Ten minutes outlasts any run in progress, so the next tap starts fresh with the new
        // 1-minute length.
        looper.idleFor(Duration.ofMinutes(10))
        tap(R.id.timerGame)
        assertEquals("01  : 00", text(R.id.timerGame))
    }

    @Test
    fun showHiddenTimerToggles() {
        menu(R.id.showHiddenTimer)
        assertEquals(View.GONE, view(R.id.llTimer).visibility)
        menu(R.id.showHiddenTimer)
        assertEquals(View.VISIBLE, view(R.id.llTimer).visibility)
    }

    @Test
    fun teamNamesAreTypedThenShown() {
        menu(R.id.changeTeamName)
        for (id in listOf(R.id.team_a_name_team, R.id.ll_all_point, R.id.ll_add_point)) assertEquals(View.GONE, view(id).visibility)
        assertEquals(View.VISIBLE, view(R.id.checkToUpdate).visibility)
        type(R.id.team_a_edit_name, "Lions")
        type(R.id.team_b_edit_name, "Bears")
        tap(R.id.checkToUpdate)
        assertEquals("Lions", text(R.id.team_a_name_team))
        assertEquals("Bears", text(R.id.team_b_name_team))
        for (id in listOf(R.id.team_a_edit_name, R.id.team_b_edit_name, R.id.checkToUpdate)) assertEquals(View.GONE, view(id).visibility)
        for (id in listOf(R.id.team_b_name_team, R.id.ll_all_point, R.id.ll_add_point)) assertEquals(View.VISIBLE, view(id).visibility)
    }

    @Test
    fun rateAndCheckUpdateOpenTheStorePage() {
        for (id in listOf(R.id.rateStars, R.id.checkUpdate)) {
            menu(id)
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals("market://details?id=com.obvator.basketballscore", intent.dataString)
        }
    }

    @Test
    fun adsItemShowsTheLoadedInterstitialAndLoadsANewOne() {
        assertTrue(main.mInterstitialAd.isLoaded())
        menu(R.id.ads)
        // The ad class's show() clears the loaded flag, so true here means a new load followed the
        // show.
        assertTrue(main.mInterstitialAd.isLoaded())
        // A new InterstitialAd was never loaded, so the item logs exactly one message under tag
        // ads.
        main.mInterstitialAd = InterstitialAd(main)
        menu(R.id.ads)
        assertEquals("The interstitial wasn't loaded yet.", ShadowLog.getLogsForTag("ads").single().msg)
    }

    @Test
    fun aboutOpensItsScreen() {
        menu(R.id.aboutApp)
        val about = Robolectric.buildActivity(AboutApps::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val shown = about.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView
        assertTrue(shown.text.startsWith("Basketball Score"))
    }

    @Test
    fun backKeepsTheScoreboard() {
        // A back press on the scoreboard must not finish it.
        main.onBackPressed()
        assertFalse(main.isFinishing)
    }
}
