/*
 * Binds an RPC argument to the query string: with an empty name every entry of the map argument
 * becomes a parameter, with a name the argument is the parameter of that name.
 */
package com.didichuxing.foundation.rpc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface QueryParameter {

    String value();
}
