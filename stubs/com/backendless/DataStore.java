// Stand-in for the Backendless Android SDK (com.backendless) and its server, neither of which is
// served here: one table, <model simple name>.json. Rows map to the model's fields by name (Date as
// epoch milliseconds; List<Model> relations as arrays of the related rows' objectIds, filled in only
// for the related columns a query asks for). System columns: objectId, created, updated, ownerId.
package com.backendless;

import com.backendless.async.callback.AsyncCallback;
import com.backendless.persistence.DataQueryBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataStore<E> {
    static final List<String> SYSTEM = Arrays.asList("objectId", "created", "updated", "ownerId");
    private static final String BAD_QUERY = "1017";
    private static final String NOT_FOUND = "1000";
    /** [Parent[column].]column = 'quoted ''value''' */
    private static final Pattern CONDITION = Pattern.compile(
            "\\s*(?:(\\w+)\\[(\\w+)\\]\\.)?(\\w+)\\s*=\\s*'((?:[^']|'')*)'\\s*");

    /** objectIds of stored objects whose model has no objectId field, as the client knows them. */
    private static final Map<Object, String> OBJECT_IDS = Collections.synchronizedMap(new WeakHashMap<>());

    private final Class<E> type;
    private final String table;

    DataStore(Class<E> type) {
        this.type = type;
        this.table = type.getSimpleName();
    }

    /** The first page (10 rows) of the table. */
    public void find(AsyncCallback<List<E>> callback) {
        find(DataQueryBuilder.create(), callback);
    }

    public void find(final DataQueryBuilder query, AsyncCallback<List<E>> callback) {
        Store.call(callback, () -> {
            JSONArray rows = Store.rows(table);
            Set<String> columns = columns(type, rows);
            Predicate<JSONObject> where = where(query.getWhereClause(), columns);
            Comparator<JSONObject> order = order(query.getSortBy(), columns);
            List<JSONObject> hits = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                if (where.test(rows.getJSONObject(i))) {
                    hits.add(rows.getJSONObject(i));
                }
            }
            Collections.sort(hits, order);
            List<E> page = new ArrayList<>();
            // No offset is applied, so every query answers from the first matching row on;
            // Backendless lets a query set an offset to page further.
            for (int i = 0; i < hits.size() && i < query.getPageSize(); i++) {
                page.add(type.cast(toObject(hits.get(i), type, query.getRelated())));
            }
            return page;
        });
    }

    public void findById(final String objectId, AsyncCallback<E> callback) {
        Store.call(callback, () -> {
            JSONObject row = Store.byId(Store.rows(table), objectId);
            if (row == null) {
                throw Store.fail(NOT_FOUND, "No object with id '" + objectId + "' in table " + table);
            }
            return type.cast(toObject(row, type, Collections.<String>emptyList()));
        });
    }

    /** Inserts the object, or updates the row with its objectId; answers the stored object. */
    public void save(final E entity, AsyncCallback<E> callback) {
        Store.call(callback, () -> type.cast(toObject(saveRow(entity), type, null)));
    }

    /**
     * Adds the children (saved objects of Table) to the parent's relation column, given as
     * "column:Table:1|n" (":1" replaces); answers how many were added.
     */
    public void addRelation(final E parent, final String relation, final Collection<?> children,
                            AsyncCallback<Integer> callback) {
        Store.call(callback, () -> {
            String[] parts = relation == null ? new String[0] : relation.split(":");
            if (parts.length != 3 || !(parts[2].equals("1") || parts[2].equals("n"))) {
                throw Store.fail(BAD_QUERY, "Relation must read column:Table:1|n, not " + relation);
            }
            JSONArray rows = Store.rows(table);
            Object parentId = objectId(parent);
            JSONObject row = parentId == null ? null : Store.byId(rows, parentId.toString());
            if (row == null) {
                throw Store.fail(NOT_FOUND, "The parent object is not stored in table " + table);
            }
            JSONArray childRows = Store.rows(parts[1]);
            JSONArray ids = parts[2].equals("n") && row.optJSONArray(parts[0]) != null
                    ? row.getJSONArray(parts[0]) : new JSONArray();
            int added = 0;
            for (Object child : children) {
                Object childId = objectId(child);
                if (childId == null || Store.byId(childRows, childId.toString()) == null) {
                    throw Store.fail(NOT_FOUND, "A child object is not stored in table " + parts[1]);
                }
                if (!strings(ids).contains(childId.toString())) {
                    ids.put(childId.toString());
                    added++;
                }
            }
            row.put(parts[0], ids);
            Store.saveRows(table, rows);
            return added;
        });
    }

    /** Stores one object in its table (children without an objectId first); returns the row. */
    static JSONObject saveRow(Object entity) throws Exception {
        String table = entity.getClass().getSimpleName();
        JSONArray rows = Store.rows(table);
        Object id = objectId(entity);
        JSONObject row = id == null ? null : Store.byId(rows, id.toString());
        long now = System.currentTimeMillis();
        if (row == null) {
            String owner = Backendless.UserService.loggedInUser();
            row = new JSONObject()
                    .put("objectId", id == null ? Store.newId() : id.toString())
                    .put("created", now)
                    .put("updated", JSONObject.NULL)
                    .put("ownerId", owner.isEmpty() ? JSONObject.NULL : owner);
            rows.put(row);
        } else {
            row.put("updated", now);
        }
        // Collection fields are written as relation columns, and children without an objectId are
        // saved first; Backendless's plain save leaves related objects out and needs setRelation
        // or addRelation for them.
        for (Field field : fields(entity.getClass())) {
            String name = field.getName();
            Object v = field.get(entity);
            if (SYSTEM.contains(name)) {
                continue;
            } else if (!Collection.class.isAssignableFrom(field.getType())) {
                row.put(name, toJson(v));
            } else if (v != null && !((Collection<?>) v).isEmpty()) {
                JSONArray ids = new JSONArray();
                for (Object child : (Collection<?>) v) {
                    Object childId = objectId(child);
                    ids.put(childId != null ? childId.toString() : saveRow(child).getString("objectId"));
                }
                row.put(name, ids);
            } else if (!row.has(name)) {
                row.put(name, new JSONArray());
            }
        }
        Store.defaults(table, row);
        Store.saveRows(table, rows);
        OBJECT_IDS.put(entity, row.getString("objectId"));
        return row;
    }

    /** Builds a model from a row; related null means every relation column. */
    @SuppressWarnings("unchecked")
    static Object toObject(JSONObject row, Class<?> type, Collection<String> related) throws Exception {
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object object = constructor.newInstance();
        for (Field field : fields(type)) {
            String name = field.getName();
            if (Collection.class.isAssignableFrom(field.getType())) {
                Collection<Object> list = field.getType().isInterface() ? new ArrayList<>()
                        : (Collection<Object>) field.getType().getDeclaredConstructor().newInstance();
                Class<?> childType = elementType(field);
                JSONArray ids = row.optJSONArray(name);
                if (childType != null && ids != null && (related == null || related.contains(name))) {
                    JSONArray childRows = Store.rows(childType.getSimpleName());
                    for (int i = 0; i < ids.length(); i++) {
                        JSONObject child = Store.byId(childRows, ids.getString(i));
                        if (child != null) {
                            list.add(toObject(child, childType, Collections.<String>emptyList()));
                        }
                    }
                }
                field.set(object, list);
            } else if (row.has(name)) {
                Object v = fromJson(row.get(name), field.getType());
                if (v != null || !field.getType().isPrimitive()) {
                    field.set(object, v);
                }
            }
        }
        if (row.has("objectId")) {
            OBJECT_IDS.put(object, row.getString("objectId"));
        }
        return object;
    }

    static Object toJson(Object v) {
        if (v == null) {
            return JSONObject.NULL;
        } else if (v instanceof Date) {
            return ((Date) v).getTime();
        } else if (v instanceof Boolean || v instanceof Number || v instanceof String) {
            return v;
        }
        return v.toString();
    }

    private static Object fromJson(Object v, Class<?> t) {
        if (v == null || v == JSONObject.NULL) {
            return null;
        } else if (t == String.class) {
            return v.toString();
        } else if (t == Date.class) {
            return new Date(number(v).longValue());
        } else if (t == boolean.class || t == Boolean.class) {
            return v instanceof Boolean ? v : Boolean.valueOf(v.toString());
        } else if (t == int.class || t == Integer.class) {
            return number(v).intValue();
        } else if (t == long.class || t == Long.class) {
            return number(v).longValue();
        } else if (t == double.class || t == Double.class) {
            return number(v).doubleValue();
        }
        return t.isInstance(v) ? v : null;
    }

    private static Number number(Object v) {
        return v instanceof Number ? (Number) v : new BigDecimal(v.toString().trim());
    }

    /** Instance fields of the class and its superclasses. */
    static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static Field field(Class<?> type, String name) {
        for (Field f : fields(type)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        return null;
    }

    private static Object value(Object object, String name) throws Exception {
        Field f = object == null ? null : field(object.getClass(), name);
        return f == null ? null : f.get(object);
    }

    private static Object objectId(Object object) throws Exception {
        Object id = value(object, "objectId");
        return id != null ? id : OBJECT_IDS.get(object);
    }

    private static Class<?> elementType(Field field) {
        Type generic = field == null ? null : field.getGenericType();
        if (generic instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) generic).getActualTypeArguments()[0];
            return arg instanceof Class ? (Class<?>) arg : null;
        }
        return null;
    }

    /** The columns a query may name: system columns, the model's fields and the stored keys. */
    private static Set<String> columns(Class<?> type, JSONArray rows) throws Exception {
        Set<String> columns = new HashSet<>(SYSTEM);
        for (Field f : fields(type)) {
            columns.add(f.getName());
        }
        for (int i = 0; i < rows.length(); i++) {
            for (Iterator<String> it = rows.getJSONObject(i).keys(); it.hasNext(); ) {
                columns.add(it.next());
            }
        }
        return columns;
    }

    /**
     * Only equality tests joined by AND, each with an optional Parent[column]. prefix, are read;
     * Backendless where clauses also take OR, comparison operators, LIKE, IN, IS NULL and
     * parentheses, which this stub rejects as unreadable.
     */
    private Predicate<JSONObject> where(String clause, Set<String> columns) throws Exception {
        Predicate<JSONObject> all = row -> true;
        if (clause == null || clause.trim().isEmpty()) {
            return all;
        }
        for (String part : splitAnd(clause)) {
            Matcher m = CONDITION.matcher(part);
            if (!m.matches()) {
                throw Store.fail(BAD_QUERY, "Cannot read the where clause: " + clause);
            }
            String value = m.group(4).replace("''", "'");
            all = all.and(condition(m.group(1), m.group(2), m.group(3), value, columns));
        }
        return all;
    }

    private Predicate<JSONObject> condition(String parentTable, String parentColumn, String column,
                                            final String value, Set<String> columns) throws Exception {
        if (parentTable != null) {
            // Parent[column].field = value: rows related to such a parent through that column.
            JSONArray parents = Store.rows(parentTable);
            final Set<String> ids = new HashSet<>();
            for (int i = 0; i < parents.length(); i++) {
                JSONObject parent = parents.getJSONObject(i);
                if (equal(parent.opt(column), value) && parent.optJSONArray(parentColumn) != null) {
                    ids.addAll(strings(parent.getJSONArray(parentColumn)));
                }
            }
            return row -> ids.contains(row.optString("objectId"));
        }
        if (!columns.contains(column)) {
            throw Store.fail(BAD_QUERY, "Column '" + column + "' does not exist in table " + table);
        }
        return row -> equal(row.opt(column), value);
    }

    private static List<String> strings(JSONArray array) {
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            strings.add(array.optString(i));
        }
        return strings;
    }

    private static boolean equal(Object stored, String value) {
        return stored != null && stored != JSONObject.NULL && String.valueOf(stored).equals(value);
    }

    /** Splits on AND outside quoted values. */
    private static List<String> splitAnd(String clause) {
        List<String> parts = new ArrayList<>();
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i < clause.length(); i++) {
            if (clause.charAt(i) == '\'') {
                quoted = !quoted;
            } else if (!quoted && clause.regionMatches(true, i, " AND ", 0, 5)) {
                parts.add(clause.substring(start, i));
                start = i + 5;
                i += 4;
            }
        }
        parts.add(clause.substring(start));
        return parts;
    }

    private Comparator<JSONObject> order(List<String> sortBy, Set<String> columns) throws Exception {
        Comparator<JSONObject> order = (a, b) -> 0;
        for (String sort : sortBy) {
            String[] words = sort.trim().split("\\s+");
            boolean known = columns.contains(words[0]);
            if (!known || words.length > 2 || (words.length == 2 && !words[1].matches("(?i)asc|desc"))) {
                throw Store.fail(BAD_QUERY, "Cannot sort table " + table + " by '" + sort + "'");
            }
            final String column = words[0];
            Comparator<JSONObject> one = (a, b) -> compare(a.opt(column), b.opt(column));
            order = order.thenComparing(words.length == 2 && words[1].equalsIgnoreCase("desc") ? one.reversed() : one);
        }
        return order;
    }

    private static int compare(Object a, Object b) {
        boolean aNull = a == null || a == JSONObject.NULL;
        boolean bNull = b == null || b == JSONObject.NULL;
        if (aNull || bNull) {
            return aNull == bNull ? 0 : aNull ? -1 : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }
}
