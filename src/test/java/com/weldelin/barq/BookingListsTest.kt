/*
 * Robolectric tests for MainActivity's home tiles and booking menu, run against the server through
 * ApiClient. setUp prepares a user and stores PRES_POPUPSTATUS as true before the activity starts.
 * book() creates bookings through the API, tile and menu tap the home grid and the dialog it
 * opens, and row waits for a list row to be laid out. The tests cover menu navigation, sharing,
 * rating, paging of the view list, the map, cancelling, completing, and the error-then-retry path.
 */
package com.weldelin.barq

import android.app.AlertDialog as MenuDialog
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.study.firebasecrash.Retrofit.ApiClient
import com.weldelin.barq.Fragments.*
import com.weldelin.barq.Utils.Constant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class BookingListsTest {
    private lateinit var user: User
    private lateinit var a: MainActivity

    @Before
    fun setUp() {
        user = loggedIn()
        context.getSharedPreferences(Constant.PRES_PREFERENCE_NAME, 0).edit().putBoolean(Constant.PRES_POPUPSTATUS, true).commit()
        a = start(MainActivity::class.java).get()
    }

    // Books salon 1 at 10:00 AM on a day of its own, years ahead (Booked) or back (Completed).
    private fun book(years: Long, i: Int) = LocalDate.now().plusYears(years).plusDays(user.id.toLong() * 20 + i)
        .format(DateTimeFormatter.ofPattern("MM/dd/yyyy")).also {
            // The day offset is id*20+i past the year shift. For example, user id 3 with i 2 gives
            // 62 days, so one user's days stay clear of the next user's while i is below 20. A
            // refused booking fails the test here.
            assertTrue(ApiClient.getClient.getBooking("1", user.id, "$it 10:00 AM", "10.0159", "76.3419", "", "customer").execute().body()!!.status!!)
        }

    private val shown get() = a.supportFragmentManager.findFragmentById(R.id.fl_container)
    /**
     * waitFor repeats until the holder exists, then clicks the tile image. The tests use index 0
     * for the booking menu, 2 for sharing and 3 for rating.
     */
    private fun tile(i: Int) = waitFor { a.findViewById<RecyclerView>(R.id.rvHome)?.findViewHolderForAdapterPosition(i) }
        .itemView.findViewById<View>(R.id.ivImage).performClick()
    private fun menu(entry: Int) {
        tile(0)
        // The menu is the latest platform AlertDialog, which matches the android.app builder that
        // BookingDialog uses.
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(entry).performClick()
    }
    private val list get() = a.findViewById<RecyclerView>(R.id.rvList)
    private fun row(i: Int) = waitFor { list?.findViewHolderForAdapterPosition(i)?.itemView }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun bookingMenuOpensEachListAndBackReturns() {
        for ((entry, type) in listOf(R.id.txtAdd to SaloonFragment::class, R.id.txtView to ViewBookingFragment::class,
                R.id.txtCancel to CancelBookingFragment::class, R.id.txtCompleted to CompletedBookingFragment::class)) {
            menu(entry)
            waitFor { type.isInstance(shown) }
            // Back must pop the one back-stack entry each menu choice adds and return to
            // HomeFragment.
            a.onBackPressed()
            waitFor { shown is HomeFragment }
        }
    }

    @Test
    fun shareTileStartsChooser() {
        tile(2)
        // The share tile must start a chooser that wraps a plain-text SEND intent.
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to "text/plain", send.action to send.type)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Let me recommend you this application"))
    }

    @Test
    fun rateTileSendsStarsAndToastsRefusal() {
        fun rate(stars: Float): MenuDialog {
            tile(3)
            return ShadowAlertDialog.getLatestAlertDialog().apply {
                findViewById<RatingBar>(R.id.rating).rating = stars
                findViewById<EditText>(R.id.edtComment).setText("Nice")
                findViewById<View>(R.id.txtsubmit).performClick()
            }
        }
        // Zero stars gets a false status, so the server's message is toasted.
        rate(0f)
        assertEquals("Please give a rating", waitFor { ShadowToast.getTextOfLatestToast() })
        val d = rate(4f)
        // The dialog closes right after submit, before the reply arrives.
        assertTrue(!d.isShowing)
        waitFor { d.findViewById<View>(R.id.progress).visibility == View.GONE }
        // An accepted rating shows no toast, so the count stays at the single toast from the
        // refusal.
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun viewBookingsPagesAndCalls() {
        // Twelve bookings are made, and all twelve must appear after scrolling, so the later rows
        // come from a further loadAfter page.
        val dates = (1..12).map { book(5, it) }
        menu(R.id.txtView)
        // The count text starts at 1; for example, row 11 shows "12".
        row(0).run { assertEquals(listOf("1", "Asha", dates[0], "10:00 AM"), listOf(text(R.id.txtcount), text(R.id.txtName), text(R.id.txtDate), text(R.id.txtTime))) }
        list.scrollToPosition(9)
        waitFor { list.adapter!!.itemCount == 12 }
        list.scrollToPosition(11)
        row(11).run { assertEquals("12" to dates[11], text(R.id.txtcount) to text(R.id.txtDate)) }
        list.scrollToPosition(0)
        row(0).findViewById<View>(R.id.ivCall).performClick()
        val call = shadowOf(a).nextStartedActivity
        // The call icon on a view row dials the booking's customer mobile, here the test user's
        // own number.
        assertEquals(Intent.ACTION_CALL to "tel:${user.mobile}", call.action to call.dataString)
    }

    @Test
    fun mapShowsSalonMarkerAtBooking() {
        book(5, 0)
        menu(R.id.txtView)
        row(0).findViewById<View>(R.id.ivDirection).performClick()
        // waitFor repeats until LocationFragment is shown and its map is ready.
        val map = waitFor { (shown as? LocationFragment)?.googleMap }
        val at = LatLng(10.0159, 76.3419)
        // Expects exactly one marker at the booking's coordinates, titled with salon 1's name, and
        // the camera centred there at zoom 20.
        assertEquals(listOf(at to "Style Studio"), map.markers.map { it.position to it.title })
        assertEquals(at to 20f, map.cameraTarget to map.cameraZoom)
    }

    @Test
    fun cancelAsksThenFreesSlot() {
        val (first, second) = (0..1).map { book(5, it) }
        menu(R.id.txtCancel)
        fun ask(): AlertDialog {
            row(0).findViewById<View>(R.id.ivCall).performClick()
            return ShadowDialog.getLatestDialog() as AlertDialog
        }
        // The negative button keeps the booking: both rows remain, no toast appears, and the
        // cancel screen stays.
        ask().apply { assertEquals("Are you sure you want to cancel booking", findViewById<TextView>(android.R.id.message)!!.text) }
            .getButton(BUTTON_NEGATIVE).performClick()
        waitFor { list.adapter!!.itemCount == 2 }
        assertEquals(null to CancelBookingFragment::class, ShadowToast.getLatestToast() to shown!!::class)
        // The positive button cancels the booking, toasts the result, and clears the back stack
        // back to HomeFragment.
        ask().getButton(BUTTON_POSITIVE).performClick()
        assertEquals("Booking cancelled successfully", waitFor { ShadowToast.getTextOfLatestToast() })
        waitFor { shown is HomeFragment && a.supportFragmentManager.backStackEntryCount == 0 }
        menu(R.id.txtCancel)
        assertEquals(second, row(0).text(R.id.txtDate))
        // After cancelling, the 10:00 AM slot on the first date must be available again.
        val slot = ApiClient.getClient.getTimeSlot("1", first).execute().body()!!.data!!.single { it.time == "10:00 AM" }
        assertEquals("Available", slot.seatavailability)
    }

    @Test
    fun completedListsPastBookingAndIconToasts() {
        // A booking five years back lands in the Completed list.
        val date = book(-5, 0)
        menu(R.id.txtCompleted)
        assertEquals(listOf("1", date), listOf(row(0).text(R.id.txtcount), row(0).text(R.id.txtDate)))
        // On a completed row the ivCall icon toasts completion and returns home, and the booking
        // is still listed afterwards.
        row(0).findViewById<View>(R.id.ivCall).performClick()
        assertEquals("Booking completed successfully", waitFor { ShadowToast.getTextOfLatestToast() })
        waitFor { shown is HomeFragment }
        menu(R.id.txtCompleted)
        assertEquals(date, row(0).text(R.id.txtDate))
    }

    @Test
    fun failedLoadShowsErrorAndTapRetries() {
        val date = book(5, 0)
        // BASE_URL is restored in finally, so later steps and tests reach the real server again.
        val url = ApiClient.BASE_URL
        // no server on the port, then a server answering 404
        for (bad in listOf("http://127.0.0.1:1/api/", "${url}missing/")) {
            ApiClient.BASE_URL = bad
            val error = try {
                menu(R.id.txtView)
                // With the list still empty, a failed load shows the full-screen txt_error rather
                // than the footer.
                waitFor { a.findViewById<TextView>(R.id.txt_error)?.takeIf { it.visibility == View.VISIBLE } }
            } finally { ApiClient.BASE_URL = url }
            // The retry runs after BASE_URL is restored, and it must load the booking and hide the
            // error.
            error.performClick()
            assertEquals(date, row(0).text(R.id.txtDate))
            assertEquals(View.GONE, error.visibility)
            a.onBackPressed()
        }
    }
}
