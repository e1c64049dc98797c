package eventbus

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

/**
 * A posted event, which the first observer to consume it handles, once.
 */
class Event(private val content: Any?) {
    private var consumed = false

    fun consume(handle: (Any?) -> Unit) {
        // Checked before handling, so a second observer, or one added later, finds the event
        // spent.
        if (consumed) return
        consumed = true
        handle(content)
    }
}

/**
 * The users whose friendship changed, as a follow or unfollow event carries them.
 */
class FollowEventModel(val userIds: List<Long>)

/**
 * The app's event bus: events are posted under a name and observed while their owner lives.
 */
object EventBus {
    private val channels = HashMap<String, MutableLiveData<Event>>()

    /**
     * Each channel is made on first use by post or observe, under a lock because post may come
     * from any thread.
     */
    private fun channel(name: String) = synchronized(channels) { channels.getOrPut(name) { MutableLiveData() } }

    /**
     * postValue delivers on the main thread; several posts before delivery leave only the last.
     */
    fun post(name: String, content: Any?) = channel(name).postValue(Event(content))

    /**
     * LiveData hands a new observer the latest event at once.
     */
    fun observe(name: String, owner: LifecycleOwner, onEvent: (Event) -> Unit) = channel(name).observe(owner) { onEvent(it) }

    fun subscribe(name: String, owner: LifecycleOwner, onEvent: (FollowEventModel) -> Unit) =
        observe(name, owner) { event -> event.consume { onEvent(it as FollowEventModel) } }
}
