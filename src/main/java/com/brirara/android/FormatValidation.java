/*
 * Runtime-retained field annotation recording a length range counted in symbols or bytes, a
 * pattern, whether the field is required, conditional or optional, and its response field type, so
 * these rules can be read by reflection.
 */
package com.brirara.android;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FormatValidation {
    enum Units {
        symbols,
        bytes;
    }

    enum InclusionType {
        REQUIRED,
        CONDITIONAL,
        OPTIONAL
    }

    Units units() default Units.symbols;

    int minLength() default -1;

    int maxLength() default Integer.MAX_VALUE;

    String regexp() default "";

    InclusionType inclusionType() default InclusionType.OPTIONAL;

    ResponseFieldType type() default ResponseFieldType.STRING;
}
