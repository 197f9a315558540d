// Stand-in for the okaeri config library (not served here): comment lines written above a field's key.
package eu.okaeri.configs.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** "" gives an empty line, text starting with '#' is written as it is, other text gets "# ". */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@Repeatable(Comments.class)
public @interface Comment {
    String[] value();
}
