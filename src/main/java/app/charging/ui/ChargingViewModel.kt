package app.charging.ui

import android.app.Application
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import app.animation.AnimationData
import com.obbetor.devicetemperaturemonitor.R

/**
 * Activity-scoped state of the charging animation: the list shown on the animation screen, the
 * animation picked there (its position is level; the preview reads it as selectedPosition and
 * styleId) and the battery level the preview draws.
 */
class ChargingViewModel(application: Application) : AndroidViewModel(application) {
    val defaultPosition = 0
    var activePosition = 0
    var level = 0
    val selectedPosition get() = level
    val styleId get() = level
    val animationFlow = MutableStateFlow<Any?>(null)
    // The animations the charging animation screen offers (service: the grid of res/raw/anim_*)
    val chargingFrames = MutableStateFlow<List<Any>>(
        listOf(
            R.raw.anim_00, R.raw.anim_01, R.raw.anim_02, R.raw.anim_03, R.raw.anim_04, R.raw.anim_05, R.raw.anim_06, R.raw.anim_07,
            R.raw.anim_08, R.raw.anim_09, R.raw.anim_10, R.raw.anim_11, R.raw.anim_12, R.raw.anim_13, R.raw.anim_14, R.raw.anim_15,
        ).map { AnimationData(it) }
    )
    val animationCache = HashMap<String, Any>()
    val batteryLevel = MutableLiveData<Int>()

    /**
     * Reads the sticky battery broadcast and posts the level in percent; a missing level or scale
     * posts nothing.
     */
    fun startAnimation() {
        val intent = getApplication<Application>().registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val level = intent?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val scale = intent?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1
        if (level >= 0 && scale > 0) batteryLevel.postValue(level * 100 / scale)
    }
}
