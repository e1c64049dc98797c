package location

import androidx.annotation.Keep

/**
 * One page of the medias posted at a location, one per owner.
 */
@Keep
class LocationMediaPage {
    /**
     * Taken from the answer's page_info end_cursor, for example "e".
     */
    var endCursor: String? = null
    /**
     * Top posts come first. Medias whose owner is already known or already listed are left out.
     */
    var media: ArrayList<LocationMedia>? = null
}
