package org.minovik.hyti.crosscutting.appmeta

import android.content.Context
import android.widget.ImageView
import com.jakewharton.a.a_2
import com.squareup.picasso.Picasso
import io.reactivex.t
import java.io.File
import java.util.concurrent.Callable
import kotlin.math.roundToInt

class PlayStoreMetaService(private val context: Context) {

    /**
     * mkdirs runs before the disk cache opens on this directory.
     */
    private val playCacheDir: File = File(context.cacheDir.path, "playCache").apply { mkdirs() }

    // Cache entries are keyed by "url_" / "label_" plus the package name's hash code
    private val diskCache: a_2 = a_2.a(
            playCacheDir,
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode,
            1,
            PlayCacheSizes.megabytesToBytes(10)
    )

    fun loadIcon(packageName: String, targetView: ImageView) {
        val iconWidth = context.resources.displayMetrics.density.roundToInt() * 48
        t.f(Callable {
            // Runs on a background scheduler because it may read disk and fetch the Play Store
            // page over the network.
            var iconUrl = diskCache.eE("url_${packageName.hashCode()}")?.getString(0)
            if (iconUrl == null) {
                // Scraping failures here reach the error callback below, which shows the default
                // icon.
                iconUrl = org.jsoup.b_2.iK(buildPlayStoreUrl(packageName)).amv().jo("img").jo("[alt~=Cover]").jk("abs:src")
                diskCache.eF("url_${packageName.hashCode()}").apply {
                    i(0, iconUrl)
                    commit()
                }
            }
            iconUrl
        }).g(io.reactivex.h.a_2.Vj()).f(io.reactivex.a.b.a_2.Uk()).a(
                io.reactivex.c.e { iconUrl ->
                    try {
                        // Picasso is called on the main-thread scheduler since it writes into the
                        // view.
                        Picasso.with(context).load(iconUrl as String).resize(iconWidth, iconWidth).onlyScaleDown().into(targetView)
                    } catch (t: Throwable) {
                        d.a.a_2.j("Could not fetch app icon from Google Play.")
                        d.a.a_2.H(t)
                        targetView.setImageResource(org.minovik.hyti.resources.R.drawable.ic_app_default)
                    }
                },
                io.reactivex.c.e { t ->
                    d.a.a_2.j("Could not fetch app icon from Google Play.")
                    d.a.a_2.H(t)
                    targetView.setImageResource(org.minovik.hyti.resources.R.drawable.ic_app_default)
                })
    }

    fun fetchLabel(packageName: String): t<String> {
        return t.f(Callable {
            var label: String? = diskCache.eE("label_${packageName.hashCode()}")?.getString(0)
            if (label == null) {
                try {
                    val doc = org.jsoup.b_2.iK(buildPlayStoreUrl(packageName)).amv()
                    label = doc.jo("h1[itemprop=name] span").apO().anG()
                    // Only labels that were actually scraped are cached; the "Unknown" fallback is
                    // not stored, so a later call retries.
                    cacheLabel(packageName, label)
                } catch (t: Throwable) {
                    d.a.a_2.j("Could not fetch app label from Google Play.")
                    d.a.a_2.H(t)
                    label = "Unknown"
                }
            }
            label
        }).g(io.reactivex.h.a_2.Vj()).f(io.reactivex.a.b.a_2.Uk())
    }

    fun cacheLabel(packageName: String, label: String) {
        val key = "label_${packageName.hashCode()}"
        // Skips the write when the cached value already matches.
        if (label != diskCache.eE(key)?.getString(0)) {
            diskCache.eF(key).apply {
                i(0, label)
                commit()
            }
        }
    }

    /**
     * hl=en requests the English page, so scraped labels are in English.
     */
    private fun buildPlayStoreUrl(appId: String): String = String.format("https://play.google.com/store/apps/details?id=%s&hl=en", appId)

    companion object PlayCacheSizes {
        private fun megabytesToBytes(megabytes: Long) = 1024L * 1024L * megabytes
    }
}
