/*
 * Pins how values turn into strings and back. Each listed value must survive convertString
 * followed by convertObject, and unparsable text gives null. Arrays and collections convert
 * element by element, DxoUtil copies fields by name with type conversion, and a convert logic
 * builds the class named in GdConvertable.
 */
package option.gad.core.dxo;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import option.gad.core.annotation.GdConvertable;

import org.junit.jupiter.api.Test;

/** TypeConvertUtil, DxoUtil and GdAbstractObjectConvertLogic. */
class ConvertTest {

    public enum Size {
        SMALL, LARGE
    }

    /**
     * Takes part through GdTypeConvertable: convertString yields toString, and convertObject
     * yields toType, which drops the five characters of "code-".
     */
    public static class Code implements GdTypeConvertable<Code> {
        String mValue;

        @Override
        public String toString() {
            return "code-" + mValue;
        }

        @Override
        public Code toType(String value) {
            Code code = new Code();
            // Assumes the "code-" prefix; a string shorter than five characters makes substring
            // throw StringIndexOutOfBoundsException.
            code.mValue = value.substring(5);
            return code;
        }
    }

    @Test
    void everyTypeComesBackAsItWent() {
        // Covers boxed primitives, whole and exponent floats, Color with and without alpha,
        // Timestamp and an enum; the text serves as the assertion message, so a failing value is
        // named.
        Object[] values = {true, (byte) 7, 42, 1234567890123L, 2.5f, 3.0f, 1.0E10f, 1.5E-10f, 0.25, "text",
                Color.RED, new Color(1, 2, 3, 4), new Timestamp(1234567890123L), Size.LARGE};
        for (Object value : values) {
            String text = TypeConvertUtil.convertString(value);
            assertEquals(value, TypeConvertUtil.convertObject(value.getClass(), text), text);
        }
        // A whole float drops its fraction, but a large one keeps exponent form.
        assertEquals("3", TypeConvertUtil.convertString(3.0f));
        assertEquals("1.0E10", TypeConvertUtil.convertString(1.0E10f));
        // A primitive class is accepted, and the result is a boxed Integer.
        assertEquals(12, TypeConvertUtil.convertObject(int.class, "12"));

        Code code = new Code();
        code.mValue = "x1";
        assertEquals("code-x1", TypeConvertUtil.convertString(code));
        assertEquals("x1", TypeConvertUtil.convertObject(Code.class, "code-x1").mValue);
    }

    @Test
    void unparsableAndEmptyGiveNull() {
        assertNull(TypeConvertUtil.convertObject(Integer.class, ""));
        // Fractions are not truncated into integers; they give null.
        assertNull(TypeConvertUtil.convertObject(Integer.class, "1.5"));
        assertNull(TypeConvertUtil.convertObject(Boolean.class, "yes"));
        // "0" reads as false, while "yes" is rejected.
        assertEquals(false, TypeConvertUtil.convertObject(Boolean.class, "0"));
        assertNull(TypeConvertUtil.convertObject(Size.class, "MEDIUM"));
        assertNull(TypeConvertUtil.convertObject(Color.class, "red"));
    }

    @Test
    void arraysAndCollections() {
        assertArrayEquals(new Integer[] {1, 2}, TypeConvertUtil.convert(Integer[].class, new String[] {"1", "2"}));
        assertArrayEquals(new String[] {"SMALL", "LARGE"},
                TypeConvertUtil.convert(String[].class, new Size[] {Size.SMALL, Size.LARGE}));
        // A collection becomes its elements' names joined by commas.
        assertEquals("SMALL,LARGE", TypeConvertUtil.convertString(Arrays.asList(Size.SMALL, Size.LARGE)));
        assertEquals(5L, TypeConvertUtil.convert(Long.class, 5));
        // Primitive arrays convert in both directions.
        assertArrayEquals(new int[] {1, 2}, TypeConvertUtil.convert(int[].class, new String[] {"1", "2"}));
        assertArrayEquals(new String[] {"3", "4"}, TypeConvertUtil.convert(String[].class, new int[] {3, 4}));
    }

    public static class Source {
        String mName;
        Integer mCount;
        String mOnlySource;
    }

    public static class Target {
        String mName;
        String mCount;
        String mOnlyTarget = "kept";
    }

    @Test
    void dxoCopiesSameNamedFields() {
        Source src = new Source();
        src.mName = "a";
        src.mCount = 4;
        // Same-named fields are copied with conversion, so Integer 4 becomes "4"; mOnlySource has
        // no target, and mOnlyTarget keeps its initializer.
        Target dst = DxoUtil.convert(Target.class, src);
        assertEquals("a", dst.mName);
        assertEquals("4", dst.mCount);
        assertEquals("kept", dst.mOnlyTarget);

        Source src2 = new Source();
        src2.mName = "b";
        // The collection overload returns new objects of the same class, not the originals.
        List<Source> copies = (List<Source>) DxoUtil.convert(new ArrayList<Source>(Arrays.asList(src, src2)));
        assertEquals(2, copies.size());
        assertNotSame(src, copies.get(0));
        assertEquals("b", copies.get(1).mName);
    }

    /**
     * Names Order as the class that newInstance builds from this form.
     */
    @GdConvertable(next = Order.class)
    public static class OrderForm {
        private String mItem;
        private Integer mAmount;
    }

    public static class Order {
        private String mItem;
        private Integer mAmount;
    }

    public static class OrderLogic extends GdAbstractObjectConvertLogic<OrderForm, Order> {
        @Override
        public Order convert(OrderForm from) {
            // Copies mItem and mAmount into a new Order.
            return newInstance(from);
        }

        @Override
        public void repairBefore(OrderForm from) {
        }

        @Override
        public void repairAfter(OrderForm from, Order to) {
        }

        Collection<Order> convertAll(Collection<OrderForm> forms) {
            return newInstanceList(forms);
        }
    }

    @Test
    void convertLogicBuildsNextClass() {
        OrderForm form = new OrderForm();
        form.mItem = "pen";
        form.mAmount = 2;
        OrderLogic logic = new OrderLogic();
        Order order = logic.convert(form);
        assertEquals("pen", order.mItem);
        assertEquals(2, order.mAmount);

        OrderForm form2 = new OrderForm();
        form2.mItem = "ink";
        List<Order> orders = new ArrayList<Order>(logic.convertAll(Arrays.asList(form, form2)));
        assertEquals("ink", orders.get(1).mItem);
        // A null collection yields an empty result rather than null.
        assertTrue(logic.convertAll(null).isEmpty());
    }
}
