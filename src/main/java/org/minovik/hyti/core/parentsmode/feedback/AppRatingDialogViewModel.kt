/*
 * Holds the rating dialog's state, shared at activity scope by the dialog and its step fragments,
 * which write and observe its LiveData fields. ratingLevel starts at 5, and submitRating copies it
 * into submittedRating, which the dialog turns into the next step. submitFeedback sends
 * feedbackText with the session user's id on an IO thread. markAsRated stores a flag in the Realm
 * Settings row, and openStorePage opens the store listing for this app.
 */
package org.minovik.hyti.core.parentsmode.feedback

import timber.log.Timber

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import org.minovik.hyti.connector.cottontail.CottontailConnector
import org.minovik.hyti.connector.cottontail.model.UserFeedback
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.persistence.model.Settings
import org.minovik.hyti.crosscutting.playinstall.AppInstaller

class AppRatingDialogViewModel : ViewModel() {

    val ratingLevel = MutableLiveData<Int>()
    val feedbackText = MutableLiveData<String>()
    val submittedRating = MutableLiveData<Int>()
    val dismissRequest = MutableLiveData<Boolean>()

    @Inject
    lateinit var mainRealm: RealmRepository

    @Inject
    lateinit var cottontailService: CottontailConnector

    @Inject
    lateinit var appInstallerService: AppInstaller

    init {
        ratingLevel.value = 5
        // Injection runs in init so the repository and services are set before any method uses
        // them.
        App.COMPONENT.injectAppRatingDialogViewModel(this)
    }

    fun openStorePage(activity: Activity) {
        appInstallerService.tryOpenPlayStore(activity, activity.getBasePackageName())
    }

    fun submitRating() {
        submittedRating.value = ratingLevel.value
    }

    fun submitFeedback() {
        // Reads the first Session row's user id, and with no session or no user the id sent is
        // null.
        val userId = mainRealm.withRealm { it.where(Session::class.java).findFirst()?.user?.id }
        cottontailService.getFeedbackApi().submitUserFeedback(UserFeedback().apply {
            // Callers must set feedbackText first, and the dialog calls this from the feedbackText
            // observer, so a value is present there.
            setFeedback(feedbackText.value!!)
            setUserId(userId)
        }).subscribeOn(Schedulers.io()).subscribe(SubmitSuccessConsumer, SubmitErrorConsumer)
    }

    fun markAsRated() {
        mainRealm.withRealm { realm -> realm.executeTransaction {
            // Throws if no Settings row exists. ParentsModeActivity reads this flag before prompting.
            realm.where(Settings::class.java).findFirst()!!.hasSeenFeedbackPrompt = true
        }}
    }

    private object SubmitSuccessConsumer : Consumer<Void?> {
        override fun accept(t: Void?) = onFeedbackSubmitted(t)
        private fun onFeedbackSubmitted(t: Void?) {
            Timber.d("Feedback submitted")
        }
    }

    private object SubmitErrorConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable) = onSubmitError(e)
        private fun onSubmitError(e: Throwable) {
            e.printStackTrace()
        }
    }

    // Package name without the ".rc" and ".debug" build suffixes
    private fun Activity.getBasePackageName() =
            packageName.replace(".rc", "").replace(".debug", "")

}
