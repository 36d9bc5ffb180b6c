/*
 * Runtime-visible field annotation marking fields that correspond to CSV columns, so StructUtil's
 * annoClazz filters can select them.
 */
package option.gad.core.util.csv;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import jp.kitec.lib.annotation.DontShrink;

/**
 * csvカラムに対応するフィールドに付加するアノテーション
 */
@Inherited
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@DontShrink
public @interface  GdCsvColumn {
    /**
     * Names a comparator class of the kind keyed in CsvUtil.comparatorMap; exact string equality
     * by default.
     */
    Class<?> comparator() default CsvUtil.StringComparator.class;
}
