/*
 * Gives a parser what the models of one page are to carry (page id and index, recommendation and
 * trace ids); the data source that made the request knows them.
 */
package com.didi.soda.datasource.parser;

public interface PayloadProvider<P> {

    P getPayload(int actionType);
}
