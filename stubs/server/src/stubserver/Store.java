/*
 * Part of the stand-in backend server (not part of the app): the in-memory store, seeded from
 * data.json. Each top-level array of the data file is a table of JSON rows.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class Store {
    final JsonObject root;

    private Store(JsonObject root) {
        this.root = root;
    }

    static Store load() {
        try (InputStreamReader in = new InputStreamReader(
                Store.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(in).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("stub server: cannot read data.json", e);
        }
    }

    /** Back to the seed data (tests start each case from it). */
    public synchronized void reset() {
        JsonObject seed = load().root;
        for (String key : new ArrayList<>(root.keySet())) {
            root.remove(key);
        }
        for (String key : seed.keySet()) {
            root.add(key, seed.get(key));
        }
    }

    /** The rows of a table (created empty when the data file has none). */
    public JsonArray table(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    public List<JsonObject> rows(String table, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) {
            if (filter.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    public JsonObject first(String table, Predicate<JsonObject> filter) {
        List<JsonObject> found = rows(table, filter);
        return found.isEmpty() ? null : found.get(0);
    }

    /** A row whose string field equals value. */
    public JsonObject find(String table, String field, String value) {
        return first(table, r -> value != null && r.has(field) && !r.get(field).isJsonNull()
                && value.equals(r.get(field).getAsString()));
    }

    /** Adds the row with a new "id" (one more than the largest in the table) and returns it. */
    public JsonObject insert(String table, JsonObject row) {
        long max = 0;
        for (JsonElement e : table(table)) {
            JsonObject r = e.getAsJsonObject();
            if (r.has("id")) {
                try {
                    max = Math.max(max, Long.parseLong(r.get("id").getAsString()));
                } catch (NumberFormatException ignored) {
                    // ids that are not numbers do not take part
                }
            }
        }
        row.addProperty("id", String.valueOf(max + 1));
        table(table).add(row);
        return row;
    }

    public boolean remove(String table, Predicate<JsonObject> filter) {
        JsonArray rows = table(table);
        boolean removed = false;
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (filter.test(rows.get(i).getAsJsonObject())) {
                rows.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    /** A string field of a row, "" when absent or null. */
    public static String s(JsonObject row, String field) {
        return row == null || !row.has(field) || row.get(field).isJsonNull() ? "" : row.get(field).getAsString();
    }

    public static double d(JsonObject row, String field) {
        String v = s(row, field);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }
}
