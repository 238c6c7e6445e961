/*
 * One string kept in a storage, usually an entity as JSON.
 */
package com.didi.soda.customer.foundation.storage.model;

import java.io.Serializable;

public class SingleStringParcelable implements Serializable {

    public String content;

    public SingleStringParcelable(String content) {
        this.content = content;
    }
}
