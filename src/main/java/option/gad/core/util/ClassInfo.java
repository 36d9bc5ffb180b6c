/*
 * Caches reflective data about one target class and answers lookups for its constructors, methods,
 * fields, interfaces, annotations and generic type arguments. Each of the seven categories that
 * use a volatile loaded flag is gathered on its first request under its own lock. The result is
 * kept as a map keyed by TypeInfo, or as a set, plus copy-on-write lists that the getters return.
 * Method and field collection walks the superclass chain from the top down, so inherited entries
 * come before the subclass's own, and every lookup keeps the last match, which lets overrides and
 * shadowing fields win. Fields are loaded before type-variable fields are resolved, because that
 * resolution reads the field map.
 */
package option.gad.core.util;

import jp.kitec.lib.annotation.Reflectable;
import jp.kitec.lib.util.StringUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 汎用ClassInfo。
 */
public class ClassInfo {

	/**
	 * 型情報のInnerClass。
	 */
	final private class TypeInfo {
		/**
		 * Kind tag, one of "constructor", "method", "field" or "generics_class"; name lookups
		 * compare it first, so a field entry and a type-variable entry with the same name never
		 * match each other. TypeInfo has no equals or hashCode, so map keys compare by identity
		 * and two entries with equal contents stay separate.
		 */
		public String type;
		/**
		 * Member name; null for constructors, whose lookups also pass a null name so they match on
		 * kind and parameter types alone.
		 */
		public String name;
		/**
		 * Name from the member's Reflectable annotation, or null when it has none; name lookups
		 * accept either this or the real name.
		 */
		public String reflectName;
		/**
		 * Declared parameter types for constructors and methods; field and type-variable entries
		 * get an empty array because createTypeInfo is called for them without parameter types.
		 */
		public Class<?>[] paramTypes;
	};

	/**
	 * 対象クラス。
	 */
	private Class<?> targetClass = null;

	/**
	 * 配列型。
	 */
	private Class<?> arrayType = null;

	/**
	 * 親クラス。
	 */
	private Class<?> superclass = null;

	/**
	 * インターフェイスタイプコレクション。
	 */
	private LinkedHashSet<Class<?>> interfaceSet = new LinkedHashSet<Class<?>>();

	/**
	 * アノテーションコレクション。
	 */
	private LinkedHashSet<Annotation> annotationSet = new LinkedHashSet<Annotation>();

	/**
	 * コンストラクタ型マップ。
	 */
	private LinkedHashMap<TypeInfo, Constructor<?>> constructorMap = new LinkedHashMap<TypeInfo, Constructor<?>>();

	/**
	 * メソッド型マップ。
	 */
	private LinkedHashMap<TypeInfo, Method> methodMap = new LinkedHashMap<TypeInfo, Method>();

	/**
	 * フィールド型マップ。
	 */
	private LinkedHashMap<TypeInfo, Field> fieldMap = new LinkedHashMap<TypeInfo, Field>();

	/**
	 * 汎用クラス参照マップ。
	 */
	private LinkedHashMap<TypeInfo, Class<?>> genericsClassMap = new LinkedHashMap<TypeInfo, Class<?>>();

	/**
	 * 汎用型クラスコレクション。
	 */
	private CopyOnWriteArrayList<Class<?>> genericParameterTypes = new CopyOnWriteArrayList<Class<?>>();

	/**
	 * インターフェイスタイプコレクション。
	 */
	private CopyOnWriteArrayList<Class<?>> interfaces = new CopyOnWriteArrayList<Class<?>>();

	/**
	 * アノテーションコレクション。
	 */
	private CopyOnWriteArrayList<Annotation> annotations = new CopyOnWriteArrayList<Annotation>();

	/**
	 * コンストラクタ型コレクション。
	 */
	private CopyOnWriteArrayList<TypeInfo> constructorInfos = new CopyOnWriteArrayList<TypeInfo>();

	/**
	 * コンストラクタコレクション。
	 */
	private CopyOnWriteArrayList<Constructor<?>> constructors = new CopyOnWriteArrayList<Constructor<?>>();

	/**
	 * メソッド型コレクション。
	 */
	private CopyOnWriteArrayList<TypeInfo> methodInfos = new CopyOnWriteArrayList<TypeInfo>();

	/**
	 * メソッドコレクション。
	 */
	private CopyOnWriteArrayList<Method> methods = new CopyOnWriteArrayList<Method>();

	/**
	 * フィールド型コレクション。
	 */
	private CopyOnWriteArrayList<TypeInfo> fieldInfos = new CopyOnWriteArrayList<TypeInfo>();

	/**
	 * フィールドコレクション。
	 */
	private CopyOnWriteArrayList<Field> fields = new CopyOnWriteArrayList<Field>();

	/**
	 * 汎用クラス型情報コレクション。
	 */
	private CopyOnWriteArrayList<TypeInfo> genericsClassInfos = new CopyOnWriteArrayList<TypeInfo>();

	/**
	 * 汎用クラスコレクション。
	 */
	private CopyOnWriteArrayList<Class<?>> genericsClasses = new CopyOnWriteArrayList<Class<?>>();

	/**
	 * インターフェイス情報ロード済みフラグ。
	 */
	private volatile boolean interfacesLoaded = false;

	/**
	 * アノテーション情報ロード済みフラグ。
	 */
	private volatile boolean annotationsLoaded = false;

	/**
	 * 汎用クラス情報ロード済みフラグ。
	 */
	private volatile boolean genericsClassesLoaded = false;

	/**
	 * 汎用型クラス情報ロード済みフラグ。
	 */
	private volatile boolean genericParameterTypesLoaded = false;

	/**
	 * コンストラクタ情報ロード済みフラグ。
	 */
	private volatile boolean constructorsLoaded = false;

	/**
	 * メソッド情報ロード済みフラグ。
	 */
	private volatile boolean methodsLoaded = false;

	/**
	 * フィールド情報ロード済みフラグ。
	 */
	private volatile boolean fieldsLoaded = false;
	
	/**
	 * コンストラクタ
	 * @param targetClass 対象クラス
	 */
	public ClassInfo(final Class<?> targetClass) {
		// Must not be null: every loader calls methods on it directly.
		this.targetClass = targetClass;
	}

	/**
	 * 対象クラスを返す。
	 * @return 対象クラス
	 */
	public Class<?> getType() {
		return this.targetClass;
	}

	/**
	 * 配列内のクラスを返す。
	 * @return 配列内クラス 配列型でない場合Null
	 */
	public Class<?> getArrayType() {
		//配列型がある場合
		this.initArrayType();
		return this.arrayType;
	}

	/**
	 * 汎用クラスに使用されているジェネリック型のコレクションを返す。
	 * @return ジェネリック型コレクション
	 */
	public Collection<Class<?>> getGenericParameterTypes() {

		//未ロードの場合
		if(this.genericParameterTypesLoaded == false) {
			// Double-checked load: the volatile flag is set only after the list is filled, so a
			// thread that sees it true reads a complete list. A thread that sees it false waits
			// here and rechecks, so the load runs once.
			synchronized(this.genericParameterTypes) {
				if(this.genericParameterTypesLoaded == false) {
					//親インターフェースをロード
					for(Type type : this.targetClass.getGenericInterfaces()) {
						//指定タイプからジェネリック型を取得
						if(type instanceof ParameterizedType) {

							// Only interfaces named directly by the target are read; type
							// arguments given to its superclass or to interfaces of supertypes are
							// not collected.
							ParameterizedType genericType = (ParameterizedType)type;
							for(Type ptype : genericType.getActualTypeArguments()) {
								//型変数はその上限、パラメータ化型はその原型とする
								if(ptype instanceof TypeVariable) {
									// The variable test runs before the parameterized test so that
									// a parameterized bound is reduced next; e.g. with T extends
									// List<String> the result is List, with T extends Number it is
									// Number, and an unbounded T gives Object.
									ptype = ((TypeVariable<?>)ptype).getBounds()[0];
								}
								if(ptype instanceof ParameterizedType) {
									ptype = ((ParameterizedType)ptype).getRawType();
								}
								Class<?> clazz = (Class<?>)ptype;
								// A list, not a set, so repeats stay: implementing Map<String,
								// String> adds String twice, in argument order.
								this.genericParameterTypes.add(clazz);
							}
						}
					}

					//ロード済みとする
					this.genericParameterTypesLoaded = true;
				}
			}
		}

		return this.genericParameterTypes;
	}

	/**
	 * 親クラスを返す。
	 * @return 親クラス
	 */
	public Class<?> getSuperclass() {

		// Cached only when non-null; for Object, interfaces and primitive types it is looked up
		// again on each call. No lock is taken, and concurrent callers all store the same value.
		if(this.superclass == null) {
			this.superclass = this.targetClass.getSuperclass();
		}

		return this.superclass;
	}

	/**
	 * インターフェイスタイプのコレクションを返す。
	 * @return インターフェイスタイプコレクション
	 */
	public Collection<Class<?>> getInterfaces() {

		//未ロードの場合
		if(this.interfacesLoaded == false) {
			synchronized(this.interfaceSet) {
				if(this.interfacesLoaded == false) {
					// Only interfaces declared directly by the target are read, in declaration
					// order; the set drops repeats before the list is filled.
					for(Class<?> interfaceType : this.targetClass.getInterfaces()) {
						this.interfaceSet.add(interfaceType);
					}

					this.interfaces.addAll(this.interfaceSet);
					this.interfacesLoaded = true;
				}
			}
		}

		return this.interfaces;
	}

	/**
	 * クラスに付与されたのアノテーションコレクションを返す。
	 * @return アノテーションコレクション
	 */
	public Collection<Annotation> getAnnotations() {

		//未ロードの場合
		if(this.annotationsLoaded == false) {
			synchronized(this.annotationSet) {
				if(this.annotationsLoaded == false) {
					// Ancestor annotations come first. Class.getAnnotations already includes
					// inherited ones, and the set keeps one of any equal annotations, so an
					// inherited annotation appears once, at its ancestor's position.
					this.annotationSet.addAll(this.collectAnnotations(this.targetClass));
					this.annotations.addAll(this.annotationSet);
					this.annotationsLoaded = true;
				}
			}
		}

		return this.annotations;
	}

	/**
	 * 指定パラメータタイプ引数に一致するコンストラクタを返す。
	 * @param parameterTypes パラメータタイプ
	 * @return コンストラクタ
	 */
	public Constructor<?> getConstructor(final Class<?>... parameterTypes) {

		this.ensureConstructors();

		//指定パラメータタイプのコンストラクタを取得
		Constructor<?> constructor = null;
		// No break, so with several matches the one later in getDeclaredConstructors order wins;
		// e.g. constructors taking Object and String both match a request for String, since each
		// declared type is assignable from it.
		for(TypeInfo typeInfo : this.constructorInfos) {
			//署名比較
			if(this.isSignatureMatch(typeInfo, "constructor", null, parameterTypes)) {
				constructor = this.constructorMap.get(typeInfo);
			}
		}

		// Null when nothing matches, e.g. when no constructor has as many parameters as were
		// requested.
		return constructor;
	}

	/**
	 * 全コンストラクタのコレクションを返す。
	 * @return コンストラクタコレクション
	 */
	public Collection<Constructor<?>> getConstructors() {

		this.ensureConstructors();

		return this.constructors;
	}

	/**
	 * 指定名称・パラメータタイプ引数に一致するメソッドを返す。
	 * @param name メソッド名
	 * @param parameterTypes パラメータタイプ
	 * @return メソッド
	 */
	public Method getMethod(final String name, final Class<?>... parameterTypes) {

		//引数チェック
		if(StringUtil.isEmpty(name)) {
			// A null or empty name returns before any method loading happens.
			return null;
		}

		this.ensureMethods();
		
		//指定パラメータタイプのメソッドを取得
		Method method = null;
		// Entries run from the top ancestor down to the target, so when a subclass overrides a
		// method with the same parameter types its entry comes later and is the one returned.
		// Matching is by assignability, so a request may pass subtypes of the declared types, or
		// null as a wildcard.
		for(TypeInfo typeInfo : this.methodInfos) {
			//署名比較
			if(this.isSignatureMatch(typeInfo, "method", name, parameterTypes)) {
				method = this.methodMap.get(typeInfo);
			}
		}

		return method;
	}

	/**
	 * 全メソッドのコレクションを返す。
	 * @return メソッドコレクション
	 */
	public Collection<Method> getMethods() {

		this.ensureMethods();

		return this.methods;
	}

	/**
	 * 指定名称に一致するフィールドを返す。
	 * @param name フィールド名
	 * @return フィールド
	 */
	public Field getField(final String name) {

		//引数チェック
		if(StringUtil.isEmpty(name)) {
			return null;
		}

		this.ensureFields();
		
		//指定名称のフィールドを取得
		Field field = null;

		for(TypeInfo typeInfo : this.fieldInfos) {
			//署名比較
			if(this.isNameMatch(typeInfo, "field", name)) {
				// A subclass field that shadows an inherited one of the same name comes later in
				// the list and wins.
				field = this.getFieldMap().get(typeInfo);
			}
		}

		return field;
	}

	/**
	 * 全フィールドのコレクションを返す。
	 * @return フィールドコレクション
	 */
	public Collection<Field> getFields() {

		this.ensureFields();

		return this.fields;
	}

	/**
	 * 指定フィールド名に一致する汎用型クラスを返す。
	 * 注：フィルターキーとしてフィールド名とReflectable名称の両方が使用される。
	 * @param name フィールド名
	 * @return 汎用クラス
	 */
	public Class<?> getGenericsClass(final String name) {

		//引数チェック
		if(StringUtil.isEmpty(name)) {
			return null;
		}

		this.ensureGenericsClasses();

		//指定名称の汎用クラスを取得
		Class<?> genericsClass = null;

		// Only fields whose declared type is a bare type variable have entries, so a field of type
		// List<T> is not found here; the value is null when the variable stays unresolved at the
		// target class.
		for(TypeInfo typeInfo : this.genericsClassInfos) {
			//署名比較
			if(this.isNameMatch(typeInfo, "generics_class", name)) {
				genericsClass = this.genericsClassMap.get(typeInfo);
			}
		}
		
		return genericsClass;
	}

	/**
	 * 全汎用クラスのコレクションを返す。
	 * @return 汎用クラスコレクション
	 */
	public Collection<Class<?>> getGenericsClasses() {

		this.ensureGenericsClasses();

		return this.genericsClasses;
	}

	/**
	 * 指定パラメータタイプ引数に一致するコンストラクタが存在するかを返す。
	 * @param parameterTypes パラメータタイプ
	 * @return 存在する場合True
	 */
	public boolean existConstructor(final Class<?>... parameterTypes) {

		boolean isExist = false;

		// Uses getConstructor's assignable matching, so this is true whenever some constructor
		// could accept arguments of the given types.
		if(this.getConstructor(parameterTypes) != null) {
			isExist = true;
		}

		return isExist;
	}

	/**
	 * 指定名称・パラメータタイプ引数に一致するメソッドが存在するかを返す。
	 * @param name メソッド名
	 * @param parameterTypes パラメータタイプ
	 * @return 存在する場合True
	 */
	public boolean existMethod(final String name, final Class<?>... parameterTypes) {

		boolean isExist = false;

		if(this.getMethod(name, parameterTypes) != null) {
			isExist = true;
		}

		return isExist;
	}

	/**
	 * 指定名称のフィールドが存在するかを返す。
	 * @param name フィールド名
	 * @return 存在する場合True
	 */
	public boolean existField(final String name) {

		boolean isExist = false;

		if(this.getField(name) != null) {
			isExist = true;
		}

		return isExist;
	}

//■■■ private ■■■

	/**
	 * フィールドマップを取得する。
	 * @return フィールドマップ
	 */
	private LinkedHashMap<TypeInfo, Field> getFieldMap() {

		// Loads fields first so callers never see a half-built map; once loaded this returns
		// immediately.
		this.ensureFields();

		return this.fieldMap;
	}

	/**
	 * 配列型を割り当てる。
	 */
	public void initArrayType() {

		//配列型がある場合
		if(this.arrayType == null && this.targetClass.isArray()) {
			// For object arrays the name has the form [Lpkg.Name; so dropping two leading
			// characters and one trailing character leaves the element class name, e.g.
			// [Ljava.lang.String; gives java.lang.String.
			String name = this.targetClass.getName();
			
			Class<?> clazz = null;
			try {
				// A primitive array such as "[I" gives its component type. Multi-dimensional array
				// names such as "[[I" do not fit this pattern, so the lookup fails and arrayType
				// stays null, and the next call tries again.
				clazz = this.targetClass.getComponentType().isPrimitive() ? this.targetClass.getComponentType()
						: Class.forName(name.substring(2, name.length() - 1));
			} catch (ClassNotFoundException ce) {
				//nop
			}
			
			this.arrayType = clazz;
		}
	}

	/**
	 * 対象クラスの親クラスを含むすべてのアノテーションのコレクションを返す。
	 * @param clazz 対象クラス
	 * @return アノテーションコレクション
	 */
	private Set<Annotation> collectAnnotations(final Class<?> clazz) {

		Set<Annotation> collectAnnotations = new LinkedHashSet<Annotation>();

		//クラスが無い場合
		if(clazz == null) {
			return collectAnnotations;
		}

		//親クラスがある場合
		if(clazz.getSuperclass() != null) {
			// Recursing before adding this class's own annotations orders them from the top of the
			// hierarchy down.
			collectAnnotations.addAll(this.collectAnnotations(clazz.getSuperclass()));
		}

		for(Annotation annotation : clazz.getAnnotations()) {
			collectAnnotations.add(annotation);
		}

		return collectAnnotations;
	}
	
	/**
	 * コンストラクタをロードする。
	 */
	private void ensureConstructors() {

		//ロード済みの場合
		if(this.constructorsLoaded) {
			return;
		}

		//同期制御
		synchronized(this.constructorMap) {

			//ロード済みの場合
			if(this.constructorsLoaded) {
				return;
			}

			//宣言されているコンストラクタを取得
			this.constructorMap.putAll(this.collectConstructor(this.targetClass));

			// Both lists are filled from the same LinkedHashMap, so positions in constructorInfos
			// and constructors line up.
			this.constructorInfos.addAll(this.constructorMap.keySet());
			this.constructors.addAll(this.constructorMap.values());

			this.constructorsLoaded = true;
		}
	}

	/**
	 * 対象クラスで宣言されたコンストラクタをすべて含むMapを返す。
	 * @param clazz 対象クラス
	 * @return コンストラクタマップ
	 */
	private Map<TypeInfo, Constructor<?>> collectConstructor(final Class<?> clazz) {

		Map<TypeInfo, Constructor<?>> constructorMap = new LinkedHashMap<TypeInfo, Constructor<?>>();

		//クラスが無い場合
		if(clazz == null) {
			return constructorMap;
		}

		// Only constructors declared by this class, including non-public ones; superclass
		// constructors are not collected.
		for(Constructor<?> constructor : clazz.getDeclaredConstructors()) {
			//コンストラクタの型情報を生成
			TypeInfo typeInfo = this.createTypeInfo("constructor", null, null, constructor.getParameterTypes());

			//コンストラクタを保持
			constructorMap.put(typeInfo, constructor);
		}

		return constructorMap;
	}

	/**
	 * メソッドをロードする。
	 */
	private void ensureMethods() {

		//ロード済みの場合
		if(this.methodsLoaded) {
			return;
		}

		//同期制御
		synchronized(this.methodMap) {

			//ロード済みの場合
			if(this.methodsLoaded) {
				return;
			}

			//宣言されているメソッドを取得
			this.methodMap.putAll(this.collectMethods(this.targetClass));

			this.methodInfos.addAll(this.methodMap.keySet());
			this.methods.addAll(this.methodMap.values());

			this.methodsLoaded = true;
		}
	}

	/**
	 * メソッドをすべて含むMapを返す。
	 * @param clazz 対象クラス
	 * @return メソッドマップ
	 */
	private Map<TypeInfo, Method> collectMethods(final Class<?> clazz) {

		Map<TypeInfo, Method> methodMap = new LinkedHashMap<TypeInfo, Method>();

		//クラスが無い場合
		if(clazz == null) {
			return methodMap;
		}

		//親クラスがある場合
		if(clazz.getSuperclass() != null) {
			//親クラスのメソッドを取得
			methodMap.putAll(this.collectMethods(clazz.getSuperclass()));
		}

		// Declared methods include private and static ones; inherited ones come from the recursive
		// call instead. Because keys compare by identity, an overridden method's ancestor entry is
		// kept beside the override, so getMethods lists both.
		for(Method method : clazz.getDeclaredMethods()) {

			//Reflectableアノテーションを取得
			Reflectable reflectable = method.getAnnotation(Reflectable.class);
			//Reflectableアノテーションに名称が記載されている場合
			String reflectName = null;
			if(reflectable != null) {
				reflectName = reflectable.name();
			}

			//メソッドの型情報を生成
			TypeInfo typeInfo = this.createTypeInfo("method", method.getName(), reflectName, method.getParameterTypes());

			//メソッドを保持
			methodMap.put(typeInfo, method);
		}

		return methodMap;
	}

	/**
	 * フィールドをロードする。
	 */
	private void ensureFields() {

		//ロード済みの場合
		if(this.fieldsLoaded) {
			return;
		}

		//prevent the same traversal from occurring
		synchronized(this.fieldMap) {
			//ロード済みの場合
			if(this.fieldsLoaded) {
				return;
			}

			//宣言されているフィールドを取得
			this.fieldMap.putAll(this.collectFields(this.targetClass));

			this.fieldInfos.addAll(this.fieldMap.keySet());
			this.fields.addAll(this.fieldMap.values());

			this.fieldsLoaded = true;
		}
	}

	/**
	 * フィールドをすべて含むMapを返す。
	 * @param clazz 対象クラス
	 * @return フィールドマップ
	 */
	private Map<TypeInfo, Field> collectFields(final Class<?> clazz) {

		Map<TypeInfo, Field> fieldMap = new LinkedHashMap<TypeInfo, Field>();

		//クラスが無い場合
		if(clazz == null) {
			return fieldMap;
		}

		//親クラスがある場合
		if(clazz.getSuperclass() != null) {
			//親クラスのフィールドを取得
			fieldMap.putAll(this.collectFields(clazz.getSuperclass()));
		}

		// Includes private and static fields of this class; inherited fields were already added by
		// the recursive call, and a same-named subclass field is added as a separate entry.
		for(Field field : clazz.getDeclaredFields()) {

			//Reflectableアノテーションを取得
			Reflectable reflectable = field.getAnnotation(Reflectable.class);
			//Reflectableアノテーションに名称が記載されている場合
			String reflectName = null;
			if(reflectable != null) {
				reflectName = reflectable.name();
			}

			//フィールドの型情報を生成
			TypeInfo typeInfo = this.createTypeInfo("field", field.getName(), reflectName);

			//フィールドを保持
			fieldMap.put(typeInfo, field);
		}

		return fieldMap;
	}

	/**
	 * 汎用クラスをロードする。
	 */
	private void ensureGenericsClasses() {

		//ロード済みの場合
		if(this.genericsClassesLoaded) {
			return;
		}

		//フィールドをロード
		this.ensureFields();
		
		//prevent the same traversal from occurring
		synchronized(this.genericsClassMap) {

			//ロード済みの場合
			if(this.genericsClassesLoaded) {
				// Fields were loaded before this lock was taken, so the getFieldMap call inside
				// collectGenericsClasses finds them ready and never takes the field lock while
				// this one is held.
				return;
			}

			//汎用型フィールドのクラスを取得
			this.genericsClassMap.putAll(this.collectGenericsClasses(this.targetClass));

			this.genericsClassInfos.addAll(this.genericsClassMap.keySet());
			this.genericsClasses.addAll(this.genericsClassMap.values());

			this.genericsClassesLoaded = true;
		}
	}

	/**
	 * 汎用クラスをすべて含むMapを返す。
	 * @param clazz 対象クラス
	 * @return 汎用クラスマップ
	 */
	private Map<TypeInfo, Class<?>> collectGenericsClasses(final Class<?> clazz) {

		Map<TypeInfo, Class<?>> genericsMap = new LinkedHashMap<TypeInfo, Class<?>>();

		//クラスが無い場合
		if(clazz == null) {
			return genericsMap;
		}

		//フィールドを順に処理
		for(Map.Entry<TypeInfo, Field> fieldInfo : this.getFieldMap().entrySet()) {

			// Covers inherited fields too, since the field map holds the whole superclass chain.
			Field field = fieldInfo.getValue();

			//Reflectableアノテーションを取得
			Reflectable reflectable = field.getAnnotation(Reflectable.class);
			//Reflectableアノテーションに名称が記載されている場合
			String reflectName = null;
			if(reflectable != null) {
				reflectName = reflectable.name();
			}

			//汎用型の場合
			if(field.getGenericType() instanceof TypeVariable) {
				// For example, a field declared as T value in a generic ancestor; the variable's
				// name is resolved against the target's superclass chain.
				TypeVariable<?> typeVariable = (TypeVariable<?>)field.getGenericType();

				//フィールドの型情報を生成
				TypeInfo typeInfo = this.createTypeInfo("generics_class", field.getName(), reflectName);

				//フィールドを保持
				genericsMap.put(typeInfo, this.resolveTypeArgument(clazz, typeVariable.getName()));
			}
		}

		return genericsMap;
	}

	/**
	 * 引数の型情報を生成する。
	 * @param type 種別
	 * @param name 名称
	 * @param reflectName Reflectable名称
	 * @param paramTypes パラメータタイプ
	 * @return 型情報
	 */
	private TypeInfo createTypeInfo(final String type, final String name, final String reflectName, final Class<?>... paramTypes) {

		TypeInfo typeInfo = new TypeInfo();

		//構成要素を保持
		typeInfo.type = type;
		typeInfo.name = name;
		typeInfo.reflectName = reflectName;
		typeInfo.paramTypes = paramTypes;

		return typeInfo;
	}

	/**
	 * 指定種別・名称が一致するかを返す。
	 * @param ti 型情報
	 * @param type 種別
	 * @param name 名称
	 * @return 一致する場合True
	 */
	private static boolean isNameMatch(final TypeInfo ti, final String type, final String name) {

		String inputType = StringUtil.emptyToZeroString(type);
		String inputName = StringUtil.emptyToZeroString(name);
		String targetType = StringUtil.emptyToZeroString(ti.type);
		String targetName = StringUtil.emptyToZeroString(ti.name);
		String targetReflectName = StringUtil.emptyToZeroString(ti.reflectName);

		//種別が一致しない場合
		if(!targetType.equals(inputType)) {
			return false;
		}

		//名称が一致しない場合
		if(!targetName.equals(inputName)&& !targetReflectName.equals(inputName)) {
			// Reached when neither name fits; e.g. a field annotated with Reflectable name "id" is
			// found both by its own name and by "id".
			return false;
		}

		return true;
	}

	/**
	 * 指定種別・名称・パラメータタイプ引数が一致するかを返す。
	 * 上位パラメータタイプの場合、互換性を考慮一致とする。
	 * @param ti 型情報
	 * @param type 種別
	 * @param name 名称
	 * @param paramTypes パラメータタイプ
	 * @return 一致する場合True
	 */
	private boolean isSignatureMatch(final TypeInfo ti, final String type, final String name, final Class<?>... paramTypes) {

		//Nameが一致しない場合
		if(!this.isNameMatch(ti, type, name)) {
			return false;
		}

		// lhs holds the declared types and rhs the requested ones; a varargs call with no
		// arguments passes an empty array, which matches only a member with no parameters.
		Class<?>[] lhs = ti.paramTypes;
		Class<?>[] rhs = paramTypes;
		boolean matches;
		if(lhs == null && rhs == null) {
			matches = true;
        }
		//lhsのみNullの場合
		else if(lhs == null && rhs != null) {
			matches = false;
		}
		//rhsのみNullの場合
		else if(lhs != null && rhs == null) {
			matches = false;
		}
		//lenghtの不一致であれば、一致しない
		else if(lhs.length != rhs.length) {
			matches = false;
		}
		//両方とも空の場合
		else if(lhs.length == 0 && rhs.length == 0) {
			matches = true;
		}
		else {

			matches = true;
			for(int i = 0;i < lhs.length;i++) {
	            // A null on either side matches any type, so getMethod("set", (Class<?>) null)
	            // finds a one-parameter method named set.
	            if(lhs[i] == null || rhs[i] == null) {
	            	matches = true;
	            }
				//互換性が無い場合
				else if(!lhs[i].isAssignableFrom(rhs[i])) {
					// The declared type must equal or be a supertype of the requested one:
					// declared Number accepts Integer, but declared int does not accept Integer
					// because boxing is not considered.
					matches = false;
					break;
				}
	        }
		}

		//パラメータタイプが異なる場合
		if(!matches) {
			return false;
		}

		return true;
	}

	@SuppressWarnings("unchecked") 
	private <T> Class<T> resolveTypeArgument(final Class<?> clazz, String name) {

		if(clazz == null) {
			return null;
		}

		// The target ends at the bottom and the highest ancestor below Object on top, so popping
		// walks down the hierarchy toward the target.
		Stack<Class<?>> stack = new Stack<Class<?>>();

		Class<?> current = clazz;

		while (current != Object.class) {
			stack.push(current);
			current = current.getSuperclass();
		}

		return this.resolveTypeArgumentFrom(stack.pop(), name, stack);
	}

	@SuppressWarnings("unchecked")
	private <T> Class<T> resolveTypeArgumentFrom(
		final Class<?> clazz, String name, final Stack<Class<?>> stack) {

		Class<?> current = clazz;

		for(;;) {

			if(current == null) {
				return null;
			}
			else if (current.getSuperclass() == null) {
				return null;
			}

			int i = 0;
			boolean hit = false;
			// Searches by name among the type parameters of current's superclass, keeping the
			// position i for reading current's extends clause.
			for(TypeVariable<?> t : current.getSuperclass().getTypeParameters()) {
				if(name.equals(t.getName())) {
					hit = true;
					break;
				}
				i++;
			}

			//発見できた
			if(hit) {

				// Example: Base<T> has field T value, Mid<E> extends Base<E>, Leaf extends
				// Mid<String>, target Leaf. Base is popped first and misses, since Object declares
				// no parameters. At Mid, T is found at 0 in Base and the argument is E, so Leaf is
				// popped and the name becomes E. At Leaf, E is found at 0 in Mid and the argument
				// is String, which is returned.
				Type type =
				((ParameterizedType)current.getGenericSuperclass()).getActualTypeArguments()[i];

				if(type instanceof Class) {
					return (Class<T>)type;
				}
				else if(type instanceof TypeVariable) {
					TypeVariable<?> tv = (TypeVariable<?>)type;
					// The argument is another variable of current, so resolving moves one step
					// down the chain under the new name; past the target class it gives null.
					current = stack.isEmpty() ? null : stack.pop();
					name = tv.getName();
				}
				else if(type instanceof ParameterizedType) {
					// A parameterized argument such as List<String> resolves to its raw class
					// List.
					return (Class<T>)((ParameterizedType)type).getRawType();
				}
				else {
					// Other argument kinds, such as a generic array type like E[], are rejected
					// here.
					throw new IllegalArgumentException(
					"予期せぬ型 : " + type.toString() + " (" + type.getClass() + ")");
				}
			}
			else {
				// The variable is not declared by this superclass, so the search moves one class
				// down; once the target has been passed the stack is empty, and the next pass
				// returns null.
				current = stack.isEmpty() ? null : stack.pop();
			}
		}
	}
}
