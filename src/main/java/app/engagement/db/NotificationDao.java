package app.engagement.db;

import com.galvotra.insdk.database.models.NotificationEntityModel;
import com.galvotra.insdk.enums.NotificationTypes;

import java.util.List;

/**
 * Follower changes that wait to be told in a notification. NotificationDaoImpl is its Room implementation.
 */
public interface NotificationDao {
    void deleteAllMedia();
    long insertNotification(NotificationEntityModel notificationEntityModel);
    void deleteByUid(Long uid);
    /**
     * Drops every notification of one type for one owner and leaves other accounts' notifications
     * alone.
     */
    void deleteByOwnerAndType(Long ownerUserId, NotificationTypes type);
    List<NotificationEntityModel> getNotificationsByOwner(Long ownerUserId);
}
