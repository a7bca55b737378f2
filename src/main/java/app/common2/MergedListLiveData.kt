/*
 * Combines several list LiveData sources: when any one changes, it concatenates every source's
 * current value in constructor order, with a null value counting as empty, and posts the result.
 */
package app.common2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import java.util.ArrayList

class MergedListLiveData<T>(vararg sources: LiveData<List<T>>) : MediatorLiveData<List<T>>() {

    init {
        sources.forEach {
            val onChange = { _: List<T>? ->
                val result = ArrayList<T>()
                for (source in sources) {
                    result.addAll(source.value ?: emptyList())
                }
                postValue(result)
            }

            addSource(it, Observer(onChange))
        }
    }
}
