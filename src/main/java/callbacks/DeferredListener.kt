package callbacks

import android.provider.Settings
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.ui.listeners.AnimationPreviewBackAction
import com.obbetor.devicetemperaturemonitor.presentation.animation_preview.AnimationPreviewFragment

/**
 * Result of the overlay-permission screen opened from the animation preview (kind 1): with the
 * permission granted, the chosen animation is applied (AnimationPreviewBackAction 2).
 */
class DeferredListener(private val fragment: AnimationPreviewFragment, private val kind: Int) :
    ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        val context = fragment.context ?: return
        if (kind == 1 && Settings.canDrawOverlays(context)) {
            AnimationPreviewBackAction(fragment, 2).invoke()
        }
    }
}
