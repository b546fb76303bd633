/*
 * Stands in for the environment service for runs and tests here: the in-memory entity store
 * behind its MVC, user-data and appointment routes. Rows are kept per entity name, keyed by their
 * "<Entity>Id" value, exactly as they were sent; the store only notes who saved a row and when.
 */
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class EntityStore {

    /** A stored row: the entity as sent, who saved it (null for seed rows) and when. */
    private static final class Row {
        final JsonObject data;
        final String savedBy;
        final long stamp;

        Row(JsonObject data, String savedBy, long stamp) {
            this.data = data;
            this.savedBy = savedBy;
            this.stamp = stamp;
        }
    }

    private final Map<String, Map<String, Row>> mRows = new LinkedHashMap<>();
    private long mLastStamp;

    /** The key of an entity's own id, e.g. "ContactId" for Contact. */
    static String idKey(String entity) {
        return entity + "Id";
    }

    /**
     * Stores the row under its id, giving it a new id when it has none, and fills CreatedDtTm and
     * ModifiedDtTm when they are missing (the app's tables need both). With merge, the keys are
     * laid over the row already stored under that id. Returns a copy of what is stored.
     */
    synchronized JsonObject put(String entity, JsonObject row, String savedBy, boolean merge) {
        JsonObject data = row.deepCopy();
        String key = idKey(entity);
        String id = text(data, key);
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString().toUpperCase(Locale.ROOT);
            data.addProperty(key, id);
        }
        Map<String, Row> rows = mRows.computeIfAbsent(entity, k -> new LinkedHashMap<>());
        Row old = rows.get(id.toLowerCase(Locale.ROOT));
        if (merge && old != null) {
            JsonObject merged = old.data.deepCopy();
            for (Map.Entry<String, JsonElement> e : data.entrySet())
                merged.add(e.getKey(), e.getValue());
            data = merged;
        }
        String now = Instant.now().truncatedTo(ChronoUnit.MILLIS).toString();
        for (String k : new String[]{"CreatedDtTm", "ModifiedDtTm"})
            if (text(data, k) == null)
                data.addProperty(k, now);
        long stamp = Math.max(System.currentTimeMillis(), mLastStamp + 1);
        mLastStamp = stamp;
        rows.remove(id.toLowerCase(Locale.ROOT));
        rows.put(id.toLowerCase(Locale.ROOT), new Row(data, savedBy != null ? savedBy : old != null ? old.savedBy : null, stamp));
        return data.deepCopy();
    }

    synchronized JsonObject get(String entity, String id) {
        Row r = id == null ? null : mRows.getOrDefault(entity, Map.of()).get(id.toLowerCase(Locale.ROOT));
        return r == null ? null : r.data.deepCopy();
    }

    /** Every stored row of the entity, in the order stored. */
    synchronized List<JsonObject> all(String entity) {
        List<JsonObject> out = new ArrayList<>();
        for (Row r : mRows.getOrDefault(entity, Map.of()).values())
            out.add(r.data.deepCopy());
        return out;
    }

    /**
     * The rows of an entity that pass every given filter, in the order stored (or as the
     * criteria's OrderBy says).
     *
     * @param userId      when not null, only rows belonging to this user: saved by the user, or
     *                    whose OwnerId, CreatedId or UserId is the user's id, or whose
     *                    ParticipantId or OrganizerParticipantId is the user's participant id
     * @param since       epoch millis; only rows stored after it (-1: all)
     * @param afterId     only rows stored after the row with this id (null: all)
     * @param criteria    the app's MVCQuery object ({Where, OrderBy, IncludeInactiveResults}) or
     *                    null; without IncludeInactiveResults rows with IsActive false are left out
     * @throws IllegalArgumentException for a Where clause this store does not understand
     */
    synchronized List<JsonObject> select(String entity, String userId, String participantId, long since,
                                         String afterId, JsonObject criteria) {
        Predicate<JsonObject> where = criteria == null ? r -> true : where(text(criteria, "Where"));
        boolean inactive = criteria != null && criteria.has("IncludeInactiveResults")
                && criteria.get("IncludeInactiveResults").getAsBoolean();
        List<JsonObject> out = new ArrayList<>();
        boolean past = afterId == null || afterId.isEmpty();
        for (Row r : mRows.getOrDefault(entity, Map.of()).values()) {
            if (!past) {
                past = afterId.equalsIgnoreCase(text(r.data, idKey(entity)));
                continue;
            }
            if (userId != null && !belongs(r, userId, participantId))
                continue;
            if (r.stamp <= since || !where.test(r.data))
                continue;
            if (!inactive && r.data.has("IsActive") && !r.data.get("IsActive").isJsonNull()
                    && !r.data.get("IsActive").getAsBoolean())
                continue;
            out.add(r.data.deepCopy());
        }
        String orderBy = criteria == null ? null : text(criteria, "OrderBy");
        if (orderBy != null && !orderBy.isBlank())
            out.sort(orderBy(orderBy));
        return out;
    }

    private static boolean belongs(Row r, String userId, String participantId) {
        if (userId.equalsIgnoreCase(r.savedBy))
            return true;
        for (String k : new String[]{"OwnerId", "CreatedId", "UserId"})
            if (userId.equalsIgnoreCase(text(r.data, k)))
                return true;
        if (participantId != null)
            for (String k : new String[]{"ParticipantId", "OrganizerParticipantId"})
                if (participantId.equalsIgnoreCase(text(r.data, k)))
                    return true;
        return false;
    }

    // ---- criteria: a Where of "column op literal" terms joined by AND, columns named as in the
    // ---- app's tables (contact_id, active_ind, modified_dt_tm) or as in the JSON (ContactId)

    private static final Pattern TERM = Pattern.compile(
            "\\s*([A-Za-z_][A-Za-z0-9_]*)\\s*(==|=|!=|<>|>=|<=|>|<|(?i:LIKE)\\b)\\s*"
                    + "('(?:[^']|'')*'|-?\\d+(?:\\.\\d+)?|(?i:NULL|TRUE|FALSE)\\b)\\s*");
    private static final Pattern AND = Pattern.compile("(?i)AND\\b");

    static Predicate<JsonObject> where(String clause) {
        Predicate<JsonObject> all = r -> true;
        if (clause == null || clause.isBlank())
            return all;
        Matcher m = TERM.matcher(clause);
        int at = 0;
        while (true) {
            m.region(at, clause.length());
            if (!m.lookingAt())
                throw new IllegalArgumentException("unsupported Where: " + clause);
            Predicate<JsonObject> term = term(m.group(1), m.group(2).toUpperCase(Locale.ROOT), m.group(3));
            all = all.and(term);
            at = m.end();
            if (at == clause.length())
                return all;
            Matcher and = AND.matcher(clause).region(at, clause.length());
            if (!and.lookingAt())
                throw new IllegalArgumentException("unsupported Where: " + clause);
            at = and.end();
        }
    }

    private static Predicate<JsonObject> term(String column, String op, String literal) {
        String value = literal.startsWith("'")
                ? literal.substring(1, literal.length() - 1).replace("''", "'")
                : literal.equalsIgnoreCase("NULL") ? null
                : literal.equalsIgnoreCase("TRUE") ? "1" : literal.equalsIgnoreCase("FALSE") ? "0" : literal;
        return row -> {
            String have = text(row, key(row, column));
            if (value == null)
                return op.equals("=") || op.equals("==") ? have == null : have != null;
            if (have == null)
                return false;
            if (op.equals("LIKE"))
                return have.toLowerCase(Locale.ROOT).matches(value.toLowerCase(Locale.ROOT)
                        .replaceAll("([^%_\\w])", "\\\\$1").replace("%", ".*").replace("_", "."));
            int c = compare(have, value);
            switch (op) {
                case "=": case "==": return c == 0;
                case "!=": case "<>": return c != 0;
                case ">": return c > 0;
                case "<": return c < 0;
                case ">=": return c >= 0;
                default: return c <= 0;
            }
        };
    }

    private static Comparator<JsonObject> orderBy(String orderBy) {
        Comparator<JsonObject> all = (a, b) -> 0;
        for (String part : orderBy.split(",")) {
            String[] w = part.trim().split("\\s+");
            Comparator<JsonObject> c = (a, b) -> {
                String x = text(a, key(a, w[0])), y = text(b, key(b, w[0]));
                return x == null ? (y == null ? 0 : -1) : y == null ? 1 : compare(x, y);
            };
            all = all.thenComparing(w.length > 1 && w[1].equalsIgnoreCase("DESC") ? c.reversed() : c);
        }
        return all;
    }

    /** The row's key for a column: active_ind -> IsActive, contact_id -> ContactId. */
    private static String key(JsonObject row, String column) {
        String c = column.toLowerCase(Locale.ROOT);
        if (c.endsWith("_ind"))
            c = "is" + c.substring(0, c.length() - 4);
        c = c.replace("_", "");
        for (String k : row.keySet())
            if (k.toLowerCase(Locale.ROOT).equals(c))
                return k;
        return column;
    }

    /** Numbers compare as numbers, dates as times, anything else as text ignoring case. */
    private static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException ignored) {
            // not numbers
        }
        long ta = time(a), tb = time(b);
        if (ta != -1 && tb != -1)
            return Long.compare(ta, tb);
        return a.compareToIgnoreCase(b);
    }

    // ---- values

    /** The value as text ("1"/"0" for booleans), or null when missing or JSON null. */
    static String text(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive())
            return null;
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isBoolean() ? (p.getAsBoolean() ? "1" : "0") : p.getAsString();
    }

    /**
     * Epoch millis of a date as the app writes them (ISO 8601 with Z or an offset, local text read
     * as UTC, .NET "/Date(ms)/", or epoch millis), or -1 when absent or unreadable.
     */
    static long time(JsonElement e) {
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive())
            return -1;
        return e.getAsJsonPrimitive().isNumber() ? e.getAsLong() : time(e.getAsString());
    }

    static long time(String s) {
        s = s == null ? "" : s.trim();
        if (s.isEmpty())
            return -1;
        Matcher dotNet = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/").matcher(s);
        if (dotNet.matches())
            return Long.parseLong(dotNet.group(1));
        if (s.matches("-?\\d{5,}"))
            return Long.parseLong(s);
        if (s.length() > 10 && s.charAt(10) == ' ')
            s = s.substring(0, 10) + "T" + s.substring(11);
        try {
            return OffsetDateTime.parse(s).toInstant().toEpochMilli();
        } catch (RuntimeException ignored) {
            // no zone
        }
        try {
            return LocalDateTime.parse(s).toInstant(ZoneOffset.UTC).toEpochMilli();
        } catch (RuntimeException ignored) {
            // no time
        }
        try {
            return LocalDate.parse(s).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
        } catch (RuntimeException ignored) {
            return -1;
        }
    }
}
