/*
 * Shows the launchable installed apps that the kid has no app selection for yet, and lets the user
 * move on to the next onboarding step. Once the activity exists, the fragment injects its
 * repositories. It then reads the kid's name and the selected package ids through the Realm
 * repository, filters the installed package list, and hands what remains to a grid adapter. The
 * next button starts a one-second timer, and when it fires the hosting AutoSelectAppsActivity is
 * asked to proceed.
 */
package org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridView
import android.widget.TextView
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import org.minovik.hyti.R
import org.minovik.hyti.core.kidsmode.AppsAdapter
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.BaseFragment
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository
import org.minovik.hyti.crosscutting.appmeta.AppLoader
import org.minovik.hyti.crosscutting.persistence.RealmRepository

class AutoSelectAppsHelper : BaseFragment() {
  
  @Inject
  lateinit var mainRealm: RealmRepository
  
  @Inject
  lateinit var thirdPartyAppScanner: AppLoader
  
  @Inject
  lateinit var appMetaService: AppInfoRepository
  
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_inaccessible_apps, container, false)
  }
  
  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // Injection must run before any injected field is read below, because reading a lateinit
    // property before it is set throws.
    App.COMPONENT.injectAutoSelectAppsHelper(this)
    
    view!!.findViewById<TextView>(R.id.inaccessibleAppsLabel)!!
      .text = getString(R.string.onboarding_inaccessible_apps_label, getKidName())
    
    // Holds the appId of every KidAppSelection row, with no filter; when there are no rows,
    // nothing is hidden.
    val hiddenPackageNames = mainRealm.withRealm(KidAppPackagesQuery.APP_PACKAGES_QUERY)
    
    val installedPackages = thirdPartyAppScanner.getInstalledPackageNames()
    
    // Launchable installed apps that have no relation to the kid yet, excluding this app itself
    val visiblePackages = ArrayList<String>()
    // A package is kept only if it is not already selected, has a launcher activity and is not
    // this app. For example, with three installed packages where one is selected and one has no
    // launcher, one package reaches the grid.
    for (pkgName in installedPackages) {
      if (hiddenPackageNames.contains(pkgName)) {
        continue
      }
      if (!thirdPartyAppScanner.hasLauncherActivity(pkgName)) {
        continue
      }
      if (pkgName == context?.packageName) {
        continue
      }
      visiblePackages.add(pkgName)
    }
    
    
    view!!.findViewById<GridView>(R.id.gridView)!!
      .adapter = AppsAdapter(context!!, visiblePackages, appMetaService)
    
    // The button disables itself on the first tap, so further taps during the wait start no more
    // timers. The timer is bound to the fragment lifecycle and delivers on the main thread, where
    // proceed is called.
    view!!.findViewById<Button>(R.id.buttonNext)!!
      .setOnClickListener {
        (view!!.findViewById<Button>(R.id.buttonNext)!!).isEnabled = false
        
        // Short delay before moving on to the next step
        Observable
          .timer(1, TimeUnit.SECONDS)
          .bindToLifecycle(this)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe {
            (activity as AutoSelectAppsActivity).proceed()
          }
      }
  }
  
  /**
   * Supplies the format argument for the label above, using the same Realm repository as the
   * package query.
   */
  private fun getKidName(): String {
    return mainRealm.withRealm(KidNameQuery.KID_NAME_QUERY)
  }
  
  override fun onDestroyView() {
    super.onDestroyView()
  }
}
