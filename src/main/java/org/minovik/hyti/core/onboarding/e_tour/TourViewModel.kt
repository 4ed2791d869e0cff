/*
 * ViewModel with no state, obtained by TourActivity through ViewModelProviders.
 */
package org.minovik.hyti.core.onboarding.e_tour

import android.arch.lifecycle.ViewModel

class TourViewModel : ViewModel()
