package app.listeners

import F0.N_2
import androidx.lifecycle.ViewModelStoreOwner
import app.charging.ui.FragmentViewModelProvider
import app.home.ActivityViewModelSource
import app.tallalia.FragmentOwnerLambda
import com.ironsource.sdk.controller.A_2
import entries.ProxyEntry
import g1.g_2
import g1.r_2
import network.CertificateSource
import proxy.ProxyHolder
import security.CertificateChain
import storage.FileRegistry
import temperature.callbacks.FragmentStoreLambda
import java.io.File
import java.security.cert.X509Certificate
import kotlin.jvm.internal.Lambda

// type selects which of the merged lambda bodies runs on target
class DispatchFunction0(val target: Any, val type: Int) : Lambda<Any?>(0), Function0<Any?> {

  override fun invoke(): Any? {
    when (this.type) {
			(0) -> {
				return (target as ViewModelSource).invoke() as ViewModelStoreOwner
			}
			(1) -> {
				return (target as FragmentViewModelProvider).invoke() as ViewModelStoreOwner
			}
			(2) -> {
				return (target as ActivityViewModelSource).invoke() as ViewModelStoreOwner
			}
			(3) -> {
				return (target as FragmentOwnerLambda).invoke() as ViewModelStoreOwner
			}
			(4) -> {
				// The lock is held for the removal from instances, which is keyed by the file's
				// absolute path.
				val lock: Any = FileRegistry.lock
				val file: File = target as File
				synchronized(lock) {
					FileRegistry.instances.remove(file.absolutePath)
				}
				return Unit
			}
			(5) -> {
				return (target as FragmentStoreLambda).invoke() as ViewModelStoreOwner
			}
			(6) -> {
				// The array matches the entry count, and every slot starts null.
				return arrayOfNulls<ProxyHolder>((target as Array<ProxyEntry>).size)
			}
			(7) -> {
				val workManager: r_2 = (target as r_2)
				val workDatabase: N_2 = workManager.c
				// The database call runs before g_2.b, which receives b, c and e from the same
				// manager.
				workDatabase.u(A_2(24, workDatabase, workManager))
				g_2.b(workManager.b, workManager.c, workManager.e)
				return Unit
			}
			else -> {
				// A missing chain throws NullPointerException. A non-X509 certificate throws
				// ClassCastException.
				val chain: CertificateChain? = (target as CertificateSource).chain
				return chain!!.certificates.map { it as X509Certificate }
			}
		}
  }
}
