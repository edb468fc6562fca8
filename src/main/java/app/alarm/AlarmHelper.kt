package app.alarm

import android.content.Context
import android.content.SharedPreferences
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import app.more.PrefsChangeListener
import app.state2.PreferenceStore

/**
 * The alarm's sound and vibration, shared by the monitoring service and BatteryAlarmActivity.
 * The options "vibrate_while_ringing", "vibrate_in_silent" and "alarm_in_silent" are kept in
 * step by [listener]; the sound is the ringtone picked in assets/ringtones ("ringtone_uri").
 */
object AlarmHelper {
    @JvmField var initialized = false
    @JvmField var context: Context? = null
    @JvmField var listener: SharedPreferences.OnSharedPreferenceChangeListener = PrefsChangeListener()
    lateinit var preferenceStore: PreferenceStore
    @JvmField var mediaPlayer: MediaPlayer? = null
    @JvmField var vibrator: Vibrator? = null
    @JvmField var vibrateWhileRinging = true
    @JvmField var vibrateInSilent = true
    @JvmField var alarmInSilent = true

    @JvmStatic
    fun initialize(context: Context) {
        val appContext = context.applicationContext
        this.context = appContext
        preferenceStore = PreferenceStore(appContext)
        vibrator = appContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        val prefs = appContext.getSharedPreferences("app_data", Context.MODE_PRIVATE)
        vibrateWhileRinging = prefs.getBoolean("vibrate_while_ringing", true)
        vibrateInSilent = prefs.getBoolean("vibrate_in_silent", true)
        alarmInSilent = prefs.getBoolean("alarm_in_silent", true)
        prefs.registerOnSharedPreferenceChangeListener(listener)
        initialized = true
    }

    /**
     * An alert fires: the sound and vibration start at once, before the alarm screen opens.
     */
    @JvmStatic
    fun onAlertTriggered() {
        if (mediaPlayer == null) start()
    }

    /**
     * Rings in a loop and vibrates, as the ringer mode and the options allow.
     */
    @JvmStatic
    fun start() {
        val ctx = context ?: return
        val audio = ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val silent = audio.ringerMode != AudioManager.RINGER_MODE_NORMAL
        if (if (silent) vibrateInSilent else vibrateWhileRinging) vibrate()
        if (silent && !alarmInSilent) return
        val player = MediaPlayer()
        try {
            player.setAudioAttributes(
                AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
            )
            // Nothing saved yet: the first ringtone, as the ringtone screen shows it
            val name = preferenceStore.getRingTone() ?: ctx.assets.list("ringtones")?.firstOrNull()?.removeSuffix(".mp3")
            if (name != null) {
                ctx.assets.openFd("ringtones/$name.mp3").use {
                    player.setDataSource(it.fileDescriptor, it.startOffset, it.length)
                }
            } else {
                player.setDataSource(ctx, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM))
            }
            player.isLooping = true
            mediaPlayer = player
            player.prepare()
            player.start()
        } catch (e: Exception) {
            e.printStackTrace()
            player.release()
            if (mediaPlayer === player) mediaPlayer = null
        }
    }

    private fun vibrate() {
        val v = vibrator ?: return
        if (!v.hasVibrator()) return
        val pattern = longArrayOf(0L, 800L, 800L)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createWaveform(pattern, 0))
        } else {
            @Suppress("DEPRECATION")
            v.vibrate(pattern, 0)
        }
    }
}
