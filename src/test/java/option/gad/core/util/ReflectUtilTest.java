/*
 * Checks that ReflectUtil creates objects, invokes methods and reads and writes fields by
 * reflection, and how ClassInfoManager resolves a field's generic type. Widget has private
 * members, an inherited field and a field renamed by @Reflectable, so lookups must reach past
 * public members and into Base. The Box, Crate, StringCrate chain shows that a type variable
 * resolves only where a subclass binds it.
 */
package option.gad.core.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiFunction;

import jp.kitec.lib.annotation.Reflectable;

import org.junit.jupiter.api.Test;

/** ReflectUtil through ClassInfo and ClassInfoManager. */
class ReflectUtilTest {

    public static class Base {
        private String mBaseName = "base";
    }

    /**
     * Implementing Comparator<String> is what makes getGenericParameterClasses(widget) expected to
     * give [String].
     */
    public static class Widget extends Base implements Comparator<String> {
        @Reflectable(name = "label")
        private String mText;
        private Integer mCount;

        public Widget() {
        }

        /**
         * This constructor is private, yet newInstance(Widget.class, "w", 2) is expected to find
         * it from the argument types.
         */
        private Widget(String text, Integer count) {
            mText = text;
            mCount = count;
        }

        private String describe(String prefix, Integer times) {
            return prefix + mText + times;
        }

        public static String shout(String text) {
            return text.toUpperCase();
        }

        @Override
        public int compare(String a, String b) {
            return a.compareTo(b);
        }
    }

    /**
     * T is bounded by Number, so for BiFunction<T, List<String>, T> the expected classes are
     * Number, List, Number: the bound stands in for the variable, and List<String> gives its raw
     * class.
     */
    public static class Pick<T extends Number> implements BiFunction<T, List<String>, T> {
        @Override
        public T apply(T number, List<String> names) {
            return number;
        }
    }

    public static class Box<T> {
        T mValue;
    }

    public static class Crate<U> extends Box<U> {
    }

    public static class StringCrate extends Crate<String> {
    }

    @Test
    void genericsResolvedOrNull() {
        assertEquals(Arrays.asList(Number.class, List.class, Number.class), ReflectUtil.getGenericParameterClasses(Pick.class));
        ClassInfoManager manager = ClassInfoManager.getInstance();
        // Box and Crate leave the variable unbound, so the result is null. StringCrate binds U to
        // String, which resolves through Crate to Box's mValue.
        assertNull(manager.getClassInfo(Box.class).getGenericsClass("mValue"));
        assertNull(manager.getClassInfo(Crate.class).getGenericsClass("mValue"));
        assertEquals(String.class, manager.getClassInfo(StringCrate.class).getGenericsClass("mValue"));
    }

    @Test
    void createsInvokesAndReadsFields() {
        Widget widget = ReflectUtil.newInstance(Widget.class, "w", 2);
        assertEquals("w", widget.mText);
        assertEquals(2, widget.mCount);
        Widget byName = ReflectUtil.newInstance(Widget.class.getName());
        assertNull(byName.mText);

        // "x-" + "w" + 3 gives "x-w3", and describe is private.
        assertEquals("x-w3", ReflectUtil.invokeMethod(widget, "describe", "x-", 3));
        assertEquals("HI", ReflectUtil.invokeMethod(Widget.class, "shout", "hi"));
        // A static method can also be reached by the class name string.
        assertEquals("HEY", ReflectUtil.invokeMethod(Widget.class.getName(), "shout", "hey"));

        assertEquals("base", ReflectUtil.getFieldValue(widget, "mBaseName"));
        // "label" is the @Reflectable name of mText. setFieldValue returns true when it finds the
        // field and false for an unknown name.
        assertTrue(ReflectUtil.setFieldValue(widget, "label", "by reflectable name"));
        assertEquals("by reflectable name", widget.mText);
        assertFalse(ReflectUtil.setFieldValue(widget, "missing", "x"));
        List<String> names = Arrays.asList("mBaseName", "mText", "mCount");
        // The expected order lists the Base field ahead of Widget's own fields.
        assertEquals(names, ReflectUtil.getFields(Widget.class).stream().map(f -> f.getName()).toList());

        assertEquals(Arrays.asList(String.class), ReflectUtil.getGenericParameterClasses(widget));
        assertTrue(ReflectUtil.existMethod(Widget.class, "describe", String.class, Integer.class));
        // No constructor takes a lone Integer, so the result is false.
        assertFalse(ReflectUtil.existConstructor(Widget.class, Integer.class));
        assertTrue(ReflectUtil.existField(Widget.class, "label"));
    }

    @Test
    void failuresGiveNullOrThrow() {
        // An unknown class name throws IllegalStateException, whereas a newInstance with no
        // matching constructor and a call to an unknown method are expected to give null.
        assertThrows(IllegalStateException.class, () -> ReflectUtil.getClass("no.such.Clazz"));
        assertNull(ReflectUtil.newInstance(Widget.class, 1, 2, 3));
        assertNull(ReflectUtil.invokeMethod(new Widget(), "missing"));
        // Lookup by Class and by name are expected to return the same cached ClassInfo instance.
        assertSame(ClassInfoManager.getInstance().getClassInfo(Widget.class),
                ClassInfoManager.getInstance().getClassInfo(Widget.class.getName()));
    }
}
