/*
 * Marks the page that hosts every route of a scheme (the main page for gsodacustomer://soda).
 */
package com.didi.soda.router;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RouteHost {
    String host();
}
