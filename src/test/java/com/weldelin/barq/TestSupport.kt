package com.weldelin.barq

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import com.study.firebasecrash.Retrofit.ApiClient
import com.weldelin.barq.Utils.Constant
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.junit.Assert.assertEquals
import org.robolectric.android.controller.ActivityController
import stubs.backend.Backend

/** One backend stand-in for the whole run, with ApiClient pointed at it. */
object Server {
    val backend: Backend by lazy { Backend().also { ApiClient.BASE_URL = it.start() } }
}

class User(val id: String, val name: String, val mobile: String, val password: String)

val context: Context get() = RuntimeEnvironment.getApplication()

/** Runs the main looper until [value] gives something, as the app's callbacks arrive over HTTP. */
fun <T> waitFor(value: () -> T?): T {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        value()?.takeIf { it != false }?.let { return it }
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

private var counter = 0

/** Registers a customer through the backend, verified unless told otherwise. */
fun newUser(verified: Boolean = true): User {
    Server.backend
    val mobile = "7" + System.nanoTime().toString().takeLast(8) + (counter++ % 10)
    val api = ApiClient.getClient
    val id = api.getCustomerRegistration("Asha", mobile, "pass1").execute().body()!!.id!!
    if (verified) api.getOTP(id, Server.backend.lastSms(mobile)!!.filter(Char::isDigit)).execute()
    return User(id, "Asha", mobile, "pass1")
}

/** A verified customer stored as LoginActivity stores one, as the later screens expect. */
fun loggedIn(): User = newUser().also {
    context.getSharedPreferences(Constant.PRES_PREFERENCE_NAME, 0).edit()
        .putString(Constant.PRES_USERID, it.id).putString(Constant.PRES_USERNAME, it.name)
        .putString(Constant.PRES_MOBILE, it.mobile).commit()
}

fun <T : Activity> start(type: Class<T>): ActivityController<T> = Robolectric.buildActivity(type).setup()

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
fun Activity.click(id: Int) = findViewById<View>(id).performClick()

fun idle() = shadowOf(Looper.getMainLooper()).idle()
/** Lets requests already sent (held while a test locks [Server.backend]) be answered, and runs their callbacks. */
fun settle() = Thread.sleep(500).also { idle() }
fun toast(): String = waitFor { ShadowToast.getTextOfLatestToast() }.also { ShadowToast.reset() }
fun Activity.next(): Intent = waitFor { shadowOf(this).nextStartedActivity }
fun Activity.error(id: Int) = findViewById<EditText>(id).error?.toString()
fun <T : Activity> Intent.open(type: Class<T>): T {
    assertEquals(type.name, component!!.className)
    return Robolectric.buildActivity(type, this).setup().get()
}
