/*
 * Realm model of a child with schedule, app choices, pin and carrot rates, plus factory helpers
 * for new kids, a fixed-id avatar and role labels. The carrot value lives in a separate
 * Measurement row linked by carrotValueId. createKid must store that row first, since
 * getCarrotValue, setCarrotValue and getRecessDuration each look it up through the passed
 * ManagedRealm. Recess figures come from the two per-millisecond carrot rates.
 */
package org.minovik.hyti.crosscutting.persistence.model

import android.content.Context

import io.realm.RealmList
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

import java.util.Date
import java.util.UUID

import kotlin.math.abs

import org.threeten.bp.Duration
import org.threeten.bp.LocalDate
import org.threeten.bp.Period
import org.threeten.bp.format.DateTimeFormatter
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.persistence.ManagedRealm

@Suppress("MemberVisibilityCanBePrivate")
@RealmClass
open class Kid: Item, Stampable {

    companion object FACTORY {
        /**
         * Builds an unstored Kid. A null id keeps the random UUID from the field initializer, and
         * birthday is kept as ISO yyyy-MM-dd text.
         */
        fun createKid(
            realm: ManagedRealm,
            id: String?,
            name: String,
            gender: Kid.Gender,
            birthday: LocalDate,
            kidColor: Int
        ): Kid {
            return Kid()
                .apply {
                    if (id != null) this.id = id
                    this.name = name
                    this.gender = gender.name
                    this.birthday = birthday.format(DateTimeFormatter.ISO_LOCAL_DATE)
                    this.color = kidColor
                    // The zero-valued Measurement is copied into the realm now so later lookups by
                    // carrotValueId find it; the Kid itself is not copied here, so the caller
                    // persists it.
                    val carrot = Measurement.create(0.0)
                    realm.copyToRealm(carrot)
                    this.carrotValueId = carrot.id
                }.run { this }
        }

        /**
         * Builds an unstored Kid with a fixed id, a localized name and a birthday that many years
         * before today, so getAge returns age.
         */
        fun createAvatar(age: Int, context: Context): Kid {
            val application = Kid()
            application.id = "687b5f00-6f18-4cae-a1b8-029ce0ea384b"
            application.name = context.getString(R.string.avas_friend)
            application.gender = Gender.MALE.name
            // The hex literal is beyond Int range, so Kotlin types it Long; toInt keeps its low 32
            // bits.
            application.color = 0xC7EC6B67.toInt()

            application.birthday = LocalDate.now().minusYears(age.toLong()).format(DateTimeFormatter.ISO_LOCAL_DATE)

            return application
        }

        /**
         * Picks the word for the kid as seen by the custodian, e.g. GRANDPA with a FEMALE kid
         * gives the granddaughter string. Roles without a branch fall back to the default label.
         */
        fun getKidRoleLabel(context: Context, kidGender: Kid.Gender, custodianRole: Account.Role): String {
            return when(custodianRole) {
                Account.Role.MOM, Account.Role.DAD -> when(kidGender) {
                    Kid.Gender.MALE -> R.string.all_kidrole_son
                    Kid.Gender.FEMALE -> R.string.all_kidrole_daughter
                }
                Account.Role.GRANDMA, Account.Role.GRANDPA -> when(kidGender) {
                    Kid.Gender.MALE -> R.string.all_kidrole_grandson
                    Kid.Gender.FEMALE -> R.string.all_kidrole_granddaughter
                }
                Account.Role.SISTER, Account.Role.BROTHER -> when(kidGender) {
                    Kid.Gender.MALE -> R.string.all_kidrole_brother
                    Kid.Gender.FEMALE -> R.string.all_kidrole_sister
                }
                Account.Role.AUNT, Account.Role.UNCLE -> when(kidGender) {
                    Kid.Gender.MALE -> R.string.all_kidrole_nephew
                    Kid.Gender.FEMALE -> R.string.all_kidrole_niece
                }
                else -> R.string.all_kidrole_default
            }.let { context.getString(it) }
        }
    }

    /**
     * Lists the nested Realm objects (schedule, selected app pairings) ahead of whatever
     * Stampable's asList returns.
     */
    override fun asList() = emptyList<Item>() + schedule +
            selectedRecommendedApps + super<Stampable>.asList()
    @PrimaryKey override var id: String = UUID.randomUUID().toString()
    override var isPending = false
    override var stamp = Date()
    lateinit var name: String
    lateinit var gender: String
    lateinit var birthday: String
    var color: Int
    var carrotsBalance = 0.0
    var carrotsEarned = 0.0
    lateinit var carrotValueId: String
    var schedule: Schedule
    lateinit var appIds: RealmList<String>
    lateinit var selectedRecommendedApps: RealmList<KidAppPairing>
    var pin: String
    var carrotsPerMs: Double
    var carrotsPerRecessMs: Double
    var paired: Boolean? = null

    init {
        color = R.color.mdtp_done_text_color_normal
        schedule = Schedule.create()
        pin = ""
        // Default rates: earning 3.33e-5 per ms gives 2.0 over 60000 ms, and the negative recess
        // rate spends half as fast.
        carrotsPerMs = 3.3333333333333335E-5
        carrotsPerRecessMs = -1.6666666666666667E-5
    }

    override fun touch() = super<Stampable>.touch()

    /**
     * findFirst!! throws if no Measurement row matches carrotValueId, as for a Kid not made by
     * createKid.
     */
    fun getCarrotValue(realm: ManagedRealm): Double {
        val carrotValue = realm.where(Measurement::class.java)
                .equalTo("id", carrotValueId)
                .findFirst()!!

        return carrotValue.measure
    }

    fun setCarrotValue(realm: ManagedRealm, value: Double) {
        val carrotValue = realm.where(Measurement::class.java)
                .equalTo("id", carrotValueId)
                .findFirst()!!

        val oldValue = carrotValue.measure
        // Zero or negative input is stored as 0.0, but carrotsEarned grows only on real increases:
        // 2.0 to 5.0 adds 3.0, while 5.0 to 1.0 adds nothing.
        carrotValue.measure = if (value > 0) value else 0.0
        realm.copyToRealmOrUpdate(carrotValue)

        if (value > oldValue) {
            carrotsEarned += (value - oldValue)
        }
    }

    fun getKidAppRelations(realm: ManagedRealm): List<KidAppSelection> {
        return realm.rawWhere(KidAppSelection::class.java)
                .equalTo("kidId", id)
                .findAll()
    }

    /**
     * With the default rates the ratio is -0.5, so abs(-0.5 / 1.5) gives about 0.333. A zero
     * recess rate returns 0.0 without dividing.
     */
    fun getRecessRatio(): Double {
        return if (carrotsPerRecessMs != 0.0) {
            val ratio = carrotsPerRecessMs / carrotsPerMs
            abs(ratio / (1.0 - ratio))
        }
        else 0.0
    }

    /**
     * Time the stored value lasts at the recess rate: 1.0 / 1.67e-5 per ms is 60000 ms. abs keeps
     * the result positive despite the negative rate.
     */
    fun getRecessDuration(realm: ManagedRealm): Duration {
        return Duration.ofMillis(abs(getCarrotValue(realm) / carrotsPerRecessMs).toLong())
    }

    /**
     * Whole years from the ISO birthday to today; a malformed birthday makes parse throw.
     */
    fun getAge(): Int {
        return Period.between(LocalDate.parse(birthday, DateTimeFormatter.ISO_LOCAL_DATE),
                LocalDate.now()).getYears()
    }

    enum class Gender {
        MALE, FEMALE
    }
}
