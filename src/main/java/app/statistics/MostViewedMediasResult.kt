/*
 * Posts the most viewed media list to the LiveData, and postValue works from any thread.
 */
package app.statistics

import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.database.models.MediaModel

internal fun postMostViewedMedias(
    liveData: MutableLiveData<List<MediaModel>>, models: List<MediaModel>
) = liveData.postValue(models)
