/*
 * Builds the conversion target of an object from its class's GdConvertable annotation. newInstance
 * reads the annotation from the source's runtime class, instantiates the type that next() names
 * and shallow-copies the source into it. The list helpers apply newInstance, or a caller closure,
 * to each element.
 */
package option.gad.core.dxo;

import java.util.ArrayList;
import java.util.Collection;

import option.gad.core.annotation.GdConvertable;
import option.gad.core.util.ClassInfo;
import option.gad.core.util.ClassInfoManager;
import option.gad.core.util.Closure;
import option.gad.core.util.ObjectUtil;
import option.gad.core.util.ReflectUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * クラス変換ロジック基底クラス
 * 
 * @param <FROM> 変換元クラス。このクラスから変換後クラスを知ることが出来る。
 * @param <TO> 変換後クラス
 */
public abstract class GdAbstractObjectConvertLogic<FROM, TO> implements GdObjectConvertLogic<FROM, TO> {

	private static final Log logger = LogFactory.getLog(GdAbstractObjectConvertLogic.class);

	/**
	 * TOT is an unchecked cast, so the caller's expected type must match the annotation's next()
	 * class, or a ClassCastException surfaces where the result is used.
	 */
	protected <FROMT, TOT> TOT newInstance(FROMT from) {
		logger.debug("from[" + ObjectUtil.toString(from) + "]");
		if (from == null) {
			return null;
		}

		ClassInfo classInfo = ClassInfoManager.getInstance().getClassInfo(from.getClass());
		GdConvertable annoConvertable = classInfo.getType().getAnnotation(GdConvertable.class);
		logger.debug("annoConvertable[" + annoConvertable + "]");
		// When assertions are disabled this check is skipped, and a class without the annotation
		// fails with a NullPointerException at next() instead.
		assert annoConvertable != null : "GdConvertable not found from " + classInfo.getType().getSimpleName() + ".";
		TOT to = (TOT) ReflectUtil.newInstance(annoConvertable.next());

		ObjectUtil.shallowCopy(from, to);

		logger.debug("to[" + ObjectUtil.toString(to) + "]");

		return to;
	}

	/**
	 * Null input gives an empty list, not null. Null elements become null entries, because
	 * newInstance returns null for them.
	 */
	protected <FROMT, TOT> Collection<TOT> newInstanceList(Collection<FROMT> src) {
		Collection<TOT> dst = new ArrayList<TOT>();
		if (src == null) {
			return dst;
		}

		for (FROMT from : src) {
			dst.add(newInstance(from));
		}

		return dst;
	}

	@Deprecated
	protected <FROMT, TOT> Collection<TOT> newInstanceList(
			Collection<FROMT> src, Closure<FROMT, TOT> callback) {

		Collection<TOT> dst = new ArrayList<TOT>();
		if (src == null) {
			return dst;
		}

		for (FROMT from : src) {
			dst.add(callback.execute(from));
		}

		return dst;
	}
}
