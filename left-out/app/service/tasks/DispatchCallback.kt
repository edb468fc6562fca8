// Moved from src/main/java/app/service/tasks/DispatchCallback.kt, branch `else` (kind != 0):
// androidx.navigation-fragment FragmentNavigator's viewLifecycleOwnerLiveData observer (adds
// fragmentViewObserver). It needs the library's private FragmentNavigator.pendingOps (`g`) and
// fragmentViewObserver (`i`), NavBackStackEntry (`s0.h_2`), Lifecycle.State (`n_2`),
// LifecycleObserver (`u_2`), LifecycleOwner (`v_2`), LifecycleRegistry (`x_2`): the real
// navigation-fragment library does this itself.
// Its imports were: androidx.fragment.app.Fragment, androidx.lifecycle.{n_2,u_2,v_2,x_2},
// androidx.navigation.fragment.FragmentNavigator, s0.h_2

            else -> {
                val frag = this.target as FragmentNavigator
                val node = obj as v_2?
                val parentEntry = this.secondary as Fragment
                val entry = this.extra as h_2
                val savedIds = frag.g
                // Skip fragments that still have a pending operation
                val pending = savedIds.any { (it as Pair<*, *>).first == parentEntry.tag }
                // A null node, or a pending pair whose first matches this fragment's tag, leaves
                // the lifecycle untouched.
                if (node == null || pending) return
                val lifecycle = parentEntry.viewLifecycleOwner.lifecycle
                // The observer from frag.i is added only when d.a(n_2.CREATED) returns true.
                if ((lifecycle as x_2).d.a(n_2.CREATED)) {
                    lifecycle.a(
                        frag.i.invoke(entry) as u_2,
                    )
                }
            }
