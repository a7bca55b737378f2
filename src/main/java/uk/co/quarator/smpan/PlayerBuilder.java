/*
 * Builds a Player from a not-null config and media URI, plus a service name that carries no such
 * mark.
 */
package uk.co.quarator.smpan;

import org.jetbrains.annotations.NotNull;

public interface PlayerBuilder {
    Player build(@NotNull PlayerConfig playerConfig, @NotNull MediaUri contentUrl, String serviceName);
}
