/*
 * Receives Firebase Cloud Messaging data messages and turns those meant for the signed-in user
 * into local notifications. onMessageReceived reads the stored user id from shared preferences and
 * compares it with the payload's "customerid" entry. On a match it builds a notification from
 * "heading" and "message" that opens MainActivity. On Android O and later it first creates the
 * notification channel. setupNotificationChannels uses the notificationManager field that
 * onMessageReceived assigns just before it, so it depends on that order. New registration tokens
 * are only logged.
 */
package com.weldelin.barq.Firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.weldelin.barq.MainActivity
import com.weldelin.barq.R
import com.weldelin.barq.Utils.Constant
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.Random

class MyFirebaseMessagingService : FirebaseMessagingService() {
    private val TAG = "MyFirebaseToken"
    /**
     * The builder and the channel created in setupNotificationChannels share this id, and they
     * must match for the notification to appear on Android O and later.
     */
    private val ADMIN_CHANNEL_ID = "AndroidBarQNoti"
    private lateinit var notificationManager: NotificationManager
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.i(TAG, token)
    }
    var list: MutableList<String> = java.util.ArrayList()
    private var id: List<String>? = null
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        println("hhhhhhhhhh" + remoteMessage.data)

        // Assigned here, before setupNotificationChannels reads this field further down.
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        list.clear()

        val sharedPreferences = getSharedPreferences(Constant.PRES_PREFERENCE_NAME, MODE_PRIVATE)
        // The payload's "customerid" entry is compared with this value, and a mismatch drops the
        // message without showing anything.
        val id = sharedPreferences.getString(Constant.PRES_USERID, null)
        print("$id.....hhh ....id")
        println("Idval...." + list.size)

        if (remoteMessage.data["customerid"].equals(id)) {
            val random = Random()
            // A random id in the range 0 to 79999 usually gives each message its own notification
            // instead of replacing the last one. Two messages that draw the same id share one
            // slot, and the later one replaces the earlier.
            val notificationId = random.nextInt(80000)
            val notificationBuilder = NotificationCompat.Builder(this, ADMIN_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(remoteMessage.data["heading"])
                .setContentText(remoteMessage.data["message"])
                .setColor(Color.TRANSPARENT)
                .setAutoCancel(true)
                .setSound(Uri.parse("android.resource://$packageName/${R.raw.notification}"))
                // The channel is created again on every message. For an id that already exists,
                // the platform keeps the original sound and importance, so these settings take
                // effect only the first time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                    val audioAttributes = AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .build()
                    setupNotificationChannels(audioAttributes)

                }
                val intent = Intent(this, MainActivity::class.java)

                // Together these flags bring an existing MainActivity to the front and deliver
                // this intent to it, rather than stacking a new instance.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                intent.putExtra("message", "notification")
                // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
                // PendingIntent, whose extras are replaced by the latest intent.
                val pendingIntent =
                    PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                notificationBuilder.setContentIntent(pendingIntent)


                notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
               notificationManager.notify(notificationId, notificationBuilder.build())


                println("works....................")
            }

    }

    /**
     * Builds the channel with default importance, red lights, vibration and the raw notification
     * sound, played with the alarm-usage attributes passed in.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun setupNotificationChannels(audioAttributes: AudioAttributes) {
        val adminChannelName = getString(R.string.notifications_admin_channel_name)
        val adminChannelDescription = getString(R.string.notifications_admin_channel_description)

        val adminChannel = NotificationChannel(
            ADMIN_CHANNEL_ID,
            adminChannelName,
            NotificationManager.IMPORTANCE_DEFAULT
        )
        adminChannel.description = adminChannelDescription
        adminChannel.enableLights(true)
        adminChannel.lightColor = Color.RED
        adminChannel.setSound(
            Uri.parse("android.resource://" + packageName + "/" + R.raw.notification),
            audioAttributes
        )
        adminChannel.enableVibration(true)
        notificationManager.createNotificationChannel(adminChannel)
    }
}
