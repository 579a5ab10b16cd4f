package app.tasks

import settings.SettingsRequest

/** Takes the settings request that DispatchRunnable's kind 0 hands it. */
interface ChoiceRow {
    fun bind(request: SettingsRequest)
}
