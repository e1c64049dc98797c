/*
 * Stand-in for Firebase, which starts only inside a configured Firebase project and whose servers
 * can't be had here. It holds the members that the app calls: the Firebase entry point, anonymous
 * sign-in, Remote Config (answering the defaults that the app sets), Crashlytics, Firestore
 * writes (kept in memory) and the callable verifySubscription, a purchase check that always
 * answers not verified. The tasks come from the served play-services-tasks.
 */
package com.google.firebase.ktx

object Firebase
