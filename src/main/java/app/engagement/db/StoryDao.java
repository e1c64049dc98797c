/*
 * Declares the story reads and writes behind the repository's story sync and reports. The sync
 * looks stories up by id, rewrites them and archives those that left the active list.
 */
package app.engagement.db;

import com.galvotra.insdk.database.models.StoryModel;
import com.galvotra.insdk.database.models.StoryViewerModel;
import com.galvotra.insdk.database.models.StoryViewerWithMetadataModel;
import com.galvotra.insdk.database.models.UserStoryViewCountModel;

import java.util.List;

/**
 * The accounts' stories, their viewers and the viewer rankings. StoryDaoImpl is its Room implementation.
 */
public interface StoryDao {
    void insertStories(List<StoryModel> list);
    void insertStoryViewers(List<StoryViewerModel> list);
    /**
     * These rankings take the account's user id, which the repository passes as the current
     * default owner.
     */
    List<UserStoryViewCountModel> getTopNonFollowerViewers(Long userId);
    List<UserStoryViewCountModel> getTopFollowerViewers(Long userId);
    List<UserStoryViewCountModel> getLeastFollowerViewers(Long userId);
    List<UserStoryViewCountModel> getLeastNonFollowerViewers(Long userId);
    List<StoryModel> getTopStoriesByViews(Long userId);
    List<StoryModel> getLeastViewedStories(Long userId);
    /**
     * The repository marks as archived every story returned here that is missing from the
     * network's current list.
     */
    List<StoryModel> getActiveStories(Long userId);
    List<StoryModel> getArchivedStories(Long userId);
    StoryModel getStoryById(String storyId);
    List<StoryViewerWithMetadataModel> getStoryViewers(String storyId);
    void updateAllDefaultToFalse();
    void updateStory(StoryModel story);
}
