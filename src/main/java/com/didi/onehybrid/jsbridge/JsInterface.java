package com.didi.onehybrid.jsbridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a {@link com.didi.onehybrid.BaseHybridModule} as callable from the page under
 * each of the given names. The method takes the call's parameters as a JSONObject and the
 * {@link CallbackFunction} that answers the page (either may be left out of the signature).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JsInterface {
    String[] value();
}
