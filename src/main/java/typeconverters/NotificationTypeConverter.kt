/*
 * Room stores NotificationTypes as its ordinal, so reordering or inserting constants changes what
 * stored rows mean, and an out-of-range integer throws.
 */
package typeconverters

import androidx.room.TypeConverter
import com.galvotra.insdk.enums.NotificationTypes

/**
 * Stores a NotificationTypes value as its ordinal.
 */
class NotificationTypeConverter {
    @TypeConverter
    fun fromNotificationType(type: NotificationTypes): Int = type.ordinal

    @TypeConverter
    fun toNotificationType(value: Int): NotificationTypes = NotificationTypes.values()[value]
}
