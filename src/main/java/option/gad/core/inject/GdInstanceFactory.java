/*
 * Hands out objects by class: the scope comes from mScopeTypeMap and defaults to SINGLETON,
 * singletons are built once and cached in mInstanceMap, and prototypes are built on every call.
 * Each newly built object goes through GdInjector, after its record of injected objects is
 * cleared, before being returned.
 */
package option.gad.core.inject;

import java.util.HashMap;
import java.util.Map;

import option.gad.core.util.ReflectUtil;

public class GdInstanceFactory {

	protected static GdInstanceFactory mInstance = new GdInstanceFactory();

	public static GdInstanceFactory getInstance(){
		return mInstance;
	}

	protected Map<Class<?>, Object>      mInstanceMap   = new HashMap<Class<?>, Object>();
	protected Map<Class<?>, GdScopeType> mScopeTypeMap = new HashMap<Class<?>, GdScopeType>();

	protected GdInstanceFactory(){
		super();
	}

	public <T> T getInstance(final Class<T> clazz, final Object ... params){

		T result = null;
		GdScopeType scopeType = mScopeTypeMap.get(clazz);
		if (scopeType == null) {
			scopeType = GdScopeType.SINGLETON;
		}

		switch (scopeType) {
			case SINGLETON:{
				result = getSingletonInstance(clazz, params);
				break;
			}
			case PROTOTYPE:{
				result = getPrototypeInstance(clazz, params);
				break;
			}
			// A scope other than the two handled leaves result null.
			default:{
				break;
			}
		}
		return result;
	}

	/**
	 * シングルトンプロキシー
	 * @param <T>
	 * @param clazz
	 * @param params
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> T getSingletonInstance(final Class<T> clazz, final Object ... params){

		// params matter only on the first request for clazz; later calls return the cached object
		// whatever params they pass.
		T obj = (T)mInstanceMap.get(clazz);
		if (obj == null){
			obj = ReflectUtil.newInstance(clazz, params);
			// Caching before injection means a dependency that asks for clazz during inject
			// receives this same object, not a second one.
			mInstanceMap.put(clazz, obj);

			GdInjector.getInstance().clear();
			GdInjector.getInstance().inject(obj);
		}
		return obj;
	}

	/**
	 * プロトタイププロキシー
	 * @param <T>
	 * @param clazz
	 * @param params
	 * @return
	 */
	public <T> T getPrototypeInstance(final Class<T> clazz, final Object ... params){

		T obj = ReflectUtil.newInstance(clazz, params);

		GdInjector.getInstance().clear();
		GdInjector.getInstance().inject(obj);

		return obj;
	}

	public void addScope(final Class<?> clazz, final GdScopeType scope){
		mScopeTypeMap.put(clazz, scope);
	}

	public void clear(){

		mInstanceMap.clear();
		mScopeTypeMap.clear();
	}
}
