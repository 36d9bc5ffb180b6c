/*
 * Marks an entity field, at runtime, as a bit field with a bit length (default 0); AbstractCsvDao
 * gives such fields CsvUtil's bit-field comparator.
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
public @interface GdBitField {
    /**
     * ビットの長さ
     * 
     * @return length
     */
    int length() default 0;
}
