/*
 * Finds each graph's NavHostFragment by a tag built from its position, or creates and adds it, and
 * keys it by the graph's id. Showing a tab attaches its host and makes it the primary navigation
 * fragment so back presses reach its stack. It also detaches every other host and publishes the
 * tab's NavController through the returned LiveData. Reselecting a tab pops it to its start
 * destination.
 */
package navigation

import android.content.Intent
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Bottom navigation over several navigation graphs, each tab keeping its own back stack in its
 * own NavHostFragment. A tab's menu item has the id of its graph.
 */
object NavHelper {
    fun setUp(
        bottomNav: BottomNavigationView,
        navGraphIds: List<Int>,
        fragmentManager: FragmentManager,
        containerId: Int,
        intent: Intent
    ): LiveData<NavController> {
        val selected = MutableLiveData<NavController>()
        val hosts = LinkedHashMap<Int, NavHostFragment>()
        navGraphIds.forEachIndexed { index, graphId ->
            val tag = "bottomNavigation#$index"
            // Hosts found by tag come back with their back stacks after recreation. commitNow adds
            // a new host at once, so its graph id can be read on the next line.
            val host = fragmentManager.findFragmentByTag(tag) as NavHostFragment?
                ?: NavHostFragment.create(graphId).also { fragmentManager.beginTransaction().add(containerId, it, tag).commitNow() }
            hosts[host.navController.graph.id] = host
        }

        fun show(itemId: Int) {
            val transaction = fragmentManager.beginTransaction()
            hosts.forEach { (id, host) -> if (id == itemId) transaction.attach(host).setPrimaryNavigationFragment(host) else transaction.detach(host) }
            transaction.commitNow()
            selected.value = hosts.getValue(itemId).navController
        }

        // Starts on the view's selected item when it names a graph, else on the first graph.
        show(bottomNav.selectedItemId.takeIf { it in hosts } ?: hosts.keys.first())
        bottomNav.setOnNavigationItemSelectedListener { item ->
            show(item.itemId)
            true
        }
        bottomNav.setOnNavigationItemReselectedListener { item ->
            hosts[item.itemId]?.navController?.let { it.popBackStack(it.graph.startDestination, false) }
        }
        return selected
    }
}
