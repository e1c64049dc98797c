/*
 * Holds the rows the repository adds when a story viewer neither follows nor is followed by the
 * owner. findCandidate is checked before each insert, so a viewer is added once per owner.
 */
package app.engagement.db;

import com.galvotra.insdk.database.models.StalkerCandidateEntityModel;
import com.galvotra.insdk.database.models.StalkerCandidateWithMetadataModel;

import java.util.List;

/**
 * Users who may be watching an account's profile. StalkerCandidateDaoImpl is its Room implementation.
 */
public interface StalkerCandidateDao {
    long insertCandidate(StalkerCandidateEntityModel candidateEntity);
    void updateCandidate(StalkerCandidateEntityModel candidateEntity);
    void markAllSeen(Long ownerUserId);
    void deleteOlderThan(long thresholdMs);
    StalkerCandidateEntityModel findCandidate(Long ownerUserId, Long userId);
    List<StalkerCandidateWithMetadataModel> getCandidatesForOwner(Long ownerUserId);
}
