/*
 * Declares the persistence calls for saved posts: insertPost returns a long, download rows go in
 * and out as lists, and getPostWithDownloads reads one post with its downloads by uid.
 */
package app.storage.dao;

import com.eldedor.app.models.DownloadEntity;
import com.eldedor.app.models.DownloadedPostEntityModel;
import com.eldedor.app.models.PostWithDownloadsEntityModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloaded posts and their files. DownloadDaoImpl is its Room implementation.
 */
public interface DownloadDao {
    long insertPost(DownloadedPostEntityModel post);
    PostWithDownloadsEntityModel getPostWithDownloads(Integer uid);
    void insertDownloads(ArrayList<DownloadEntity> downloads);
    void deleteDownloads(List<DownloadEntity> downloads);
    void deletePost(DownloadedPostEntityModel post);
    List<DownloadedPostEntityModel> getAllPosts();
}
