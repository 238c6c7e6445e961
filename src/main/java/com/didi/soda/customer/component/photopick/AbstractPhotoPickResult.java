/*
 * Serializable callback base for photo picking: subclasses handle success with a temporary path,
 * failure, or cancellation.
 */
package com.didi.soda.customer.component.photopick;

import java.io.Serializable;

public abstract class AbstractPhotoPickResult implements Serializable {

    /**
     * Fixed so serialized instances stay compatible.
     */
    private static final long serialVersionUID = -1415323439048953870L;

    public abstract void onPickSuccess(String tempPath);

    public abstract void onPickFailure();

    public abstract void onPickCancel();
}
