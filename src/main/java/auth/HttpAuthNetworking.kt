package auth

import java.net.HttpURLConnection
import java.net.URL
import uk.co.quarator.smpan.I1_2
import uk.co.quarator.smpan.J1_2
import uk.co.quarator.smpan.m1_2

class HttpAuthNetworking : I1_2 {
    override fun a(url: URL): m1_2 {
        val cnx = url.openConnection() as HttpURLConnection
        cnx.requestMethod = "GET"

        val httpStatus = try {
            // Any exception while reading the status, such as no connection, maps to J1_2.e_2.
            cnx.responseCode
        } catch (e: Exception) {
            return m1_2.a_2(cause = J1_2.e_2)
        }

        val getNetworkError = { status: Int ->
            m1_2.a_2(cause = status.toNetworkError())
        }

        return when (httpStatus) {
            // Only 200 returns the body. Every other status, including other 2xx codes, becomes an
            // error.
            HttpURLConnection.HTTP_OK -> {
                val reader = cnx.inputStream.bufferedReader()
                reader.readText().let {
                    reader.close()
                    cnx.disconnect()
                    m1_2.b_2(it)
                }
            }
            else -> getNetworkError(httpStatus)
        }
    }
}
