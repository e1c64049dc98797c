/*
 * Stand-in for Cloud Functions (see Firebase.kt). Its only callable, verifySubscription, is a
 * purchase check: with no server to verify against, it always answers not verified.
 */
package com.google.firebase.functions

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class HttpsCallableResult(val data: Any?)

class HttpsCallableReference(private val name: String) {
    /**
     * The name and data are ignored; every call answers status 403.
     */
    fun call(data: Any?): Task<HttpsCallableResult> = Tasks.forResult(HttpsCallableResult(hashMapOf<Any, Any>("status" to "403")))
}

class FirebaseFunctions private constructor() {
    fun getHttpsCallable(name: String) = HttpsCallableReference(name)

    companion object {
        val instance = FirebaseFunctions()
    }
}
