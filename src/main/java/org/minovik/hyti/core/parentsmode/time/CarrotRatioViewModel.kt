/*
 * Lets a parent choose what share of a kid's carrot time becomes recess, turns that ratio into a
 * recess amount and saves matching per-millisecond rates on the session's kid. The UI writes the
 * choice into selectedRatio, and both computeRecessTime and saveCarrotRatio read it with !!, so a
 * value must be set first. init must run before kidName is read.
 */
package org.minovik.hyti.core.parentsmode.time

import timber.log.Timber

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import javax.inject.Inject

import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Session

class CarrotRatioViewModel : ViewModel() {
    @Inject lateinit var mainRealm: RealmRepository
    lateinit var kidName: String
    val carrotRatios: MutableList<Float> = ArrayList()
    val selectedRatio = MutableLiveData<Float>()
    init {
        App.COMPONENT.injectCarrotRatioViewModel(this)
    }

    fun init() {
        // The ViewModel survives configuration changes, so this guard stops repeated init calls
        // from duplicating the options.
        if (carrotRatios.isEmpty()) {
            carrotRatios.addAll(listOf((2f / 3f), 0.5f, (1f / 3f), 0f))
        }
        kidName = mainRealm.withRealm {
            it.where(Session::class.java).findFirst()!!.kid.name
        }
    }

    fun computeRecessTime(): Int {
        return mainRealm.withRealm {
            val ratio = selectedRatio.value!!
            // A near-zero threshold treats ratio 0 as no recess without using exact float
            // equality.
            if (ratio < 0.00000001) {
                0
            } else {
                val session = it.where(Session::class.java).findFirst()!!
                val carrotsPerClass = session.kid.let { it.carrotsPerMs * 60 * 1000 }
                // For ratio r and c = carrotsPerMs·60000, the result is c·r/(1−r). So r = 0.5
                // gives c, r = 2/3 gives 2c, and r = 1/3 gives c/2.
                Math.round((carrotsPerClass * ratio) / (1 - ratio))
            }.toInt()
        }
    }

    fun saveCarrotRatio() {
        val ratio = selectedRatio.value!!
        mainRealm.withRealm {
            val kid = it.where(Session::class.java).findFirst()!!.kid
            // A zero ratio stores zero for both rates.
            val carrotsPerClass = if (ratio < 0.000001) 0.0 else 3.3333333333333335E-5
            // The recess rate is stored as a negative value.
            val carrotsPerRecessMs = ratio.toDouble() / (1.0 - ratio) * (-1 * carrotsPerClass)
            Timber.d("Saving new carrotsPerRecessMs value: $carrotsPerRecessMs")
            Timber.d("Saving new carrotsPerClassMs value: $carrotsPerClass")
            it.executeTransaction {
                kid.carrotsPerRecessMs = carrotsPerRecessMs
                kid.carrotsPerMs = carrotsPerClass
            }
        }
    }
}
