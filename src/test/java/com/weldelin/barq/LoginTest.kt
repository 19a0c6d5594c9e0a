package com.weldelin.barq

import android.net.ConnectivityManager
import android.widget.EditText
import com.weldelin.barq.Activity.LoginActivity
import com.weldelin.barq.Activity.OTPActivity
import com.weldelin.barq.Utils.Constant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private fun launch(): LoginActivity {
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // Fails the test if the launcher activity is anything other than LoginActivity.
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
    }

    private fun LoginActivity.login(user: String, password: String) {
        type(R.id.edtusername, user)
        type(R.id.edtpassword, password)
        click(R.id.login)
    }

    @Test
    fun verifiedUserLogsInAndIsStored() {
        val user = newUser()
        val activity = launch()
        activity.login(user.mobile, user.password)
        // The login reply comes over HTTP, so the next activity is awaited rather than read at
        // once.
        val next = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val pres = context.getSharedPreferences(Constant.PRES_PREFERENCE_NAME, 0)
        assertEquals(user.id, pres.getString(Constant.PRES_USERID, null))
        assertEquals(user.name, pres.getString(Constant.PRES_USERNAME, null))
        assertNull(pres.getString(Constant.PRES_PASSWORD, null))
    }

    @Test
    fun notVerifiedUserGoesToOtpWithId() {
        // Skipping the OTP step leaves the customer unverified, so login reports NotVerified.
        val user = newUser(verified = false)
        val activity = launch()
        activity.login(user.mobile, user.password)
        val next = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(OTPActivity::class.java.name, next.component!!.className)
        assertEquals(user.id, next.getStringExtra("id"))
    }

    @Test
    fun refusedLoginToastsAndClearsFields() {
        val user = newUser()
        val activity = launch()
        activity.login(user.mobile, "wrong")
        // Only the toast's arrival is awaited; its text is not checked.
        waitFor { ShadowToast.getLatestToast() }
        assertEquals("", activity.findViewById<EditText>(R.id.edtusername).text.toString())
        assertEquals("", activity.findViewById<EditText>(R.id.edtpassword).text.toString())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun emptyFieldsAndNoNetworkSendNothing() {
        val activity = launch()
        activity.login("", "x")
        assertEquals("Username", activity.findViewById<EditText>(R.id.edtusername).error)
        activity.login("9000000000", "")
        assertEquals("Password", activity.findViewById<EditText>(R.id.edtpassword).error)
        // With no active network reported, a login with both fields filled shows a toast instead.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        activity.login("9000000000", "x")
        assertEquals("No internet", ShadowToast.getTextOfLatestToast())
    }
}
