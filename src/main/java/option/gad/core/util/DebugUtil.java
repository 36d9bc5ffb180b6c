/*
 * Turns a throwable's stack trace, a collection, a map or a list into text for debugging. The
 * collection and map overloads funnel into appendCollection and appendMap, which join each
 * non-null element or key:value pair with the character from separatorChar: a newline when
 * multiLine is set and a comma otherwise. With recursive set, those two methods call each other to
 * flatten nested collections and maps into the same text. The List overloads build their own text
 * and keep null elements.
 */
package option.gad.core.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class DebugUtil {
	
	protected DebugUtil() {
		
	}

	/**
	 * Prints the trace through a PrintWriter into an in-memory byte buffer. Flushing the writer
	 * before reading is what moves its buffered characters into the buffer. If any step throws,
	 * the returned text is that failure's toString instead of the trace.
	 */
	public static String getStackTrace(final Throwable t) {
		String stacktrace = null;
		ByteArrayOutputStream baos = null;
		PrintWriter pw = null;
		try {
			baos = new ByteArrayOutputStream();
			pw = new PrintWriter(baos);
			t.printStackTrace(pw);
			pw.flush();
			baos.flush();
			stacktrace = baos.toString();
		} catch (Throwable t1) {
			stacktrace = t1.toString();
		} finally {
			try {
				if (pw != null) {
					pw.close();
				}
			} finally {
				try {
					if (baos != null) {
						baos.close();
					}
				} catch (Throwable t2) {
					stacktrace = t2.toString();
				}
			}
		}
		return stacktrace;
	}
	
	/**
	 * Defaults to multi-line, non-recursive output.
	 */
	public static String toString(Collection<?> collection) {
		return toString(collection, true);
	}
	
	/**
	 * Defaults to non-recursive output, so nested collections and maps are written with their own
	 * toString.
	 */
	public static String toString(Collection<?> collection, boolean multiLine) {
		return toString(collection, false, multiLine);
	}
	
	
	public static String toString(Collection<?> collection, boolean recursive, boolean multiLine) {
		return appendCollection(collection, recursive, multiLine).toString();
	}
	
	
	/**
	 * Null elements are skipped without adding a separator, so [a, null, b] with multiLine false
	 * gives "a,b".
	 */
	private static StringBuilder appendCollection(Collection<?> collection, final boolean recursive, final boolean multiLine) {
		if (collection == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (Object o : collection) {
			if (o == null) {
				continue;
			}
			if (recursive) {
				if (o instanceof java.util.Collection) {
					sb.append(appendCollection((Collection<?>) o, recursive, multiLine));
				} else if (o instanceof java.util.Map) {
					sb.append(appendMap((Map<?, ?>) o, recursive, multiLine));
				} else {
					if (sb.length() > 0) {
						sb.append(separatorChar(multiLine));
					}
					sb.append(o.toString());
				}
			} else {
				if (sb.length() > 0) {
					sb.append(separatorChar(multiLine));
				}
				sb.append(o.toString());
			}
		}
		return sb;
	}
	
	public static String toString(Map<?, ?> map) {
		return toString(map, true);
	}
	
	public static String toString(Map<?, ?> map, boolean multiLine) {
		return toString(map, false, multiLine);
	}
	
	public static String toString(Map<?, ?> map, boolean recursive, boolean multiLine) {
		return appendMap(map, recursive, multiLine).toString();
	}

	/**
	 * A null value skips its whole entry, key included; other entries are written as key:value, so
	 * {x=1, y=2} with multiLine false gives "x:1,y:2" in the map's iteration order.
	 */
	private static StringBuilder appendMap(Map<?, ?> map, final boolean recursive, final boolean multiLine) {
		if (map == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (Object key : map.keySet()) {
			Object value = map.get(key);
			if (value == null) {
				continue;
			}
			if (recursive) {
				if (value instanceof java.util.Collection) {
					sb.append(appendCollection((Collection<?>) value, recursive, multiLine));
				} else if (value instanceof java.util.Map) {
					sb.append(appendMap((Map<?, ?>) value, recursive, multiLine));
				} else {
					if (sb.length() > 0) {
						sb.append(separatorChar(multiLine));
					}
					sb.append(key + ":" + value.toString());
				}
			} else {
				if (sb.length() > 0) {
					sb.append(separatorChar(multiLine));
				}
				sb.append(key + ":" + value.toString());
			}
		}
		return sb;
	}

	public static String toString(List<?> list) {
		return toString(list, true);
	}
	
	/**
	 * A List argument binds to this overload rather than the Collection one, so null elements here
	 * are written as "null" by StringBuilder.append instead of being skipped.
	 */
	public static String toString(List<?> list, boolean multiLine) {
		if (list == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (sb.length() > 0) {
				sb.append(separatorChar(multiLine));
			}
			sb.append(list.get(i));
		}
		return sb.toString();
	}
	
	
	private static char separatorChar(boolean multiLine) {
		if (multiLine) {
			return '\n';
		}
		return ',';
	}

}
