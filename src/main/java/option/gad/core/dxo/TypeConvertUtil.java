/*
 * Converts values between types by routing them through a string. convert writes the source with
 * convertString(Object) and reads the result with convertObject for the target class, once per
 * element when the source is an array. Each supported type has a writer and reader pair, so a
 * written value can be read back: Color as its getRGB number, Timestamp as epoch milliseconds,
 * enums by name, and GdTypeConvertable by toString and toType. The two dispatchers log and return
 * null for unsupported types or failed conversions rather than throwing.
 */
package option.gad.core.dxo;

import jp.kitec.lib.util.StringUtil;

import java.awt.Color;
import java.lang.reflect.Array;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import option.gad.core.util.ClassInfo;
import option.gad.core.util.ClassInfoManager;
import option.gad.core.util.ListNotNullDecorator;
import option.gad.core.util.ReflectUtil;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TypeConvertUtil {

	private static final Log logger = LogFactory.getLog(TypeConvertUtil.class);

	/**
	 * Protected, so this all-static class is instantiated only by subclasses or the package.
	 */
	protected TypeConvertUtil() {
	}

	/**
	 * For an array source, toClass must be an array class, since its element type from
	 * getArrayType drives each conversion. For a plain source, convert(Integer.class, 3.0f) writes
	 * "3" through the Float trim and parses it as 3.
	 */
	public static <T, U> U convert(Class<U> toClass, T src) {
		if (src == null) {
			return null;
		}
		if (src.getClass().isArray()) {
			ClassInfo classInfo = ClassInfoManager.getInstance().getClassInfo(toClass);
			Class<?> rowType = classInfo.getArrayType();
			Collection<Object> result = new ListNotNullDecorator<Object>(new ArrayList<Object>());
			for (int i = 0; i < Array.getLength(src); i++) {
				// Elements that cannot be written or parsed come back from these calls as null
				// before being added.
				String s = convertString(Array.get(src, i));
				result.add(convertObject(rowType, s));
			}

			// The result array is sized from result.size() after all elements are added, so its
			// length matches what the collection holds; Array.set also fills a primitive array.
			Object dst = Array.newInstance(rowType, result.size());
			int i = 0;
			for (Object v : result) {
				Array.set(dst, i++, v);
			}
			return (U) dst;

		} else {
			String s = convertString(src);
			return convertObject(toClass, s);
		}
	}

	/**
	 * Order matters: an enum that also implements GdTypeConvertable is written by name(), because
	 * the enum test comes first. The casts select the specific static overloads at compile time,
	 * and a type with no branch gives null after a debug log.
	 */
	public static String convertString(Object src) {
		if (src == null) {
			return null;
		}

		String dst = null;
		try {
			if (src.getClass() == boolean.class) {
				dst = convertString((Boolean) src);

			} else if (src.getClass() == byte.class) {
				dst = String.valueOf(src);

			} else if (src.getClass() == int.class) {
				dst = convertString((Integer) src);

			} else if (src.getClass() == long.class) {
				dst = String.valueOf(src);

			} else if (src.getClass() == float.class) {
				dst = convertString((Float) src);

			} else if (src.getClass() == double.class) {
				dst = String.valueOf(src);

			} else if (Boolean.class.isAssignableFrom(src.getClass())) {
				dst = convertString((Boolean) src);

			} else if (Byte.class.isAssignableFrom(src.getClass())) {
				dst = String.valueOf(src);

			} else if (Integer.class.isAssignableFrom(src.getClass())) {
				dst = convertString((Integer) src);

			} else if (Long.class.isAssignableFrom(src.getClass())) {
				dst = String.valueOf(src);

			} else if (Float.class.isAssignableFrom(src.getClass())) {
				dst = convertString((Float) src);

			} else if (Double.class.isAssignableFrom(src.getClass())) {
				// Byte, Long and Double use plain String.valueOf, so Double 3.0 stays "3.0",
				// unlike Float.
				dst = String.valueOf(src);

			} else if (Color.class.isAssignableFrom(src.getClass())) {
				dst = convertString((Color) src);

			} else if (Timestamp.class.isAssignableFrom(src.getClass())) {
				dst = convertString((Timestamp) src);

			} else if (String.class.isAssignableFrom(src.getClass())) {
				dst = convertString((String) src);

			} else if (src.getClass().isEnum()) {
				dst = convertString((Enum<?>) src);

			} else if (src instanceof GdTypeConvertable<?>) {
				dst = convertString((GdTypeConvertable<?>) src);

			} else {
				logger.debug("src[" + src + "] class[" + src.getClass() + "]");
			}
		} catch (Exception e) {
			logger.info("", e);
		}

		return dst;
	}

	public static String convertString(Boolean src) {
		if (src == null) {
			return null;
		}

		return String.valueOf(src);
	}

	/**
	 * Drops a trailing ".0". For example, 3.0f gives "3.0", then "3"; 2.5f stays "2.5".
	 */
	public static String convertString(Float src) {
		if (src == null) {
			return null;
		}

		String dst = String.valueOf(src);
		if (dst.endsWith(".0")) {
			dst = dst.substring(0, dst.length() - 2);
		}

		return dst;
	}

	/**
	 * Integerを文字列にコンバートする
	 * 
	 * @param src Property値
	 * @return 文字列
	 */
	public static String convertString(Integer src) {
		if (src == null) {
			return null;
		}

		return String.valueOf(src);
	}

	/**
	 * 色を文字列にコンバートする
	 * 
	 * @param src Property値
	 * @return 色番号
	 */
	public static String convertString(Color src) {
		if (src == null) {
			return null;
		}

		// getRGB packs alpha into the top byte, so opaque colours give negative numbers; for
		// example, opaque red is written as "-65536".
		return String.valueOf(src.getRGB());
	}

	public static String convertString(Timestamp src) {
		if (src == null) {
			return null;
		}

		// Written as epoch milliseconds, which convertTimestamp parses back.
		return String.valueOf(src.getTime());
	}

	/**
	 * enum値を文字列にコンバートする
	 * 
	 * @param src enum値
	 * @return enum文字列
	 */
	public static String convertString(Enum<?> src) {
		if (src == null) {
			return null;
		}

		return src.name();
	}

	public static <T extends Enum<T>> String convertString(Collection<T> enumSet) {
		if (enumSet == null) {
			return null;
		}

		List<String> dst = new ArrayList<String>();
		for (T en : enumSet) {
			// Each element is written by name(), and the names are passed in iteration order to
			// StringUtil.concat with a "," separator.
			dst.add(convertString(en));
		}

		return StringUtil.concat(dst, ",");
	}

	/**
	 * String値文字列にコンバートする
	 * 
	 * @param src
	 * @return String値
	 */
	public static String convertString(String src) {
		if (src == null) {
			return null;
		}

		return src;
	}

	/**
	 * GdTypeConvertable値文字列にコンバートする
	 * 
	 * @param src GdTypeConvertable
	 * @return String値
	 */
	public static String convertString(GdTypeConvertable<?> src) {
		if (src == null) {
			return null;
		}

		return src.toString();
	}

	/**
	 * Primitive targets are matched by identity first, because int.class is not assignable to or
	 * from Integer.class. Any exception thrown by a reader is logged at info level, and null is
	 * returned.
	 */
	public static <T> T convertObject(Class<T> toClass, String src) {
		if (StringUtil.isEmpty(src)) {
			return null;
		}

		Object dst = null;
		try {
			if (toClass == boolean.class) {
				dst = convertBoolean(src);

			} else if (toClass == byte.class) {
				dst = convertByte(src);

			} else if (toClass == int.class) {
				dst = convertInteger(src);

			} else if (toClass == long.class) {
				dst = convertLong(src);

			} else if (toClass == float.class) {
				dst = convertFloat(src);

			} else if (toClass == double.class) {
				dst = convertDouble(src);

			} else if (Boolean.class.isAssignableFrom(toClass)) {
				dst = convertBoolean(src);

			} else if (Byte.class.isAssignableFrom(toClass)) {
				dst = convertByte(src);

			} else if (Integer.class.isAssignableFrom(toClass)) {
				dst = convertInteger(src);

			} else if (Long.class.isAssignableFrom(toClass)) {
				dst = convertLong(src);

			} else if (Float.class.isAssignableFrom(toClass)) {
				dst = convertFloat(src);

			} else if (Double.class.isAssignableFrom(toClass)) {
				dst = convertDouble(src);

			} else if (Color.class.isAssignableFrom(toClass)) {
				dst = convertColor(src);

			} else if (Timestamp.class.isAssignableFrom(toClass)) {
				dst = convertTimestamp(src);

			} else if (String.class.isAssignableFrom(toClass)) {
				dst = convertString(src);

			} else if (toClass.isEnum()) {
				dst = convertEnum(toClass, src);

			} else if (GdTypeConvertable.class.isAssignableFrom(toClass)) {
				dst = convertTypeConvertable(toClass, src);

			} else {
				logger.debug("src[" + src + "] srcClass[" + src.getClass() + "] toClass[" + toClass + "]");
			}
		} catch (Exception e) {
			logger.info("", e);
		}

		return (T) dst;
	}

	/**
	 * 文字列をBoolean値にコンバートする
	 * 
	 * @param src Property値
	 * @return Boolean値
	 */
	public static Boolean convertBoolean(String src) {
		Boolean dst = null;
		// Numeric text maps only 0 and 1: "1" gives true and "2" gives null. Other text is
		// compared case-insensitively, so "TRUE" gives true and "yes" gives null.
		if (NumberUtils.isNumber(src)) {
			int n = NumberUtils.toInt(src);
			if (n == 0) {
				dst = false;
			}
			if (n == 1) {
				dst = true;
			}

		} else {
			if (src.equalsIgnoreCase("false")) {
				dst = false;
			}
			if (src.equalsIgnoreCase("true")) {
				dst = true;
			}
		}

		return dst;
	}

	/**
	 * 文字列をByte値にコンバートする
	 * 
	 * @param src Property値
	 * @return Byte値
	 */
	public static Byte convertByte(String src) {
		Byte dst = null;
		// isNumber also accepts text that parseByte rejects, such as "1.5" or "300". That text
		// throws NumberFormatException out of this method, which convertObject catches, returning
		// null.
		if (NumberUtils.isNumber(src)) {
			dst = Byte.parseByte(src);
		}

		return dst;
	}

	/**
	 * 文字列をInteger値にコンバートする
	 * 
	 * @param src Property値
	 * @return Integer値
	 */
	public static Integer convertInteger(String src) {
		Integer dst = null;
		if (NumberUtils.isNumber(src)) {
			// As in convertByte, text such as "2.0" passes isNumber but makes parseInt throw.
			dst = Integer.parseInt(src);
		}

		return dst;
	}

	/**
	 * 文字列をLong値にコンバートする
	 * 
	 * @param src Property値
	 * @return Long値
	 */
	public static Long convertLong(String src) {
		Long dst = null;
		if (NumberUtils.isNumber(src)) {
			dst = Long.parseLong(src);
		}

		return dst;
	}

	/**
	 * 文字列をFloat値にコンバートする
	 * 
	 * @param src Property値
	 * @return Float値
	 */
	public static Float convertFloat(String src) {
		Float dst = null;
		if (NumberUtils.isNumber(src)) {
			// Non-numeric text such as "abc" gives null without an exception.
			dst = Float.parseFloat(src);
		}

		return dst;
	}

	/**
	 * 文字列をDouble値にコンバートする
	 * 
	 * @param src Property値
	 * @return Double値
	 */
	public static Double convertDouble(String src) {
		Double dst = null;
		if (NumberUtils.isNumber(src)) {
			dst = Double.parseDouble(src);
		}

		return dst;
	}

	/**
	 * 文字列を色にコンバートする
	 * 
	 * @param src Property値
	 * @return 色
	 */
	public static Color convertColor(String src) {
		// Parses the decimal getRGB() form that convertString writes, alpha included. Text that is
		// not a valid number gives null.
		Color dst = null;
		try {
			dst = new Color(Integer.parseInt(src), true);
		} catch (NumberFormatException e) {
			// none
		}

		return dst;
	}

	public static Timestamp convertTimestamp(String src) {
		// There is no guard here, so non-numeric text throws NumberFormatException to the caller.
		return new Timestamp(Long.parseLong(src));
	}

	/**
	 * 文字列をEnum値にコンバートする
	 * 
	 * @param toType enum種類
	 * @param src enum文字列
	 * @return enum値
	 */
	public static Object convertEnum(Class<?> toType, String src) {
		if (StringUtil.isEmpty(src)) {
			return null;
		}

		Enum<?> dst = null;
		try {
			@SuppressWarnings("unchecked")
			Class<Enum> enumType = (Class<Enum>) toType;
			// valueOf needs the exact constant name, case included. An unknown name throws
			// IllegalArgumentException, which is logged at warn level, and null is returned.
			dst = Enum.valueOf(enumType, src);

		} catch (Exception e) {
			logger.warn("", e);
		}

		return dst;
	}

	/**
	 * 文字列をTypeConvertable値にコンバートする
	 * 
	 * @param toType 種類
	 * @param src 文字列
	 * @return 種類
	 */
	public static Object convertTypeConvertable(Class<?> toType, String src) {
		if (StringUtil.isEmpty(src)) {
			return null;
		}

		Object dst = null;
		try {
			// A fresh instance of toType exists only to call toType(src). The value that call
			// returns, not the instance, is the result, reading the form written by toString in
			// convertString(GdTypeConvertable).
			GdTypeConvertable<?> convertable = (GdTypeConvertable<?>) ReflectUtil.newInstance(toType);
			dst = convertable.toType(src);

		} catch (Exception e) {
			logger.warn("", e);
		}

		return dst;
	}
}
