/*
 * Annotates a class, at runtime, with another class returned by next(), which has no default and
 * so must always be given.
 */
package option.gad.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import jp.kitec.lib.annotation.DontShrink;

@Inherited
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@DontShrink
public @interface GdConvertable {
    /**
     * Convert to class.
     * 
     * @return class
     */
    public Class<?> next();
}
