/*
 * Stand-in for the photo-sharing network's API server, which can't be had here. It serves, on a
 * loopback port, every endpoint that the app's ApiService and PublicApi call, in the shapes that
 * the app's models and callbacks parse, each answer computed from the SocialNetwork state. Its
 * sign-in is a plain stand-in: POST /api/v1/accounts/login/ with a user name and password of an
 * account in network.json answers that account's session cookie. A request without a valid
 * session cookie gets the network's unauthorised answer. Pictures under /files/ are drawn as
 * plain coloured squares.
 *
 * Run it alone with: mvn -q compile exec:java -Dexec.mainClass=socialserver.SocialServerKt
 */
package socialserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import javax.imageio.ImageIO
import kotlin.math.abs

class SocialServer(val network: SocialNetwork = SocialNetwork.load(), port: Int = 0) {
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val gson = GsonBuilder().disableHtmlEscaping().serializeNulls().create()
    val address: String get() = "http://127.0.0.1:${http.address.port}"

    class Request(val viewer: Long?, val groups: List<String>, val query: Map<String, String>, val form: Map<String, String>) {
        fun q(name: String) = query[name]
        fun me() = viewer!!
    }

    class Answer(val status: Int, val body: Any?)

    private class Route(val method: String, val path: Regex, val open: Boolean, val handle: (Request) -> Any?)

    private val routes = ArrayList<Route>()

    private fun get(path: String, open: Boolean = false, handle: (Request) -> Any?) = routes.add(Route("GET", Regex(path), open, handle))
    private fun post(path: String, open: Boolean = false, handle: (Request) -> Any?) = routes.add(Route("POST", Regex(path), open, handle))

    fun start(): SocialServer {
        http.createContext("/") { exchange -> serve(exchange) }
        http.executor = java.util.concurrent.Executors.newFixedThreadPool(4)
        http.start()
        return this
    }

    fun stop() = http.stop(0)

    private fun serve(exchange: HttpExchange) {
        exchange.use {
            val path = exchange.requestURI.rawPath
            if (path.startsWith("/files/")) return sendFile(exchange, path.removePrefix("/files/"))
            val query = params(exchange.requestURI.rawQuery)
            val form = if (exchange.requestMethod == "POST") params(exchange.requestBody.reader().readText()) else emptyMap()
            val session = exchange.requestHeaders["Cookie"].orEmpty().flatMap { it.split(";") }
                .map { it.trim() }.firstOrNull { it.startsWith("sessionid=") }?.removePrefix("sessionid=")
            val viewer = network.viewerOf(session)
            val route = routes.firstOrNull { it.method == exchange.requestMethod && it.path.matches(path) }
            val answer = when {
                route == null -> Answer(404, fail("Page not found"))
                !route.open && viewer == null -> Answer(401, mapOf("message" to "login_required", "status" to "fail"))
                else -> try {
                    val result = synchronized(network) {
                        route.handle(Request(viewer, route.path.matchEntire(path)!!.groupValues.drop(1), query, form))
                    }
                    result as? Answer ?: Answer(200, result)
                } catch (e: NotFound) {
                    Answer(404, fail("Not found"))
                } catch (e: Exception) {
                    Answer(400, fail(e.toString()))
                }
            }
            val bytes = gson.toJson(answer.body).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(answer.status, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        }
    }

    private fun params(raw: String?): Map<String, String> = raw.orEmpty().split("&").filter { "=" in it }.associate {
        URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
    }

    /** A plain square of one colour for a picture, and as many bytes for a video file. */
    private fun sendFile(exchange: HttpExchange, name: String) {
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        // Any name under /files/ gets a 64x64 square whose colour comes from the name's hash, so
        // an unknown name never gives 404. A name ending in .mp4 gets the same PNG bytes under a
        // video/mp4 type, which an MP4 decoder cannot play, unlike the network's real video files.
        g.color = Color.getHSBColor((abs(name.hashCode()) % 360) / 360f, 0.6f, 0.8f)
        g.fillRect(0, 0, 64, 64)
        g.dispose()
        val bytes = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        exchange.responseHeaders.add("Content-Type", if (name.endsWith(".mp4")) "video/mp4" else "image/png")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun fail(message: String) = mapOf("message" to message, "status" to "fail")

    // ---- shapes ----

    private fun pic(name: String) = "$address/files/$name"

    private fun userShort(u: SocialNetwork.User) = mapOf(
        "pk" to u.pk, "username" to u.username, "full_name" to u.fullName, "profile_pic_url" to pic("u${u.pk}.png"),
        "is_private" to u.isPrivate, "is_verified" to u.isVerified
    )

    private fun graphUser(u: SocialNetwork.User) = mapOf(
        "id" to u.pk.toString(), "username" to u.username, "full_name" to u.fullName,
        "profile_pic_url" to pic("u${u.pk}.png"), "is_private" to u.isPrivate, "is_verified" to u.isVerified
    )

    private fun profile(u: SocialNetwork.User, viewer: Long?) = userShort(u) + mapOf(
        "follower_count" to network.followersOf(u.pk, viewer).size,
        "following_count" to network.followingsOf(u.pk, viewer).size,
        "media_count" to network.medias.count { it.owner == u.pk },
        "biography" to "",
        "hd_profile_pic_url_info" to mapOf("url" to pic("u${u.pk}_hd.png"), "width" to 1080, "height" to 1080),
        "hd_profile_pic_versions" to listOf(mapOf("url" to pic("u${u.pk}_320.png"), "width" to 320, "height" to 320))
    )

    private fun mediaType(m: SocialNetwork.Media) = when (m.type) { "sidecar" -> 8; "photo" -> 1; else -> 2 }

    private fun mediaItem(m: SocialNetwork.Media) = mapOf(
        "id" to m.id, "pk" to m.id.toLong(), "code" to m.code, "media_type" to mediaType(m), "taken_at" to m.takenAt,
        "like_count" to m.likers.size, "comment_count" to m.comments.size, "view_count" to m.views,
        "image_versions2" to mapOf("candidates" to listOf(mapOf("url" to pic("m${m.id}.png"), "width" to 1080, "height" to 1080))),
        "user" to network.user(m.owner)?.let { userShort(it) },
        "usertags" to m.tagged.mapNotNull { network.user(it) }.map { userShort(it) }
    )

    private fun graphMedia(m: SocialNetwork.Media, viewer: Long?, children: Boolean = true): Map<String, Any?> {
        val typename = when (m.type) { "sidecar" -> "GraphSidecar"; "photo" -> "GraphImage"; else -> "GraphVideo" }
        val node = mutableMapOf<String, Any?>(
            "__typename" to typename, "id" to m.id, "shortcode" to m.code, "is_video" to m.isVideo,
            "display_url" to pic("m${m.id}.png"), "thumbnail_src" to pic("m${m.id}_t.png"),
            "thumbnail_resources" to listOf(mapOf("src" to pic("m${m.id}_t.png"))),
            "display_resources" to listOf(mapOf("src" to pic("m${m.id}_t.png")), mapOf("src" to pic("m${m.id}.png"))),
            "dimensions" to mapOf("height" to 1080, "width" to 1080),
            "taken_at_timestamp" to m.takenAt, "title" to m.caption,
            "edge_media_to_caption" to mapOf("edges" to listOf(mapOf("node" to mapOf("text" to m.caption)))),
            "edge_media_to_comment" to mapOf("count" to m.comments.size),
            "edge_media_preview_comment" to mapOf("count" to m.comments.size),
            "edge_media_preview_like" to mapOf("count" to m.likers.size),
            "video_view_count" to m.views, "viewer_has_liked" to (viewer in m.likers), "viewer_has_saved" to false,
            "owner" to network.user(m.owner)?.let { graphUser(it) }
        )
        if (m.isVideo) node["video_url"] = pic("m${m.id}.mp4")
        if (m.type == "sidecar" && children) {
            node["edge_sidecar_to_children"] = mapOf("edges" to (1..m.children).map { i ->
                mapOf("node" to mapOf(
                    "__typename" to "GraphImage", "id" to "${m.id}$i", "is_video" to false,
                    "display_url" to pic("m${m.id}_$i.png"), "dimensions" to mapOf("height" to 1080, "width" to 1080),
                    "display_resources" to listOf(mapOf("src" to pic("m${m.id}_${i}_t.png")))
                ))
            })
        }
        return node
    }

    private fun storyItem(s: SocialNetwork.Story, viewer: Long?) = mapOf(
        "id" to s.id, "pk" to s.id.toLong(), "media_type" to if (s.isVideo) 2 else 1,
        "image_versions2" to mapOf("candidates" to listOf(
            mapOf("url" to pic("s${s.id}.png"), "width" to 1080, "height" to 1920),
            mapOf("url" to pic("s${s.id}_t.png"), "width" to 240, "height" to 426))),
        "video_versions" to if (s.isVideo) listOf(mapOf("url" to pic("s${s.id}.mp4"))) else null,
        "video_duration" to if (s.isVideo) 5.0 else null,
        "taken_at" to s.takenAt, "expiring_at" to s.expiresAt,
        "viewer_count" to if (viewer == s.owner) s.viewers.size else null,
        "total_viewer_count" to if (viewer == s.owner) s.viewers.size else null,
        "user" to network.user(s.owner)?.let { userShort(it) }
    )

    /** One page of a list, paged by the offset that next_max_id gives. */
    private fun <T> page(list: List<T>, maxId: String?, size: Int = PAGE): Pair<List<T>, String?> {
        val from = maxId?.toIntOrNull() ?: 0
        val to = minOf(list.size, from + size)
        return list.subList(minOf(from, list.size), to) to (if (to < list.size) to.toString() else null)
    }

    private fun usersPage(users: List<SocialNetwork.User>, r: Request): Map<String, Any?> {
        val filtered = r.q("query")?.takeIf { it.isNotEmpty() }?.let { q -> users.filter { q in it.username || q in it.fullName } } ?: users
        val (items, next) = page(filtered, r.q("max_id"))
        return mapOf("users" to items.map { userShort(it) }, "next_max_id" to next, "big_list" to (next != null), "status" to "ok")
    }

    private fun friendship(viewer: Long, pk: Long) = mapOf(
        "following" to ((viewer to pk) in network.follows), "followed_by" to ((pk to viewer) in network.follows),
        "blocking" to ((viewer to pk) in network.blocks), "is_private" to (network.user(pk)?.isPrivate ?: false),
        "incoming_request" to ((pk to viewer) in network.requests), "outgoing_request" to ((viewer to pk) in network.requests),
        "is_bestie" to ((viewer to pk) in network.besties)
    )

    private fun visible(r: Request, pk: Long) = network.visibleTo(r.viewer, pk) ?: throw NotFound()

    private class NotFound : Exception()

    private fun feed(items: List<SocialNetwork.Media>, r: Request): Map<String, Any?> {
        val (list, next) = page(items.sortedByDescending { it.takenAt }, r.q("max_id"))
        return mapOf("items" to list.map { mediaItem(it) }, "more_available" to (next != null), "next_max_id" to next, "status" to "ok")
    }

    private fun graphPage(list: List<Map<String, Any?>>, count: Int, after: String?, first: Int): Map<String, Any?> {
        val (items, next) = page(list, after, first)
        return mapOf("count" to count, "page_info" to mapOf("has_next_page" to (next != null), "end_cursor" to (next ?: "")),
            "edges" to items.map { mapOf("node" to it) })
    }

    private fun signedBody(r: Request) = JsonParser.parseString(r.form["signed_body"]!!.substringAfter(".")).asJsonObject

    init {
        post("/api/v1/accounts/login/", open = true) { r ->
            val session = network.signIn(r.form["username"].orEmpty(), r.form["password"].orEmpty())
            val user = network.byName(r.form["username"].orEmpty())
            if (session == null || user == null) Answer(400, fail("The password you entered is incorrect. Please try again."))
            else mapOf("status" to "ok", "logged_in_user" to userShort(user),
                "cookie" to "ds_user_id=${user.pk}; sessionid=$session; csrftoken=${session.take(16)}")
        }
        get("/api/v1/accounts/current_user") { r -> mapOf("user" to profile(network.user(r.me())!!, r.viewer), "status" to "ok") }
        get("/api/v1/users/(\\d+)/info/?") { r ->
            val user = network.visibleTo(r.viewer, r.groups[0].toLong())
            if (user == null) Answer(404, fail("User not found")) else mapOf("user" to profile(user, r.viewer), "status" to "ok")
        }
        get("/api/v1/friendships/(\\d+)/followers/?") { r -> usersPage(network.followersOf(r.groups[0].toLong(), r.viewer), r) }
        get("/api/v1/friendships/(\\d+)/following/?") { r -> usersPage(network.followingsOf(r.groups[0].toLong(), r.viewer), r) }
        get("/api/v1/friendships/besties/") { r ->
            usersPage(network.besties.filter { it.first == r.me() }.mapNotNull { network.visibleTo(r.viewer, it.second) }, r)
        }
        get("/api/v1/friendships/show/(\\d+)/?") { r -> friendship(r.me(), r.groups[0].toLong()) + ("status" to "ok") }
        post("/api/v1/friendships/show_many/") { r ->
            mapOf("friendship_statuses" to r.form["user_ids"].orEmpty().split(",").mapNotNull { it.trim().toLongOrNull() }
                .filter { network.visibleTo(r.viewer, it) != null }.associate { it.toString() to friendship(r.me(), it) }, "status" to "ok")
        }
        post("/api/v1/friendships/create/(\\d+)/") { r ->
            val pk = visible(r, r.groups[0].toLong()).pk
            network.follow(r.me(), pk)
            mapOf("friendship_status" to friendship(r.me(), pk), "status" to "ok")
        }
        post("/api/v1/friendships/destroy/(\\d+)/") { r ->
            val pk = r.groups[0].toLong()
            network.unfollow(r.me(), pk)
            mapOf("friendship_status" to friendship(r.me(), pk), "status" to "ok")
        }
        get("/api/v1/friendships/smart_groups/most_seen_in_feed/") { r ->
            val seen = network.followingsOf(r.me(), r.viewer).sortedByDescending { u -> network.medias.count { it.owner == u.pk } }
            mapOf("users" to seen.map { userShort(it) }, "status" to "ok")
        }
        get("/api/v1/feed/user/(\\d+)/reel_media/") { r ->
            val owner = visible(r, r.groups[0].toLong())
            val items = if (network.canSee(r.viewer, owner.pk)) network.stories.filter { it.owner == owner.pk && it.isActive } else emptyList()
            mapOf("id" to owner.pk.toString(), "user" to userShort(owner), "items" to items.map { storyItem(it, r.viewer) }, "status" to "ok")
        }
        get("/api/v1/feed/user/(\\d+)/?") { r ->
            val owner = visible(r, r.groups[0].toLong()).pk
            if (!network.canSee(r.viewer, owner)) Answer(400, fail("Not authorized to view user"))
            else feed(network.medias.filter { it.owner == owner && it.type != "igtv" }, r)
        }
        get("/api/v1/feed/reels_tray/") { r ->
            val followed = network.followingsOf(r.me(), r.viewer)
            mapOf("tray" to followed.mapNotNull { u ->
                val items = network.stories.filter { it.owner == u.pk && it.isActive }
                if (items.isEmpty()) null else mapOf("id" to u.pk.toString(), "user" to userShort(u), "items" to items.map { storyItem(it, r.viewer) })
            }, "status" to "ok")
        }
        get("/api/v1/archive/reel/day_shells/") { r ->
            val days = network.stories.filter { it.owner == r.me() && !it.isActive }.groupBy { it.takenAt / SocialNetwork.DAY }
            mapOf("items" to days.keys.sortedDescending().map { mapOf("id" to "archiveDay:$it", "timestamp" to it * SocialNetwork.DAY, "media_count" to days[it]!!.size) },
                "more_available" to false, "status" to "ok")
        }
        post("/api/v1/feed/reels_media/") { r ->
            val ids = signedBody(r).getAsJsonArray("user_ids").map { it.asString }
            mapOf("reels" to ids.associateWith { id ->
                val day = id.removePrefix("archiveDay:").toLongOrNull()
                val items = network.stories.filter { it.owner == r.me() && !it.isActive && it.takenAt / SocialNetwork.DAY == day }
                mapOf("id" to id, "items" to items.map { storyItem(it, r.viewer) })
            }, "status" to "ok")
        }
        get("/api/v1/media/(\\w+)/list_reel_media_viewer/") { r ->
            val story = network.stories.firstOrNull { it.id == r.groups[0] && it.owner == r.me() } ?: throw NotFound()
            val (users, next) = page(story.viewers.mapNotNull { network.visibleTo(r.viewer, it) }, r.q("max_id"))
            mapOf("users" to users.map { userShort(it) }, "next_max_id" to next, "user_count" to story.viewers.size,
                "total_viewer_count" to story.viewers.size, "status" to "ok")
        }
        post("/api/v2/media/seen/") { r ->
            signedBody(r).getAsJsonObject("reels")?.keySet()?.forEach { network.seeStory(r.me(), it.substringBefore("_")) }
            mapOf("status" to "ok")
        }
        get("/api/v1/feed/liked/") { r -> feed(network.medias.filter { r.me() in it.likers }, r) }
        get("/api/v1/usertags/(\\d+)/feed/") { r -> feed(network.medias.filter { r.groups[0].toLong() in it.tagged }, r) }
        post("/api/v1/feed/timeline/") { r ->
            val followed = network.followingsOf(r.me(), r.viewer).map { it.pk }.toSet()
            val (items, next) = page(network.medias.filter { it.owner in followed }.sortedByDescending { it.takenAt }, r.q("max_id"))
            mapOf("feed_items" to items.map { mediaItem(it) }, "more_available" to (next != null), "next_max_id" to next, "status" to "ok")
        }
        get("/api/v1/media/(\\w+)/likers/") { r ->
            val media = network.media(r.groups[0]) ?: throw NotFound()
            val likers = media.likers.mapNotNull { network.visibleTo(r.viewer, it) }
            mapOf("users" to likers.map { userShort(it) }, "user_count" to likers.size, "status" to "ok")
        }
        get("/api/v1/media/(\\w+)/comments/") { r ->
            val media = network.media(r.groups[0]) ?: throw NotFound()
            val comments = media.comments.filter { network.visibleTo(r.viewer, it.user) != null }
            mapOf("comments" to comments.map { c -> mapOf("pk" to c.id, "text" to c.text, "created_at" to c.createdAt,
                "user" to network.user(c.user)?.let { userShort(it) }) }, "comment_count" to comments.size, "status" to "ok")
        }
        post("/api/v1/media/(\\w+)/(like|unlike)/") { r ->
            network.like(r.me(), r.groups[0], r.groups[1] == "like")
            mapOf("status" to "ok")
        }
        get("/api/v1/location_search/") { r ->
            val lat = r.q("latitude")!!.toDouble()
            val lng = r.q("longitude")!!.toDouble()
            mapOf("venues" to network.locations.sortedBy { abs(it.lat - lat) + abs(it.lng - lng) }
                .map { mapOf("name" to it.name, "external_id" to it.id, "lat" to it.lat, "lng" to it.lng) }, "status" to "ok")
        }
        get("/accounts/access_tool/current_follow_requests") { r ->
            val asked = network.requests.filter { it.second == r.me() }.mapNotNull { network.user(it.first) }
            val (items, next) = page(asked, r.q("cursor"))
            mapOf("is_blocked" to false, "page_name" to "current_follow_requests", "data" to mapOf(
                "link" to "", "data" to items.map { mapOf("text" to it.username, "timestamp" to SocialNetwork.now().toString()) },
                "cursor" to (next ?: "")))
        }
        get("/web/search/topsearch/", open = true) { r ->
            val q = r.q("query").orEmpty().lowercase()
            val found = network.users.values.filter { q.isNotEmpty() && (q in it.username || q in it.fullName.lowercase()) }
                .mapNotNull { network.visibleTo(r.viewer, it.pk) }
            mapOf("users" to found.mapIndexed { i, u -> mapOf("position" to i, "user" to userShort(u)) }, "status" to "ok")
        }
        get("/(p|tv)/(\\w+)/") { r ->
            val media = network.media(r.groups[1])?.takeIf { network.canSee(r.viewer, it.owner) } ?: throw NotFound()
            mapOf("graphql" to mapOf("shortcode_media" to graphMedia(media, r.viewer)))
        }
        get("/graphql/query/") { r -> graphql(r) }
        get("/([\\w.]+)/", open = true) { r ->
            val user = network.byName(r.groups[0])?.let { network.visibleTo(r.viewer, it.pk) }
            if (user == null) Answer(404, fail("User not found")) else mapOf("user" to profile(user, r.viewer))
        }
    }

    /** The graphql queries, told apart by their query_hash as ApiService gives them. */
    private fun graphql(r: Request): Any? {
        val vars = JsonParser.parseString(r.q("variables") ?: "{}").asJsonObject
        val first = vars["first"]?.asInt ?: PAGE
        val after = vars["after"]?.asString?.takeIf { it.isNotEmpty() }
        fun user() = visible(r, vars["id"]?.asLong ?: vars["user_id"].asLong)
        fun media() = network.media(vars["shortcode"].asString)?.takeIf { network.canSee(r.viewer, it.owner) } ?: throw NotFound()
        fun users(list: List<SocialNetwork.User>) = graphPage(list.map { graphUser(it) }, list.size, after, first)
        fun medias(owner: Long, igtv: Boolean): Map<String, Any?> {
            val list = network.medias.filter { it.owner == owner && (it.type == "igtv") == igtv }.sortedByDescending { it.takenAt }
            return graphPage(list.map { graphMedia(it, r.viewer) }, list.size, after, first)
        }
        return when (r.q("query_hash")) {
            "c76146de99bb02f6415203be841dd25a" -> mapOf("data" to mapOf("user" to mapOf("edge_followed_by" to users(network.followersOf(user().pk, r.viewer)))))
            "d04b0a864b4b54837c0d870b0e77e076" -> mapOf("data" to mapOf("user" to mapOf("edge_follow" to users(network.followingsOf(user().pk, r.viewer)))))
            "d5d763b1e2acf209d62d22d184488e57" -> mapOf("data" to mapOf("shortcode_media" to mapOf(
                "edge_liked_by" to users(media().likers.mapNotNull { network.visibleTo(r.viewer, it) }))))
            "bc3296d1ce80a24b1b6e40b1e72903f5" -> {
                val comments = media().comments.map { c -> mapOf("id" to c.id.toString(), "text" to c.text, "created_at" to c.createdAt,
                    "owner" to network.user(c.user)?.let { graphUser(it) }) }
                mapOf("data" to mapOf("shortcode_media" to mapOf("edge_media_to_comment" to graphPage(comments, comments.size, after, first))))
            }
            // The user's posts: getMediaListQuery and getUserPostsQuery.
            "d496eb541e5c789274548bf473cc553e", "c9100bf9110dd6361671f113dd02e7d6" -> {
                val owner = user().pk
                if (!network.canSee(r.viewer, owner)) throw NotFound()
                mapOf("data" to mapOf("user" to mapOf("edge_owner_to_timeline_media" to medias(owner, igtv = false))))
            }
            // The user's IGTV videos: getUserIgtvsQuery.
            "bc78b344a68ed16dd5d7f264681c4c76" -> mapOf("data" to mapOf("user" to mapOf("edge_felix_video_timeline" to medias(user().pk, igtv = true))))
            // A location's medias: getLocationMediasQuery.
            "1b84447a4d8b6d6d0426fefb34514485" -> {
                val location = network.locations.firstOrNull { it.id == vars["id"].asLong } ?: throw NotFound()
                val list = location.medias.mapNotNull { network.media(it) }.filter { network.canSee(r.viewer, it.owner) }
                val nodes = list.map { graphMedia(it, r.viewer, children = false) }
                mapOf("data" to mapOf("location" to mapOf(
                    "edge_location_to_media" to graphPage(nodes, nodes.size, after, first),
                    "edge_location_to_top_posts" to mapOf("edges" to list.sortedByDescending { it.likers.size }.take(3)
                        .map { mapOf("node" to graphMedia(it, r.viewer, children = false)) }))))
            }
            // The user's highlights: getUserHighlightsQuery.
            "e769aa130647d2354c40ea6a439bfc08" -> mapOf("data" to mapOf("user" to mapOf("edge_highlight_reels" to mapOf("edges" to
                network.highlights.filter { it.owner == user().pk }.map { h -> mapOf("node" to mapOf(
                    "__typename" to "GraphHighlightReel", "id" to h.id, "title" to h.title,
                    "cover_media" to mapOf("thumbnail_src" to pic("h${h.id}.png")),
                    "cover_media_cropped_thumbnail" to mapOf("url" to pic("h${h.id}_c.png")))) }))))
            // A post's detail: getPostDetailQuery.
            "ff260833edf142911047af6024eb634a" -> mapOf("data" to mapOf("shortcode_media" to graphMedia(media(), r.viewer)))
            // A post's owner: getUserFromPostDetail and getPostOwnerInfo.
            "2b0673e0dc4580674a88d426fe00ea90" -> {
                val owner = network.user(media().owner)?.let { graphUser(it) }
                mapOf("owner" to owner, "data" to mapOf("shortcode_media" to mapOf("owner" to owner)))
            }
            // The stories of highlights: getUserHightlightedStories.
            "52a36e788a02a3c612742ed5146f1676" -> {
                val ids = vars.getAsJsonArray("highlight_reel_ids").map { it.asString }
                mapOf("data" to mapOf("reels_media" to network.highlights.filter { it.id in ids }.map { h ->
                    mapOf("id" to h.id, "items" to h.stories.mapNotNull { id -> network.stories.firstOrNull { it.id == id } }.map { s ->
                        mapOf("__typename" to if (s.isVideo) "GraphStoryVideo" else "GraphStoryImage", "id" to s.id,
                            "display_url" to pic("s${s.id}.png"), "taken_at_timestamp" to s.takenAt, "expiring_at_timestamp" to s.expiresAt,
                            "is_video" to s.isVideo, "video_duration" to 5.0,
                            "video_resources" to listOf(mapOf("src" to pic("s${s.id}.mp4"))),
                            "display_resources" to listOf(mapOf("src" to pic("s${s.id}_t.png")), mapOf("src" to pic("s${s.id}.png"))))
                    })
                }))
            }
            else -> Answer(400, fail("Unknown query"))
        }
    }

    companion object {
        const val PAGE = 10
    }
}

fun main(args: Array<String>) {
    val server = SocialServer(port = args.firstOrNull()?.toInt() ?: 8080).start()
    println("The stand-in network serves on ${server.address}")
}
