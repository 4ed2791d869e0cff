package org.minovik.hyti.crosscutting.usage

import android.annotation.TargetApi
import android.content.Context
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.N
import java.util.Locale

/**
 * Retrieves the Android device's active locale.
 */
class LocaleResolver(private val context: Context) {
    /**
     * From API 24 (N) the configuration holds a locale list; the first entry is the preferred one.
     */
    fun currentLocale(): Locale =
            if (SDK_INT >= N) localeFromList()
            else locale

    private val locale: Locale
        get() = context.resources.configuration.locale

    @TargetApi(N)
    private fun localeFromList(): Locale = context.resources.configuration.locales[0]
}
