package com.didi.map.sdk.proto.driver_gl.event;

import com.squareup.wire.Message;

/**
 * Wire message: a button of an EventDetail. The tree names none of its fields.
 */
public final class ButtonInfo extends Message {
}
