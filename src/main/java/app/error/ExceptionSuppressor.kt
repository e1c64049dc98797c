/*
 * Subclasses the standard library's internal platform class, which the file-level suppressions
 * make reachable, and forwards addSuppressed to Throwable.addSuppressed on cause.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.error

import kotlin.internal.PlatformImplementations as SuppressorBase

open class ExceptionSuppressor : SuppressorBase() {

  override fun addSuppressed(cause: Throwable, exception: Throwable) {
    cause.addSuppressed(exception)
  }

}
