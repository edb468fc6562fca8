package app.welvatix

import app.extensions.ViewExtensions
import app.db.shared.DispatchLambda
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.charging_animation.ChargingAnimationFragment
import app.temperature.AdConfig
import ads.InterstitialAdManager
import app.navigation.NavigationHelper
import kotlin.coroutines.CoroutineContext
import app.coroutines.Job
import app.coroutines.JobKey
import app.coroutines.CancellableJob
import app.coroutines.ChildHandleNode
import app.coroutines.scope.ChildJob
import app.flow.FlowCollectorState
import app.animations.AnimationData

class ChargingStateCollector(val host: Any?, val kind: Int) :
    (Any?, Any?) -> Any {

    /**
     * acc must be an Int. kind 1 returns the updated count; kind 0 returns Unit.
     */
    override fun invoke(acc: Any?, element: Any?): Any {
        var count = acc as Int

        if (kind == 0) {
            val animation = element as AnimationData
            val interstitialFlag = AdConfig.interstitialAdFlag
            val ctx = host as ChargingAnimationFragment
            // With flag 1, storing the values and navigating are left to ChargingActionRunner,
            // which is handed to the ad display. Otherwise both happen here at once.
            if (interstitialFlag == 1) {
                val onDismissed = ChargingActionRunner(ctx, count, animation)
                if (interstitialFlag == 1) {
                    try {
                        val activity = ctx.activity
                        // Without an activity, no ad is shown and this path does not navigate.
                        if (activity != null) {
                            InterstitialAdManager.show(activity, DispatchLambda(onDismissed, 11))
                        }
                    } catch (e: Throwable) {
                        ViewExtensions.logError("tag", e)
                    }
                }
            } else {
                ctx.chargingViewModel.level = count
                ctx.chargingViewModel.animationFlow.value = animation
                NavigationHelper.navigate(ctx, ctx.settingsViewModel.value, R.id.filterOptionsFragment, null, 26)
            }
            return Unit
        } else {
            // Counts the context elements and checks that the emission comes from the collecting job
            val contextElement = element as CoroutineContext.Element
            val key = contextElement.key
            val safeContext = host as FlowCollectorState
            val collectElement = safeContext.collectContext[key]

            // Walks up ChildJob parents from the emitting job until it reaches the collector's
            // job, a job that is not a ChildJob, or null.
            if (key === JobKey) {
                val collectJob = collectElement as Job?
                var emissionParentJob: Job? = contextElement as Job
                while (true) {
                    if (emissionParentJob == null) {
                        break
                    }
                    if (emissionParentJob === collectJob || emissionParentJob !is ChildJob) {
                        break
                    }
                    val parentHandle = CancellableJob.parentHandleUpdater.get(emissionParentJob) as ChildHandleNode?
                    emissionParentJob = parentHandle?.parent
                }
                // Throws IllegalStateException when the emission comes from outside the collecting
                // job's hierarchy.
                check(emissionParentJob === collectJob) {
                    "Flow invariant is violated:\n" +
                            "\t\tEmission from another coroutine is detected.\n" +
                            "\t\tChild of " + emissionParentJob + ", expected child of " + collectJob + ".\n" +
                            "\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n" +
                            "\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                }
                // Jobs that are both null pass the check but are not counted.
                if (collectJob != null) {
                    count++
                }
            } else if (contextElement !== collectElement) {
                // Int.MIN_VALUE marks a mismatch; later increments still leave the count far below
                // any real element count.
                count = Int.MIN_VALUE
            } else {
                count++
            }
            return count
        }
    }
}
