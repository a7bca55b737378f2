/*
 * Starts the stub server on a free port and calls it over plain HTTP, reading the bodies with the
 * app's own Moshi adapters. The config's root must point back at the server and the listen path
 * must return data. A favourite posted to the activities path must then be listed, and it must be
 * gone after a DELETE.
 */
package stubserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quarator.sounds.config.remote.RemoteRmsConfigJsonAdapter
import com.quarator.sounds.rms.serialisation.PersonalisedActivitiesPayload
import com.quarator.sounds.rms.serialisation.PersonalisedActivitiesPayloadJsonAdapter
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.HttpURLConnection
import java.net.URL

class StubServerTest {
    /**
     * Returns the status and body; a body makes the request a JSON write. From status 400 up,
     * HttpURLConnection throws on the input stream, so the error stream is read instead.
     */
    private fun call(url: String, method: String = "GET", body: String? = null): Pair<Int, String> {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = method
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
        // When there is no stream, the body is empty.
        return connection.responseCode to (stream?.bufferedReader()?.readText() ?: "")
    }

    private fun json(text: String): JsonObject = JsonParser.parseString(text).asJsonObject

    @Test
    fun configPointsBackAtTheServerAndAPostedFavouriteIsListed() {
        // Port 0 lets the system pick a free port, so this test does not depend on the configured
        // one.
        val server = StubServer.start(0)
        try {
            // read with the app's own adapters
            val moshi = Moshi.Builder().build()
            val config = json(call("${server.baseUrl()}/config/1.0.json").second).getAsJsonObject("rmsConfig")
            val rms = RemoteRmsConfigJsonAdapter(moshi).fromJson(config.toString())!!
            assertEquals("${server.baseUrl()}/rms", rms.rootUrl)
            val listen = json(call(rms.rootUrl + rms.listenPath).second).getAsJsonArray("data")
            assertTrue(listen.size() > 0)

            val activities = rms.rootUrl + rms.activitiesPath
            val favourite = PersonalisedActivitiesPayloadJsonAdapter(moshi).toJson(PersonalisedActivitiesPayload("urn:x:radio:episode:e_science_1"))
            assertEquals(200, call(activities, "POST", favourite).first)
            val listed = json(call(activities).second).getAsJsonArray("data")
            // Exactly one activity must be listed, and its id is the last part of the posted urn.
            assertEquals("e_science_1", listed.single().asJsonObject.get("id").asString)
            assertEquals(200, call("$activities/urn:x:radio:episode:e_science_1", "DELETE").first)
            assertEquals(0, json(call(activities).second).getAsJsonArray("data").size())
        } finally {
            server.stop()
        }
    }
}
