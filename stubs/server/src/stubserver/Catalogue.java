// Stand-in for the content behind the app's remote services: reads stubs/server/catalogue.json (stations with
// daily schedules, categories, brands, series, episodes with their tracks) and writes its entries in the JSON
// shapes that the app's content models read (playable_item, container_item, broadcast_summary, segment_item,
// module lists).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class Catalogue {
    final JsonObject root;
    final Map<String, JsonObject> stations = new LinkedHashMap<>();
    final Map<String, JsonObject> brands = new LinkedHashMap<>();
    final Map<String, JsonObject> series = new LinkedHashMap<>();
    final Map<String, JsonObject> episodes = new LinkedHashMap<>();
    final Map<String, JsonObject> categories = new LinkedHashMap<>();
    private final String base;
    /** Ids of the favourited and followed entries (the app's activities). */
    private final Set<String> activities;

    Catalogue(Path file, String base, Set<String> activities) throws IOException {
        this.root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
        this.base = base;
        this.activities = activities;
        index("stations", stations);
        index("brands", brands);
        index("series", series);
        index("episodes", episodes);
        for (JsonElement category : root.getAsJsonArray("categories")) {
            categories.put(str(category, "id"), category.getAsJsonObject());
            for (JsonElement child : category.getAsJsonObject().getAsJsonArray("children")) {
                JsonObject childObject = child.getAsJsonObject();
                childObject.addProperty("parent", str(category, "id"));
                categories.put(str(child, "id"), childObject);
            }
        }
    }

    private void index(String key, Map<String, JsonObject> into) {
        for (JsonElement entry : root.getAsJsonArray(key)) into.put(str(entry, "id"), entry.getAsJsonObject());
    }

    static String str(JsonElement object, String key) {
        JsonElement value = object.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** The id at the end of a URN or path segment: "urn:x:episode:e1" gives "e1". */
    static String idOf(String urnOrId) {
        return urnOrId.substring(urnOrId.lastIndexOf(':') + 1);
    }

    /** The catalogue's remote config with every "{base}" pointing back at this server. */
    JsonElement remoteConfig() {
        return JsonParser.parseString(root.get("remoteConfig").toString().replace("{base}", base));
    }

    // ---- entries

    String urn(String type, String id) {
        return "urn:local:" + type + ":" + id;
    }

    String image(String id) {
        return base + "/images/{recipe}/" + id + ".png";
    }

    String containerType(String id) {
        if (brands.containsKey(id)) return "brand";
        if (series.containsKey(id)) return "series";
        if (categories.containsKey(id)) return "category";
        return null;
    }

    /** The brands in a category and its child categories. */
    List<JsonObject> brandsIn(String categoryId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject brand : brands.values()) {
            for (JsonElement category : brand.getAsJsonArray("categories")) {
                JsonObject entry = categories.get(category.getAsString());
                if (category.getAsString().equals(categoryId) || (entry != null && categoryId.equals(str(entry, "parent")))) {
                    found.add(brand);
                    break;
                }
            }
        }
        return found;
    }

    /** Episodes of a brand, series or category, newest first. */
    List<JsonObject> episodesOf(String containerId) {
        List<String> brandIds = new ArrayList<>();
        if (categories.containsKey(containerId)) {
            for (JsonObject brand : brandsIn(containerId)) brandIds.add(str(brand, "id"));
        }
        return episodes(episode -> containerId.equals(str(episode, "brand")) || containerId.equals(str(episode, "series"))
                || brandIds.contains(str(episode, "brand")));
    }

    List<JsonObject> episodes(Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject episode : episodes.values()) if (filter.test(episode)) found.add(episode);
        found.sort(Comparator.comparing((JsonObject episode) -> str(episode, "released")).reversed());
        return found;
    }

    JsonObject network(String stationId) {
        JsonObject station = stations.get(stationId);
        return obj("id", stationId, "key", stationId, "short_title", str(station, "title"), "logo_url", image(stationId));
    }

    JsonObject titles(String primary, String secondary, String tertiary) {
        return obj("primary", primary, "secondary", secondary, "tertiary", tertiary);
    }

    JsonObject synopses(String text) {
        return obj("short", text, "medium", text, "long", text);
    }

    JsonArray activity(String type, String urn, String action) {
        return arr(obj("type", type, "action", activities.contains(idOf(urn)) ? action : null));
    }

    JsonObject playable(JsonObject episode) {
        String id = str(episode, "id");
        JsonObject brand = brands.get(str(episode, "brand"));
        String parentId = str(episode, "series") != null ? str(episode, "series") : str(brand, "id");
        String parentUrn = urn(containerType(parentId), parentId);
        String urn = urn("episode", id);
        int duration = episode.get("duration").getAsInt();
        String released = str(episode, "released");
        JsonObject variants = new JsonObject();
        int[] bitrates = {48, 96, 320};
        String[] labels = {"low", "medium", "high"};
        for (int i = 0; i < 3; i++) {
            variants.add(labels[i], obj("bitrate", bitrates[i], "file_url", base + "/media/" + str(episode, "vpid") + "-" + bitrates[i] + ".wav",
                    "label", (duration * bitrates[i] / 8 / 1000) + " MB"));
        }
        return obj("type", "playable_item", "id", id, "urn", urn,
                "network", network(str(brand, "station")),
                "titles", obj("primary", str(brand, "title"), "secondary", str(episode, "title"), "tertiary", null,
                        "entity_title", str(episode, "title")),
                "synopses", synopses(str(episode, "synopsis")),
                "image_url", image(id),
                "duration", obj("value", duration, "label", (duration / 60) + " mins"),
                "progress", null,
                "container", obj("id", parentId, "urn", parentUrn, "activities", activity("follow_activity", parentUrn, "followed")),
                "download", obj("type", episode.has("download") ? str(episode, "download") : "plain", "quality_variants", variants),
                "availability", obj("from", released, "to", null, "label", "Available"),
                "release", obj("date", released, "label", released.substring(0, 10)),
                "guidance", null,
                "activities", activity("favourite_activity", urn, "favourited"),
                "recommendation", null);
    }

    JsonObject container(String id) {
        String type = containerType(id);
        JsonObject entry = brands.containsKey(id) ? brands.get(id) : series.containsKey(id) ? series.get(id) : categories.get(id);
        String urn = urn(type, id);
        JsonObject brand = "series".equals(type) ? brands.get(str(entry, "brand")) : "brand".equals(type) ? entry : null;
        int count = episodesOf(id).size();
        return obj("type", "container_item", "id", id, "urn", urn, "tlec_urn", null,
                "network", brand == null ? null : network(str(brand, "station")),
                "titles", titles(str(entry, "title"), brand != entry && brand != null ? str(brand, "title") : null, null),
                "synopses", synopses(brand == null ? str(entry, "title") : str(brand, "synopsis")),
                "image_url", image(id),
                "activities", activity("follow_activity", urn, "followed"),
                "playable_count", obj("value", count, "label", count + " episodes"),
                "uris", arr(obj("type", "episodes", "label", "Episodes", "uri", "/containers/" + urn + "/episodes?type=episode&sort=-chronological")));
    }

    JsonObject broadcast(String stationId, LocalDate day, JsonObject slot) {
        Instant start = at(day, str(slot, "start"));
        Instant end = at(day, str(slot, "end"));
        JsonObject episode = episodes.get(str(slot, "episode"));
        JsonObject brand = brands.get(str(episode, "brand"));
        String id = stationId + "_" + day.toString().replace("-", "") + "_" + str(slot, "start").replace(":", "");
        return obj("type", "broadcast_summary", "id", id, "urn", urn("broadcast", id),
                "start", start.toString(), "end", end.toString(), "service_id", stationId,
                "duration", (int) (end.getEpochSecond() - start.getEpochSecond()),
                "network", network(stationId),
                "titles", titles(str(brand, "title"), str(episode, "title"), null),
                "synopses", synopses(str(episode, "synopsis")),
                "image_url", image(str(episode, "id")),
                "container", obj("id", str(brand, "id"), "urn", urn("brand", str(brand, "id"))),
                "playable_item", playable(episode));
    }

    /**
     * A station as the app reads one: a live playable item whose id is the service id and whose URN is a network URN,
     * titled with the show on air and belonging to it.
     */
    JsonObject station(String stationId, Instant now) {
        JsonObject broadcast = onAir(stationId, now);
        return obj("type", "playable_item", "id", stationId, "urn", urn("network", stationId), "network", network(stationId),
                "titles", broadcast.get("titles"), "synopses", synopses(str(stations.get(stationId), "synopsis")),
                "image_url", image(stationId), "duration", null, "progress", null,
                "container", broadcast.getAsJsonObject("playable_item").get("container"),
                "availability", obj("from", str(broadcast, "start"), "to", str(broadcast, "end"), "label", "Live"),
                "release", null, "guidance", null, "activities", new JsonArray(), "recommendation", null);
    }

    private static Instant at(LocalDate day, String time) {
        if (time.equals("24:00")) return day.plusDays(1).atStartOfDay().toInstant(ZoneOffset.UTC);
        return day.atTime(LocalTime.parse(time)).toInstant(ZoneOffset.UTC);
    }

    /** A station's broadcasts on a day (UTC), in the order of its daily schedule. */
    List<JsonObject> schedule(String stationId, LocalDate day) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement slot : stations.get(stationId).getAsJsonArray("schedule")) {
            found.add(broadcast(stationId, day, slot.getAsJsonObject()));
        }
        return found;
    }

    JsonObject onAir(String stationId, Instant now) {
        for (JsonObject broadcast : schedule(stationId, LocalDate.ofInstant(now, ZoneOffset.UTC))) {
            if (!Instant.parse(str(broadcast, "start")).isAfter(now) && Instant.parse(str(broadcast, "end")).isAfter(now)) {
                return broadcast;
            }
        }
        return null;
    }

    /** The tracks of an episode; with playedSeconds set, only the one playing at that offset. */
    List<JsonObject> segments(JsonObject episode, Integer playedSeconds) {
        List<JsonObject> found = new ArrayList<>();
        JsonArray tracks = episode.getAsJsonArray("tracks");
        if (tracks == null) return found;
        for (JsonElement element : tracks) {
            JsonObject track = element.getAsJsonObject();
            int start = track.get("start").getAsInt();
            int end = track.get("end").getAsInt();
            boolean playing = playedSeconds != null && playedSeconds >= start && playedSeconds < end;
            if (playedSeconds != null && !playing) continue;
            found.add(obj("type", "segment_item", "id", str(track, "id"), "urn", urn("segment", str(track, "id")),
                    "segment_type", "music",
                    "titles", obj("primary", str(track, "artist"), "secondary", str(track, "title"), "tertiary", null, "entity_title", null),
                    "image_url", image(str(track, "id")),
                    "offset", obj("start", start, "end", end, "now_playing", playing),
                    "uris", new JsonArray()));
        }
        return found;
    }

    static boolean matches(JsonObject entry, String query, String... keys) {
        String lower = query.toLowerCase(Locale.ROOT);
        for (String key : keys) {
            String value = str(entry, key);
            if (value != null && value.toLowerCase(Locale.ROOT).contains(lower)) return true;
        }
        return false;
    }

    // ---- modules

    static JsonObject displayModule(String id, String title, List<JsonObject> items, JsonObject pagination) {
        return obj("type", "inline_display_module", "id", id, "style", "basic", "title", title, "state", "ok",
                "uris", pagination == null ? null : obj("pagination", pagination), "controls", null, "data", arr(items.toArray()));
    }

    /** Titled with its item's primary title: the app reads a header module's title as required. */
    static JsonObject headerModule(String id, JsonObject item) {
        return obj("type", "header_module", "id", id, "style", null, "title", str(item.get("titles"), "primary"), "data", item);
    }

    /** {data: [...]}, leaving out modules with nothing in them. */
    static JsonObject moduleList(JsonObject... modules) {
        JsonArray data = new JsonArray();
        for (JsonObject module : modules) {
            JsonElement items = module.get("data");
            if (items.isJsonArray() && items.getAsJsonArray().isEmpty()) continue;
            data.add(module);
        }
        return obj("data", data);
    }

    static JsonObject list(List<JsonObject> items) {
        return obj("data", arr(items.toArray()));
    }

    // ---- JSON helpers

    static JsonObject obj(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) object.add((String) keysAndValues[i], json(keysAndValues[i + 1]));
        return object;
    }

    static JsonArray arr(Object... values) {
        JsonArray array = new JsonArray();
        for (Object value : values) array.add(json(value));
        return array;
    }

    static JsonElement json(Object value) {
        if (value == null) return JsonNull.INSTANCE;
        if (value instanceof JsonElement) return (JsonElement) value;
        if (value instanceof Number) return new com.google.gson.JsonPrimitive((Number) value);
        if (value instanceof Boolean) return new com.google.gson.JsonPrimitive((Boolean) value);
        return new com.google.gson.JsonPrimitive(value.toString());
    }
}
