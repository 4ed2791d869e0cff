package org.minovik.hyti.core.pin

import android.arch.lifecycle.ViewModel
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.onboarding.NavigationService

class EnterPinViewModel(): ViewModel() {
  init { App.component().inject(this) }
  lateinit var eventBus: NavigationService
  var pinReady = false
  private val defaultPin = ""
  var confirming = false
  var firstPin = defaultPin
  var confirmPin = defaultPin
}
