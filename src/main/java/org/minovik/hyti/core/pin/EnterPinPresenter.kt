package org.minovik.hyti.core.pin

/**
 * The PIN form logic that EnterPinPresenterFactory hands to EnterPinActivity.
 */
class EnterPinPresenter : PinFormTransformer()
