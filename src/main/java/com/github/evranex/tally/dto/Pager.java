/*
 * Holds one page of list results: the rows plus total, page, size and sum counters. All of them
 * are boxed, so any may be null when a response leaves them out.
 */
package com.github.evranex.tally.dto;

import java.util.List;

public class Pager {
    public Integer total;
    public Integer page;
    public Integer size;
    public Integer sum;
    /**
     * Elements are untyped Objects, so callers must cast each row to its real type.
     */
    public List<Object> rows;

    public Integer getPage() {
        return page;
    }

    public List<Object> getRows() {
        return rows;
    }

    public Integer getSize() {
        return size;
    }

    public Integer getSum() {
        return sum;
    }

    public Integer getTotal() {
        return total;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setRows(List<Object> rows) {
        this.rows = rows;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public void setSum(Integer sum) {
        this.sum = sum;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
