/* Stand-in for Firebase Auth's Kotlin entry point (see Firebase.kt). */
package com.google.firebase.auth.ktx

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.ktx.Firebase

val Firebase.auth: FirebaseAuth get() = FirebaseAuth.instance
