// Moved from src/main/java/battery/monitor/BatteryStatusReceiver.kt, branch `else` (kind > 3):
// androidx.work's BroadcastReceiverConstraintTracker receivers (battery charging, battery not
// low, storage not low) under obfuscated names: m1.a_2 (the tracker: `.g` family, `.b(Boolean)`
// setState), m1.b_2.a / m1.c_2.a / m1.i_2.a (the trackers' TAGs), f1.A_2.e().a(tag, msg)
// (androidx.work Logger.get().debug). The real work-runtime library holds them.
// Its import was: f1.A_2

            else -> {
                val tracker = target as m1.a_2
                // tracker.g selects the broadcast family: 0 is power and charging, 1 is battery
                // low/okay, and any other value is storage low/ok. Actions outside the family are
                // only logged.
                when (tracker.g) {
                    0 -> {
                        val action = intent!!.action
                        if (action != null) {
                            A_2.e().a(m1.b_2.a, "Received $action")
                            when (action) {
                                "android.intent.action.ACTION_POWER_DISCONNECTED" -> tracker.b(false)
                                "android.os.action.DISCHARGING" -> tracker.b(false)
                                "android.os.action.CHARGING" -> tracker.b(true)
                                "android.intent.action.ACTION_POWER_CONNECTED" -> tracker.b(true)
                            }
                        }
                    }
                    1 -> {
                        if (intent!!.action != null) {
                            A_2.e().a(m1.c_2.a, "Received " + intent.action)
                            when (intent.action) {
                                "android.intent.action.BATTERY_OKAY" -> tracker.b(true)
                                "android.intent.action.BATTERY_LOW" -> tracker.b(false)
                            }
                        }
                    }
                    else -> {
                        if (intent!!.action != null) {
                            A_2.e().a(m1.i_2.a, "Received " + intent.action)
                            when (intent.action) {
                                "android.intent.action.DEVICE_STORAGE_OK" -> tracker.b(true)
                                "android.intent.action.DEVICE_STORAGE_LOW" -> tracker.b(false)
                            }
                        }
                    }
                }
            }
