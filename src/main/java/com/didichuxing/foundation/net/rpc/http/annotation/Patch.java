/*
 * Sends the annotated RPC method as an HTTP PATCH request whose body has the
 * given content type.
 */
package com.didichuxing.foundation.net.rpc.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Patch {

    String contentType() default "application/x-www-form-urlencoded";
}
