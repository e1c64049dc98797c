package app.error

import platform.SuppressorBase

open class ExceptionSuppressor : SuppressorBase() {

  override fun suppress(cause: Throwable, exception: Throwable) {
    cause.addSuppressed(exception)
  }

}
