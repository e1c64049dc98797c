/*
 * Declares the media reads and writes the repository uses. Its syncs insert or update medias,
 * likers and commenters through these calls, and its reports read the ranked media and user lists
 * back.
 */
package app.engagement.db;

import com.galvotra.insdk.database.models.MediaCommenterModel;
import com.galvotra.insdk.database.models.MediaDeletedUserModel;
import com.galvotra.insdk.database.models.MediaLikerModel;
import com.galvotra.insdk.database.models.MediaModel;
import com.galvotra.insdk.database.models.UserCounterModel;

import java.util.List;

/**
 * The accounts' medias with their likers and commenters, and the rankings over them. MediaDaoImpl is its Room implementation.
 */
public interface MediaDao {
    /**
     * The repository keeps the returned row id as the media's uid, so a uid of 0 marks a media
     * that was never inserted.
     */
    long insertMedia(MediaModel mediaModel);
    long insertCommenter(MediaCommenterModel mediaCommenterModel);
    long insertLiker(MediaLikerModel mediaLikerModel);
    void updateMedia(MediaModel mediaModel);
    void updateCommenter(MediaCommenterModel mediaCommenterModel);
    void updateLiker(MediaLikerModel mediaLikerModel);
    void deleteMediaModelsByMediaId(String mediaId);
    void deleteLikersByMediaIdAndCount(String mediaId);
    void deleteCommentsByMediaId(String mediaId);
    MediaLikerModel getLikerByMediaIdAndUserId(String mediaId, Long userId);
    MediaCommenterModel getCommenterByUserIdAndCommentId(Long userId, Long commentId);
    /**
     * The repository treats these ids as the media's current likers. It diffs them against the
     * freshly fetched likers, inserting the new ones and flagging the missing ones as deleted.
     */
    List<Long> getLikerUserIds(String mediaId, Long ownerUserId);
    /**
     * The repository flags any comment returned here that no longer appears in the media's fresh
     * comment list as deleted, and updates it.
     */
    List<MediaCommenterModel> getActiveCommentersByMediaId(String mediaId, Long ownerUserId);
    List<MediaDeletedUserModel> getDeletedLikers(Long ownerUserId);
    List<MediaDeletedUserModel> getDeletedCommenters(Long ownerUserId);
    List<UserCounterModel> getLikerCounts(Long ownerUserId);
    List<UserCounterModel> getCommenterCounts(Long ownerUserId);
    List<MediaModel> getMostLikedMedias(Long ownerUserId);
    List<MediaModel> getLeastLikedMedias(Long ownerUserId);
    List<MediaModel> getMostViewedMedias(Long ownerUserId);
    List<MediaModel> getLeastViewedMedias(Long ownerUserId);
    List<MediaModel> getTopEngagedMedias(Long ownerUserId);
    List<MediaModel> getUserMedias(Long userId);
    List<MediaModel> getMostCommentedMedias(Long ownerUserId);
    List<MediaModel> getLeastCommentedMedias(Long ownerUserId);
    List<MediaModel> getLeastEngagedMedias(Long ownerUserId);
    List<MediaModel> getTopCommentedMedias(Long ownerUserId);
}
