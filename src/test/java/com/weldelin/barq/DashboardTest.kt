package com.weldelin.barq

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.study.firebasecrash.Retrofit.ApiClient
import com.weldelin.barq.Activity.LoginActivity
import com.weldelin.barq.Fragments.HomeFragment
import com.weldelin.barq.Fragments.SettingsFragment
import com.weldelin.barq.Utils.Constant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    private val pres get() = context.getSharedPreferences(Constant.PRES_PREFERENCE_NAME, 0)
    /**
     * Casts whatever dialog Robolectric saw last, so it throws if that dialog is not an androidx
     * AlertDialog.
     */
    private val dialog get() = ShadowDialog.getLatestDialog() as AlertDialog
    private val MainActivity.shown get() = supportFragmentManager.findFragmentById(R.id.fl_container)
    /**
     * findViewHolderForAdapterPosition gives null until the list has bound that position, so
     * waitFor keeps running the looper until it has.
     */
    private fun MainActivity.tile(i: Int) =
        waitFor { findViewById<RecyclerView>(R.id.rvHome).findViewHolderForAdapterPosition(i) }.itemView
    /**
     * Idles after the click so that work the button's handler posts to the main looper has run
     * before the test checks preferences or dialogs.
     */
    private fun press(button: Int) = dialog.getButton(button).performClick().also { idle() }

    // With the alert already confirmed, as after a first visit.
    private fun dashboard(): MainActivity {
        // commit writes before it returns, so MainActivity reads the flag as set when it starts.
        pres.edit().putBoolean(Constant.PRES_POPUPSTATUS, true).commit()
        return start(MainActivity::class.java).get()
    }

    @Test
    fun dashboardShowsNameTilesAlertOnceAndExits() {
        val user = loggedIn()
        // closed before its alert arrives
        synchronized(Server.backend) { start(MainActivity::class.java).pause().stop().destroy() }
        settle()
        val main = start(MainActivity::class.java).get()
        assertEquals(user.name, main.findViewById<TextView>(R.id.txtName).text.toString())
        assertEquals(listOf("Booking", "Change Password", "Share App", "Rate App"),
            (0..3).map { main.tile(it).findViewById<TextView>(R.id.tvTitle).text.toString() })
        val alert = waitFor { ShadowDialog.getLatestDialog() as AlertDialog? }
        assertTrue(alert.findViewById<TextView>(android.R.id.message)!!.text.startsWith("Welcome to Barq"))
        press(BUTTON_POSITIVE)
        assertTrue(pres.getBoolean(Constant.PRES_POPUPSTATUS, false))
        // This third start comes after confirming, and the latest dialog stays the same instance,
        // so no new alert opened.
        start(MainActivity::class.java)
        idle()
        assertSame(alert, ShadowDialog.getLatestDialog())
        main.tile(1).findViewById<View>(R.id.ivImage).performClick()
        idle()
        assertTrue(main.shown is SettingsFragment)
        main.click(R.id.ivback)
        idle()
        assertTrue(main.shown is HomeFragment)
        main.onBackPressed()
        // The first back press only warns; toast() also clears the recorded toasts.
        assertEquals("Please click BACK again to exit.", toast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun logoutAsksThenClearsSession() {
        val user = loggedIn()
        val main = dashboard()
        main.click(R.id.ivPower)
        press(BUTTON_NEGATIVE)
        assertEquals(user.id, pres.getString(Constant.PRES_USERID, null))
        assertNull(shadowOf(main).nextStartedActivity)
        main.click(R.id.ivPower)
        press(BUTTON_POSITIVE)
        // Empty means logout removed every key, including the alert flag written by dashboard().
        assertTrue(pres.all.isEmpty())
        assertEquals(LoginActivity::class.java.name, main.next().component!!.className)
    }

    @Test
    fun changePasswordFromTile() {
        val user = loggedIn()
        val main = dashboard()
        main.tile(1).findViewById<View>(R.id.ivImage).performClick()
        idle()
        assertTrue(main.shown is SettingsFragment)
        main.type(R.id.edtoldpassword, "wrong")
        main.type(R.id.edtnewpassword, "new1")
        main.click(R.id.txtSubmit)
        assertEquals("Old password is incorrect", toast())
        main.type(R.id.edtoldpassword, user.password)
        main.click(R.id.txtSubmit)
        assertEquals("Password changed successfully", toast())
        idle()
        assertTrue(main.shown is HomeFragment)
        assertNull(pres.getString(Constant.PRES_PASSWORD, null))
        val api = ApiClient.getClient
        assertTrue(api.userLogin(user.mobile, "new1").execute().body()!!.status!!)
        assertFalse(api.userLogin(user.mobile, user.password).execute().body()!!.status!!)
    }
}
