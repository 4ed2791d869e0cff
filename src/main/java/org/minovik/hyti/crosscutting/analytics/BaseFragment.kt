/*
 * Gives fragments the same choice between an explicit screen event and generic fragment tracking.
 * Tracking is attempted from both onResume and setUserVisibleHint, because either one can become
 * true while the other already holds. The view cache is tied to the current view and emptied in
 * onDestroyView, so lookups after the view is recreated search the new hierarchy.
 */
package org.minovik.hyti.crosscutting.analytics

import android.os.Bundle
import android.view.View
import com.trello.rxlifecycle2.components.support.RxFragment
import java.util.HashMap
import javax.inject.Inject
import org.minovik.hyti.crosscutting.App

open class BaseFragment : RxFragment() {

  @Inject
  protected lateinit var analyticsService: AnalyticsTracker

  private var screen: AnalyticsEvent? = null
  private var viewCache: HashMap<Int, View?>? = null
  private var trackingEnabled = true

  protected fun setTrackingEnabled(enabled: Boolean) {
    this.trackingEnabled = enabled
  }

  protected fun setScreen(screen: AnalyticsEvent) {
    this.screen = screen
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // setUserVisibleHint can run before this point, but trackScreen returns early then because
    // isResumed is still false. That keeps the lateinit tracker from being read before injection.
    App.COMPONENT.injectAppTaskHandler(this)
  }

  override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    super.setUserVisibleHint(isVisibleToUser)
    trackScreen()
  }

  override fun onResume() {
    super.onResume()
    trackScreen()
  }

  // Tracks only while the fragment is both resumed and visible to the user
  private fun trackScreen() {
    if (!trackingEnabled || !userVisibleHint || !isResumed) return
    if (screen != null) {
      analyticsService.trackScreen(activity!!, screen!!)
    } else {
      analyticsService.trackFragment(activity!!, this)
    }
  }

  open fun clearViewCache() {
    viewCache?.clear()
  }

  open fun findCachedView(viewId: Int): View? {
    viewCache = viewCache ?: HashMap()
    var view = viewCache!![viewId]
    if (view == null) {
      val root = this.view
      // Before onCreateView or after onDestroyView there is no root view, so the lookup returns
      // null and caches nothing.
      if (root != null) {
        view = root.findViewById<View?>(viewId)
        viewCache!![viewId] = view
      }
    }
    return view
  }

  override fun onDestroyView() {
    super.onDestroyView()
    clearViewCache()
  }
}
