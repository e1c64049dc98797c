/* Stand-in for Firebase Auth (see Firebase.kt): anonymous sign-in succeeds with a local uid. */
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

interface AuthResult {
    val uid: String
}

class FirebaseAuth private constructor() {
    /**
     * A new uid on every call, where Firebase returns the anonymous user already signed in.
     */
    fun signInAnonymously(): Task<AuthResult> = Tasks.forResult(object : AuthResult {
        override val uid = UUID.randomUUID().toString()
    })

    companion object {
        val instance = FirebaseAuth()
    }
}
