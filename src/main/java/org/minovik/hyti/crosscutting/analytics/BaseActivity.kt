/*
 * On every resume, reports either an explicit screen event or the activity itself, and lets a
 * subclass switch reporting off. A subclass calls setScreen or setTrackingEnabled before onResume
 * for that choice to apply.
 */
package org.minovik.hyti.crosscutting.analytics

import android.os.Bundle
import android.view.View
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import java.util.HashMap
import javax.inject.Inject
import org.minovik.hyti.crosscutting.App

/**
 * Base activity that tracks its screen in analytics and caches views looked up by id.
 */
open class BaseActivity : RxAppCompatActivity() {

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
    // Runs after super.onCreate and before onResume. analyticsService is lateinit and would throw
    // if it were read before injection.
    App.COMPONENT.injectAppEventListener(this)
  }

  override fun onResume() {
    super.onResume()
    if (!trackingEnabled) return
    if (screen != null) {
      analyticsService.trackScreen(this, screen!!)
    } else {
      analyticsService.trackActivity(this)
    }
  }

  open fun findCachedView(viewId: Int): View? {
    viewCache = viewCache ?: HashMap()
    var view = viewCache!![viewId]
    // A cached null counts as a miss, so an id absent from the layout is searched again on each
    // call.
    if (view == null) {
      view = findViewById<View?>(viewId)
      viewCache!![viewId] = view
    }
    return view
  }
}
