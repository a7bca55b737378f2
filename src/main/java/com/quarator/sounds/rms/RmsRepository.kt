package com.quarator.sounds.rms

import com.quarator.sounds.config.remote.RemoteRmsConfig
import com.quarator.sounds.rms.experiment.ExperimentVariant
import com.quarator.sounds.util.Result2

/**
 * Reads, posts and deletes content API resources of type T. Each request path is appended to the
 * root URL of the given config, and the active experiment variants go with the request.
 */
interface RmsRepository<out T> {

    fun getContent(
        uri: RmsRequest,
        queryParameters: Map<String, String>?,
        onResult: (Result2<T>) -> Unit,
        experimentVariants: List<ExperimentVariant>,
        remoteRmsConfig: RemoteRmsConfig
    )

    fun postJsonContent(
        uri: RmsRequest,
        jsonString: String,
        onResult: (Result2<Unit>) -> Unit,
        experimentVariants: List<ExperimentVariant>,
        remoteRmsConfig: RemoteRmsConfig
    )

    fun sendDeleteRequest(
        uri: RmsRequest,
        onResult: (Result2<Unit>) -> Unit,
        experimentVariants: List<ExperimentVariant>,
        rmsConfig: RemoteRmsConfig
    )
}
