/*
 * Shows a charging screen that can appear over the lock screen, with an animation and the battery
 * percentage, and closes itself after a delay or on a tap. onCreate does all the setup. It reads
 * the chosen animation, percent-text placement, auto-close delay and close gesture from
 * PreferenceStore. It reads the battery level once from the sticky battery broadcast, starts a
 * ClockTicker on the main-thread handler and schedules a finish() runnable on that same handler.
 * onDestroy undoes the lock-screen flags, cancels both runnables and clears the shared
 * activeInstance reference.
 */
package com.obbetor.devicetemperaturemonitor.presentation.activity

import com.obbetor.devicetemperaturemonitor.databinding.FeedbackBinding
import app.util.logError
import app.alarm.support.DoubleTapExitListener
import app.state2.PreferenceStore
import app.charging.ui.ChargingViewModel
import app.alarm.support.BatteryVisibilityJob
import app.alarm.support.ClockTicker
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.obbetor.devicetemperaturemonitor.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.WindowManager

class BatteryAnimationActivity : AppCompatActivity() {

    lateinit var binding: FeedbackBinding

    val viewModel: ChargingViewModel by viewModels()

    private var appDataStore: PreferenceStore? = null
    val handler = Handler(Looper.getMainLooper())
    private var updateRunnable: Runnable? = null
    private var autoCloseRunnable: Runnable? = null
    /**
     * Starting value used only by the first auto-close schedule in onCreate; it is replaced later
     * in onCreate by the preference-based delay.
     */
    private var autoCloseDelay: Long? = 10000L
    private var closeMode = ""

    companion object {
        /**
         * Static reference to the live screen, set in onCreate and cleared in onDestroy only while
         * it still points at the instance being destroyed.
         */
        var activeInstance: BatteryAnimationActivity? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val keyguardManager =
            getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // Lock-screen display and screen wake-up are requested only when the keyguard is showing
        // at creation time.
        if (keyguardManager.inKeyguardRestrictedInputMode()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                // Use the new APIs for Android 8.1 (API level 27) and above
                setShowWhenLocked(true)
                setTurnScreenOn(true)
            } else {
                // Use the old approach for older versions
                @Suppress("DEPRECATION")
                window.addFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                )
            }
        }

        enableEdgeToEdge()
        binding = FeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)
        appDataStore = PreferenceStore(this)

        activeInstance = this

        // Edge-to-edge drawing puts content under the system bars, so the root is padded by their
        // insets.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        ViewCompat.setOnApplyWindowInsetsListener(binding.main) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        val animationResIds = listOf(
            R.raw.anim_00,
            R.raw.anim_01,
            R.raw.anim_02,
            R.raw.anim_03,
            R.raw.anim_04,
            R.raw.anim_05,
            R.raw.anim_06,
            R.raw.anim_07,
            R.raw.anim_08,
            R.raw.anim_09,
            R.raw.anim_10,
            R.raw.anim_11,
            R.raw.anim_12,
            R.raw.anim_13,
            R.raw.anim_14,
            R.raw.anim_15
        )

        // The stored index picks one of the sixteen animations, so 3 selects anim_03. A missing
        // store or an out-of-range index leaves the view without an animation.
        val position = appDataStore?.get("first_position", 0)
        if (position != null) {
            if (position in animationResIds.indices) {
                val resId = animationResIds[position]
                binding.animation.apply {
                    setAnimation(resId)  // Use actual R.raw resource directly
                    playAnimation() // Ensure the animation starts
                }
            }
        }

        try {
            // The try only covers starting the coroutine; an exception thrown later inside
            // invokeSuspend is raised in the coroutine, not here.
            lifecycleScope.launch(Dispatchers.Main) {
                with(BatteryVisibilityJob(this@BatteryAnimationActivity)) { invokeSuspend() }
            }
        } catch (e: Throwable) {
            logError("tag", e)
        }

        // Passing a null receiver registers nothing and just returns the last sticky
        // ACTION_BATTERY_CHANGED intent, or null.
        val batteryStatus = registerReceiver(
            null,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        )
        // -1 stands in for a missing intent or extra.
        val level = batteryStatus?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val scale = batteryStatus?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1
        val percentPosition = appDataStore?.get("first_position", viewModel.defaultPosition)
        val duration = appDataStore?.get("item_duration_position", getString(R.string.auto_close_on))
        val layoutParams = binding.percentText.layoutParams as ConstraintLayout.LayoutParams
        // Nudges the percent text sideways to fit each animation; for example index 5 gives 0.552,
        // and indices 6 to 11 stay centred at 0.5.
        layoutParams.horizontalBias = when (percentPosition) {
            0, 1, 2, 3, 4 -> 0.9f
            5 -> 0.552f
            12 -> 0.549f
            13, 14 -> 0.55f
            15 -> 0.555f
            else -> 0.5f   // Default (center)
        }
        binding. percentText.layoutParams = layoutParams
        // With auto-close on, a tap anywhere closes the screen and a finish is queued after the
        // initial 10000 ms delay.
        if (duration == getString(R.string.auto_close_on)) {
            binding.main.setOnClickListener {
                finish()
            }
            if (autoCloseDelay != null) {
                autoCloseRunnable = Runnable {
                    finish()
                }
                handler.postDelayed(autoCloseRunnable!!, autoCloseDelay!!)
            }
        }
        // Scales the level to a percentage, for example level 45 with scale 100 gives 45.0 and
        // shows "45%".
        binding. percentText.text = (level * 100 / scale.toFloat()).toInt().toString() + "%"
        viewModel.batteryLevel.value = (level * 100 / scale.toFloat()).toInt()
        // The ticker is posted right away on the main looper, and onDestroy removes it.
        updateRunnable = ClockTicker(this, 1)
        handler.post(updateRunnable!!)

        // Maps the stored label to a delay in milliseconds. The auto_close_10 label maps to
        // 600000000000 ms, and any label not listed falls back to 10000 ms.
        autoCloseDelay = when (appDataStore?.get("item_duration_position", getString(R.string.auto_close_on))) {
            getString(R.string.auto_close_on) -> 10000L
            getString(R.string.auto_close_30) -> 30000L
            getString(R.string.auto_close_60) -> 60000L
            getString(R.string.auto_close_10) -> 600000000000L
            else -> 10000L
        }

        // Cancels the runnable queued above, so only one auto-close is pending and it uses the
        // delay just chosen.
        autoCloseRunnable?.let { handler.removeCallbacks(it) }
        autoCloseRunnable = Runnable {
            finish()
        }
        handler.postDelayed(autoCloseRunnable!!, autoCloseDelay!!)
        // Either known label keeps closeMode's current value, which is empty at this point; any
        // other stored value sets it to the close_on_background label.
        closeMode = when (appDataStore?.get("item_close_position", getString(R.string.close_on_background))) {
            getString(R.string.close_on_background) -> closeMode
            getString(R.string.close_on_tap) -> closeMode
            else -> getString(R.string.close_on_background)
        }
        val closeSetting = appDataStore?.get("item_close_position", getString(R.string.close_on_background))
        // The background mode closes on a single click. The tap mode needs a double tap through
        // DoubleTapExitListener, and a stored value matching neither label adds no listener here.
        if (closeSetting == getString(R.string.close_on_background)) {
            binding.main.setOnClickListener {
                finish()
            }
        } else if (closeSetting == getString(R.string.close_on_tap)) {
            if (autoCloseDelay != null) {
                val gestureDetector =
                    GestureDetector(
                        binding.main.context,
                        DoubleTapExitListener(this)
                    )
                // Returning the detector's result lets the view keep receiving the gesture's later
                // events whenever the detector consumes them.
                binding.main.setOnTouchListener { _, event ->
                    gestureDetector.onTouchEvent(event)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reverses the lock-screen and turn-screen-on settings made in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // Use the new APIs for Android 8.1 (API level 27) and above
            setShowWhenLocked(false)
            setTurnScreenOn(false)
        } else {
            // Use the old approach for older versions
            @Suppress("DEPRECATION")
            window.clearFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }
        // Removing the pending callbacks keeps finish() and the ticker from running on the handler
        // after destruction.
        autoCloseRunnable?.let { handler.removeCallbacks(it) }
        updateRunnable?.let { handler.removeCallbacks(it) }

        if (activeInstance == this) {
            activeInstance = null
        }

        // Dropping the references lets the store and the runnables be collected along with the
        // activity.
        appDataStore = null
        autoCloseRunnable = null
        updateRunnable = null
    }

}
