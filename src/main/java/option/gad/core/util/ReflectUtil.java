package option.gad.core.util;

import jp.kitec.lib.util.StringUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 反射用の機能を集約したクラス
 *
 */
public class ReflectUtil {
  private static final Log log = LogFactory.getLog(ReflectUtil.class);

  protected ReflectUtil() {
  }

  /**
   * 指定クラス名のインスタンスを生成する.
   *
   * @param clName クラス名
   * @param args 引数
   * @return new 演算子と同様にインスタンスを生成して返く(生成失敗した場合はnull)
   */
  @SuppressWarnings("unchecked")
  public static <T> T newInstance(String clName, Object... args) {
    Class<T> cl = (Class<T>) getClass(clName);
    return newInstance(cl, args);
  }

  /**
   * 指定クラスのインスタンスを指定された引数で生成する.
   *
   * @param cl クラス
   * @param args 引数
   * @return new 演算子と同様にインスタンスを生成して返く(生成失敗した場合はnull)
   */
  public static <T> T newInstance(Class<T> cl, Object... args) {
    Object ret = null;
    try {
      Constructor<?> method = getConstructor(cl, getParameterTypes(args));
      // ブロックキャストさせるためにpublic化
      if (!method.isAccessible()) {
        method.setAccessible(true);
      }
      ret = method.newInstance(args);
    } catch (Exception ex) {
      log.info("class name[" + cl.getName() + "]", ex);
    }
    return (T) ret;
  }

  /**
   * <p>
   * タイトル: ユーティリティーメソッド
   * </p>
   * <p>
   * 説明: リフレクションを使用してメソッドを呼び出す。
   * </p>
   *
   * @param className クラス名
   * @param methodName メソッド名
   * @param args メソッド引数
   */
  public static Object invokeMethod(String className, String methodName, Object... args) {
    Class<?> cl = getClass(className);
    return invokeMethod(cl, methodName, args);
  }

  /**
   * <p>
   * タイトル: ユーティリティーメソッド
   * </p>
   * <p>
   * 説明: リフレクションを使用してメソッドを呼び出す。
   * </p>
   *
   * @param cl 型
   * @param methodName メソッド名
   * @param args メソッド引数
   */
  public static Object invokeMethod(Class<?> cl, String methodName, Object... args) {
    Method method = getMethod(cl, methodName, getParameterTypes(args));
    if (method == null) {
      log.info("The method '" + methodName + "' not found in " + cl.getName() + ".");
    }
    return invokeMethod(cl, method, args);
  }

  /**
   * <p>
   * タイトル: ユーティリティーメソッド
   * </p>
   * <p>
   * 説明: リフレクションを使用してメソッドを呼び出す。
   * </p>
   *
   * @param obj 対象のオブジェクト
   * @param methodName メソッド名
   * @param args メソッド引数
   */
  public static Object invokeMethod(Object obj, String methodName, Object... args) {
    Method method = getMethod(obj, methodName, getParameterTypes(args));
    if (method == null) {
      log.info("The method '" + methodName + "' not found in '" + obj.getClass().getName() + "'.");
    }
    return invokeMethod(obj, method, args);
  }

  /**
   * <p>
   * タイトル: ユーティリティーメソッド
   * </p>
   * <p>
   * 説明: リフレクションを使用してメソッドを呼び出す。
   * </p>
   *
   * @param obj 対象のオブジェクト
   * @param method 呼び出し対象のメソッド
   * @param args メソッド引数
   */
  public static Object invokeMethod(Object obj, Method method, Object... args) {
    if (obj == null) {
      return null;
    }
    if (method == null) {
      return null;
    }
    Object ret = null;
    try {
      // ブロックキャストさせるためにpublic化
      if (!method.isAccessible()) {
        method.setAccessible(true);
      }
      ret = method.invoke(obj, args);
    } catch (Exception ex) {
      log.info("", ex);
    }
    return ret;
  }

  /**
   * <p>
   * タイトル: ユーティリティーメソッド
   * </p>
   * <p>
   * 説明: リフレクションを使用してフィールドに値を設定する。
   * </p>
   *
   * @param cl 型
   * @param name フィールド名
   * @param val 設定値
   */
  public static boolean setFieldValue(Class<?> cl, String name, Object val) {
    return setFieldValue(null, getField(cl, name), val);
  }

  /**
   * <p>
   * タイトル: ユーティリティーメソッド
   * </p>
   * <p>
   * 説明: リフレクションを使用してフィールドに値を設定する。
   * </p>
   *
   * @param obj 対象のオブジェクト
   * @param name フィールド名
   * @param val 設定値
   */
  public static boolean setFieldValue(Object obj, String name, Object val) {
    if (obj == null) {
      return false;
    }
    return setFieldValue(obj, getField(obj, name), val);
  }

  /**
   * <p>
   * タイトル: ユーティリティーメソッド
   * </p>
   * <p>
   * 説明: リフレクションを使用してフィールドに値を設定する。
   * </p>
   *
   * @param obj 対象のオブジェクト
   * @param f フィールド
   * @param val 設定値
   */
  public static boolean setFieldValue(Object obj, Field f, Object val) {
    if (f == null) {
      return false;
    }
    if (f.getType().isPrimitive() && val == null) {
      // プリミティブ型に対してnullは想定外。
      return false;
    }
    boolean ret = false;
    try {
      // ブロックキャストさせるためにpublic化
      if (!f.isAccessible()) {
        f.setAccessible(true);
      }
      f.set(obj, val);
      ret = true;
    } catch (Exception ex) {
      log.info("", ex);
    }
    return ret;
  }

  /**
   * <p>
   * タイトル: ユーティリティーメソッド
   * </p>
   * <p>
   * 説明: リフレクションを使用してフィールド値を取得する。
   * </p>
   *
   * @param cl 型
   * @param name フィールド名
   */
  public static Object getFieldValue(Class<?> cl, String name) {
    return getFieldValue(null, getField(cl, name));
  }

  /**
   * <p>
   * タイトル: ユーティリティーメソッド
   * </p>
   * <p>
   * 説明: リフレクションを使用してフィールド値を取得する。
   * </p>
   *
   * @param obj 対象のオブジェクト
   * @param name フィールド名
   */
  public static Object getFieldValue(Object obj, String name) {
    if (obj == null) {
      return null;
    }
    return getFieldValue(obj, getField(obj, name));
  }

  /**
   * <p>
   * タイトル: ユーティリティーメソッド
   * </p>
   * <p>
   * 説明: リフレクションを使用してフィールド値を取得する。
   * </p>
   *
   * @param obj 対象のオブジェクト
   * @param f フィールド
   */
  public static Object getFieldValue(Object obj, Field f) {
    if (f == null) {
      return null;
    }
    Object ret = null;
    try {
      // ブロックキャストさせるためにpublic化
      if (!f.isAccessible()) {
        f.setAccessible(true);
      }
      ret = f.get(obj);
    } catch (Exception ex) {
      log.info("", ex);
    }
    return ret;
  }

  /**
   * <p>
   * タイトル: ユーティリティーメソッド
   * </p>
   * <p>
   * 説明: クラス名よりClassオブジェクトを生成するメソッド。
   * </p>
   *
   * @param clName クラス名
   */
  public static Class<?> getClass(String clName) {
    if (clName == null) {
      return null;
    }

    ClassInfo ci = ClassInfoManager.getInstance().getClassInfo(clName);
    if (ci == null) {
      throw new IllegalStateException(clName + " not found.");
    }
    return ci.getType();
  }

  /**
   * <p>
   * タイトル: ユーティリティーメソッド
   * </p>
   * <p>
   * 説明: オブジェクトのClass型よりコンストラクタを取得する。
   * </p>
   *
   * @param cl 型
   * @param argTypes 引数型配列
   */
  public static Constructor<?> getConstructor(Class<?> cl, Class<?>... argTypes) {
    if (cl == null) {
      return null;
    }
    ClassInfo ci = ClassInfoManager.getInstance().getClassInfo(cl);
    if (ci == null) {
      throw new IllegalStateException(cl + " not found.");
    }
    Constructor<?> ret = ci.getConstructor(argTypes);
    if (ret == null) {
      throw new IllegalStateException(cl + "'s constructor not found.");
    }
    return ret;
  }

  /**
   * オブジェクトのClass型よりメソッドを取得する。
   *
   * @param obj 対象のオブジェクト
   * @param mtName メソッド名
   * @param argTypes 引数型
   */
  public static Method getMethod(Object obj, String mtName, Class<?>... argTypes) {
    if (obj == null) {
      return null;
    }
    return getMethod(obj.getClass(), mtName, argTypes);
  }

  /**
   * <p>
   * タイトル: ユーティリティーメソッド
   * </p>
   * <p>
   * 説明: オブジェクトのClass型よりメソッドを取得する。
   * </p>
   *
   * @param cl 型
   * @param mtName メソッド名
   * @param argTypes 引数型
   */
  public static Method getMethod(Class<?> cl, String mtName, Class<?>... argTypes) {
    if (cl == null) {
      return null;
    }
    if (mtName == null) {
      return null;
    }
    return ClassInfoManager.getInstance().getClassInfo(cl).getMethod(mtName, argTypes);
  }

  /**
   * <p>
   * タイトル: ユーティリティーメソッド
   * </p>
   * <p>
   * 説明: オブジェクトのClass型よりメソッドのCollectionを取得する。
   * </p>
   *
   * @param obj 対象のオブジェクト
   */
  public static Collection<Method> getMethods(Object obj) {
    if (obj == null) {
      return null;
    }
    return ClassInfoManager.getInstance().getClassInfo(obj.getClass()).getMethods();
  }

  /**
   * <p>
   * タイトル: ユーティリティーメソッド
   * </p>
   * <p>
   * 説明: オブジェクトのClass型よりメソッドのCollectionを取得する。
   * </p>
   *
   * @param cl 型
   */
  public static Collection<Method> getMethods(Class<?> cl) {
    if (cl == null) {
      return null;
    }
    return ClassInfoManager.getInstance().getClassInfo(cl).getMethods();
  }

  /**
   * <p>
   * タイトル: ユーティリティーメソッド
   * </p>
   * <p>
   * 説明: オブジェクトのClass型よりフィールドを取得する。
   * </p>
   *
   * @param obj 対象のオブジェクト
   * @param name フィールド名
   */
  public static Field getField(Object obj, String name) {
    if (obj == null) {
      return null;
    }
    return getField(obj.getClass(), name);
  }

  /**
   * <p>
   * タイトル: ユーティリティーメソッド
   * </p>
   * <p>
   * 説明: オブジェクトのClass型よりフィールドを取得する。
   * </p>
   *
   * @param cl 型
   * @param name フィールド名
   */
  public static Field getField(Class<?> cl, String name) {
    if (cl == null) {
      return null;
    }
    if (StringUtil.isEmpty(name)) {
      return null;
    }
    return ClassInfoManager.getInstance().getClassInfo(cl).getField(name);
  }

  /**
   * <p>
   * タイトル: ユーティリティーメソッド
   * </p>
   * <p>
   * 説明: オブジェクトのClass型よりフィールドのCollectionを取得する。
   * </p>
   *
   * @param obj 対象のオブジェクト
   */
  public static Collection<Field> getFields(Object obj) {
    return ClassInfoManager.getInstance().getClassInfo(obj.getClass()).getFields();
  }

  /**
   * <p>
   * タイトル: ユーティリティーメソッド
   * </p>
   * <p>
   * 説明: オブジェクトのClass型よりフィールドのCollectionを取得する。
   * </p>
   *
   * @param cl 型
   */
  public static Collection<Field> getFields(Class<?> cl) {
    return ClassInfoManager.getInstance().getClassInfo(cl).getFields();
  }

  /**
   * <p>
   * タイトル: ユーティリティーメソッド
   * </p>
   * <p>
   * 説明: オブジェクトのClass型よりコンストラクタが存在するかを返す。
   * </p>
   *
   * @param cl 型
   * @param argTypes 引数型
   */
  public static boolean existConstructor(Class<?> cl, Class<?>... argTypes) {
    return ClassInfoManager.getInstance().getClassInfo(cl).existConstructor(argTypes);
  }

  /**
   * <p>
   * タイトル: ユーティリティーメソッド
   * </p>
   * <p>
   * 説明: オブジェクトのClass型よりメソッドが存在するかを返す。
   * </p>
   *
   * @param cl 型
   * @param mtName メソッド名
   * @param argTypes 引数型
   */
  public static boolean existMethod(Class<?> cl, String mtName, Class<?>... argTypes) {
    return ClassInfoManager.getInstance().getClassInfo(cl).existMethod(mtName, argTypes);
  }

  /**
   * <p>
   * タイトル: ユーティリティーメソッド
   * </p>
   * <p>
   * 説明: オブジェクトのClass型よりフィールドが存在するかを返す。
   * </p>
   *
   * @param cl 型
   * @param name フィールド名
   */
  public static boolean existField(Class<?> cl, String name) {
    return ClassInfoManager.getInstance().getClassInfo(cl).existField(name);
  }

  /**
   * 可変長引数(Object)の中身からパラータークラスを取り出し配列にして返す。
   *
   * @param args 引数（Object）
   * @return 引数(Object)のクラス配列
   */
  public static Class<?>[] getParameterTypes(Object... args) {
    if (args == null) {
      return null;
    }
    Class<?>[] ret = new Class[args.length];
    for (int i = 0; i < args.length; i++) {
      if (args[i] != null) {
        ret[i] = args[i].getClass();
      }
    }
    return ret;
  }

  /**
   * genericsが付いている場合のtypeを返す。
   *
   * @param obj 対象のオブジェクト
   * @return genericsのtypeが入ったCollection
   */
  public static Collection<Class<?>> getGenericParameterClasses(Object obj) {
    return getGenericParameterClasses(obj.getClass());
  }

  /**
   * genericsが付いている場合のtypeを返す。
   *
   * @param cl 対象のクラス
   * @return genericsのtypeが入ったCollection
   */
  public static Collection<Class<?>> getGenericParameterClasses(Class<?> cl) {
    if (cl == null) {
      return null;
    }
    return ClassInfoManager.getInstance().getClassInfo(cl).getGenericParameterTypes();
  }
}
// ReflectUtil
