package app.storage.dao;

import com.eldedor.app.models.SearchHistoryEntityModel;

import java.util.List;

/**
 * The users that each account searched for. SearchHistoryDaoImpl is its Room implementation.
 */
public interface SearchHistoryDao {
    void insert(SearchHistoryEntityModel history);
    /**
     * The owner id is boxed here, unlike the entity's primitive ownerUserId.
     */
    List<SearchHistoryEntityModel> getHistoryByOwner(Long ownerUserId);
    void clearAll();
}
