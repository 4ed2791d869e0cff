/*
 * Holds the kid being added or edited while the flow's fragments share it through the activity.
 * populateFrom copies a stored Kid in, reading gender by enum name and the birthday as an ISO
 * date. buildKid turns the fields back into a Kid. missingField and isComplete tell callers which
 * input is still absent.
 */
package org.minovik.hyti.core.parentsmode.editkid

import android.arch.lifecycle.ViewModel
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Kid
import org.minovik.hyti.crosscutting.persistence.model.Kid.Gender

class EditKidViewModel : ViewModel() {
  companion object {
    private val dateFormatter: DateTimeFormatter = DateTimeFormatter.ISO_LOCAL_DATE
    private val boyLabel = "Your boy"
    private val girlLabel = "Your girl"
  }

  var mode: EditKidAction? = null

  private var kidId: String? = null
  var name: String? = null
  var gender: Gender? = null
  var birthDate: LocalDate? = null
  var color: Int? = null

  var isOnboardingComplete = true

  val missingField
    get() = when {
      // Fields are checked in the order name, birth date, colour. Gender is not checked, so NONE
      // does not guarantee isComplete.
      name.isNullOrBlank()  -> EditKidField.NAME
      birthDate == null     -> EditKidField.AGE
      color == null         -> EditKidField.COLOR
      else                  -> EditKidField.NONE
    }

  val isComplete
    get() = name.isNullOrBlank().not()    &&
            gender != null                &&
            birthDate != null             &&
            color != null

  fun populateFrom(kid: Kid): EditKidViewModel {
    kidId = kid.id
    name = kid.name
    gender = Gender.valueOf(kid.gender)
    // "2015-03-07" parses to that date; a string in any other format throws.
    birthDate = LocalDate.parse(kid.birthday, dateFormatter)
    color = kid.color

    return this
  }

  fun buildKid(realm: ManagedRealm): Kid {
    // A null or blank name falls back to a label, "Your boy" for MALE and "Your girl" for any
    // other gender. Gender, birth date and colour must already be set, or !! throws.
    val newKidName = when {
      name.isNullOrBlank() -> when (gender!!) {
        Gender.MALE       -> boyLabel
        else              -> girlLabel
      }
      else ->               name!!
    }

    return Kid.createKid(realm, kidId, newKidName, gender!!, birthDate!!, color!!)
  }

  enum class EditKidAction {
    ADD_KID, EDIT_KID
  }

  enum class EditKidField {
    NONE, NAME, AGE, COLOR
  }
}
