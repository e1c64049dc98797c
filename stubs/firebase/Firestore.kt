/* Stand-in for Cloud Firestore (see Firebase.kt): documents are written to memory. */
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class DocumentReference(private val store: MutableMap<String, Map<String, Any?>>, val id: String) {
    fun set(data: Map<String, Any?>): Task<Void> {
        store[id] = HashMap(data)
        return Tasks.forResult<Void>(null)
    }
}

class CollectionReference(private val store: MutableMap<String, Map<String, Any?>>) {
    fun document(id: String) = DocumentReference(store, id)
}

class FirebaseFirestore private constructor() {
    /** The documents written, by collection and id. */
    val documents = HashMap<String, MutableMap<String, Map<String, Any?>>>()

    fun collection(path: String) = CollectionReference(documents.getOrPut(path) { HashMap() })

    companion object {
        val instance = FirebaseFirestore()
    }
}
