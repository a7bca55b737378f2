/*
 * Lists the client brands, each with the value FablFetcher sends as its client parameter.
 */
package app.soltanex

enum class Brand(val value: String ) {
    Sample("sample"),
    Sounds("sounds"),
    IPlayer("iplayer"),
    News("news"),
    Sport("sport"),
    Bitesize("bitesize"),
    Weather("weather")
}
