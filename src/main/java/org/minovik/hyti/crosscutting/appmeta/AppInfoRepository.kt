/*
 * Resolves display labels and icons for apps by package id, preferring what PackageManager reports
 * for an installed package. Otherwise it falls back to stored selection labels, bundled drawables
 * or PlayStoreMetaService. isInstalled gates every local lookup, and loadIcon chains the sources
 * so an ImageView gets a local icon at once or is handed to the Play Store loader.
 */
package org.minovik.hyti.crosscutting.appmeta

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.widget.ImageView
import io.reactivex.Single
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection

class AppInfoRepository(
        private val context: Context,
        mainRealm: RealmRepository,
        googlePlayStoreMetaService: PlayStoreMetaService
) {

    private val realmProvider = mainRealm

    private val playStoreMetaService = googlePlayStoreMetaService

    /**
     * A package without a launchable activity counts as not installed here, even if it is on the
     * device.
     */
    fun isInstalled(appId: String): Boolean = context.packageManager.getLaunchIntentForPackage(appId) != null

    fun getAppLabel(appId: String): String = if (isInstalled(appId)) {
        context.packageManager.getApplicationLabel(context.packageManager.getApplicationInfo(appId, PackageManager.GET_META_DATA)).toString()
    } else {
        // Uses the label of the first KidAppSelection whose appId matches; with no such record the
        // text is "Unknown app".
        realmProvider.withRealm { it.where(KidAppSelection::class.java).equalTo("appId", appId).findFirst()?.label } ?: "Unknown app"
    }

    private fun getAppIcon(appId: String): Drawable? = if (isInstalled(appId)) {
        context.packageManager.getApplicationIcon(appId)
    } else {
        getRecommendationIcon(appId)
    }

    // Falls back to the Play Store icon when no local drawable is available
    fun loadIcon(appId: String, targetView: ImageView) {
        getAppIcon(appId)?.also {
            targetView.setImageDrawable(it)
        } ?: playStoreMetaService.loadIcon(appId, targetView)
    }

    fun fetchLabel(appId: String): Single<String> {
        return playStoreMetaService.fetchLabel(appId)
    }

    private fun getRecommendationIcon(appId: String): Drawable? {
        // Resource names cannot contain dots, so "com.Example.app" looks up
        // recommendation_com_example_app; getIdentifier returns 0 when no such drawable exists.
        val iconId = context.resources.getIdentifier("recommendation_${appId.replace('.', '_').toLowerCase()}", "drawable", context.packageName)
        return if(iconId > 0) {
            context.getDrawable(iconId)
        } else {
            null
        }
    }
}
