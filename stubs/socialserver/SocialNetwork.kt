/*
 * Stand-in for the photo-sharing network's data, behind the stand-in API server (SocialServer).
 * It holds users, who follows, blocks and close-friends whom, medias with their likers, comments
 * and tags, stories with their viewers, highlights and locations, loaded from network.json beside
 * it. Every answer of the server is computed from this state, and follows, likes and story views
 * change it.
 */
package socialserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.UUID

class SocialNetwork(data: JsonObject) {
    class User(
        val pk: Long, val username: String, val fullName: String, val password: String?,
        var isPrivate: Boolean, val isVerified: Boolean, var deactivated: Boolean
    )

    class Comment(val id: Long, val user: Long, val text: String, val createdAt: Long)

    class Media(
        val id: String, val owner: Long, val type: String, val takenAt: Long, val caption: String,
        val likers: MutableSet<Long>, val comments: MutableList<Comment>, val tagged: List<Long>,
        val views: Int, val children: Int
    ) {
        val code get() = "C$id"
        val isVideo get() = type == "video" || type == "igtv"
    }

    class Story(val id: String, val owner: Long, val isVideo: Boolean, val takenAt: Long, val viewers: MutableList<Long>) {
        val expiresAt get() = takenAt + DAY
        val isActive get() = expiresAt > now()
    }

    class Highlight(val id: String, val owner: Long, val title: String, val stories: List<String>)

    class Location(val id: Long, val name: String, val lat: Double, val lng: Double, val medias: List<String>)

    val users = LinkedHashMap<Long, User>()
    /** Pairs of (follower, followee), in the order the follows were made. */
    val follows = LinkedHashSet<Pair<Long, Long>>()
    /** Pairs of (blocker, blocked). */
    val blocks = HashSet<Pair<Long, Long>>()
    /** Pairs of (owner, close friend). */
    val besties = HashSet<Pair<Long, Long>>()
    /** Pairs of (requester, private account asked). */
    val requests = LinkedHashSet<Pair<Long, Long>>()
    val medias = ArrayList<Media>()
    val stories = ArrayList<Story>()
    val highlights = ArrayList<Highlight>()
    val locations = ArrayList<Location>()
    private val sessions = HashMap<String, Long>()

    init {
        for (u in data.getAsJsonArray("users").map { it.asJsonObject }) {
            val pk = u["pk"].asLong
            users[pk] = User(
                pk, u["username"].asString, u["full_name"].asString, u["password"]?.asString,
                u.flag("is_private"), u.flag("is_verified"), u.flag("deactivated")
            )
        }
        data.pairs("follows").forEach { follows.add(it) }
        data.pairs("blocks").forEach { blocks.add(it) }
        data.pairs("besties").forEach { besties.add(it) }
        data.pairs("follow_requests").forEach { requests.add(it) }
        for (m in data.getAsJsonArray("medias").map { it.asJsonObject }) {
            // Post times are set relative to the moment of loading, from days_ago, and each
            // comment is dated a minute after the previous one, so every start of this stub yields
            // new timestamps, unlike the network, whose posts and comments keep the times they
            // were made.
            val takenAt = now() - m["days_ago"].asLong * DAY
            medias.add(Media(
                m["id"].asString, m["owner"].asLong, m["type"].asString, takenAt, m["caption"].asString,
                m.getAsJsonArray("likers").map { it.asLong }.toMutableSet(),
                m.getAsJsonArray("comments").map { it.asJsonObject }.mapIndexed { i, c ->
                    Comment(c["id"].asLong, c["user"].asLong, c["text"].asString, takenAt + 60L * (i + 1))
                }.toMutableList(),
                m.getAsJsonArray("tagged")?.map { it.asLong } ?: emptyList(),
                m["views"]?.asInt ?: 0, m["children"]?.asInt ?: 0
            ))
        }
        for (s in data.getAsJsonArray("stories").map { it.asJsonObject }) {
            stories.add(Story(
                s["id"].asString, s["owner"].asLong, s["type"].asString == "video",
                now() - s["hours_ago"].asLong * 3600, s.getAsJsonArray("viewers").map { it.asLong }.toMutableList()
            ))
        }
        for (h in data.getAsJsonArray("highlights").map { it.asJsonObject }) {
            highlights.add(Highlight(h["id"].asString, h["owner"].asLong, h["title"].asString, h.getAsJsonArray("stories").map { it.asString }))
        }
        for (l in data.getAsJsonArray("locations").map { it.asJsonObject }) {
            locations.add(Location(l["id"].asLong, l["name"].asString, l["lat"].asDouble, l["lng"].asDouble, l.getAsJsonArray("medias").map { it.asString }))
        }
    }

    /** Signs in with an account's name and password; answers the session id, or null. */
    @Synchronized
    fun signIn(username: String, password: String): String? {
        val user = users.values.firstOrNull { it.username == username && it.password != null && it.password == password && !it.deactivated }
            ?: return null
        return UUID.randomUUID().toString().replace("-", "").also { sessions[it] = user.pk }
    }

    @Synchronized
    fun viewerOf(session: String?): Long? = sessions[session]?.takeIf { users[it]?.deactivated == false }

    fun user(pk: Long?): User? = users[pk]
    fun byName(name: String): User? = users.values.firstOrNull { it.username == name }

    /** What a viewer can see of a user: nothing when the account is closed or blocks the viewer. */
    fun visibleTo(viewer: Long?, pk: Long): User? =
        users[pk]?.takeIf { !it.deactivated && (viewer == null || (pk to viewer) !in blocks) }

    /** A user's followers, the most recent follow first, as the network lists them. */
    @Synchronized
    fun followersOf(pk: Long, viewer: Long?) = follows.reversed().filter { it.second == pk }.mapNotNull { visibleTo(viewer, it.first) }

    @Synchronized
    fun followingsOf(pk: Long, viewer: Long?) = follows.reversed().filter { it.first == pk }.mapNotNull { visibleTo(viewer, it.second) }

    @Synchronized
    fun follow(follower: Long, followee: Long) {
        val target = users[followee] ?: return
        if ((followee to follower) in blocks) return
        if (target.isPrivate && !follows.contains(follower to followee)) requests.add(follower to followee)
        else follows.add(follower to followee)
    }

    @Synchronized
    fun unfollow(follower: Long, followee: Long) {
        follows.remove(follower to followee)
        requests.remove(follower to followee)
    }

    /** A block also ends the follows both ways, as on the network. */
    @Synchronized
    fun block(blocker: Long, blocked: Long) {
        blocks.add(blocker to blocked)
        follows.remove(blocker to blocked)
        follows.remove(blocked to blocker)
    }

    @Synchronized
    fun deactivate(pk: Long) {
        users[pk]?.deactivated = true
    }

    @Synchronized
    fun like(viewer: Long, mediaId: String, liked: Boolean) {
        val media = medias.firstOrNull { it.id == mediaId } ?: return
        if (liked) media.likers.add(viewer) else media.likers.remove(viewer)
    }

    @Synchronized
    fun unlikeAll(pk: Long, owner: Long) = medias.filter { it.owner == owner }.forEach { it.likers.remove(pk) }

    @Synchronized
    fun deleteComments(pk: Long, owner: Long) = medias.filter { it.owner == owner }.forEach { m -> m.comments.removeAll { it.user == pk } }

    @Synchronized
    fun seeStory(viewer: Long, storyId: String) {
        val story = stories.firstOrNull { it.id == storyId } ?: return
        if (viewer != story.owner && viewer !in story.viewers) story.viewers.add(viewer)
    }

    fun media(id: String?) = medias.firstOrNull { it.id == id || it.code == id }

    fun canSee(viewer: Long?, owner: Long): Boolean {
        val user = visibleTo(viewer, owner) ?: return false
        return !user.isPrivate || viewer == owner || (viewer != null && (viewer to owner) in follows)
    }

    companion object {
        const val DAY = 24 * 3600L
        fun now() = System.currentTimeMillis() / 1000

        /** Loads the network of network.json, which ships beside this file. */
        fun load(): SocialNetwork {
            val text = SocialNetwork::class.java.getResourceAsStream("/socialserver/network.json")!!.reader().use { it.readText() }
            return SocialNetwork(JsonParser.parseString(text).asJsonObject)
        }

        private fun JsonObject.flag(name: String) = this[name]?.asBoolean ?: false
        private fun JsonObject.pairs(name: String): List<Pair<Long, Long>> =
            (getAsJsonArray(name) ?: JsonArray()).map { it.asJsonArray.let { p -> p[0].asLong to p[1].asLong } }
    }
}
