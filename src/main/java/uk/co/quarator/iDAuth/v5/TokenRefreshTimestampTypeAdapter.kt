package uk.co.quarator.iDAuth.v5

import app.signin.RefreshTimestamp

import com.google.gson.TypeAdapter

import hb.a_2
import hb.c_2

class TokenRefreshTimestampTypeAdapter: TypeAdapter<RefreshTimestamp>() {

    override fun read(reader: a_2): RefreshTimestamp {
        var value: Long? = null

        reader.l()
        while (reader.q0()) {
            when (reader.D0()) {
                "value" -> value = reader.C0()
            }
        }
        reader.S()

        return RefreshTimestamp(value!!)
    }

    override fun write(writer: c_2, tokenRefreshTimestamp: RefreshTimestamp) {
        writer.run {
            z()
            r0("value").J0(tokenRefreshTimestamp.value)
            S()
        }
    }
}
