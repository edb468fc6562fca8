/*
 * Declares the application class, which adds nothing to the platform default.
 */
package com.obbetor.devicetemperaturemonitor

import android.app.Application

class MyApp : Application()
