/*
 * Marks a page as the target of one or more routes (a name such as "aboutPage", or a whole
 * address such as "gsodacustomer://soda"), with the interceptors that may stop or redirect a jump
 * to it. Router reads it at run time; the same annotation is what interceptors and route
 * listeners are given about the route being opened.
 */
package com.didi.soda.router;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Route {
    String[] value();

    Class<? extends Interceptor>[] interceptors() default {};
}
