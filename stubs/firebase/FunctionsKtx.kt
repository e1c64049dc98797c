/* Stand-in for Cloud Functions' Kotlin entry point (see Firebase.kt). */
package com.google.firebase.functions.ktx

import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.ktx.Firebase

val Firebase.functions: FirebaseFunctions get() = FirebaseFunctions.instance
