/*
 * Exercises three library pieces in plain AppCompatActivity hosts: the two permission dialogs,
 * TextImageView's drawable sizing, and RecyclerViewPageChangeListenerHelper with a
 * PagerSnapHelper. Each dialog is shown, idled so that its view exists, and clicked; the result is
 * read from the callback count, the next started intent and whether the host finishes. Sizing runs
 * at density 1.0, where dp equal pixels, so the expected bounds come straight from the attribute
 * values and the 75 by 44 source drawable.
 */
package com.melvivia.music.guess

import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.melvivia.library.permission.PermissionAskFragment
import com.melvivia.library.permission.PermissionNeverAskFragment
import com.melvivia.library.view.TextImageView
import com.melvivia.music.guess.base.RecyclerViewPageChangeListenerHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class LibraryTest : AppTestBase() {

    /**
     * A new resumed host on each call, so one dialog finishing its host does not affect the next
     * check.
     */
    private fun host() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun permissionDialogsAskAgainOpenAppSettingsOrFinish() {
        var asked = 0
        val askHost = host()
        val ask = PermissionAskFragment.getInstance("需要存储权限")
        ask.setCallback(object : PermissionAskFragment.PermissionCallback {
            override fun requestAgain() { asked++ }
        })
        ask.show(askHost.supportFragmentManager, "ask")
        idle()
        assertEquals("需要存储权限", ask.tv_content!!.text.toString())
        // The dialog's card is 80% of the screen width, truncated by toInt.
        assertEquals((app.resources.displayMetrics.widthPixels * 0.8f).toInt(), ask.cons_container!!.layoutParams.width)
        click(ask.tv_sure!!)
        assertEquals(1, asked)
        // Sure calls requestAgain once and dismisses the dialog without finishing the host.
        assertFalse(ask.isAdded || askHost.isFinishing)

        val neverHost = host()
        val never = PermissionNeverAskFragment.getInstance("去设置中开启")
        never.show(neverHost.supportFragmentManager, "never")
        idle()
        click(never.tv_sure!!)
        // Reading nextStartedActivity also removes that intent from the queue.
        val settings = shadowOf(neverHost).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The package URI opens this app's own details page.
        assertEquals(Uri.parse("package:${app.packageName}"), settings.data)
        assertTrue(neverHost.isFinishing)

        // Cancel finishes the host in both dialogs and starts nothing; asked stays at 1 because
        // only the first dialog had a callback.
        for (dialog in listOf(PermissionAskFragment.getInstance("a"), PermissionNeverAskFragment.getInstance("b"))) {
            val h = host()
            dialog.show(h.supportFragmentManager, "cancel")
            idle()
            click(dialog.requireView().findViewById(com.melvivia.library.R.id.tv_cancel))
            assertTrue(h.isFinishing)
            assertNull(shadowOf(h).nextStartedActivity)
        }
        assertEquals(1, asked)
    }

    @Test
    fun textImageViewSizesDrawablesFromAttributesAndSetters() {
        val plus = "@android:drawable/btn_plus" // 75 x 44 at this density (1.0)
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.drawableLeft, plus)
            .addAttribute(android.R.attr.drawableTop, plus)
            .addAttribute(android.R.attr.drawableRight, plus)
            .addAttribute(com.melvivia.library.R.attr.drawableLeftWidth, "20dp")
            .addAttribute(com.melvivia.library.R.attr.drawableTopWidth, "40dp")
            .addAttribute(com.melvivia.library.R.attr.drawableTopHeight, "10dp")
            .addAttribute(com.melvivia.library.R.attr.drawableRightHeight, "20dp")
            .build()
        val view = TextImageView(host(), attrs)
        val (left, top, right) = view.compoundDrawables
        // Only the width is given: 20 * 44 / 75 = 11.7, truncated to 11.
        assertEquals("height from the ratio", Rect(0, 0, 20, 11), left.bounds)
        // When both sizes are given, they are used as they are.
        assertEquals("both given", Rect(0, 0, 40, 10), top.bounds)
        // Only the height is given: 20 * 75 / 44 = 34.09, truncated to 34.
        assertEquals("width from the ratio", Rect(0, 0, 34, 20), right.bounds)

        val icon = app.getDrawable(android.R.drawable.arrow_down_float)!!
        // Each setter puts the icon on one side and clears the others; the top one takes the 40 by
        // 10 size from the attributes.
        view.setTopDrawable(icon)
        assertEquals(listOf(null, icon, null, null), view.compoundDrawables.toList())
        assertEquals(Rect(0, 0, 40, 10), icon.bounds)
        // The size set here applies to both sides of the left drawable, giving a 24 by 24 square.
        view.setLeftDrawableSize(24)
        view.setLeftDrawable(icon)
        assertEquals(listOf(icon, null, null, null), view.compoundDrawables.toList())
        assertEquals(Rect(0, 0, 24, 24), icon.bounds)
        view.setRightDrawable(icon)
        assertEquals(listOf(null, null, icon, null), view.compoundDrawables.toList())
    }

    @Test
    fun pageHelperReportsTheSettledPageOncePerPage() {
        val activity = host()
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                View(parent.context).apply { layoutParams = RecyclerView.LayoutParams(-1, -1) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = 5
        }
        activity.setContentView(list)
        // Idled so the list is laid out and width below is known.
        idle()
        val snap = PagerSnapHelper().apply { attachToRecyclerView(list) }
        val pages = mutableListOf<Int>()
        var scrolled = 0
        list.addOnScrollListener(RecyclerViewPageChangeListenerHelper(snap, object : RecyclerViewPageChangeListenerHelper.OnPageChangeListener {
            override fun onPageSelected(position: Int) { pages += position }
            // Adds up dx, so it tracks the list's offset in pixels.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) { scrolled += dx }
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}
        }))
        val w = list.width
        fun swipe(dx: Int) {
            list.smoothScrollBy(dx, 0)
            // Three seconds on the main looper cover both the scroll and the snap that follows it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        }
        // 1.3 widths snaps back to page 1, a total offset of one width.
        swipe(w * 13 / 10)
        assertEquals(listOf(1), pages)
        assertEquals("snapped to page 1", w, scrolled)
        // A fifth of a width backwards snaps back to page 1, so no new page is reported.
        swipe(-w / 5)
        assertEquals("back on the same page: no new report", listOf(1), pages)
        // 1.2 widths backwards snaps to page 0, returning the offset to 0.
        swipe(-w * 6 / 5)
        assertEquals(listOf(1, 0), pages)
        assertEquals(0, scrolled)
    }
}
