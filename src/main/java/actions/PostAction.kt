package actions

/** What a user asks of a downloaded post. */
enum class PostAction { SHARE, REPOST, DELETE }
