/*
 * Supplies the running build's version code that update checks compare against.
 */
package org.minovik.hyti.crosscutting.update

interface VersionCodeProvider {

    val versionCode: Int

}
