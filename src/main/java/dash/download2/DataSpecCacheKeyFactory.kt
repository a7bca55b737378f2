package dash.download2

import P9.o_2
import Q9.h_2

class DataSpecCacheKeyFactory: h_2 {
    /**
     * The key is the URI path; a null or empty path throws instead of producing a blank key shared
     * by all requests.
     */
    override fun c(dataSpec: o_2): String {
        return if (dataSpec.a.path.isNullOrEmpty()) {
            throw IllegalStateException("The data spec uri path is null or empty, dataSpec: $dataSpec")
        } else {
            dataSpec.a.path!!
        }
    }
}
