package location

import androidx.annotation.Keep

/**
 * A media posted at a location, kept for its owner.
 */
@Keep
class LocationMedia {
    /**
     * The page keeps one media per owner, so this decides which medias are dropped.
     */
    var ownerId: String? = null
    var shortcode: String? = null
}
