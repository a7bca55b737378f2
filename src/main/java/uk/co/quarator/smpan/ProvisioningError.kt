package uk.co.quarator.smpan

/**
 * The device could not be provisioned: the provisioning server denied it.
 */
class ProvisioningError : Describable {
    override val description: String = ExceptionType.PROVISIONING_FAILED.description
}
