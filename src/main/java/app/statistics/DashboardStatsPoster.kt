package app.statistics

import androidx.lifecycle.MutableLiveData
import com.galvotra.insdk.database.models.UserDashboardDetailView

/**
 * invoke passes the view given at construction to liveData.postValue.
 */
class DashboardStatsPoster(private val liveData: MutableLiveData<UserDashboardDetailView>,
                           private val view: UserDashboardDetailView) {
    operator fun invoke() {
        liveData.postValue(view)
    }
}
