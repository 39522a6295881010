/*
 * Checks the launcher entry and the splash screen's text, prints the splash semantics tree, and
 * confirms that its start button opens MainActivity.
 */
package com.oblezo.luduan

import android.content.Context
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The README's start command: launches the app's launcher and prints what its screen shows. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @get:Rule val rule = createAndroidComposeRule<SplashActivity>()

    @Test fun launcherShowsSplashAndStartOpensBookshelf() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Resolves the package's launcher intent, which must name SplashActivity.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)

        rule.onNodeWithText("已学 0 词").assertExists()
        // Writes the splash screen's semantics tree to standard output.
        println(rule.onRoot().printToString())
        rule.onNodeWithText("开启端字游之旅 >").performClick()
        // Robolectric records the started activity instead of showing it, so the test reads its
        // component.
        val started = shadowOf(rule.activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
    }
}
