/*
 * Scrapes an app's icon URL and label from its Play Store web page and keeps them in a disk LRU
 * cache under the app cache directory. The cache is opened with the app's versionCode, so
 * DiskLruCache drops its contents after an update. Each lookup runs on the RxJava IO scheduler and
 * is delivered on the main thread. loadIcon feeds the URL into Picasso, while fetchLabel returns a
 * Single for the caller to subscribe to. The cache is read first, and only a successful scrape is
 * written back.
 */
package org.minovik.hyti.crosscutting.appmeta

import android.content.Context
import android.widget.ImageView
import com.jakewharton.disklrucache.DiskLruCache
import com.squareup.picasso.Picasso
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.Callable
import kotlin.math.roundToInt
import org.jsoup.Jsoup
import org.minovik.hyti.R
import timber.log.Timber

class PlayStoreMetaService(private val context: Context) {

    private val playCacheDir: File = File(context.cacheDir.path, "playCache").apply { mkdirs() }

    // Cache entries are keyed by "url_" / "label_" plus the package name's hash code
    private val diskCache: DiskLruCache = DiskLruCache.open(
            playCacheDir,
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode,
            1,
            PlayCacheSizes.megabytesToBytes(10)
    )

    fun loadIcon(packageName: String, targetView: ImageView) {
        // Target size in pixels is the density rounded to a whole number times 48; for example,
        // 2.625 rounds to 3, giving 144 px per side.
        val iconWidth = context.resources.displayMetrics.density.roundToInt() * 48
        Single.fromCallable(Callable {
            // The package name is hashed because DiskLruCache keys allow only lowercase letters,
            // digits, underscores and hyphens, and dots would be rejected.
            var iconUrl = diskCache.get("url_${packageName.hashCode()}")?.getString(0)
            if (iconUrl == null) {
                // Reads the absolute src of img elements whose alt matches the regex Cover; attr
                // yields an empty string when none match.
                iconUrl = Jsoup.connect(buildPlayStoreUrl(packageName)).get().select("img").select("[alt~=Cover]").attr("abs:src")
                // A page without a matching icon gives an empty string, which is not cached.
                if (iconUrl.isNotEmpty()) diskCache.edit("url_${packageName.hashCode()}").apply {
                    set(0, iconUrl)
                    commit()
                }
            }
            iconUrl
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                Consumer { iconUrl ->
                    try {
                        // Picasso throws on an empty path, so a page without an icon also ends
                        // here in the catch with the default icon. onlyScaleDown leaves icons
                        // smaller than the target at their own size.
                        Picasso.get().load(iconUrl as String).resize(iconWidth, iconWidth).onlyScaleDown().into(targetView)
                    } catch (t: Throwable) {
                        Timber.d("Could not fetch app icon from Google Play.")
                        Timber.w(t)
                        targetView.setImageResource(R.drawable.ic_app_default)
                    }
                },
                Consumer { t ->
                    Timber.d("Could not fetch app icon from Google Play.")
                    Timber.w(t)
                    targetView.setImageResource(R.drawable.ic_app_default)
                })
    }

    fun fetchLabel(packageName: String): Single<String> {
        return Single.fromCallable(Callable {
            var label: String? = diskCache.get("label_${packageName.hashCode()}")?.getString(0)
            if (label == null) {
                try {
                    val doc = Jsoup.connect(buildPlayStoreUrl(packageName)).get()
                    // If the page has no matching heading, first() gives null and text() throws,
                    // which the catch turns into "Unknown".
                    label = doc.select("h1[itemprop=name] span").first().text()
                    cacheLabel(packageName, label)
                } catch (t: Throwable) {
                    Timber.d("Could not fetch app label from Google Play.")
                    Timber.w(t)
                    // The fallback is returned but not cached, so the next call tries the scrape
                    // again.
                    label = "Unknown"
                }
            }
            label!!
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun cacheLabel(packageName: String, label: String) {
        val key = "label_${packageName.hashCode()}"
        // Comparing first avoids rewriting an identical entry on every fetch.
        if (label != diskCache.get(key)?.getString(0)) {
            diskCache.edit(key).apply {
                set(0, label)
                commit()
            }
        }
    }

    /**
     * The id replaces %s; with the default pattern, com.example.app yields
     * ...details?id=com.example.app&hl=en.
     */
    private fun buildPlayStoreUrl(appId: String): String = String.format(storePageUrl, appId)

    companion object PlayCacheSizes {
        /**
         * The store page of an app, %s being its id; the system property hyti.store_page_url
         * overrides it. hl=en requests the English page, so scraped labels are in English.
         */
        var storePageUrl: String = System.getProperty("hyti.store_page_url",
                "https://play.google.com/store/apps/details?id=%s&hl=en")

        // An argument of 10 gives 10 × 1024 × 1024 = 10,485,760 bytes, the size cap passed to
        // DiskLruCache.
        private fun megabytesToBytes(megabytes: Long) = 1024L * 1024L * megabytes
    }
}
