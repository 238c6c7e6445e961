/*
 * Receives the request token once the old manager has been initialised and refreshed.
 */
package com.didi.security.external;

public interface IRequestTokenListener {
    void onResult(String token);
}
