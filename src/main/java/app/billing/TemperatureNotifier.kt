package app.billing

import notification.CustomViewStyle
import notification.NotificationBuilder

import loader.DataLoader
import loader.DataLoaderFactory
import loader.LoaderRegistry
import loader.LocalResourceLoader
import loader.RawResourceOpener
import loader.ResourceLoader

import core.NamedThreadFactory

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.media.RingtoneManager
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews

import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity

import binding.LayoutBinding

import localization.AppLocaleManager

import app.state2.PreferenceStore

import emoji.MetadataLoader

import scope.ScopeHolder

import java.io.InputStream
import java.util.Locale
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * The variant chosen at construction decides which loader build2 returns. The same instance also
 * serves as a raw resource opener and as a metadata loader.
 */
class TemperatureNotifier(context: Context, val variant: Int, flag: Boolean) : DataLoaderFactory,
    RawResourceOpener<InputStream>, MetadataLoader {
    val context: Context = context

    // Variant 5 keeps the given context; every other variant holds the application context.
    constructor(context: Context, variant: Int) : this(
        if (variant == 5) context else context.applicationContext,
        variant,
        false
    )

    fun buildNotification(
        titleRes: Int,
        textRes: Int,
        canceledTapped: Boolean,
        ongoingNotification: Boolean
    ): Notification {
        // Both builders in this class post to the same channel id "1234".
        val builder = NotificationBuilder(context, "1234").apply {
            notification.icon = R.drawable.ic_splash
            contentTitle = NotificationBuilder.limitCharSequenceLength(context.getString(titleRes))
            contentText = NotificationBuilder.limitCharSequenceLength(context.getString(textRes))
            setFlag(8, true)
            setFlag(16, canceledTapped)
            setFlag(2, ongoingNotification)
            // The first entry is the delay before vibrating, so this vibrates once for 500 ms with
            // no delay.
            notification.vibrate = longArrayOf(0L, 500L)
            setSound(
                RingtoneManager.getDefaultUri(
                    RingtoneManager.TYPE_NOTIFICATION
                )
            )
            priority = 1
        }
        return builder.build()
    }

    override fun loadResource(
        resId: Int,
        theme: Resources.Theme?,
        resources: Resources
    ): InputStream {
        return resources.openRawResource(resId)
    }

    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }

    fun createRemoteViews(): RemoteViews {
        val packageName = context.packageName
        // Any app locale whose layout direction is not left-to-right uses the _ar layout.
        val layoutId =
            if (TextUtils.getLayoutDirectionFromLocale(
                    Locale(AppLocaleManager.getApplicationLocales().toLanguageTags())
                ) == View.LAYOUT_DIRECTION_LTR
            ) R.layout.layout_notification else R.layout.layout_notification_ar
        return RemoteViews(packageName, layoutId)
    }

    fun buildForegroundNotification(remoteViews: RemoteViews): Notification {
        // This writes true under "once" on every call, before the notification is built.
        PreferenceStore(context).save(true, "once")
        val subtitle = CustomViewStyle()
        val builder = NotificationBuilder(context, "1234").apply {
            notification.icon = R.drawable.ic_splash
            setStyle(subtitle)
            contentView = remoteViews
        }
        val intent = Intent(context, MainActivity::class.java).apply {
            action = "ON_NOTIFICATION_CLICK"
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent.
        // FLAG_IMMUTABLE is needed because newer Android versions require each PendingIntent to
        // declare whether it is mutable.
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        builder.contentIntent = pendingIntent
        // These flags match buildNotification called with canceledTapped false and
        // ongoingNotification true.
        builder.setFlag(16, false)
        builder.setFlag(2, true)
        builder.setFlag(8, true)
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        builder.priority = 1
        builder.foregroundServiceBehavior = 2
        return builder.build()
    }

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
        // Any unit other than "°C" is shown in Fahrenheit. Integer division truncates, so 37 gives
        // 37*9/5 = 66, plus 32 = 98.
        val displayedTemp = if (unit == "°C") temp else (temp * 9 / 5) + 32
        val unitText = if (unit == "°C") ("°C") else "°F"
        remoteViews.setTextViewText(R.id.tvTemp, "$displayedTemp " + unitText + " ")

        // The bands test the raw Celsius value, not displayedTemp. Values above 42 and values
        // below -5 both take the else branch.
        when (temp) {
            in -5..35 -> {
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

    override fun initialize(scopeHolder: ScopeHolder) {
        val threadFactory = NamedThreadFactory("EmojiCompatInitializer")

        // With 0 core threads, 1 maximum and an unbounded deque, tasks run one at a time on a
        // single worker. That worker exits after 15 s idle.
        val executor =
            ThreadPoolExecutor(
                0, 1, 15,
                TimeUnit.SECONDS, LinkedBlockingDeque<Runnable?>(), threadFactory

            ).apply {
                allowCoreThreadTimeOut(true)
            }

        executor.execute(LayoutBinding(this, scopeHolder, executor,2))
    }

    /**
     * This closes the stream that loadResource opened.
     */
    override fun close2(data: InputStream) {
        data.close()
    }

    override fun build2(factory: LoaderRegistry): DataLoader {
        return when (variant) {
            1 -> { // This instance serves as the raw resource opener
                ResourceLoader(context, this)
            }
            2 -> {
                val modelLoader: DataLoader =
                    factory.build(Int::class.javaObjectType, InputStream::class.java)
                ResourceLoader(context, modelLoader)
            }
            else -> {
                // Variant 0, which BillingHelper uses, lands here.
                LocalResourceLoader(context, 2)
            }
        }
    }
}
