/*
 * Keeps one ClassInfo per Class in a process-wide map, created on first request through the
 * ClassInfo(Class) constructor; the String overload loads the class by name first.
 */
package option.gad.core.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ClassInfoをクラス毎に一つ保持する。
 */
public class ClassInfoManager {

	private static final ClassInfoManager instance = new ClassInfoManager();

	private final Map<Class<?>, ClassInfo> classInfoMap = new ConcurrentHashMap<Class<?>, ClassInfo>();

	public static ClassInfoManager getInstance() {
		return instance;
	}

	public ClassInfo getClassInfo(final Class<?> clazz) {
		// computeIfAbsent makes concurrent first calls for one class share a single ClassInfo.
		return this.classInfoMap.computeIfAbsent(clazz, ClassInfo::new);
	}

	/**
	 * @param className クラス名
	 * @return ClassInfo クラスが無い場合Null
	 */
	public ClassInfo getClassInfo(final String className) {
		try {
			return this.getClassInfo(Class.forName(className));
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
}
