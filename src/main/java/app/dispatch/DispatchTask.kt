/*
 * Holds a target, an int index, a kind selector and an argument, and defers one call until run()
 * is invoked on whichever thread executes it. run() casts target and argument to the types that
 * kind expects and forwards index as the int parameter, so the caller must pair each kind with
 * matching object types. Only kind 5 does more than a single forwarded call: it looks up a key by
 * index and either delivers a value to a stored callback or keeps the value under that key.
 */
package app.dispatch

import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer
import com.inmobi.media.K1_2
import com.inmobi.media.Ya
import com.ironsource.ed
import com.ironsource.z_2
import java.io.Serializable

// kind selects which deferred call run() performs on target with index and argument.
class DispatchTask : Runnable {

  private val kind: Int
  private val index: Int
  private val target: Any?
  private val argument: Any?

  constructor(target: Any?, index: Int, kind: Int, argument: Any?) {
    this.kind = kind
    this.target = target
    this.index = index
    this.argument = argument
  }

  /**
   * Fixes kind to 1, so run() forwards removed and which to K1_2.a.
   */
  constructor(host: K1_2, removed: Ya?, which: Int) {
    this.kind = 1
    this.target = host
    this.argument = removed
    this.index = which
  }

  override fun run() {
    val kind = this.kind
    val requestCode = this.index
    val obj = this.target
    val obj2 = this.argument
    // A target or argument of the wrong type for the chosen kind fails with ClassCastException
    // here in run(), not when the task is built.
    when (kind) {
      0 -> {
        ((obj as CallbackHolder).callback as IndexedCallback).onResult(requestCode, obj2 as Serializable?)
        return
      }
      1 -> {
        K1_2.a(obj as K1_2, obj2 as Ya?, requestCode)
        return
      }
      2 -> {
        MaxAdPlacer.b(obj as MaxAdPlacer, requestCode, obj2 as Collection<*>?)
        return
      }
      3 -> {
        ed.K(obj as ed, requestCode, obj2 as String?)
        return
      }
      4 -> {
        z_2.i(obj as z_2, requestCode, obj2 as String?)
        return
      }
      5 -> {
        val chipHost = obj2 as B1.d_2
        val resultLauncherRegistry: f.h_2 = obj as d.k
        val key = resultLauncherRegistry.a.get(requestCode) as String?
        if (key != null) {
          val record = resultLauncherRegistry.e.get(key) as f.d_2?
          val callback = record?.a
          val value = chipHost.b
          // With no callback in the record, the key is removed from g and the value is kept in f_4
          // under the same key instead of being delivered.
          if (callback == null) {
            resultLauncherRegistry.g.remove(key)
            resultLauncherRegistry.f_4.put(key, value)
          } else {
            // The callback fires only when the key was actually removed from d; otherwise the
            // value is dropped.
            if (resultLauncherRegistry.d.remove(key)) {
              callback.onActivityResult(value)
              return
            }
          }
        }
        return
      }
      6 -> {
        // Wraps the SendIntentException in an Intent under the androidx extra key and passes it on
        // with result code 0.
        val putExtra = Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", obj2 as IntentSender.SendIntentException?)
        (obj as d.k).a(requestCode, 0, putExtra)
        return
      }
      else -> {
        (obj as s.s_2).onGreatestScrollPercentageIncreased(requestCode, obj2 as Bundle?)
        return
      }
    }
  }
}
