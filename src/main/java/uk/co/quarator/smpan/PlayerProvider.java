/*
 * Supplies a Player that is annotated as never null.
 */
package uk.co.quarator.smpan;

import org.jetbrains.annotations.NotNull;

public interface PlayerProvider {
    @NotNull
    Player getPlayer();
}
