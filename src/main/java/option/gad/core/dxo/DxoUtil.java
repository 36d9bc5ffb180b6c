/*
 * Copies field values by name from one object to another through reflection, converting each value
 * to the destination field's type with TypeConvertUtil. The two-object convert does the copying,
 * and the other two forms build fresh destinations and delegate to it.
 */
package option.gad.core.dxo;

import java.lang.reflect.Field;
import java.util.Collection;

import option.gad.core.util.ReflectUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DxoUtil {

	private static final Log mLog = LogFactory.getLog(DxoUtil.class);

	protected DxoUtil() {
		super();
	}

	/**
	 * クラス<T>から、クラス<U>に同名メンバ変数や型が同じメンバ変数をコピー<br>
	 * @param dstClazz
	 * @param src
	 * @return
	 */
	public static <T, U> U convert(final Class<U> dstClazz, final T src) {

		// The destination is created by ReflectUtil.newInstance with no arguments, so dstClazz
		// must allow that.
		final U dst = ReflectUtil.newInstance(dstClazz);
		convert(src, dst);
		return dst;
	}

	public static <T, U> U convert(final T src, final U dst) {

		for (Field srcField : ReflectUtil.getFields(src)) {

			Field dstField = ReflectUtil.getField(dst, srcField.getName());
			if (dstField == null) {
				continue;
			}

			Object srcValue = ReflectUtil.getFieldValue(src, srcField);
			Object dstValue = TypeConvertUtil.convert(dstField.getType(), srcValue);

			// A null result, whatever its cause, leaves the destination field holding its current
			// value.
			if (dstValue == null) {
				continue;
			}

			ReflectUtil.setFieldValue(dst, dstField, dstValue);
		}
		return dst;
	}

	@SuppressWarnings("unchecked")
	public static <T> Collection<T> convert(final Collection<T> srcs) {

		// The result has the input's runtime collection class, and each element is copied into a
		// new instance of that element's own class.
		final Collection<T> tos = ReflectUtil.newInstance(srcs.getClass());
		for (T src : srcs) {

			final T dst = (T) ReflectUtil.newInstance(src.getClass());
			convert(src, dst);
			tos.add(dst);
		}
		return tos;
	}
}
