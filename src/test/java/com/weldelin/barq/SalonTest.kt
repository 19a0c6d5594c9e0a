package com.weldelin.barq

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.study.firebasecrash.Retrofit.ApiClient
import com.weldelin.barq.Dialog.DistrictDialog
import com.weldelin.barq.Fragments.*
import com.weldelin.barq.Pagination.ListFooterViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.Backend
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SalonTest {
    private lateinit var a: MainActivity
    private val shown get() = a.supportFragmentManager.findFragmentById(R.id.fl_container)

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * ShadowAlertDialog tracks android.app.AlertDialog, of which DatePickerDialog is a subclass,
     * so pick() can cast this result.
     */
    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog()

    /** The list's rows (no loading footer) once it has items, laid out tall enough to show them all. */
    private fun rows(rv: RecyclerView = a.findViewById(R.id.rvList)): List<View> {
        // waitFor stops on true, so this returns as soon as the adapter reports any item; a
        // missing adapter counts as none.
        waitFor { (rv.adapter?.itemCount ?: 0) > 0 }
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1000, 3000)
        // Only rows within the 3000-pixel height become children, and the paging footer's holder
        // is dropped by its type.
        return (0 until rv.childCount).map(rv::getChildAt).filter { rv.getChildViewHolder(it) !is ListFooterViewHolder }
    }

    private fun salons() {
        loggedIn()
        a = start(MainActivity::class.java).get()
        waitFor { ShadowDialog.getLatestDialog() } // the dashboard's alert message, before HomeFragment goes
        rows(a.findViewById(R.id.rvHome))[0].findViewById<View>(R.id.ivImage).performClick()
        dialog().findViewById<View>(R.id.txtAdd).performClick()
        waitFor { shown as? SaloonFragment }
    }

    private fun search(type: Int) {
        // An empty txtdate means no district is chosen yet; once one is, later searches keep it
        // and change only the type.
        if (a.findViewById<TextView>(R.id.txtdate).text.isEmpty()) {
            a.click(R.id.txtdate)
            // The district dialog is added under the tag name, and its rows load over HTTP, hence
            // the waits.
            val d = waitFor { a.supportFragmentManager.findFragmentByTag("name") as? DistrictDialog }
            rows(d.requireView().findViewById(R.id.rvList))[0].performClick()
        }
        a.click(type)
        a.click(R.id.llSearch)
    }

    @Test
    fun searchSalons() {
        salons()
        a.click(R.id.llSearch)
        assertEquals("Select Type", ShadowToast.getTextOfLatestToast())
        a.click(R.id.rbMale)
        a.click(R.id.llSearch)
        assertEquals("Select District", ShadowToast.getTextOfLatestToast())
        search(R.id.rbMale)
        val found = rows()
        assertEquals("Ernakulam", a.findViewById<TextView>(R.id.txtdate).text)
        val places = a.findViewById<AutoCompleteTextView>(R.id.edtlocation).adapter
        assertEquals(listOf("Kakkanad", "Edappally", "Vyttila"), (0 until places.count).map(places::getItem))
        assertEquals(listOf("Gents Hair Point", "Trim Zone", "Classic Cuts", "Mens Style Lounge", "Sharp Blades"), found.map { it.text(R.id.txtName) })
        assertEquals("4 Seaport Road, Kakkanad", found[0].text(R.id.txtAddres))
        // isShown is false while txtKit is hidden, so only the third and fourth salons show a kit
        // line.
        assertEquals(listOf(false, false, true, true, false), found.map { it.findViewById<View>(R.id.txtKit).isShown })
        assertEquals("TC kit available", found[2].text(R.id.txtKit))

        a.type(R.id.edtlocation, "Kakkanad")
        a.type(R.id.edtpincode, "682030")
        a.type(R.id.edtkeyword, "style")
        search(R.id.rbUnisex)
        assertEquals(listOf("Style Studio"), rows().map { it.text(R.id.txtName) })

        // more salons than a page: the same backend with every salon serving Gents (13 in district 1)
        val data = File.createTempFile("data", ".json")
        // Every quoted Ladies or Unisex value becomes Gents; the path is relative, so the run
        // needs the project folder as its working directory.
        data.writeText(File("stubs/backend/data.json").readText().replace(Regex("\"(Ladies|Unisex)\""), "\"Gents\""))
        val url = ApiClient.BASE_URL
        val big = Backend(data)
        ApiClient.BASE_URL = big.start()
        try {
            listOf(R.id.edtlocation, R.id.edtpincode, R.id.edtkeyword).forEach { a.type(it, "") }
            search(R.id.rbMale)
            val rv = a.findViewById<RecyclerView>(R.id.rvList)
            // The first answer fills one page of 10; the test then scrolls to that page's last row
            // and waits for the next page to bring the count to at least 13.
            assertEquals(10, waitFor { rv.adapter!!.itemCount.takeIf { it > 0 } })
            rv.scrollToPosition(9)
            waitFor { rv.adapter!!.itemCount >= 13 }
            rv.scrollToPosition(12)
            assertEquals("Bliss Spa and Salon", waitFor { rv.findViewHolderForAdapterPosition(12) }.itemView.text(R.id.txtName))
        } finally {
            ApiClient.BASE_URL = url
            big.stop()
        }
    }

    @Test
    fun callSalon() {
        salons()
        search(R.id.rbFemale)
        rows()[0].findViewById<View>(R.id.ivCall).performClick()
        val call = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:9000000103", call.dataString)
    }

    private fun pick(day: Calendar): String {
        a.click(R.id.txtDate)
        val picker = dialog() as DatePickerDialog
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // No locale is given, so the text is formatted in the device locale, which is Arabic in
        // bookSlot.
        return SimpleDateFormat("dd/MMM/yyyy").format(day.time)
    }

    /**
     * Waits until the first row shows the picked date, so rows left from the previously shown day
     * are not taken.
     */
    private fun slots(day: Calendar): List<View> = pick(day).let { shows -> waitFor { rows().takeIf { it[0].text(R.id.txtDate) == shows } } }

    /** The day's slots, time to text, as the phone-size screen shows them scrolled from top to bottom. */
    private fun scrolled(day: Calendar): Map<String, String> {
        val shows = pick(day)
        val rv = a.findViewById<RecyclerView>(R.id.rvList)
        waitFor { rv.getChildAt(0)?.takeIf { it.text(R.id.txtDate) == shows } }
        val seen = mutableMapOf<String, String>()
        do {
            (0 until rv.childCount).map(rv::getChildAt).forEach { seen[it.text(R.id.txtTime)] = it.text(R.id.txtbooking) }
            // This is checked before scrolling, so the loop makes one more pass over the rows
            // shown after the last step.
            val more = rv.canScrollVertically(1)
            rv.scrollBy(0, 40)
        } while (more)
        return seen
    }

    @Test
    @Config(qualifiers = "ar") // a device language whose digits are not ASCII
    fun bookSlot() {
        salons()
        val gps = Location(LocationManager.GPS_PROVIDER).apply { latitude = 10.01; longitude = 76.34 }
        shadowOf(context.getSystemService(LocationManager::class.java)).setLastKnownLocation(gps.provider, gps)
        search(R.id.rbMale)
        val salon = rows()[0]
        synchronized(Server.backend) { // the day's slots are asked for, and the screen left before they arrive
            salon.performClick()
            // Runs the fragment change at once, inside the lock, so the slots request is still
            // unanswered when the screen is left.
            a.supportFragmentManager.executePendingTransactions()
            a.onBackPressed()
            a.supportFragmentManager.executePendingTransactions()
        }
        // Lets the held slots reply arrive after the screen is gone, and lets its callback run.
        settle()
        search(R.id.rbMale)
        rows()[0].performClick()
        waitFor { shown as? BookingFragment }
        val screen = a.findViewById<View>(R.id.fl_container)
        val today = rows()
        assertEquals(listOf("Gents Hair Point", "4 Seaport Road, Kakkanad", SimpleDateFormat("dd MMM yyyy").format(Date())),
            listOf(R.id.txtName, R.id.txtPlace, R.id.txtDate).map { screen.text(it) })
        assertEquals(SimpleDateFormat("dd/MMM/yyyy").format(Date()), today[0].text(R.id.txtDate))

        val day = Calendar.getInstance().apply { add(Calendar.DATE, 1) }
        val times = slots(day).associate { it.text(R.id.txtTime) to it.text(R.id.txtbooking) }
        val free = times.keys.filter { times[it] == "Available" }
        val date = SimpleDateFormat("MM/dd/yyyy", Locale.US).format(day.time)
        // Another new customer takes the first free slot directly, while the screen still shows it
        // as Available.
        ApiClient.getClient.getBooking("2", newUser().id, "$date ${free[0]}", "0", "0", "", "customer").execute()
        fun tap(time: String, answer: Int) {
            rows().first { it.text(R.id.txtTime) == time }.findViewById<View>(R.id.txtbooking).performClick()
            dialog().getButton(answer).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        tap(free[0], AlertDialog.BUTTON_NEUTRAL)
        assertEquals("This slot is already booked", waitFor { ShadowToast.getTextOfLatestToast() })
        tap(free[0], AlertDialog.BUTTON_POSITIVE)
        dialog().findViewById<View>(R.id.txtCancel).performClick()
        waitFor { ShadowToast.shownToastCount() == 2 }

        tap(free[1], AlertDialog.BUTTON_POSITIVE)
        dialog().findViewById<TextView>(R.id.edtComment).text = "Beard trim"
        dialog().findViewById<View>(R.id.txtOk).performClick()
        // The comment dialog lacks txtTime, so this waits for the confirmation dialog that opens
        // after it.
        val confirm = waitFor { dialog().takeIf { it.findViewById<View>(R.id.txtTime) != null } }
        val booked = SimpleDateFormat("dd MMM yyyy").format(day.time)
        assertEquals(listOf(booked, free[1]), listOf(R.id.txtDate, R.id.txtTime).map { confirm.findViewById<TextView>(it).text })
        // This is read through the real scroll position: only the slots after the first two free
        // ones still read Available, and every other time, including the two just taken, reads
        // Completed.
        assertEquals(times.keys.associateWith { if (it in free.drop(2)) "Available" else "Completed" }, scrolled(day))

        confirm.findViewById<View>(R.id.txtOk).performClick()
        waitFor { shown as? BookingConfirmedFragment }
        assertEquals(listOf("Gents Hair Point", booked, free[1]), listOf(R.id.txtName, R.id.txtDate, R.id.txtTime).map { screen.text(it) })
        // One second of looper time lets posted work that is due within that second run; then the
        // back stack is empty and HomeFragment shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(0, a.supportFragmentManager.backStackEntryCount)
        assertTrue(shown is HomeFragment)
    }
}
