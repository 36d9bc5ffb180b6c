/*
 * Exercises the CollectionUtil helpers on small lists and maps, then the list and set decorators
 * that refuse nulls or duplicates, then the toString of Tuple and Tuple3. Each test builds its own
 * collections, so the two tests share no state and can run in either order.
 */
package option.gad.core.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** CollectionUtil, the decorators and the tuples. */
class CollectionUtilTest {

    @Test
    void collectionUtil() {
        String a = "a";
        // b is a separate String object so that indexOf can be shown to match by identity: an
        // equal but distinct new String("b") is expected to give -1.
        String b = new String("b");
        List<String> list = new ArrayList<String>(Arrays.asList(a, b, "c"));
        assertEquals(1, CollectionUtil.indexOf(list, b));
        assertEquals(-1, CollectionUtil.indexOf(list, new String("b")));
        assertEquals("c", CollectionUtil.get(list, 2));
        // Index 3 is one past the end of the three-element list, and get is expected to give null
        // there rather than throw.
        assertNull(CollectionUtil.get(list, 3));
        assertEquals(a, CollectionUtil.getPrev(list, b));
        // a is the first element, so it has no predecessor and getPrev is expected to give null.
        assertNull(CollectionUtil.getPrev(list, a));
        assertEquals("c", CollectionUtil.getNext(list, b));
        assertEquals(a, CollectionUtil.getFirst(list));
        assertEquals("c", CollectionUtil.getLast(list));
        assertNull(CollectionUtil.getLast(new ArrayList<String>()));
        assertNull(CollectionUtil.getFirst(new ArrayList<String>()));

        CollectionUtil.addAll(list, new String[] {"e", "d"});
        // After addAll the list is a, b, c, e, d; sorting with the reversed natural order turns it
        // into e, d, c, b, a.
        CollectionUtil.sort(list, Comparator.reverseOrder());
        assertEquals(Arrays.asList("e", "d", "c", "b", "a"), list);
        assertEquals(Arrays.asList("x", "y", "z"), CollectionUtil.merge(Arrays.asList("x"), Arrays.asList("y", "z")));

        List<Object> mixed = Arrays.asList(1, "s", 2, 1, null);
        // From 1, "s", 2, 1, null the expected result is [1, 2]: only Integers are kept, the
        // repeated 1 and the null are left out, and first-seen order holds.
        assertEquals(Arrays.asList(1, 2), new ArrayList<Integer>(CollectionUtil.collect(mixed, Integer.class)));
        // valueFilter keeps the values not listed in the array. Dropping "s", 2 and null leaves
        // [1, 1], so duplicates survive here, unlike with collect.
        assertEquals(Arrays.asList(1, 1), CollectionUtil.valueFilter(new ArrayList<Object>(mixed), new ArrayList<Object>(),
                new Object[] {"s", 2, null}));
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("k1", 1);
        map.put("k2", null);
        // The map form drops each entry whose value is listed, so k2 with its null value goes and
        // only k1 remains.
        assertEquals(Map.of("k1", 1), CollectionUtil.valueFilter(map, new LinkedHashMap<String, Integer>(), new Object[] {null}));
    }

    @Test
    void decoratorsAndTuples() {
        List<String> notNull = new ListNotNullDecorator<String>(new ArrayList<String>());
        notNull.add(null);
        notNull.add("a");
        notNull.add(0, null);
        notNull.addAll(Arrays.asList("b", null));
        assertEquals(Arrays.asList("a", "b"), notNull);

        List<String> unique = new ListUniqueDecorator<String>(new ArrayList<String>());
        unique.add("a");
        unique.add("a");
        unique.addAll(Arrays.asList("b", "a", "b"));
        assertEquals(Arrays.asList("a", "b"), unique);

        Set<String> set = new SetNotNullDecorator<String>(new HashSet<String>());
        assertFalse(set.add(null));
        set.addAll(Arrays.asList("a", null));
        assertEquals(Set.of("a"), set);

        Tuple<String, Integer> pair = Tuple.newInstance("k", 1);
        Tuple3<String, Integer, Boolean> triple = Tuple3.newInstance("k", 1, true);
        assertTrue(pair.toString().endsWith("[k,1]"));
        assertTrue(triple.toString().endsWith("[k,1,true]"));
    }
}
