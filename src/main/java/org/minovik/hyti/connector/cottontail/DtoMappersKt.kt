package org.minovik.hyti.connector.cottontail

import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.minovik.hyti.connector.cottontail.model.ChildDto
import org.minovik.hyti.connector.cottontail.model.ChildDtoBuilder
import org.minovik.hyti.connector.cottontail.model.ChildRole
import org.minovik.hyti.connector.cottontail.model.ChildWithRoleDto
import org.minovik.hyti.connector.cottontail.dto.Gender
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

private val dateTimeFormatter = DateTimeFormatter.dmI

fun Account.toUserDto(): UserUpdate = UserUpdate()
  .setUsername(username)
  .setEmail(email)
  .setPhone(phone)
  .setGender(gender.toDtoGender())
  .setRole(role)
  .setPin(pin)

/**
 * Relies on both Gender enums having the same constant names; a name present in only one throws
 * IllegalArgumentException.
 */
fun Account.Gender.toDtoGender(): Gender = Gender.valueOf(name)

fun Gender.toModelGender(): Kid.Gender = Kid.Gender.valueOf(name)

/**
 * The stored birthday string must match dateTimeFormatter, or parsing throws; the stored gender
 * must be a valid Gender constant name.
 */
fun Kid.toChildDto(): ChildDtoBuilder = ChildDtoBuilder()
  .setName(name)
  .setBirthday(LocalDate.parse(birthday, dateTimeFormatter).toJodaLocalDate())
  .setGender(Gender.valueOf(gender))
  .setFavoriteColor(color)

fun Kid.toChildWithRoleDto(roleName: String): ChildWithRoleDto =
  ChildWithRoleDto()
    .setName(name)
    .setBirthday(LocalDate.parse(birthday, dateTimeFormatter).toJodaLocalDate())
    .setGender(Gender.valueOf(gender))
    .setFavoriteColor(color)
    .setId(id)
    .setRole(ChildRole.valueOf(roleName))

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
 * The DTO's sessionId is stored as deviceId, and the DTO's deviceId is not used.
 */
fun UsageSession.toSessionEntity(kidId: String): SessionRecord =
  SessionRecord.create(
    kidId = kidId,
    appId = appId,
    start = start.toJsr310OffsetDateTime().toInstant(),
    durationInMs = durationInMs,
    deviceId = sessionId
  )

fun Account.updateUserFromDto(dto: UserResult) {
  username = dto.username
  email = dto.email
  phone = dto.phone
  // A null role from the server is stored as an empty string.
  role = dto.role ?: ""
  pin = dto.pin
  // The server id is stored in address.
  address = dto.id
  stamp = dto.lastModified.toDate()
}

fun Kid.updateChildFromDto(dto: ChildDto) {
  name = dto.name
  gender = dto.gender.name
  // Written with the same formatter that toChildDto parses with, so the stored string can be read
  // back.
  birthday = dto.birthday.toJsr310LocalDate().format(dateTimeFormatter)
  color = dto.favoriteColor
  stamp = dto.lastModified.toDate()
}

fun ChildDto.toChildEntity(realm: ManagedRealm) =
  Kid.createKid(
    realm, id, name, gender.toModelGender(), birthday.toJsr310LocalDate(), favoriteColor
  )

/**
 * ActivityKind must have a constant with the same name as kind, or valueOf throws.
 */
fun ResultItem.toTagEntity(kidId: String): KidAppSelection =
  KidAppSelection.create(kidId, appId, ActivityKind.valueOf(kind.name), label)
