/*
 * Covers the small helpers in this package one test at a time: bit masks, integer division into
 * parts, date text, field-name prefixes and camel case, copying and comparing objects, debug text,
 * a one-line log formatter, and GdUpdateManager's per-part change flags. The tests share no state.
 */
package option.gad.core.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.Test;

/** The small utilities, OneLineFormatter and GdUpdateManager. */
class UtilTest {

    @Test
    void bitAndArithmetic() {
        // matchOR is expected to pass when the value shares a bit with any mask: 6 (110) and 4
        // (100) share bit 2, while 8 and 1 share none with 6. A null value gives false.
        assertTrue(BitUtil.matchOR(6, 8, 4));
        assertFalse(BitUtil.matchOR(6, 8, 1));
        assertFalse(BitUtil.matchOR(null, 1));
        // The results fit a value equal to the OR of the masks. 1|4 is 5, so 5 passes, and 7,
        // which has the extra bit 2, does not. No masks at all gives false.
        assertTrue(BitUtil.matchAND(5, 1, 4));
        assertFalse(BitUtil.matchAND(7, 1, 4));
        assertFalse(BitUtil.matchAND(5));

        // 10 split into parts of at most 4 needs ceil(10/4) = 3 parts, spread as 3, 3, 4 with the
        // remainder last. 8 gives two 4s and 0 gives no parts.
        assertArrayEquals(new int[] {3, 3, 4}, ArithmeticUtil.divideToArray(10, 4));
        assertArrayEquals(new int[] {4, 4}, ArithmeticUtil.divideToArray(8, 4));
        assertArrayEquals(new int[0], ArithmeticUtil.divideToArray(0, 4));
    }

    @Test
    void dates() {
        // Timestamp.valueOf reads local time, so the local formatters are expected to echo the
        // same fields, while epoch 0 is checked through the fixed UTC and GMT forms.
        Timestamp time = Timestamp.valueOf("2024-03-05 06:07:08");
        assertEquals("20240305", DateUtil.formYMD(time));
        assertEquals("20240305060708", DateUtil.formYMDHMS(time));
        assertEquals("2024/03", DateUtil.form(DateUtil.FORMAT_YYYY_MM, time));
        // form is expected to return null instead of throwing when the pattern is not accepted.
        assertNull(DateUtil.form("bad pattern q", time));
        Timestamp epoch = new Timestamp(0);
        assertEquals("01-Jan-1970 (Thu) 00:00 UTC", DateUtil.formUTC(epoch));
        assertEquals("Thu, 01-Jan-1970 00:00:00 GMT", DateUtil.formGMT(epoch));
    }

    @Test
    void nameRules() {
        // A leading m or _ is expected to be removed only when an upper-case letter follows, so
        // "mode" and a lone "m" stay as they are.
        assertEquals("Name", NameUtil.removePrefix("mName"));
        assertEquals("Note", NameUtil.removePrefix("_Note"));
        assertEquals("mode", NameUtil.removePrefix("mode"));
        assertEquals("m", NameUtil.removePrefix("m"));
        assertEquals("mName", NameUtil.addPrefix("name", 'm'));
        assertEquals("_Name", NameUtil.addPrefix("Name", '_'));
        // A leading run of capitals is lowered except its last letter when that letter starts the
        // next word ("URLName" becomes "urlName"). Leading underscores are kept.
        assertEquals("urlName", NameUtil.correctCamelCase("URLName"));
        assertEquals("name", NameUtil.correctCamelCase("Name"));
        assertEquals("__name", NameUtil.correctCamelCase("__Name"));
        // Words split at underscores: the first is lowered, the rest are capitalised, and the
        // trailing underscore disappears.
        assertEquals("itemUnitPrice", NameUtil.convCamelCase("Item_unit_price_"));
        assertEquals("a_bC", NameUtil.convUnderScoreToCamelCase("a_b_c", 2));
    }

    public static class Bean implements Serializable {
        private String mName;
        private List<String> mTags;
        private Integer mCount;

        Bean() {
        }

        Bean(String name, List<String> tags, Integer count) {
            mName = name;
            mTags = tags;
            mCount = count;
        }
    }

    @Test
    void objects() {
        // A Long value counts as a lang type, but the Level class and a Character do not.
        assertTrue(ObjectUtil.isLangType(1L));
        assertTrue(ObjectUtil.isLangType(Level.class) == false);
        assertFalse(ObjectUtil.isLangType('c'));

        Bean bean = new Bean("a", Arrays.asList("t"), null);
        Bean shallow = ObjectUtil.shallowCopy(bean);
        assertNotSame(bean, shallow);
        assertEquals("a", shallow.mName);
        // The shallow copy shares the tags list, while the deep copy holds an equal but separate
        // list.
        assertSame(bean.mTags, shallow.mTags);
        Bean deep = ObjectUtil.deepCopy(bean);
        assertEquals(bean.mTags, deep.mTags);
        assertNotSame(bean.mTags, deep.mTags);

        // equalFields compares field by field, so changing mCount from null to 1 makes the result
        // false.
        assertTrue(ObjectUtil.equalFields(bean, deep));
        deep.mCount = 1;
        assertFalse(ObjectUtil.equalFields(bean, deep));
        assertTrue(ObjectUtil.equals(null, null));
        assertFalse(ObjectUtil.equals("a", null));
        // toStringArray is expected to leave out the null mCount, while toString shows it as
        // <null>.
        assertArrayEquals(new String[] {"a", "[t]"}, ObjectUtil.toStringArray(bean));
        assertTrue(ObjectUtil.toString(bean).endsWith("[a,[t],<null>]"));
    }

    @Test
    void debugText() {
        assertTrue(DebugUtil.getStackTrace(new IllegalStateException("boom")).startsWith(
                "java.lang.IllegalStateException: boom"));
        // With these flags the nested list is flattened and joined with commas, giving b, c, a.
        assertEquals("b,c,a", DebugUtil.toString(Arrays.asList(Arrays.asList("b", "c"), "a"), true, false));
        // The default form joins with newlines and prints null as "null".
        assertEquals("a\nnull", DebugUtil.toString(Arrays.asList("a", null)));
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("k", 1);
        map.put("n", null);
        map.put("j", 2);
        // With false, entries with a null value are skipped and the rest are joined as key:value
        // in map order.
        assertEquals("k:1,j:2", DebugUtil.toString(map, false));
    }

    @Test
    void oneLineFormatter() {
        LogRecord record = new LogRecord(Level.WARNING, "disk {0} full");
        record.setParameters(new Object[] {"C"});
        record.setSourceClassName("app.Main");
        record.setSourceMethodName("run");
        record.setThrown(new IllegalStateException("boom"));
        // The message is expanded with its parameters, and the first line ends with class#method,
        // level and text. The thrown exception's trace follows on the next lines, starting with
        // its toString.
        String[] lines = new OneLineFormatter().format(record).split(System.lineSeparator());
        assertTrue(lines[0].endsWith(" app.Main#run WARNING disk C full"), lines[0]);
        assertEquals("java.lang.IllegalStateException: boom", lines[1]);

        // With no source class set, the logger name takes its place, and the output ends with a
        // line separator.
        LogRecord plain = new LogRecord(Level.INFO, "hello");
        plain.setLoggerName("app");
        String text = new OneLineFormatter().format(plain);
        assertTrue(text.endsWith(" app INFO hello" + System.lineSeparator()), text);
    }

    enum Part implements GdUpdateTargetType {
        HEADER, BODY
    }

    static class PartUpdateManager extends GdUpdateManager {
        /**
         * The enum values passed to super are the keys the manager keeps a flag for.
         */
        PartUpdateManager() {
            super(Part.values());
        }
    }

    @Test
    void updateFlags() {
        PartUpdateManager manager = new PartUpdateManager();
        // A new manager starts unchanged, isChanged turns true once any flag is set, and
        // setAllState(false) clears it again.
        assertFalse(manager.isChanged());
        manager.setState(Part.BODY, true);
        assertTrue(manager.getState(Part.BODY));
        assertFalse(manager.getState(Part.HEADER));
        assertTrue(manager.isChanged());
        manager.setAllState(false);
        assertFalse(manager.isChanged());
    }
}
