package stubserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.HttpURLConnection
import java.net.URL

class StubServerTest {
    private fun call(url: String, method: String = "GET", body: String? = null): Pair<Int, String> {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = method
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
        return connection.responseCode to (stream?.bufferedReader()?.readText() ?: "")
    }

    private fun json(text: String): JsonObject = JsonParser.parseString(text).asJsonObject

    @Test
    fun configPointsBackAtTheServerAndAPostedFavouriteIsListed() {
        val server = StubServer.start(0)
        try {
            val rms = json(call("${server.baseUrl()}/config/1.0.json").second).getAsJsonObject("rmsConfig")
            val root = rms.get("rootUrl").asString
            assertEquals("${server.baseUrl()}/rms", root)
            val listen = json(call(root + rms.get("listenPath").asString).second).getAsJsonArray("data")
            assertTrue(listen.size() > 0)

            val activities = root + rms.get("activitiesPath").asString
            assertEquals(200, call(activities, "POST", """{"urn":"urn:x:radio:episode:e_science_1"}""").first)
            val listed = json(call(activities).second).getAsJsonArray("data")
            assertEquals("e_science_1", listed.single().asJsonObject.get("id").asString)
            assertEquals(200, call("$activities/urn:x:radio:episode:e_science_1", "DELETE").first)
            assertEquals(0, json(call(activities).second).getAsJsonArray("data").size())
        } finally {
            server.stop()
        }
    }
}
