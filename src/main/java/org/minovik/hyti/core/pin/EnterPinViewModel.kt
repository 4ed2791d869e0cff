/*
 * Holds the PIN entry screen's state across configuration changes: the typed PIN, its
 * confirmation, the confirming and error flags, and an injected navigation service.
 */
package org.minovik.hyti.core.pin

import android.arch.lifecycle.ViewModel
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.onboarding.NavigationService

class EnterPinViewModel(): ViewModel() {
  /**
   * Injection runs before the other fields are initialised, which is harmless because
   * navigationService has no initializer to overwrite it.
   */
  init { App.COMPONENT.injectEnterPinViewModel(this) }
  lateinit var navigationService: NavigationService
  var pinReady = false
  private val defaultPin = ""
  var isConfirming = false
  var isError = false
  var pin = defaultPin
  var pinConfirmation = defaultPin
}
