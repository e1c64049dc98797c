package app.statistics

import androidx.lifecycle.t_2
import com.galvotra.insdk.database.models.UserDashboardDetailView

/**
 * invoke passes the view given at construction to liveData.p.
 */
class DashboardStatsPoster(private val liveData: t_2<UserDashboardDetailView>,
                           private val view: UserDashboardDetailView) {
    operator fun invoke() {
        liveData.p(view)
    }
}
