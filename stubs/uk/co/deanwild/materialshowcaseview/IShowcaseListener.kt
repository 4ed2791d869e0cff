// Stand-in for MaterialShowcaseView's listener (uk.co.deanwild:materialshowcaseview), which is
// not served here: told when a showcase is shown and when it is dismissed.
package uk.co.deanwild.materialshowcaseview

interface IShowcaseListener {
    fun onShowcaseDisplayed(showcaseView: MaterialShowcaseView)
    fun onShowcaseDismissed(showcaseView: MaterialShowcaseView)
}
