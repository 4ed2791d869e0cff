/*
 * Converts local persistence models to backend DTOs and back. Outgoing mappers fill DTOs through
 * chained setters, while incoming ones either overwrite an existing entity's fields or create a
 * new entity. Birthdays are stored as ISO yyyy-MM-dd strings, and enums cross over by constant
 * name, so a name that is missing on the other side makes valueOf throw.
 */
package org.minovik.hyti.connector.cottontail

import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.minovik.hyti.connector.cottontail.model.ChildDto
import org.minovik.hyti.connector.cottontail.model.ChildDtoBuilder
import org.minovik.hyti.connector.cottontail.model.ChildRole
import org.minovik.hyti.connector.cottontail.model.ChildWithRoleDto
import org.minovik.hyti.connector.cottontail.model.Gender
import org.minovik.hyti.connector.cottontail.model.ResultItem
import org.minovik.hyti.connector.cottontail.model.TagDto
import org.minovik.hyti.connector.cottontail.model.TagDtoType
import org.minovik.hyti.connector.cottontail.model.UsageSession
import org.minovik.hyti.connector.cottontail.model.UserResult
import org.minovik.hyti.connector.cottontail.model.UserUpdate
import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.model.Account
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind
import org.minovik.hyti.crosscutting.persistence.model.Kid
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.crosscutting.persistence.model.SessionRecord

/**
 * Shared by the Kid mappers to parse and write birthday strings in ISO yyyy-MM-dd form.
 */
private val dateTimeFormatter = DateTimeFormatter.ISO_LOCAL_DATE

fun Account.toUserDto(): UserUpdate = UserUpdate()
  .setUsername(username)
  .setEmail(email)
  .setPhone(phone)
  .setGender(gender.toDtoGender())
  .setRole(role)
  .setPin(pin)

/**
 * Matches the constant names of both Gender enums; UNKNOWN, which the backend lacks, gives null,
 * so the gender is left out of the update.
 */
fun Account.Gender.toDtoGender(): Gender? = Gender.fromValue(name)

/**
 * Throws IllegalArgumentException if Kid.Gender has no constant with the same name.
 */
fun Gender.toModelGender(): Kid.Gender = Kid.Gender.valueOf(name)

/**
 * The stored birthday and gender strings are parsed here, so a malformed birthday or an unknown
 * gender name throws.
 */
fun Kid.toChildDto(): ChildDtoBuilder = ChildDtoBuilder()
  .setName(name)
  .setBirthday(LocalDate.parse(birthday, dateTimeFormatter).toJodaLocalDate())
  .setGender(Gender.valueOf(gender))
  .setFavoriteColor(color)

/**
 * Sets the same fields as toChildDto, plus id and relation; roleName must match a ChildRole
 * constant exactly.
 */
fun Kid.toChildWithRoleDto(roleName: String): ChildWithRoleDto =
  ChildWithRoleDto()
    .setName(name)
    .setBirthday(LocalDate.parse(birthday, dateTimeFormatter).toJodaLocalDate())
    .setGender(Gender.valueOf(gender))
    .setFavoriteColor(color)
    .setId(id)
    .setRelation(ChildRole.valueOf(roleName))

fun KidAppSelection.toLabelDto(): TagDto = TagDto()
  .setType(TagDtoType.valueOf(type))
  .setLabel(label)

fun SessionRecord.toSessionDto(): UsageSession = UsageSession()
  .setSessionId(id)
  .setAppId(appId)
  .setDeviceId(deviceId)
  .setStart(start.toJodaDateTime())
  .setDurationInMs(durationInMs)

/**
 * The DTO's sessionId becomes the record's id, and the DTO's deviceId is not used.
 */
fun UsageSession.toSessionEntity(kidId: String): SessionRecord =
  SessionRecord.create(
    kidId = kidId,
    appId = appId,
    start = start.toOffsetDateTime().toInstant(),
    durationInMs = durationInMs,
    id = sessionId
  )

/**
 * Overwrites the synced fields in place: a null role becomes the empty string, the backend id is
 * kept in address, and lastModified becomes the local stamp.
 */
fun Account.updateUserFromDto(dto: UserResult) {
  username = dto.username
  email = dto.email
  phone = dto.phone
  role = dto.role ?: ""
  pin = dto.pin
  address = dto.id
  stamp = dto.lastModified.toDate()
}

/**
 * Stores gender back as its enum name and re-formats the birthday as ISO text, the inverse of the
 * parsing in toChildDto.
 */
fun Kid.updateChildFromDto(dto: ChildDto) {
  name = dto.name
  gender = dto.gender.name
  birthday = dto.birthday.toThreeTenLocalDate().format(dateTimeFormatter)
  color = dto.favoriteColor
  stamp = dto.lastModified.toDate()
}

/**
 * Creates a new Kid in the given realm under the DTO's id instead of updating an existing one.
 */
fun ChildDto.toChildEntity(realm: ManagedRealm) =
  Kid.createKid(
    realm, id, name, gender.toModelGender(), birthday.toThreeTenLocalDate(), favoriteColor
  )

/**
 * ActivityKind must have a constant with the same name as type, or valueOf throws.
 */
fun ResultItem.toTagEntity(kidId: String): KidAppSelection =
  KidAppSelection.create(kidId, appId, ActivityKind.valueOf(type.name), label)
