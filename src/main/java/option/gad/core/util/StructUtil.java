/*
 * Copies field values between plain objects and three flat forms: a String array, a name-to-value
 * map, and a positional collection of values. Every direction lists fields through
 * ReflectUtil.getFields and, when an annotation class is given, keeps only fields carrying that
 * annotation; a null annotation class selects all fields. Reading out skips null field values, and
 * map keys are the field names passed through NameUtil.removePrefix. Building a struct creates an
 * instance with no constructor arguments, nulls the selected fields with clearStruct, then assigns
 * converted values through settingObjectToStruct, so selected fields that get no convertible value
 * keep what clearStruct gave them.
 */
package option.gad.core.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;


import option.gad.core.dxo.TypeConvertUtil;

public class StructUtil {

    /**
     * Protected constructor: every member is static, yet subclasses may still extend the class.
     */
    protected StructUtil(){
    }

    public static <E> String[] createStrings(E entity) {
        return createStrings(entity, null);
    }

    public static <E,A extends Annotation> String[] createStrings(E entity,Class <A> annoClazz) {
        // Counts the fields that pass the annotation filter so the array gets one slot per
        // selected field; fields whose value is null still get a slot, which
        // settingStructToStrings leaves null.
        int fieldSize=0;
        for (Field field : ReflectUtil.getFields(entity)) {
            if (annoClazz != null && field.getAnnotation(annoClazz) == null) {
                continue;
            }
            fieldSize++;
        }
        String[] strs=new String[fieldSize];
        settingStructToStrings(entity,strs,annoClazz);
        return strs;
    }
    
    public static <E> void settingStructToStrings(E struct,String[] strs){
        settingStructToStrings(struct,strs,null);
    }
    public static <E,A extends Annotation> void settingStructToStrings(E struct,String[] strs,Class <A> annoClazz){
        settingStructToStrings(struct,ReflectUtil.getFields(struct.getClass()),strs,annoClazz);
    }
    /**
     * Fills strs in field order, one index per selected field; strCount advances even when a field
     * is null, so positions stay aligned and that slot keeps what the array already held. strs
     * needs at least as many slots as selected fields, otherwise an ArrayIndexOutOfBoundsException
     * is thrown.
     */
    protected static <A extends Annotation> void settingStructToStrings(Object struct,Collection<Field> fields,String[] strs,Class <A> annoClazz){
        Map<String,Object> map=new LinkedHashMap<>();
        int strCount=0;
        for (Field field : fields) {
            if (annoClazz != null && field.getAnnotation(annoClazz) == null) {
                continue;
            }
            // The map is reused for each field and cleared first, so after settingStructToMap it
            // holds only this field's entry, and the iterator's first value is that entry.
            map.clear();
            if (settingStructToMap(struct,field, map)) {
                strs[strCount]=TypeConvertUtil.convert(String.class,map.values().iterator().next());
            }
            strCount++;
        }
    }

    public static <E> Map<String, Object> createMap(E entity) {
        return createMap(entity, null);
    }

    /**
     * LinkedHashMap keeps entries in the order getFields returns the fields; if two field names
     * reduce to the same key after removePrefix, the later value replaces the earlier one but
     * keeps the earlier position.
     */
    public static <E,A extends Annotation> Map<String, Object> createMap(E entity,Class <A> annoClazz) {
        Map<String,Object> map=new LinkedHashMap<>();
        settingStructToMap(entity,map,annoClazz);
        return map;
    }

    public static <E> void settingStructToMap(E struct,Map<String,Object> map){
        settingStructToMap(struct, map, null);
    }

    public static <E,A extends Annotation> void settingStructToMap(E struct,Map<String,Object> map,Class <A> annoClazz){
        settingStructToMap(struct,ReflectUtil.getFields(struct.getClass()),map,annoClazz);
    }

    protected static <A extends Annotation> void settingStructToMap(Object struct,Collection<Field> fields,Map<String, Object> map, Class<A> annoClazz) {
        for (Field field : fields) {
            if (annoClazz != null && field.getAnnotation(annoClazz) == null) {
                continue;
            }
            settingStructToMap(struct,field, map);
        }
    }
    /**
     * Returns false and leaves the map untouched when the field value is null, which lets
     * settingStructToStrings tell whether an entry was added.
     */
    protected static boolean settingStructToMap(Object struct,Field field,Map<String,Object> map){
        Object value=ReflectUtil.getFieldValue(struct,field);
        if(value==null){
            return false;
        }
        String fieldName = NameUtil.removePrefix(field.getName());
        map.put(fieldName,value);
        return true;
    }

    public static <E> E createStruct(Class<E> clazz, Object[] objs) {
        return createStruct(clazz, objs, null);
    }

    public static <E, A extends Annotation> E createStruct(Class<E> clazz, Object[] objs, Class<A> annoClazz) {
        return createStruct(clazz, Arrays.asList(objs), annoClazz);
    }

    public static <E, O> E createStruct(Class<E> clazz, Collection<O> objs) {
        return createStruct(clazz, objs, null);
    }

    /**
     * Example with objs ["1", "2"] and fields a, b, c where only a and c carry annoClazz: a
     * receives "1" converted to a's type, c receives "2", and b is neither cleared nor set.
     */
    public static <E, O, A extends Annotation> E createStruct(Class<E> clazz, Collection<O> objs, Class<A> annoClazz) {
        ClassInfo structClazzInfo = ClassInfoManager.getInstance().getClassInfo(clazz);
        // The instance is made from the type recorded in ClassInfo with an empty argument array,
        // that is, through a no-argument construction.
        E struct = (E) ReflectUtil.newInstance(structClazzInfo.getType(), new Object[0]);
        clearStruct(struct, annoClazz);// データ初期化
        settingObjectsToStruct(objs, struct, annoClazz);// データ移行
        return struct;
    }
    public static <E, O> void settingObjectsToStruct(Collection<O> objs,E struct){
        settingObjectsToStruct(objs, struct, null);
    }
    public static <E, O, A extends Annotation> void settingObjectsToStruct(Collection<O> objs,E struct, Class<A> annoClazz) {
        settingStringsToStruct(objs,struct,ReflectUtil.getFields(struct.getClass()),annoClazz);
    }
    /**
     * Pairs values with fields by position: the n-th selected field takes the n-th value. Values
     * left over after the last field are ignored, while running out of values first throws a
     * RuntimeException naming the class and the field that had no value.
     */
    protected static <E, O, A extends Annotation> void settingStringsToStruct(Collection<O> objs,E struct, Collection<Field> fields, Class<A> annoClazz) {
        Iterator<O> objIte = objs.iterator();
        for (Field field : fields) {
            if (annoClazz != null && field.getAnnotation(annoClazz) == null) {
                // アノテーションの無いフィールドならば無視
                continue;
            }
            Object obj = null;
            try {
                obj = objIte.next();
            } catch (NoSuchElementException e) {
                throw new RuntimeException(new StringBuilder("row not found. class[")
                .append(struct.getClass().getName())
                .append("] field[")
                .append(field.getName())
                .append("]")
                .toString(),e);
            }
            settingObjectToStruct(obj, struct, field);
        }
    }

    public static <E> E createStruct(Class<E> clazz, Map<String, Object> map) {
        return createStruct(clazz, map, null);
    }

    /**
     * Unlike the collection overload, values are matched by key, so map order does not matter and
     * selected fields with no key keep the value clearStruct set.
     */
    public static <E, A extends Annotation> E createStruct(Class<E> clazz, Map<String, Object> map, Class<A> annoClazz) {
        ClassInfo structClazzInfo = ClassInfoManager.getInstance().getClassInfo(clazz);
        E struct = (E) ReflectUtil.newInstance(structClazzInfo.getType(), new Object[0]);
        clearStruct(struct, annoClazz);// データ初期化
        settingMapToStruct(map, struct, annoClazz);// データ移行
        return struct;
    }

    public static <E> void settingMapToStruct(Map<String, Object> map,E struct){
        settingMapToStruct(map, struct, null);
    }

    public static <E, A extends Annotation> void settingMapToStruct(Map<String, Object> map,E struct, Class<A> annoClazz) {
        settingMapToStruct(map, struct, ReflectUtil.getFields(struct.getClass()), annoClazz);
    }

    /**
     * Each key is resolved to a field in three tries: the key itself, then NameUtil.addPrefix with
     * 'm', then with '_'; a key that matches none of them is skipped without error. The annotation
     * filter is applied after the field is found, so a found but unannotated field is skipped as
     * well.
     */
    protected static <E, A extends Annotation> void settingMapToStruct(Map<String, Object> map,E struct, Collection<Field> fields, Class<A> annoClazz) {
        for (String key : map.keySet()) {
            Field field = ReflectUtil.getField(struct, key);
            if (field == null) {
                // TODO 設定が必要な旨の例外？
                String fieldName = NameUtil.addPrefix(key,'m');
                field = ReflectUtil.getField(struct, fieldName);
            }
            if (field == null) {
                // TODO 設定が必要な旨の例外？
                String fieldName = NameUtil.addPrefix(key,'_');
                field = ReflectUtil.getField(struct, fieldName);
            }
            if (field == null) {
                continue;
            }
            if (annoClazz == null || field.getAnnotation(annoClazz) != null) {
                Object value = map.get(key);
                settingObjectToStruct(value, struct, field);
            }
        }
    }

    /**
     * A field declared as a type variable is resolved by name through the entity class's
     * ClassInfo, so it is converted to the concrete class recorded there; any other field uses its
     * declared type.
     */
    protected static <E> boolean settingObjectToStruct(Object obj, E entity, Field field) {
        Type genType = field.getGenericType();
        Object convertedObject = null;
        Class<?> fieldClazz = null;
        if (genType instanceof TypeVariable) {
            ClassInfo classInfo = ClassInfoManager.getInstance().getClassInfo(entity.getClass());
            fieldClazz = classInfo.getGenericsClass(field.getName());
        } else {
            fieldClazz = field.getType();
        }
        convertedObject = TypeConvertUtil.convert(fieldClazz, obj);// 型変換
        // When conversion yields null the field is left as it was and false is returned; otherwise
        // the result of setFieldValue is returned.
        if (convertedObject == null) {
            // 変換出来ないので値を設定しない
            return false;
        }
        return ReflectUtil.setFieldValue(entity, field, convertedObject);// フィールド値設定
    }

    public static <E,A extends Annotation> void clearStruct(E struct, Class<A> annoClazz) {
        clearStruct(struct,ReflectUtil.getFields(struct.getClass()),annoClazz);
    }

    /**
     * Assigns null through ReflectUtil.setFieldValue to each field in fields that passes the
     * annotation filter; a null annoClazz selects all of them.
     */
    public static <E,A extends Annotation> void clearStruct(E struct,Collection<Field> fields, Class<A> annoClazz) {
        for (Field field : fields) {
            if (annoClazz==null||field.getAnnotation(annoClazz) != null) {
                ReflectUtil.setFieldValue(struct, field, null);
            }
        }
    }
}
