package option.gad.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import jp.kitec.lib.annotation.DontShrink;

/**
 * Prefix put before a saved type name when a load class is looked up.
 */
@Inherited
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@DontShrink
public @interface GdPrefix {
    /**
     * prefix
     * 
     * @return name
     */
    String name();
}
