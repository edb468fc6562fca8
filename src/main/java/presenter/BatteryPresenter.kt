package presenter

/**
 * A screen part that reloads itself when the battery changes (BatteryStatusReceiver kind 3).
 */
interface BatteryPresenter {
    fun refresh()
}
