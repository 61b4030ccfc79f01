/*
 * Checks that the splash screen opens MainActivity exactly three seconds after it is created, and
 * not a millisecond sooner.
 */
package com.obvator.basketballscore

import android.os.Looper
import android.os.SystemClock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun splashOpensMainActivityAfterThreeSeconds() {
        val created = SystemClock.uptimeMillis()
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        // The clock is read before building, so time spent in setup counts toward the 2999 ms
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 2999 - SystemClock.uptimeMillis()))
        assertNull(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
