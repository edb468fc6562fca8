/*
 * Creates one of three Application-backed view models for ViewModelProvider, choosing the class by
 * type rather than by the requested class.
 */
package app.listeners

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.battery.usage.BatteryViewModel
import app.battery.usage.UsageViewModel
import app.charging.ui.ChargingViewModel

class ViewModelFactoryImpl(val application: Application,
                           val type: Int) : ViewModelProvider.Factory {
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    // Type 0 yields BatteryViewModel, 1 yields ChargingViewModel and any other value yields
    // UsageViewModel; each call builds a new instance.
    when (this.type) {
      0 -> {
        // isAssignableFrom also accepts a supertype such as ViewModel itself, while asking a type
        // 1 factory for BatteryViewModel throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(BatteryViewModel::class.java)) {
          @Suppress("UNCHECKED_CAST")
          return BatteryViewModel(application) as T
        } else {
          throw IllegalArgumentException("Unknown ViewModel class")
        }
      }
      1 -> {
        if (modelClass.isAssignableFrom(ChargingViewModel::class.java)) {
          @Suppress("UNCHECKED_CAST")
          return ChargingViewModel(application) as T
        } else {
          throw IllegalArgumentException("Unknown ViewModel class")
        }
      }
      else -> {
        if (modelClass.isAssignableFrom(UsageViewModel::class.java)) {
          @Suppress("UNCHECKED_CAST")
          return UsageViewModel(application) as T
        } else {
          throw IllegalArgumentException("Unknown ViewModel class")
        }
      }
    }
  }
}
