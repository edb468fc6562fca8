// From src/main/java/app/listeners/DispatchFunction0.kt, DispatchFunction0(target, type).invoke.
// Types 4 (storage.FileRegistry, a library's per-file instance registry), 6 (proxy entries array), 7 (WorkManager
// internals g1/F0/A_2) and else (certificate chain to X509 list) reach only library internals.

import F0.N_2
import com.ironsource.sdk.controller.A_2
import entries.ProxyEntry
import g1.g_2
import g1.r_2
import network.CertificateSource
import proxy.ProxyHolder
import security.CertificateChain
import storage.FileRegistry
import java.io.File
import java.security.cert.X509Certificate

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
