package com.weldelin.barq

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import com.study.firebasecrash.Retrofit.ApiClient
import com.weldelin.barq.Activity.ForgotPasswordActivity
import com.weldelin.barq.Activity.LoginActivity
import com.weldelin.barq.Activity.OTPActivity
import com.weldelin.barq.Activity.RegisterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

fun idle() = shadowOf(Looper.getMainLooper()).idle()
fun toast(): String = waitFor { ShadowToast.getTextOfLatestToast() }.also { ShadowToast.reset() }
fun Activity.next(): Intent = waitFor { shadowOf(this).nextStartedActivity }
fun Activity.error(id: Int) = findViewById<EditText>(id).error?.toString()
fun <T : Activity> Intent.open(type: Class<T>): T {
    assertEquals(type.name, component!!.className)
    return Robolectric.buildActivity(type, this).setup().get()
}

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private fun login() = start(LoginActivity::class.java).get()

    @Test
    fun registerLeadsToOtpWithNewId() {
        val taken = newUser()
        val reg = login().apply { click(R.id.txtRegister) }.next().open(RegisterActivity::class.java)
        listOf(R.id.edtname to "Name", R.id.edtmobile to "Mobile", R.id.edtpassword to "Password").forEach { (id, msg) ->
            reg.click(R.id.txtSubmit)
            assertEquals(msg, reg.error(id))
            reg.type(id, if (id == R.id.edtmobile) taken.mobile else "Ravi")
        }
        reg.click(R.id.txtSubmit)
        assertEquals("Mobile number already registered", toast())
        val mobile = "8" + System.nanoTime().toString().takeLast(9)
        reg.type(R.id.edtmobile, mobile)
        reg.click(R.id.txtSubmit)
        val id = reg.next().open(OTPActivity::class.java).intent.getStringExtra("id")
        assertEquals(ApiClient.getClient.userLogin(mobile, "Ravi").execute().body()!!.id, id)
    }

    @Test
    fun otpVerifiesAndResends() {
        val user = newUser(verified = false)
        val otp = Intent(context, OTPActivity::class.java).putExtra("id", user.id).open(OTPActivity::class.java)
        otp.click(R.id.txtSubmit)
        assertEquals("enter OTP", otp.error(R.id.edtotp))
        otp.type(R.id.edtotp, "0")
        otp.click(R.id.txtSubmit)
        assertEquals("Invalid OTP", toast())
        val old = Server.backend.lastSms(user.mobile)
        otp.click(R.id.llResend)
        assertEquals("OTP sent", toast())
        val sms = Server.backend.lastSms(user.mobile)!!
        assertNotEquals(old, sms)
        otp.type(R.id.edtotp, sms.filter(Char::isDigit))
        otp.click(R.id.txtSubmit)
        val login = otp.next().open(LoginActivity::class.java)
        login.type(R.id.edtusername, user.mobile)
        login.type(R.id.edtpassword, user.password)
        login.click(R.id.login)
        assertEquals(MainActivity::class.java.name, login.next().component!!.className)
    }

    @Test
    fun forgotPasswordIsSentBySms() {
        val user = newUser()
        val forgot = login().apply { click(R.id.txtforgot) }.next().open(ForgotPasswordActivity::class.java)
        forgot.click(R.id.txtSubmit)
        assertEquals("enter Mobile Number", forgot.error(R.id.edtforgot))
        forgot.type(R.id.edtforgot, "123")
        forgot.click(R.id.txtSubmit)
        assertEquals("Mobile number not registered", toast())
        forgot.type(R.id.edtforgot, user.mobile)
        forgot.click(R.id.txtSubmit)
        forgot.next().open(LoginActivity::class.java)
        assertEquals("Your password is ${user.password}", Server.backend.lastSms(user.mobile))
    }
}
