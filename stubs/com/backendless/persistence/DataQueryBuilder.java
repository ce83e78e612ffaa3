// Stand-in for the Backendless Android SDK (com.backendless), which is not served here: the query
// that Data.of(...).find runs (where clause, sort, page size, related columns).
package com.backendless.persistence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataQueryBuilder {
    private String whereClause;
    private int pageSize = 10;
    private final List<String> sortBy = new ArrayList<>();
    private final List<String> related = new ArrayList<>();

    public static DataQueryBuilder create() {
        return new DataQueryBuilder();
    }

    public DataQueryBuilder setWhereClause(String whereClause) {
        this.whereClause = whereClause;
        return this;
    }

    public DataQueryBuilder setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    /** Appends one sort column, "column [ASC|DESC]". */
    public DataQueryBuilder addSortBy(String sort) {
        sortBy.add(sort);
        return this;
    }

    /** Replaces the sort columns. */
    public DataQueryBuilder setSortBy(String... sort) {
        sortBy.clear();
        sortBy.addAll(Arrays.asList(sort));
        return this;
    }

    /** Appends relation columns whose related rows are loaded with each row. */
    public DataQueryBuilder setRelated(String... columns) {
        related.addAll(Arrays.asList(columns));
        return this;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<String> getSortBy() {
        return sortBy;
    }

    public List<String> getRelated() {
        return related;
    }
}
