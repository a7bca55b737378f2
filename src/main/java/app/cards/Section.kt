package app.cards

// A section of the "for you" response, identified by its id.
interface Section {
    /**
     * Each implementing class supplies this as a constructor property.
     */
    val id: String
}
