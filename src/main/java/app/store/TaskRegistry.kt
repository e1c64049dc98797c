/*
 * Maps integer ids to FileDownloader tasks in insertion order, with every read and write done
 * under one private lock so concurrent calls never interleave on the map.
 */
package app.store

import com.tonyodev.fetch2.FileDownloader
import java.util.LinkedHashMap

class TaskRegistry(namespace: String) {

    private val lock = Any()
    private val entries = LinkedHashMap<Int, FileDownloader>()

    fun put(id: Int, task: FileDownloader) {
        synchronized(lock) {
            entries[id] = task
        }
    }

    fun clear() {
        synchronized(lock) {
            entries.clear()
        }
    }

    fun containsId(id: Int): Boolean {
        return synchronized(lock) { entries.containsKey(id) }
    }

    fun getAll(): List<FileDownloader> {
        return synchronized(lock) {
            // Copies the values so callers can iterate without holding the lock; putting an id
            // that is already present keeps its first position.
            entries.values.toList()
        }
    }

    fun cancelAndRemove(id: Int) {
        synchronized(lock) {
            // An unknown id does nothing; a known one is flagged cancelled before leaving the map,
            // unlike remove, which only drops it.
            entries[id]?.let {
                it.setCancelled(true)
                entries.remove(id)
            }
        }
    }

    fun remove(id: Int) {
        synchronized(lock) {
            entries.remove(id)
        }
    }

}
