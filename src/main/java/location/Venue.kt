package location

import androidx.annotation.Keep

/**
 * A place near a point, as the location search gives it.
 */
@Keep
class Venue {
    var name: String? = null
    /**
     * Always a string, even when the search sends a number: external_id 12 gives "12".
     */
    var externalId: String = ""
    var lat: Double? = null
    var lng: Double? = null
}
