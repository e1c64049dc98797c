package com.galvotra.insdk.enums

/**
 * The kinds of follower change that a notification tells of.
 */
enum class NotificationTypes {
    NEW_FOLLOWERS,
    LOST_FOLLOWERS,
    /**
     * Room stores an enum by its constant name, so renaming one breaks rows already saved.
     */
    BLOKCED_FOLLOWERS
}
