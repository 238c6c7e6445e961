/*
 * Marks an Activity or an IRouterHandler as the target of a route. Scheme, host and path may hold
 * pattern text such as ".*" or "a|b". The route table in loader/host is generated from these
 * annotations; the runtime reads only that table.
 */
package com.didi.drouter.annotation;

import com.didi.drouter.router.IRouterInterceptor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Router {

    String scheme() default "";

    String host() default "";

    String path() default "";

    /** Runs before the target; IRouterInterceptor itself stands for none. */
    Class<? extends IRouterInterceptor> interceptor() default IRouterInterceptor.class;

    /** The request stays open after handle until RouterHelper.release is called for it. */
    boolean hold() default false;
}
