/*
 * Turns a remote config's JSON text into its config object; the default stands when the text is
 * missing or does not parse.
 */
package com.didi.security.wireless.apollo.json.parser;

public interface ApolloConfigParser<T> {

    T parse(String json) throws Exception;

    T defaultConfig();
}
