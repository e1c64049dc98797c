/*
 * Declares a closeable queue contract: enqueue downloads, flush, and check readiness, emptiness or
 * contained ids.
 */
package app.store

import com.tonyodev.fetch2.Download

import java.io.Closeable

interface Channel : Closeable {

    fun flush()
    fun enqueue(download: Download): Boolean
    fun isReady(capacity: Int): Boolean
    val isEmpty: Boolean
    operator fun contains(channelId: Int): Boolean
}
