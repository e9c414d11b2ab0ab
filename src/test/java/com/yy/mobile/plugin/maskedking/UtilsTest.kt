/*
 * Tests the plug-in's helpers: number grouping and text cutting in plain JUnit, then click
 * throttling, the notice marquee, and fragment replacing and removing with the activity check on a
 * launched example host.
 */
package com.yy.mobile.plugin.maskedking

import android.text.SpannableString
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.yy.mobile.plugin.maskedking.module.base.MarqueeLayout
import com.yy.mobile.plugin.maskedking.utils.ActivityExt
import com.yy.mobile.plugin.maskedking.utils.NumFormatUtils
import com.yy.mobile.plugin.maskedking.utils.TextUtils
import com.yy.mobile.plugin.maskedking.utils.ViewUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** The utilities that touch no Android class: plain JUnit. */
class UtilsTest {
    @Test
    fun numbersAreGroupedByThousandsAndLongTextIsCut() {
        assertEquals("3,000", NumFormatUtils.format(3000))
        assertEquals("30,000,000", NumFormatUtils.format(30_000_000))
        // Text longer than the limit of 5 comes back as its first 4 characters plus "..."; text
        // exactly 5 long comes back unchanged.
        assertEquals("abcd...", TextUtils.handleMaxText("abcdefg", 5))
        assertEquals("abcde", TextUtils.handleMaxText("abcde", 5))
    }
}

/** The view and fragment helpers and the notice marquee, on the example host's activity. */
class UtilsViewTest : PluginTestBase() {
    @Test
    fun clicksAreThrottledAndDisposingDropsTheListener() {
        launch()
        val view = View(activity)
        // The second quick click falls inside the 500 ms window and is dropped.
        val clicks = ViewUtils.clicks(view, 500).test()
        view.performClick(); view.performClick()
        assertEquals(1, clicks.valueCount())
        // Moves both clocks a full second, past the window, so the next click gets through.
        advance(1)
        view.performClick()
        assertEquals(2, clicks.valueCount())
        clicks.dispose()
        // Disposing must also remove the view's click listener, not just stop emitting.
        assertFalse(view.hasOnClickListeners())
    }

    @Test
    fun marqueeWithoutATextChildMakesItsOwn() {
        launch()
        // A null AttributeSet gives no inflated children, so setText must add its own TextView as
        // child 0.
        val marquee = MarqueeLayout(activity, null)
        marquee.setText(SpannableString("本场公告"), 5000)
        assertEquals("本场公告", (marquee.getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun fragmentsAreReplacedOnceRemovedByTagAndNotTouchedOnAFinishedActivity() {
        launch()
        val fm = activity.supportFragmentManager
        val container = activity.anchorVideoFrame.id
        // The !! is needed because replaceFragment can return null, as it does on the finished
        // activity below.
        val first = ViewUtils.replaceFragment(activity, container, fm, bundleOf("k" to "v"), Fragment::class.java, "util")!!
        assertSame(first, fm.findFragmentById(container))
        assertEquals("v", first.requireArguments().getString("k"))
        // A second call with the same tag returns the fragment already there instead of adding a
        // new one.
        assertSame(first, ViewUtils.replaceFragment(activity, container, fm, null, Fragment::class.java, "util"))

        // The pending removal runs at once, so the tag lookup below already sees it gone.
        assertSame(first, ViewUtils.removeComponent(activity, fm, "util", executePendingTransactions = true))
        assertNull(fm.findFragmentByTag("util"))
        assertTrue(ActivityExt.isActivityValid(activity))
        assertFalse(ActivityExt.isActivityValid(null))

        activity.finish()
        assertFalse(ActivityExt.isActivityValid(activity))
        // After finish() the activity counts as not valid, and replaceFragment returns null
        // instead of adding.
        assertNull(ViewUtils.replaceFragment(activity, container, fm, null, Fragment::class.java, "util"))
    }
}
