package app.settings

import com.obbetor.devicetemperaturemonitor.presentation.settings.SettingFragment

// Shows the snooze summary text; meant to run on the main dispatcher.
class SetSummaryTextAction(
    val fragment: SettingFragment,
    val summaryText: String
) {

    fun execute() {
        val binding = fragment.binding
        val contentBinding = binding.snoozeSetting
        val valueText = contentBinding.valueText
        // This replaces any earlier summary; the text arrives already formatted by the caller.
        valueText.text = summaryText
    }
}
