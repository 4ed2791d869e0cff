/*
 * Reports a fixed, hard-coded version code to anything needing the build's version.
 */
package org.minovik.hyti.crosscutting.update

class BuildVersionCodeProvider : VersionCodeProvider {

    override val versionCode: Int = 158

}
