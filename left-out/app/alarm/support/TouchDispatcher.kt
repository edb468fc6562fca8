// From src/main/java/app/alarm/support/TouchDispatcher.kt, TouchDispatcher(target, mode).onTouch.
// Modes 4 (Unity Ads com.unity3d.ads.adplayer.AndroidWebViewContainer internals), 5 (app.touch.TouchWatcher,
// absent) and else (app.screen.ScreenController, absent; no caller builds these modes).

import app.screen.ScreenController
import app.touch.TouchWatcher
import com.unity3d.ads.adplayer.AndroidWebViewContainer

            4 -> {
                val container = target as AndroidWebViewContainer
                return AndroidWebViewContainer.a(container, v, e)
            }

            5 -> {
                val watcher = target as TouchWatcher
                return TouchWatcher.handleTouch(watcher, v, e)
            }

            else -> {
                val controller = target as ScreenController
                when (e.action) {
                    MotionEvent.ACTION_UP -> {
                        // A release more than 300 ms after the previous one is not a quick repeat
                        if ((System.currentTimeMillis() - controller.lastTapTime) !in 0L..300L) {
                            controller.isDoubleTap = false
                        }
                        controller.onTap()
                        // Set after onTap, so the next onTap sees true only if it comes within 300
                        // ms of this release. Releases at 1000 and 1250 ms give a 250 ms gap, so
                        // the second sees true. A negative gap also resets it.
                        controller.isDoubleTap = true
                        controller.lastTapTime = System.currentTimeMillis()
                    }
                }
                // Returning false leaves every event, including the release, to the view's own
                // handling.
                return false
            }
