package app.store

import com.tonyodev.fetch2.Download as Packet

import java.io.Closeable

interface Channel : Closeable {

    fun flush()
    fun enqueue(packet: Packet): Boolean
    fun isReady(capacity: Int): Boolean
    val isEmpty: Boolean
    /**
     * Supports the `in` operator for channel ids.
     */
    operator fun contains(channelId: Int): Boolean
}
