/*
 * Shows the splash layout, then posts a delayed task to a Handler on the thread running onCreate.
 * After SPLASH_TIME_OUT milliseconds, 3000 here, that task opens MainActivity.
 */
package com.obvator.basketballscore

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler

class SplashScreen : Activity() {

    internal var SPLASH_TIME_OUT = 3000 // in milliseconds
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)
        Handler().postDelayed(Runnable {
            val i = Intent(this@SplashScreen, MainActivity::class.java)
            startActivity(i)
        }, SPLASH_TIME_OUT.toLong())
    }


}
