package app.messages

import app.message.core.Message

/**
 * Singleton with no payload; asks the host to open the My Sounds favourites screen.
 */
object ShowGalriDorFavouritesMessage : Message
