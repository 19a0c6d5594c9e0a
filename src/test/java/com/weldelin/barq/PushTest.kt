/*
 * Feeds MyFirebaseMessagingService data messages directly. A message addressed to another customer
 * posts nothing, and one to the stored customer id posts a single notification on channel
 * AndroidBarQNoti, with the heading as its title and the message as its text. A new token is
 * logged under the tag MyFirebaseToken.
 */
package com.weldelin.barq

import android.app.Notification
import android.app.NotificationManager
import com.google.firebase.messaging.RemoteMessage
import com.weldelin.barq.Firebase.MyFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PushTest {
    @Test
    fun pushNotifiesOnlyTheStoredUserAndLogsToken() {
        val user = loggedIn()
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        fun push(to: String) = service.onMessageReceived(RemoteMessage.Builder("to")
            .addData("customerid", to).addData("heading", "Booking").addData("message", "See you at 10").build())
        val manager = shadowOf(context.getSystemService(NotificationManager::class.java))
        // The stored id with a digit appended shares its prefix, so this checks that only an exact
        // id match notifies.
        push(user.id + "0")
        assertEquals(0, manager.size())
        push(user.id)
        // single() fails unless exactly one notification was posted.
        val n = manager.allNotifications.single()
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, context.getSystemService(NotificationManager::class.java).getNotificationChannel("AndroidBarQNoti").importance)
        assertEquals(listOf("AndroidBarQNoti", "Booking", "See you at 10"),
            listOf(n.channelId, "${n.extras.getCharSequence(Notification.EXTRA_TITLE)}", "${n.extras.getCharSequence(Notification.EXTRA_TEXT)}"))
        service.onNewToken("token-1")
        assertEquals(listOf("token-1"), ShadowLog.getLogsForTag("MyFirebaseToken").map { it.msg })
    }
}
