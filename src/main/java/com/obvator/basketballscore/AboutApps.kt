/*
 * Shows the about screen by inflating its layout; it keeps no state and has no other logic.
 */
package com.obvator.basketballscore

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

class AboutApps : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_apps)

    }

}
