// Moved from src/main/java/app/welvatix/ChargingStateCollector.kt, branch `else` (kind 1):
// kotlinx.coroutines SafeCollector's context check (checkContext's fold: "Flow invariant is
// violated") under obfuscated names: app.coroutines.{Job, JobKey, CancellableJob (JobSupport's
// parentHandle updater), ChildHandleNode}, app.coroutines.scope.ChildJob (ScopeCoroutine),
// app.flow.FlowCollectorState (SafeCollector.collectContext). kotlinx-coroutines-core holds it.
// Its imports were: kotlin.coroutines.CoroutineContext, app.coroutines.{Job, JobKey,
// CancellableJob, ChildHandleNode}, app.coroutines.scope.ChildJob, app.flow.FlowCollectorState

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
