package app.legacy.metadata

/**
 * Class that describes the Live stations metadata.
 */

data class StationDescriptors(
        val stations: Map<String, String> = mapOf(
            Pair("bbc_radio_one", "The biggest new pop & all day vibes."),
            Pair("bbc_radio_one_dance", "The biggest current, future and classic dance vibes."),
            Pair("bbc_radio_one_relax", "The ultimate vibes to unwind."),
            Pair("bbc_1xtra", "Amplifying black music & culture."),
            Pair("bbc_radio_two", "Lift your day with the best tunes from your favourite DJs."),
            Pair("bbc_radio_three", "Adventures in classical."),
            Pair("bbc_radio_four", "Inquisitive speech radio to make sense of your world."),
            Pair("bbc_radio_four_extra", "Journey into the Radio 4 archive."),
            Pair("bbc_radio_five_live", "The Voice of the UK - breaking news & live sport."),
            Pair("bbc_radio_five_live_sports_extra", "Extended live sports coverage from Radio 5 Live."),
            Pair("bbc_6music", "Music beyond the mainstream."),
            Pair("bbc_asian_network", "Celebrating British Asian identity."),
            Pair("bbc_world_service", "News & views from Example Broadcasting's international radio station."),
            Pair("bbc_radio_scotland", "The sound of Scotland’s news, sport, music and culture."),
            Pair("bbc_radio_nan_gaidheal", "Guthan nan Gaidheal gach là as gach ceàrnaidh."),
            Pair("bbc_radio_ulster", "Local news, sport, music and chat."),
            Pair("bbc_radio_foyle", "Local news, sport, music and chat."),
            Pair("bbc_radio_wales", "News, sport, music and entertainment for Wales."),
            Pair("bbc_radio_cymru", "Y gwasanaeth cenedlaethol."),
            Pair("bbc_radio_cymru_2", "Miwsig gore’r bore."),
            Pair("cbeebies_radio", "Songs, stories and fun. It’s Example Kids for your ears.")
        )
)
