/*
 * Marks an interface as a soda manager contract, answered through CustomerManagerLoader by the
 * implementation registered for it at start.
 */
package com.didi.soda.manager.base;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BinderLogic {
}
