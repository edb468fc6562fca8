// Stands in for OneSignal (com.onesignal:OneSignal, push notifications), which no registry here
// serves: it keeps the app id and the external user id the app hands it and sends nothing.
package com.onesignal

import android.content.Context

object OneSignal {
    var appId: String? = null
    var externalId: String? = null

    fun initWithContext(context: Context, appId: String) {
        this.appId = appId
    }

    fun login(externalId: String) {
        this.externalId = externalId
    }
}
