/*
 * Marks a class as the implementation of the given interfaces, found through
 * DRouter.build(Interface.class).setAlias(alias).getService(). The service table in loader/host is
 * generated from these annotations; the runtime reads only that table.
 */
package com.didi.drouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Service {

    Class<?>[] function();

    String alias() default "";

    int cache() default 0;
}
