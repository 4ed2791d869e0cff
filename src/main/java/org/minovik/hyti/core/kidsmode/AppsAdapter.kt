/*
 * Binds a list of app ids to rows showing each app's icon and label from AppInfoRepository, a
 * download marker when the app is not installed, and an untracked marker when the session kid's
 * selection for that app is inactive. Rows are recycled, with their child views cached in a
 * ViewHolder kept in the row's tag. The adapter keeps and mutates the list it is given, and
 * setAppIds swaps its contents in place so that getCount and getView read the new ids.
 */
package org.minovik.hyti.core.kidsmode

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.crosscutting.persistence.model.Session

class AppsAdapter(
        private val context: Context,
        private val appIds: MutableList<String>,
        private val appMetaService: AppInfoRepository,
        private val tintColor: Int? = null,
        private val mainRealm: RealmRepository? = null
) : BaseAdapter() {
    /**
     * Holds the row's child views so a recycled row can be rebound without repeated findViewById
     * lookups.
     */
    private class ViewHolder(val imageView: ImageView, val textView: TextView, val downloadIcon: View, val untrackedIcon: View)

    override fun getCount(): Int = appIds.size
    override fun getItem(position: Int): Any? = null
    override fun getItemId(position: Int): Long = 0

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val rowView: View
        val holder: ViewHolder
        if (convertView == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                    as LayoutInflater
            rowView = inflater.inflate(R.layout.layout_app_item, parent, false)
            val iconView: ImageView = rowView.findViewById(R.id.appIcon)
            val nameView: TextView = rowView.findViewById(R.id.appName)
            val downloadIconView: View = rowView.findViewById(R.id.downloadIcon)
            val untrackedIconView: View = rowView.findViewById(R.id.untrackedIcon)
            holder = ViewHolder(iconView, nameView, downloadIconView, untrackedIconView)
            rowView.tag = holder
        } else {
            rowView = convertView
            // Recycled rows were all inflated in the branch above, so their tag holds a
            // ViewHolder.
            holder = convertView.tag as ViewHolder
        }

        val appId = appIds[position]
        appMetaService.loadIcon(appId, holder.imageView)
        holder.textView.text = appMetaService.getAppLabel(appId)
        // The marker shows only when isAppTracked returns false, which needs a stored selection
        // with active set to false.
        holder.untrackedIcon.visibility = if(isAppTracked(appId)) View.GONE else View.VISIBLE
        if(tintColor != null) {
            // tintColor is a color resource id, and it is resolved here on every bind.
            holder.textView.setTextColor(ContextCompat.getColor(context, tintColor))
        }
        holder.downloadIcon.visibility = if(!appMetaService.isInstalled(appId)) View.VISIBLE else View.GONE
        rowView.isClickable = false
        return rowView
    }

    // Without a realm the untracked marker stays hidden.
    private fun isAppTracked(appId: String) = mainRealm?.withRealm { realm ->
        // Without a Session's kid or a KidAppSelection for the app, the marker stays hidden too.
        val kid = realm.where(Session::class.java).findFirst()?.kid ?: return@withRealm true
        val selection = realm.where(KidAppSelection::class.java)
                .equalTo("appId", appId)
                .equalTo("kidId", kid.id)
                .findFirst()
        selection?.active ?: true
    } ?: true

    /**
     * List equality compares contents, so the same ids in the same order skip the refresh. Passing
     * appIds itself also skips it, so clear never empties the source before the copy.
     */
    fun setAppIds(newAppIds: List<String>) {
        if(newAppIds != appIds) {
            appIds.clear()
            appIds.addAll(newAppIds)
            notifyDataSetChanged()
        }
    }
}
