/*
 * Runs a basketball scoreboard with two team totals raised by tagged buttons. It also runs a
 * minute-based countdown started by tapping its label, and shows overlay panels for team names,
 * timer length and score reset. Menu selections in onOptionsItemSelected dispatch to those panels,
 * to a store listing, to an about screen and to an interstitial ad. The countdown and the reset
 * panel are linked only through isTimerCanceled and isTimerRunning: reset raises the cancel flag,
 * and the running timer stops itself on its next tick. Banner and interstitial ads are requested
 * in onStart, so those requests repeat on every start.
 */
package com.obvator.basketballscore

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds

import java.util.concurrent.TimeUnit

class MainActivity : AppCompatActivity() {

    /**
     * Running scores. They are changed only by the team click handlers and the reset confirmation,
     * and are shown through displayA and displayB.
     */
    internal var totalPointTeamA = 0
    internal var totalPointTeamB = 0

    private var onMainScreen = true

    /**
     * Countdown length in minutes. It is converted to milliseconds when the timer label is tapped,
     * and replaced from the timer panel.
     */
    var durationTimer: Long = 10

    var timerString = "00"

    val TAG = "MainActivity"

    /**
     * Set by the reset confirmation and cleared by a tap on the timer label; the running countdown
     * reads it once per tick.
     */
    private var isTimerCanceled = false
    /**
     * True from the first tick until the countdown finishes or cancels itself. While it is true,
     * taps on the timer label start nothing.
     */
    private var isTimerRunning = false
    private var countDownTimer: CountDownTimer? = null
    private var mAdView: AdView? = null
    internal lateinit var mInterstitialAd: InterstitialAd
    var showTimer = true

    /**
     * Remaining time from the latest tick: minutes holds whole minutes, and seconds holds total
     * seconds, not the seconds within the minute.
     */
    private var minutes: Long = 0
    private var seconds: Long = 0

    /**
     * Builds, but does not start, a countdown that ticks once per second and writes the remaining
     * time to the timer label.
     */
    private fun timer(millisInFuture: Long): CountDownTimer{
        /**
         * create object to manipulate duration timer
         */
        return object : CountDownTimer(millisInFuture, 1000) {

            override
            fun onTick(millisUntilFinished: Long) {
                // code when tick
                minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                // For 125000 ms left, minutes is 2 and seconds is 125, so the label reads "02  :
                // 05"; the double space comes from minutesText ending in a space. Ten minutes or
                // more is shown without padding.
                val minutesText = if(minutes < 10) "0"+minutes+" " else "" + minutes+" "
                Log.d(TAG, ""+seconds)
                // Because seconds holds total seconds, the modulo keeps only the part within the
                // current minute before padding it to two digits.
                val secondsText = if(seconds % 60 < 10) "0"+(seconds%60) else "" + seconds%60
                findViewById<TextView>(R.id.timerGame).text = minutesText+" : "+secondsText
                isTimerRunning = true
                // A reset cannot reach this timer object directly, so cancellation waits for the
                // next tick, up to one second after the confirm.
                if(isTimerCanceled){
                    findViewById<TextView>(R.id.timerGame).text = "START MATCH"
                    isTimerRunning = false
                    this.cancel()
                }

            }

            override
            fun onFinish() {
                // code when finish
                findViewById<TextView>(R.id.timerGame).text = "FINISH"
                isTimerRunning = false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")

        // Tapping the label starts a fresh countdown of durationTimer minutes unless one is
        // already running; either way the cancel flag is cleared.
        findViewById<TextView>(R.id.timerGame).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                if(!isTimerRunning){
                    countDownTimer = timer(TimeUnit.MINUTES.toMillis(durationTimer)).start()
                }
                isTimerCanceled = false
            }
        })

        // Only wires the reset button here; the confirmation panel's listeners are set each time
        // that button is tapped.
        resetPoint()
    }

    override fun onStart() {
        super.onStart()
        mAdView = findViewById(R.id.adView)
        // prepare banner ads
        val adRequest = AdRequest.Builder().build()
        mAdView!!.loadAd(adRequest)
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000"
        mInterstitialAd.loadAd(AdRequest.Builder().build())
    mInterstitialAd.adListener = object : AdListener() {
        override fun onAdClosed() {
            mInterstitialAd.loadAd(AdRequest.Builder().build())
        }

    }

    }

    override fun onDestroy() {
        // A countdown must not outlive this screen and write to its views.
        countDownTimer?.cancel()
        super.onDestroy()
    }

    /**
     * With an empty body, the back key does nothing on this screen.
     */
    override fun onBackPressed() {

    }

    override fun onCreateOptionsMenu(menu:Menu):Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu, menu)
        return true
    }

     /**
      * Adds the timer-length panel over the main layout and commits the typed minutes when its OK
      * button is tapped.
      */
     fun setupTimer() {
        val popupInflater = LayoutInflater.from(applicationContext)
        val popupView = popupInflater.inflate(
                R.layout.change_timer ,
                findViewById<RelativeLayout>(R.id.background) ,
                false
        )
        val okEditTimer = popupView.findViewById<Button>(R.id.okEditTimer)
        val minuteEditTimer = popupView.findViewById<TextView>(R.id.minuteEditTimer)
        // id popup show
        findViewById<RelativeLayout>(R.id.background).addView(popupView)
        // Prefills with the whole minutes left at the latest tick, not with durationTimer. For 7
        // min 30 s left it shows 7, and it shows 10 when minutes is zero.
        if (minutes.toInt() != 0) {
            findViewById<EditText>(R.id.minuteEditTimer).setText(minutes.toString())
        } else {
            findViewById<EditText>(R.id.minuteEditTimer).setText("10")
        }
        onMainScreen = false
        if (findViewById<ConstraintLayout>(R.id.backgroudSetTimer).visibility == View.GONE) {
            findViewById<ConstraintLayout>(R.id.backgroudSetTimer).visibility = View.VISIBLE
        }

        okEditTimer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view:View) {

                // An empty or non-numeric entry keeps the previous length. A countdown already
                // running keeps its length, and the new value applies from the next start.
                durationTimer = minuteEditTimer.text.toString().toLongOrNull() ?: durationTimer

                findViewById<ConstraintLayout>(R.id.backgroudSetTimer).visibility = View.GONE
                // Removing the inflated panel lets the next setupTimer call add a fresh one
                // without stacking copies.
                findViewById<RelativeLayout>(R.id.background).removeView(popupView)
                onMainScreen = true
            }
        })

    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override
    /**
     * Handled items return true to consume the selection; any other item goes to the superclass.
     */
    fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return when (item.itemId) {
            R.id.showHiddenTimer ->{
                showHiddenTimer()
                true
            }
            R.id.changeTimer -> {
                setupTimer()
                true
            }
            R.id.rateStars -> {
                rateApp();
                true
            }
            R.id.changeTeamName -> {
                openChangeTeamName()
                true
            }
            R.id.checkUpdate -> {
                openCheckUpdate()
                true
            }
            R.id.ads -> {
                adsClick()
                true
            }
            R.id.aboutApp -> {
                openAboutApp()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * showTimer mirrors the visibility this method last set, so each call flips llTimer between
     * gone and visible.
     */
    private fun showHiddenTimer() {
        if(showTimer){
            findViewById<LinearLayout>(R.id.llTimer).visibility = View.GONE
            showTimer = false
        }else{
            findViewById<LinearLayout>(R.id.llTimer).visibility = View.VISIBLE
            showTimer = true
        }
    }

    fun rateApp() {
        // Builds a market URI from this app's package name so the viewer opens its store listing.
        val uri = Uri.parse("market://details?id=" + applicationContext.getPackageName());
        val intent = Intent(Intent.ACTION_VIEW, uri);

        startActivity(intent);
    }

    private fun adsClick() {
        // Shows the interstitial only once it has loaded; otherwise the tap is only logged and
        // nothing appears.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("ads", "The interstitial wasn't loaded yet.");
        }
    }

    fun openChangeTeamName() {
        var adView = AdView(this)
        adView.adSize = AdSize.BANNER
        adView.adUnitId = "ca-app-pub-3940256099942544/6300978111"
        // changeTeamA
        findViewById<TextView>(R.id.team_a_name_team).visibility = View.GONE
        findViewById<EditText>(R.id.team_a_edit_name).visibility = View.VISIBLE
        // changeTeamB
        findViewById<TextView>(R.id.team_b_name_team).visibility = View.GONE
        findViewById<EditText>(R.id.team_b_edit_name).visibility = View.VISIBLE

        findViewById<View>(R.id.ll_all_point).visibility = View.GONE
        findViewById<View>(R.id.ll_add_point).visibility = View.GONE

        findViewById<ImageView>(R.id.checkToUpdate).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.checkToUpdate).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                findViewById<TextView>(R.id.team_a_name_team).visibility = View.VISIBLE
                findViewById<EditText>(R.id.team_a_edit_name).visibility = View.GONE

                findViewById<TextView>(R.id.team_b_name_team).visibility = View.VISIBLE
                findViewById<EditText>(R.id.team_b_edit_name).visibility = View.GONE

                val nameA = findViewById<EditText>(R.id.team_a_edit_name).text.toString()
                val nameB = findViewById<EditText>(R.id.team_b_edit_name).text.toString()

                findViewById<TextView>(R.id.team_a_name_team).setText(nameA)
                findViewById<TextView>(R.id.team_b_name_team).setText(nameB)

                findViewById<View>(R.id.ll_all_point).visibility = View.VISIBLE
                findViewById<View>(R.id.ll_add_point).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.checkToUpdate).visibility = View.GONE

            }
        })

    }

    private fun openCheckUpdate() {
        // Uses the same store listing as the rating item.
        rateApp()
    }

    private fun openAboutApp(){
        val intent = Intent(this, AboutApps::class.java)
        startActivity(intent)
    }

    private fun dialogReset() {
        // Each call registers both listeners again, replacing the earlier ones. Tapping the
        // overlay only hides it; confirming zeroes both scores and asks the countdown to stop at
        // its next tick.
        findViewById<LinearLayout>(R.id.ll_reset_alert).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                findViewById<LinearLayout>(R.id.ll_reset_alert).visibility = View.INVISIBLE
            }
        })
        findViewById<LinearLayout>(R.id.ll_reset_alert).visibility = View.VISIBLE
        findViewById<TextView>(R.id.reset_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                totalPointTeamA = 0
                totalPointTeamB = 0
                displayA(totalPointTeamA)
                displayB(totalPointTeamB)
                findViewById<LinearLayout>(R.id.ll_reset_alert).visibility = View.INVISIBLE
                isTimerCanceled = true
            }

        })
    }

    private fun resetPoint() {
        findViewById<LinearLayout>(R.id.reset).setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {
                dialogReset()
                // Makes the options menu be prepared again through onPrepareOptionsMenu.
                invalidateOptionsMenu()
            }
        })
    }

    /**
     * Displays the given score for Team B.
     */
    private fun displayB(point: Int) {
        var scoreView = findViewById<TextView>(R.id.all_point_team_b)
        scoreView.text = point.toString()
    }

    /**
     * Displays the given score for Team A.
     */
    private fun displayA(point: Int) {
        var scoreView = findViewById<TextView>(R.id.all_point_team_a)
        scoreView.text = point.toString()
    }

    /**
     * for team a button click
     */
    fun teamAClicked(v: View) {
        // The tag is compared with strings by equals, so only a String tag of a1, a2 or a3 changes
        // the score; a2 turns 5 into 7. Any other tag leaves the total unchanged but still redraws
        // it.
        val tag = v.tag
        if (tag == "a1") {
            totalPointTeamA++
        } else if (tag == "a2") {
            totalPointTeamA += 2
        } else if (tag == "a3") {
            totalPointTeamA += 3
        }
        displayA(totalPointTeamA)

    }

    /**
     * for team b button click
     */
    fun teamBClicked(v: View) {
        // Mirrors teamAClicked for Team B, using the tags b1, b2 and b3.
        val tag = v.tag
        if (tag == "b1") {
            totalPointTeamB++
        } else if (tag == "b2") {
            totalPointTeamB += 2
        } else if (tag == "b3") {
            totalPointTeamB += 3
        }
        displayB(totalPointTeamB)
    }


}
