/*
 * While the fragment is at least created, observes the premium state and forwards each value to
 * MoreVisibilityHandler kind 1, where true hides the native ad area.
 */
package app.more

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.billing.BillingHelper
import app.ui.listeners.LiveDataObserverAdapter
import com.obbetor.devicetemperaturemonitor.presentation.more.MoreFragment

suspend fun repeatWhileCreated(fragment: MoreFragment) {
    fragment.repeatOnLifecycle(Lifecycle.State.CREATED) {
        // Observation is skipped whenever the fragment has no view yet.
        val owner = if (fragment.view != null) fragment.viewLifecycleOwner else null
        owner?.let { lifecycle ->
            BillingHelper.premiumState.observe(lifecycle, LiveDataObserverAdapter { MoreVisibilityHandler(fragment, 1)(it as Boolean) })
        }
    }
}
