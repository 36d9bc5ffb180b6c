/*
 * Converts objects into ObjectFolder trees and reads them back. On writing, addObject sends
 * standard types (language types, Color, Timestamp) to addPrimitive as "type" and "value" nodes,
 * arrays to addArray as one same-named child folder per element, and anything else to addStruct as
 * a "type" node plus a node or child folder per field. On reading, createObject either converts
 * the "value" node or hands the child nodes by name to StructUtil. An optional annotation class,
 * passed down every level, limits which fields are written.
 */
package option.gad.core.util;

import java.awt.Color;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.kitec.lib.annotation.Reflectable;
import jp.kitec.lib.util.StringUtil;
import jp.kitec.lib.util.tree.ObjectFolder;
import jp.kitec.lib.util.tree.ObjectNode;

import option.gad.core.annotation.GdTransient;
import option.gad.core.dxo.GdTypeConvertable;
import option.gad.core.dxo.TypeConvertUtil;

public class ObjectFolderUtil extends jp.kitec.lib.util.ObjectFolderUtil {

	protected ObjectFolderUtil() {
		super();
	}

	public static <A extends Annotation> ObjectFolder createFolder(final Object obj) {
		// A null annotation class disables the field filter, so every non-null field without
		// GdTransient is written.
		return createFolder(obj, (Class<A>)null);
	}

	public static <A extends Annotation> ObjectFolder createFolder(final Object obj, final Class<A> annoClazz) {
		final String name = NameUtil.correctCamelCase(obj.getClass().getSimpleName());
		return createFolder(obj, name, annoClazz);
	}

	public static <A extends Annotation> ObjectFolder createFolder(final Object obj, final String name) {
		return createFolder(obj, name, null);
	}

	public static <A extends Annotation> ObjectFolder createFolder(final Object obj, final String name, final Class<A> annoClazz) {

		ObjectFolder currentFolder = new ObjectFolder(name);
		addObject(currentFolder, name, obj, annoClazz);
		return currentFolder;
	}

	public static <A extends Annotation> void addObject(final ObjectFolder folder, final Object value, final Class<A> annoClazz) {
		addObject(folder, null, value, annoClazz);
	}

	public static <A extends Annotation> void addObject(final ObjectFolder folder, final String name, final Object value, final Class<A> annoClazz) {

		if (value == null) {
			return;
		}

		ClassInfo valueClazzInfo = ClassInfoManager.getInstance().getClassInfo(value.getClass());

		//プリミティブ
		if (isStdType(value)) {
			addPrimitive(folder, value);
			return;
		}

		//配列
		if (valueClazzInfo.getType().isArray()) {
			// A primitive array such as int[] does not fit Object[], so its elements are boxed.
			Object[] objs = new Object[Array.getLength(value)];
			for (int i = 0; i < objs.length; i++) {
				objs[i] = Array.get(value, i);
			}
			// Each boxed element goes back through addObject, so nested arrays and structs inside
			// the array are written the same way.
			addArray(folder, name, objs, annoClazz);
			return;
		}

		//一般クラス
		addStruct(folder, value, annoClazz);
	}

	public static <A extends Annotation> void addStruct(final ObjectFolder folder, final Object obj, final Class<A> annoClazz) {

		if (obj == null) {
			return;
		}

		//型情報の登録
		String clazzName = createTypeName(obj);
		// The type node comes first; createTypeName uses a non-empty Reflectable name on the
		// class, else the fully qualified class name.
		folder.addChild(new ObjectNode("type", clazzName));

		//プロパティの登録
		for (Field field : ReflectUtil.getFields(obj)) {

			if (field.getAnnotation(GdTransient.class) != null) {
				continue;
			}

			// With an annotation class given, fields lacking it are skipped even when not
			// transient.
			if ((annoClazz != null) && (field.getAnnotation(annoClazz) == null)) {
				continue;
			}

			Object value = ReflectUtil.getFieldValue(obj, field);
			// Null fields produce no node, so they are absent from the map that createStruct
			// builds on reading.
			if (value == null) {
				continue;
			}

			String name = NameUtil.removePrefix(field.getName());
			if (isStdType(value)) {
				//プリミティブ
				addValue(folder, name, value);
				continue;
			}

			// A GdTypeConvertable value is stored as one string node from
			// TypeConvertUtil.convertString, not as a child folder.
			if (value instanceof GdTypeConvertable<?>) {
				//独自変換型
				addValue(folder, name, value);
				continue;
			}

			// Any other value becomes a child folder named after the field, filled by the same
			// dispatch with the same annotation filter.
			ObjectFolder childFolder = createFolder(value, name, annoClazz);
			folder.addChild(childFolder);
		}
	}

	protected static <A extends Annotation> void addArray(final ObjectFolder folder, String name, final Object[] objs, final Class<A> annoClazz) {

		if (objs == null) {
			return;
		}

		//キー名を生成
		name = NameUtil.removePrefix(name);
		name = NameUtil.correctCamelCase(name);

		//追加
		for (Object obj : objs) {

			ObjectFolder arrayFolder = new ObjectFolder(name);

			addObject(arrayFolder, name, obj, annoClazz);

			// The element folder is added even when addObject wrote nothing into it, as for a null
			// element, so the element count is kept.
			folder.addChild(arrayFolder, true);
		}
	}

	protected static void addPrimitive(final ObjectFolder folder, final Object value) {

		//型情報の登録
		String clazzName = createTypeName(value);
		// The nodes go into folder itself, not a child, so an array element's folder ends up
		// holding its own "type" and "value" nodes.
		addValue(folder, "type", clazzName);

		//値情報の登録
		addValue(folder, "value", value);
	}

	protected static void addValue(final ObjectFolder folder, final Object value) {
		addValue(folder, "value", value);
	}

	protected static void addValue(final ObjectFolder folder, String name, final Object value) {

		if (name == null) {
			return;
		}

		if (value == null) {
			return;
		}

		//キー名を生成
		name = NameUtil.removePrefix(name);
		name = NameUtil.correctCamelCase(name);

		//文字列変換
		String strValue = TypeConvertUtil.convertString(value);
		// When StringUtil.isEmpty reports the converted string empty, no node is added for this
		// value.
		if (StringUtil.isEmpty(strValue)) {
			return;
		}

		//追加
		folder.addChild(new ObjectNode(name, strValue));
	}

	/**
	 * フォルダ（ツリー）から任意クラスのインスタンスを取得する<br>
	 * <br>
	 * 生成するオブジェクトとフォルダの構造が同一の場合に操作可能<br>
	 * 同一ではない場合はコンバータを実装すること<br>
	 *
	 * @param clazz
	 * @param folder
	 * @param annoClazz
	 * @return
	 */
	public static <T, A extends Annotation> T createObject(final Class<T> clazz, final ObjectFolder folder, final Class<A> annoClazz) {

		if (isStdType(clazz)) {
			//プリミティブ
			return createPrimitive(clazz, folder);
		}

		//構造体
		return createStruct(clazz, folder, annoClazz);
	}

	protected static <T, A extends Annotation> T createStruct(final Class<T> clazz, final ObjectFolder folder, final Class<A> annoClazz) {

		List<ObjectNode> nodeList = folder.getChildren();
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		// The LinkedHashMap keeps child order, but a repeated name keeps only its last value, so
		// same-named array element folders collapse to one entry; the "type" node is passed along
		// too.
		for (ObjectNode node : nodeList) {
			map.put(node.getName(), node.getObject());
		}

		return StructUtil.createStruct(clazz, map, annoClazz);
	}

	protected static Object[] createArray(final ObjectFolder folder) {

		List<ObjectNode>   nodeList = folder.getChildren();
		List<Object> objList  = new ArrayList<Object>();
		for (ObjectNode nodeFolder : nodeList) {
			// Every child must be an ObjectFolder holding a "value" node; any other child fails
			// the cast with ClassCastException.
			objList.add(((ObjectFolder)nodeFolder).getNode("value").getObject());
		}
		return objList.toArray(new Object[objList.size()]);
	}

	public static <T> T createPrimitive(final Class<T> clazz, final ObjectFolder folder) {

		ObjectNode valueNode = folder.getNode("value");
		String value = ObjectFolder.getNodeString(valueNode);

		return TypeConvertUtil.convertObject(clazz, value);
	}

	protected static String createTypeName(final Object obj) {

		if (obj == null) {
			return null;
		}

		String clazzName = null;

		Class<?> objClazz = obj.getClass();
		Reflectable annoReflectable = objClazz.getAnnotation(Reflectable.class);
		if (annoReflectable != null) {
			clazzName = annoReflectable.name();
		}

		if (StringUtil.isEmpty(clazzName)) {
			clazzName = objClazz.getName();
		}

		return clazzName;
	}

	/**
	 * obj must be non-null because its class is read directly; the callers here check for null
	 * first.
	 */
	public static boolean isStdType(final Object obj) {
		return isStdType(obj.getClass());
	}

	private static boolean isStdType(final Class<?> clazz) {

		//プリミティブ型
		if (ObjectUtil.isLangType(clazz)) {
			return true;
		}

		//非プリミティブ型（保存可能）
		if (   Color.class.isAssignableFrom(clazz)
				|| Timestamp.class.isAssignableFrom(clazz)) {
			return true;
		}
		return false;
	}
}
