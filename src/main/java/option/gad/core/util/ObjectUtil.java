/*
 * Reflection and serialization helpers for plain objects. They cover a check for simple value
 * types, field-by-field shallow copies, a deep copy by serialization round trip, field-based
 * string forms and null-safe equality. Field access goes through ReflectUtil. The collection and
 * array copies reuse the single-object shallowCopy for each element.
 */
package option.gad.core.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ObjectUtil {
	private final static Log	log	= LogFactory.getLog(ObjectUtil.class);

	protected ObjectUtil() {
	}

	public static boolean isLangType(Object o) {
		return isLangType(o.getClass());
	}
	
	/**
	 * Returns true for the primitives boolean, byte, int, long, float and double, their wrapper
	 * classes, String and any enum type; a null class gives false.
	 */
	public static boolean isLangType(final Class<?> c) {
		if (c == null) {
			return false;
		}
		boolean isLangType = false;
		if (c == boolean.class) {
			isLangType = true;
		} else if (c == byte.class) {
			isLangType = true;
		} else if (c == int.class) {
			isLangType = true;
		} else if (c == long.class) {
			isLangType = true;
		} else if (c == float.class) {
			isLangType = true;
		} else if (c == double.class) {
			isLangType = true;
		} 
		else if (Boolean.class.isAssignableFrom(c)) {
			isLangType = true;
		} else if (Byte.class.isAssignableFrom(c)) {
			isLangType = true;
		} else if (Integer.class.isAssignableFrom(c)) {
			isLangType = true;
		} else if (Long.class.isAssignableFrom(c)) {
			isLangType = true;
		} else if (Float.class.isAssignableFrom(c)) {
			isLangType = true;
		} else if (Double.class.isAssignableFrom(c)) {
			isLangType = true;
		} else if (String.class.isAssignableFrom(c)) {
			isLangType = true;
		} else if (c.isEnum()) {
			isLangType = true;
		}
		return isLangType;
	}

	/**
	 * The copy is created by ReflectUtil.newInstance from the source's runtime class, then filled
	 * by the two-argument overload.
	 */
	public static <T> T shallowCopy(final T o) {
		T to = (T) ReflectUtil.newInstance(o.getClass());
		shallowCopy(o, to);
		return to;
	}

	/**
	 * Fields are matched by name on the target. A field that cannot be found, read or written is
	 * skipped silently and keeps the target's value.
	 */
	public static <T> void shallowCopy(final T o, final T to) {
		Collection<Field> fields = ReflectUtil.getFields(o);
		for (Field f : fields) {
			try {
				Field toField = ReflectUtil.getField(to, f.getName());
				ReflectUtil.setFieldValue(to, toField, ReflectUtil.getFieldValue(o, f));
			} catch (Exception ignore) {
			}
		}
	}

	/**
	 * The new collection is made from the same runtime class as c. Each element is itself
	 * shallow-copied, so the result holds new element objects that share their field values with
	 * the originals.
	 */
	public static <T> Collection<T> shallowCopy(Collection<T> c) {
		return shallowCopy(c, (Collection<T>) ReflectUtil.newInstance(c.getClass()));
	}

	public static <T> Collection<T> shallowCopy(Collection<T> c, Collection<T> copiedCollection) {
		for (Object o : c) {
			Object o2 = ReflectUtil.newInstance(o.getClass());
			shallowCopy(o, o2);
			copiedCollection.add((T) o2);
		}
		return copiedCollection;
	}

	/**
	 * to must be at least as long as from, and no element may be null, since each copy is made
	 * from the element's class and written at the same index.
	 */
	public static <T> void shallowCopy(final T[] from, final T[] to) {
		int idx = 0;
		for (Object o : from) {
			Object o2 = ReflectUtil.newInstance(o.getClass());
			shallowCopy(o, o2);
			to[idx++] = (T) o2;
		}
	}

	/**
	 * Writes it to an in-memory object stream and reads it back, so the whole object graph must be
	 * serializable. Any failure is logged at debug level and null is returned.
	 */
	public static <T extends Serializable> T deepCopy(final T it) {
		if (it == null) {
			return null;
		}
        Serializable toit = null;
        try {
	        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
	        ObjectOutputStream objectOut = new ObjectOutputStream(byteOut);
	        objectOut.writeObject(it);
	        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
	        ObjectInputStream objectIn = new ObjectInputStream(byteIn);
	        toit = (Serializable) objectIn.readObject();
		} catch (Exception e) {
			log.debug("", e);
		}
		return (T) toit;
	}

	/**
	 * Only field values are appended, without their field names, in the order
	 * ReflectUtil.getFields returns them.
	 */
	public static String toString(final Object o) {
		if (o == null) {
			return "null";
		}
		ToStringBuilder tsb = new ToStringBuilder(o);
		Collection<Field> fields = ReflectUtil.getFields(o);
		for (Field field : fields) {
			tsb.append(ReflectUtil.getFieldValue(o, field));
		}
		return tsb.toString();
	}
	
	/**
	 * Null field values are left out, so the array can be shorter than the field count.
	 */
	public static String[] toStringArray(final Object o) {
		List<String> als = new ArrayList<String>();
		for (Field field : ReflectUtil.getFields(o)) {
			Object fieldValue = ReflectUtil.getFieldValue(o, field);
			if (fieldValue == null) {
				continue;
			}
			als.add(fieldValue.toString());
		}
		return als.toArray(new String[als.size()]);
	}
	
	/**
	 * Two nulls count as equal and one null against a non-null is unequal; otherwise o1.equals
	 * decides.
	 */
	public static boolean equals(final Object o1, final Object o2) {
		if (o1 == null && o2 == null) {
			return true;
		}
		if (o1 != null && o2 == null) {
			return false;
		}
		if (o1 == null && o2 != null) {
			return false;
		}
		return o1.equals(o2);
	}
	 
	/**
	 * Only fields found on o1 are compared, each read by name from both objects with the same null
	 * rules as equals; fields that only o2 has are never checked.
	 */
	public static boolean equalFields(final Object o1, final Object o2) {
		Collection<Field> o1Fields = ReflectUtil.getFields(o1);
		for (Field field : o1Fields) {
			String name = field.getName();
			Object v1 = ReflectUtil.getFieldValue(o1,name);
			Object v2 = ReflectUtil.getFieldValue(o2,name);
			if (v1 == null && v2 == null) {
				continue;
			}
			if (v1 == null && v2 != null) {
				return false;
			}
			if (v1 != null && v2 == null) {
				return false;
			}
			if (v1.equals(v2) == false) {
				return false;
			}
		}
		return true;
	}	
	
}
