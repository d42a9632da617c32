/*
 * Severity names; CrashReporter stores the name fatal as the level of crash events.
 */
package app.core2;

public enum LogLevel
{
  fatal, error, warning, info, debug
}
