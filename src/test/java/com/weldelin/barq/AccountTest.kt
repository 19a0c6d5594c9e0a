/*
 * Robolectric tests that drive the account screens against the server reached through ApiClient.
 * They cover registration through to the OTP screen, OTP rejection, resend and verification
 * followed by login, and the forgotten-password SMS. Each test creates its own user and checks
 * field errors, toasts, the next started activity, and the SMS text recorded by the backend.
 */
package com.weldelin.barq

import android.content.Intent
import com.study.firebasecrash.Retrofit.ApiClient
import com.weldelin.barq.Activity.ForgotPasswordActivity
import com.weldelin.barq.Activity.LoginActivity
import com.weldelin.barq.Activity.OTPActivity
import com.weldelin.barq.Activity.RegisterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private fun login() = start(LoginActivity::class.java).get()

    @Test
    fun registerLeadsToOtpWithNewId() {
        val taken = newUser()
        val reg = login().apply { click(R.id.txtRegister) }.next().open(RegisterActivity::class.java)
        // Each pass taps submit with the next field still empty, checks that field's error text,
        // then fills it. Mobile gets an already registered number, so the full form first fails.
        listOf(R.id.edtname to "Name", R.id.edtmobile to "Mobile", R.id.edtpassword to "Password").forEach { (id, msg) ->
            reg.click(R.id.txtSubmit)
            assertEquals(msg, reg.error(id))
            reg.type(id, if (id == R.id.edtmobile) taken.mobile else "Ravi")
        }
        reg.click(R.id.txtSubmit)
        assertEquals("Mobile number already registered", toast())
        // A fresh number is built as "8" plus the last nine digits of nanoTime, ten digits in all.
        val mobile = "8" + System.nanoTime().toString().takeLast(9)
        reg.type(R.id.edtmobile, mobile)
        reg.click(R.id.txtSubmit)
        val id = reg.next().open(OTPActivity::class.java).intent.getStringExtra("id")
        // The id handed to the OTP screen must equal the id the server returns when logging in
        // with the new number.
        assertEquals(ApiClient.getClient.userLogin(mobile, "Ravi").execute().body()!!.id, id)
    }

    @Test
    fun otpVerifiesAndResends() {
        val user = newUser(verified = false)
        val otp = Intent(context, OTPActivity::class.java).putExtra("id", user.id).open(OTPActivity::class.java)
        otp.click(R.id.txtSubmit)
        assertEquals("enter OTP", otp.error(R.id.edtotp))
        // The code "0" is expected to be rejected with an "Invalid OTP" toast.
        otp.type(R.id.edtotp, "0")
        otp.click(R.id.txtSubmit)
        assertEquals("Invalid OTP", toast())
        val old = Server.backend.lastSms(user.mobile)
        otp.click(R.id.llResend)
        assertEquals("OTP sent", toast())
        val sms = Server.backend.lastSms(user.mobile)!!
        // assertNotSame checks identity, so a different SMS object must come back after resend.
        assertNotSame(old, sms)
        // The code is taken from the digits in the SMS text.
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
        // The SMS must carry the user's stored password as plain text.
        assertEquals("Your password is ${user.password}", Server.backend.lastSms(user.mobile))
    }
}
