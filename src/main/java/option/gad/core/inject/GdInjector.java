/*
 * Singleton that fills GdInject-annotated setters and fields with instances from
 * GdInstanceFactory, setters first and fields second. mInjectedSet holds every object processed
 * since the last clear, so an object reached again is skipped. Each filled field's instance is
 * injected in turn, so one call wires a whole graph; GdInstanceFactory clears the set and calls
 * inject for each instance it creates.
 */
package option.gad.core.inject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import option.gad.core.util.ReflectUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 依存性を解決する機能<br>
 * メソッドによる注入の後にフィールドによる注入を行う
 *
 */
public class GdInjector {

	private static final Log mLog     = LogFactory.getLog(GdInjector.class);

	private static GdInjector mInstance = new GdInjector();

	public static GdInjector getInstance(){
		return mInstance;
	}

	private Set<Object> mInjectedSet = new HashSet<Object>();

	protected GdInjector(){
		super();
	}

	/**
	 * 依存性の解決を行う<br>
	 * 依存している場合は初期化後のオブジェクトを格納する<br>
	 * @param obj
	 */
	public void inject(final Object obj){

		//###########################################################################
		//注入済みのオブジェクトは再処理しない（循環参照対策）
		if (mInjectedSet.contains(obj)){
			return;
		}
		// Recording obj before injecting, not after, is what lets a dependency cycle leading back
		// here stop at the check above.
		mInjectedSet.add(obj);
		//###########################################################################

		//各種情報の取得
		Collection<Method> methods = ReflectUtil.getMethods(obj);
		Collection<Field>  fields  = ReflectUtil.getFields(obj);

		//メソッドで注入
		injectMethods(obj, methods);

		//フィールドで注入
		injectFields(obj, fields);
	}

	public void injectMethods(final Object obj, final Collection<Method> methods){

		for (Method method : methods){
			injectMethod(obj, method);
		}
	}

	/**
	 * Returns true only when the method has GdInject, exactly one parameter and the factory yields
	 * a non-null instance of that type, which is passed in; that value is not injected further
	 * here.
	 */
	public boolean injectMethod(final Object obj, final Method method){

		if (method.getAnnotation(GdInject.class) == null){
			return false;
		}

		//依存性がなければセッターメソッドじゃない！
		if (method.getParameterTypes() == null){
			return false;
		}

		//引数が１つでなければセッターメソッドじゃない！
		if (method.getParameterTypes().length != 1){
			return false;
		}

		Class<?> injectionClazz = method.getParameterTypes()[0];
		Object   injectionValue = GdInstanceFactory.getInstance().getInstance(injectionClazz);

		//実態が取得できなかった場合は注入しない
		if (injectionValue == null){
			return false;
		}

		//依存先をセッターメソッドでインジェクトする
		ReflectUtil.invokeMethod(obj, method, injectionValue);

		return true;
	}

	public void injectFields(final Object obj, final Collection<Field> fields){

		for (Field field : fields){

			if (!injectField(obj, field)) {
				continue;
			}
			// The factory is asked again for the field's type and that instance is injected
			// recursively; objects already in mInjectedSet return at once.
			Object fieldObj = GdInstanceFactory.getInstance().getInstance(field.getType());
			inject(fieldObj);
		}
	}

	public boolean injectField(final Object obj, final Field field){

		if (field.getAnnotation(GdInject.class) == null){
			return false;
		}

		// A field already holding a value is left alone and reports false, so its value is not
		// walked either.
		if (ReflectUtil.getFieldValue(obj, field) != null){
			return false;
		}

		Class<?> injectionClazz = field.getType();
		Object   injectionValue = GdInstanceFactory.getInstance().getInstance(injectionClazz);

		//実態が取得できなかった場合は注入しない
		if (injectionValue == null){
			return false;
		}

		//依存先をフィールドにインジェクトする
		ReflectUtil.setFieldValue(obj, field, injectionValue);

		return true;
	}

	public void clear(){
		mInjectedSet.clear();
	}
}
