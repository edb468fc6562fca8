/*
 * Builds the app's notifications and the custom temperature view shown in them. createRemoteViews
 * picks a left-to-right or right-to-left layout from the first app locale. updateTemperatureViews
 * fills that view with the value in the chosen unit and a color band taken from the raw Celsius
 * reading. buildForegroundNotification wraps such a view in an ongoing notification that opens
 * MainActivity, while buildNotification makes a plain alert from string resources. Both builders
 * post to the "1234" channel, which must already exist on Android 8 and later.
 */
package app.billing

import androidx.core.app.NotificationCompat

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews

import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity

import androidx.appcompat.app.AppCompatDelegate

import app.state2.PreferenceStore


/**
 * Builds the alert and foreground-service notifications and their temperature views.
 */
class TemperatureNotifier(context: Context, val variant: Int, flag: Boolean) {
    /**
     * The primary constructor keeps the context as given; only the secondary constructor swaps in
     * the application context.
     */
    val context: Context = context

    // Variant 5 keeps the given context; every other variant holds the application context.
    constructor(context: Context, variant: Int) : this(
        if (variant == 5) context else context.applicationContext,
        variant,
        false
    )

    /**
     * canceledTapped dismisses the notification when it is tapped, and ongoingNotification stops
     * it from being swiped away. No content intent is set, so tapping opens nothing.
     */
    fun buildNotification(
        titleRes: Int,
        textRes: Int,
        canceledTapped: Boolean,
        ongoingNotification: Boolean
    ): Notification {
        val builder = NotificationCompat.Builder(context, "1234").apply {
            setSmallIcon(R.drawable.ic_splash)
            setContentTitle(context.getString(titleRes))
            setContentText(context.getString(textRes))
            // Only the first post under an id sounds and vibrates; updates to it stay silent.
            setOnlyAlertOnce(true)
            setAutoCancel(canceledTapped)
            setOngoing(ongoingNotification)
            // The pattern is wait, then vibrate: 0 ms delay followed by a 500 ms buzz.
            setVibrate(longArrayOf(0L, 500L))
            setSound(
                RingtoneManager.getDefaultUri(
                    RingtoneManager.TYPE_NOTIFICATION
                )
            )
            // 1 is PRIORITY_HIGH; on Android 8 and later, priority, sound and vibration come from
            // the channel instead.
            setPriority(1)
        }
        return builder.build()
    }

    fun createRemoteViews(): RemoteViews {
        val packageName = context.packageName
        // Any first locale whose direction is not left-to-right, such as an Arabic one, gets the
        // _ar layout.
        val layoutId =
            if (TextUtils.getLayoutDirectionFromLocale(
                    AppCompatDelegate.getApplicationLocales().get(0)
                ) == View.LAYOUT_DIRECTION_LTR
            ) R.layout.layout_notification else R.layout.layout_notification_ar
        return RemoteViews(packageName, layoutId)
    }

    fun buildForegroundNotification(remoteViews: RemoteViews): Notification {
        // Stores true under "once" every time a foreground notification is built.
        PreferenceStore(context).save(true, "once")
        val subtitle = NotificationCompat.DecoratedCustomViewStyle()
        val builder = NotificationCompat.Builder(context, "1234").apply {
            setSmallIcon(R.drawable.ic_splash)
            setStyle(subtitle)
            setCustomContentView(remoteViews)
        }
        // Tapping starts MainActivity with action ON_NOTIFICATION_CLICK, which the activity can
        // check to spot launches from this notification.
        val intent = Intent(context, MainActivity::class.java).apply {
            action = "ON_NOTIFICATION_CLICK"
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse and refresh one
        // PendingIntent; FLAG_IMMUTABLE is required when targeting Android 12 and later.
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        builder.setContentIntent(pendingIntent)
        builder.setAutoCancel(false)
        builder.setOngoing(true)
        builder.setOnlyAlertOnce(true)
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        builder.setPriority(1)
        builder.setForegroundServiceBehavior(2)
        return builder.build()
    }

    /**
     * Each call returns a fresh RemoteViews, so the caller must post a notification built from it
     * again for the change to show.
     */
    fun updateTemperatureViews(temp: Int, unit: String): RemoteViews {

        val remoteViews = createRemoteViews()
        remoteViews.setTextViewText(
            R.id.tvDegree,
            context.getString(R.string.degree_celsius)
        )
        remoteViews.setTextViewText(
            R.id.tvFahrenheit,
            context.getString(R.string.degree_fahrenheit)
        )
        // This uses integer math, so fractions are dropped: for 37, 37*9 = 333, /5 = 66, +32 = 98
        // °F instead of 98.6. Any unit other than "°C" is treated as Fahrenheit.
        val displayedTemp = if (unit == "°C") temp else (temp * 9 / 5) + 32
        val unitText = if (unit == "°C") ("°C") else "°F"
        // The text has trailing spaces, for example "98 °F ".
        remoteViews.setTextViewText(R.id.tvTemp, "$displayedTemp " + unitText + " ")

        // The bands test the raw Celsius value, not displayedTemp. Values above 42 take the else
        // branch.
        when (temp) {
            in Int.MIN_VALUE..35 -> {
                // This band covers everything up to 35, negatives included; for example, 35 shows
                // a green "cool" label.
                remoteViews.setTextViewText(
                    R.id.tvFeelsUs,
                    context.getString(R.string.cool)
                )
                remoteViews.setTextColor(
                    R.id.tvFeelsUs,
                    context.getColor(R.color.green)
                )
                remoteViews.setTextColor(
                    R.id.tvTemp,
                    context.getColor(R.color.green)
                )
            }

            in 36..42 -> {
                // A reading of 37 lands here even when it is displayed as 98 °F, since the band
                // ignores the unit.
                remoteViews.setTextViewText(
                    R.id.tvFeelsUs,
                    context.getString(R.string.fever)
                )
                remoteViews.setTextColor(
                    R.id.tvFeelsUs,
                    context.getColor(R.color.orange)
                )
                remoteViews.setTextColor(
                    R.id.tvTemp,
                    context.getColor(R.color.orange)
                )
            }

            else -> {
                // Starts at 43; for example, 43 shows in red as "hot".
                remoteViews.setTextViewText(
                    R.id.tvFeelsUs,
                    context.getString(R.string.hot)
                )
                remoteViews.setTextColor(
                    R.id.tvFeelsUs,
                    context.getColor(R.color.red)
                )
                remoteViews.setTextColor(
                    R.id.tvTemp,
                    context.getColor(R.color.red)
                )
            }
        }
        return remoteViews
    }

}
