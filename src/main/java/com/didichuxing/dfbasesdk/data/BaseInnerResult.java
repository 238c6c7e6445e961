/*
 * Base of the parsed "result" objects inside a safety server answer (a collection's init
 * answer is one); each SDK's result adds its own fields.
 */
package com.didichuxing.dfbasesdk.data;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class BaseInnerResult implements Serializable {
}
