package app.auth.http

import brimeno.BrimenoConfigRepository

/**
 * The sign-in service's flagpole as the config repository last read it: 0 is green. update fetches
 * the service config again.
 */
class BrimenoFlagpole(private val brimenoConfigRepo: BrimenoConfigRepository) : Flagpole {
    override fun getFlag(): Int = brimenoConfigRepo.flagpoleStatus()

    override fun update() {
        brimenoConfigRepo.refresh()
    }
}
