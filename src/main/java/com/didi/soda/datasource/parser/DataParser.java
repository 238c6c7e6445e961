/*
 * Turns the items of one loaded page into the list models a recycler view shows.
 */
package com.didi.soda.datasource.parser;

import java.util.List;

public interface DataParser<T, M> {

    List<M> parse(List<T> data, int pageIndex);
}
