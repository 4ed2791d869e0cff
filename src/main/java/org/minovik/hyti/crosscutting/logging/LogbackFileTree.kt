package org.minovik.hyti.crosscutting.logging

import android.app.Application
import android.util.Log

import ch.qos.logback.classic.Level
import ch.qos.logback.classic.LoggerContext
import ch.qos.logback.classic.encoder.PatternLayoutEncoder
import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.core.FileAppender

import java.io.File

import net.hockeyapp.android.CrashManager
import net.hockeyapp.android.CrashManagerListener

import org.slf4j.Logger
import org.slf4j.LoggerFactory

import timber.log.Timber

/**
 * Takes an Application and writes log messages to a persistent file.  Also configures Hockey App crash handling
 * to include the log output.  Logs are written by an internal Logback Logger.  Also configures the
 * SLF4J root logger to write to the same file.
 *
 * **Note:** This only handles log messages for Timber once it is planted with [Timber.plant].
 */
class LogbackFileTree(
    private val context: Application,
    private val minLevel: Int,
    private val hockeyAppId: String
) : Timber.Tree() {

    /**
     * Assigned in configureLogback() during init, so log() never sees it uninitialized once the
     * constructor has returned.
     */
    private lateinit var logger: Logger

    private val loggerName = "hyti_logger"
    private val logFilePath: String

    init {
        // Must be set before the two calls below, because both the file appender and the crash
        // description read this path.
        this.logFilePath = context.filesDir.absolutePath + File.separator + "app.log"

        configureLogback()

        initCrashReporting()
    }

    /**
     * Configures the root logger to log to a persistent file and sets the level of hyti_logger.
     */
    private fun configureLogback() {
        // This cast only succeeds when Logback classic is the SLF4J binding; any other binding
        // throws a ClassCastException here.
        val context = LoggerFactory.getILoggerFactory() as LoggerContext

        // Clear out any existing configuration.
        context.reset()

        val encoder = PatternLayoutEncoder()
        encoder.context = context
        encoder.pattern = "%d{HH:mm:ss.SSS} [%thread] %-5level %logger{36} - %msg%n"
        // Logback components need a context before start(), and the encoder must be started before
        // the appender that writes with it.
        encoder.start()

        val appender = FileAppender<ILoggingEvent>()
        appender.context = context
        appender.file = logFilePath
        appender.encoder = encoder
        appender.start()

        val rootLogger = LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME) as ch.qos.logback.classic.Logger
        // hyti_logger gets the same level below, and its events reach this appender through the
        // root logger.
        rootLogger.level = toLogbackLevel(minLevel)
        rootLogger.addAppender(appender)

        logger = LoggerFactory.getLogger(loggerName)
        (logger as ch.qos.logback.classic.Logger).level = toLogbackLevel(minLevel)
    }

    /**
     * Converts Android logging levels to Logback levels.
     *
     * @param androidLevel Log level constant.
     * @return                  Logback Logger constants.
     */
    private fun toLogbackLevel(androidLevel: Int): Level {
        return when (androidLevel) {
            Log.VERBOSE -> Level.TRACE
            Log.DEBUG -> Level.DEBUG
            Log.INFO -> Level.INFO
            Log.WARN -> Level.WARN
            Log.ERROR -> Level.ERROR
            // Logback has no level above ERROR, so ASSERT shares it; unknown values fall back to
            // INFO.
            Log.ASSERT -> Level.ERROR
            else -> Level.INFO
        }
    }

    /**
     * Initializes HockeyApp crash handling.  Includes app.log from persistent storage in the crash reports.
     */
    private fun initCrashReporting() {
        CrashManager.register(context, hockeyAppId, object : CrashManagerListener() {
            override fun shouldAutoUploadCrashes(): Boolean {
                return true
            }

            override fun getDescription(): String {
                val logFile = File(logFilePath)
                return if (!logFile.exists()) {
                    // If this tree is planted, this message is also written to the same log file.
                    Timber.e("No logfile at $logFilePath, can't add to crash log.")

                    super.getDescription()
                } else {
                    // The whole file is read into memory. A blank file is still returned rather
                    // than the default description.
                    val logContents = logFile.readText()
                    if (logContents.isBlank()) {
                        Timber.e("Logfile at $logFilePath is empty, nothing to add to crash log.")
                    }

                    logContents

                }
            }
        })
    }

    override fun isLoggable(tag: String?, priority: Int): Boolean {
        // Android priorities rise from VERBOSE (2) to ASSERT (7), so this keeps minLevel and
        // everything more severe.
        return priority >= minLevel
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // With tag "Net" and message "up", the line is "Net - up". With a null or blank tag it is
        // just "up"; a null message becomes "null".
        val appendedMessage = if (tag.isNullOrBlank()) "" else "$tag - "

        when (priority) {
            Log.VERBOSE -> logger.trace(appendedMessage + message, t)
            Log.DEBUG -> logger.debug(appendedMessage + message, t)
            Log.INFO -> logger.info(appendedMessage + message, t)
            Log.WARN -> logger.warn(appendedMessage + message, t)
            Log.ERROR -> logger.error(appendedMessage + message, t)
            Log.ASSERT -> logger.error(appendedMessage + message, t)
            else -> logger.info(appendedMessage + message, t)
        }
    }
}
