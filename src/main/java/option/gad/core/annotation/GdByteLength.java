/*
 * Sets a field's maximum output length; AbstractCsvDao.createRow shortens a column only when value
 * is 0 or more, so the default -1 means no limit.
 */
package option.gad.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import jp.kitec.lib.annotation.DontShrink;

@Inherited
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@DontShrink
public @interface GdByteLength {
    /**
     * unicode byte length value
     * 
     * @return byte value
     */
    int value() default -1;
}
