package option.gad.core.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;

/**
 * コレクションユーティリティクラス。
 */
public class CollectionUtil {

    /**
     * コンストラクタ
     */
    protected CollectionUtil() {
    	//nop
    }


	/**
	 * 指定コレクションのindexを返す。
	 * @param col 対象コレクション
	 * @param obj  対象オブジェクト
	 * @return 指定コレクション内のindex
	 */
	public static int indexOf(final Collection<?> col, final Object obj) {

		//引数チェック
		if(col == null) {return -1;}
		if(obj == null) {return -1;}

		int index = -1;
		int idx = 0;
		//指定objのindexを取得
		for(Object o : col) {
			// Identity comparison, not equals, so an equal but distinct object is not found.
			if(o == obj) {
				index = idx;
				break;
			}
			idx++;
		}

		return index;
	}

	/**
	 * 指定インデックスのオブジェクトを返す。
	 * @param col 対象コレクション
	 * @param idx インデックス
	 * @return オブジェクト
	 */
	public static <T> T get(final Collection<T> col, final int idx) {

		//引数チェック
		if(col == null) {return null;}
		//範囲外の場合
		if(idx < 0 || col.size() <= idx) {return null;}

		T object = null;
		int index = 0;
		//指定インデックスのオブジェクトを取得
		for(T o : col) {
			if(index == idx) {
				object = o;
				break;
			}
			index++;
		}

		return object;
	}

	/**
	 * 指定コレクションの順序において、指定オブジェクトの前に位置するオブジェクトを返す。
	 * 注：前のオブジェクトが存在しない場合、Null が返される。
	 * @deprecated getPrev
	 * @param col 対象コレクション
	 * @param obj  対象オブジェクト
	 * @return 指定コレクション内の一つ前のオブジェクト
	 */
	@Deprecated
	public static <T> T getLeftNextObject(final Collection<T> col, final T obj) {
		return getPrev(col, obj);
	}

	/**
	 * 指定コレクションの順序において、指定オブジェクトの前に位置するオブジェクトを返す。
	 * 注：前のオブジェクトが存在しない場合、Null が返される。
	 * @param col 対象コレクション
	 * @param obj  対象オブジェクト
	 * @return 指定コレクション内の一つ前のオブジェクト
	 */
	public static <T> T getPrev(final Collection<T> col, final T obj) {

		//引数チェック
		if(col == null) {return null;}
		if(obj == null) {return null;}

		int index = indexOf(col, obj);

		//指定objが無い場合
		if(index == -1) {
			return null;
		}
		//指定objが左端の場合
		else if(index == 0) {
			return null;
		}

		return get(col, index - 1);
	}

	/**
	 * 指定コレクションの順序において、指定オブジェクトの後に位置するオブジェクトを返す。
	 * 注：後のオブジェクトが存在しない場合、Null が返される。
	 * @deprecated getNext
	 * @param col 対象コレクション
	 * @param obj  対象オブジェクト
	 * @return 指定コレクション内の一つ後ろのオブジェクト
	 */
	@Deprecated
	public static <T> T getRightNextObject(final Collection<T> col, final T obj) {
		return getNext(col, obj);
	}

	/**
	 * 指定コレクションの順序において、指定オブジェクトの後に位置するオブジェクトを返す。
	 * 注：後のオブジェクトが存在しない場合、Null が返される。
	 * @param col 対象コレクション
	 * @param obj  対象オブジェクト
	 * @return 指定コレクション内の一つ後ろのオブジェクト
	 */
	public static <T> T getNext(final Collection<T> col, final T obj) {

		//引数チェック
		if(col == null) {return null;}
		if(obj == null) {return null;}

		int index = indexOf(col, obj);

		//指定objが無い場合
		if(index == -1) {
			return null;
		}
		//指定objが右端の場合
		else if(index == (col.size() - 1)) {
			return null;
		}

		return get(col, index + 1);
	}

	/**
	 * 指定コレクションのインデックス0のオブジェクトを返す。
	 * @deprecated getFirst
	 * @param col 対象コレクション
	 * @return 指定コレクションのインデックス0のオブジェクト
	 */
	@Deprecated
	public static <T> T getFirstObject(final Collection<T> col) {
		return getFirst(col);
	}

	/**
	 * 指定コレクションのインデックス0のオブジェクトを返す。
	 * @param col 対象コレクション
	 * @return 指定コレクションのインデックス0のオブジェクト
	 */
	public static <T> T getFirst(final Collection<T> col) {

		//引数チェック
		if(col == null || col.isEmpty()) {return null;}

		return col.iterator().next();
	}

	/**
	 * 指定コレクションの末尾に位置するオブジェクトを返す。
	 * @deprecated getLast
	 * @param col 対象コレクション
	 * @return 指定コレクションの末尾に位置するオブジェクト
	 */
	@Deprecated
	public static <T> T getLastObject(final Collection<T> col) {
		return getLast(col);
	}

	/**
	 * 指定コレクションの末尾に位置するオブジェクトを返す。
	 * @param col 対象コレクション
	 * @return 指定コレクションの末尾に位置するオブジェクト
	 */
	public static <T> T getLast(final Collection<T> col) {

		//引数チェック
		if(col == null) {return null;}

		// Empty collection gives index -1, which get rejects, so this returns null.
		return get(col, (col.size() - 1));
	}

	/**
	 * 配列の要素をコレクションに追加する。
	 * @param col 対象コレクション
	 * @param objs 追加オブジェクト
	 */
	public static <T, V extends T> void addAll(final Collection<T> col, final V[] objs) {

		//引数チェック
		if(col == null) {return;}

		// A null array throws NullPointerException; only the collection is checked.
		for(V v : objs) {
			col.add(v);
		}
	}

	/**
	 * コレクションの要素をベースとなるコレクションに追加する。
	 * @param col 対象ベースコレクション
	 * @param objs 追加要素コレクション群
	 * @return 対象ベースコレクション
	 */
	public static <T, V extends T, S extends Collection<V>> S addAll(final S col, final S... objs) {

		S rtnCol = col;

		//ベースコレクションがない場合
		if(rtnCol == null) {
			// With no base collection the result is an ArrayList, cast to S without a check; a
			// caller expecting another type fails at its own use.
			rtnCol = (S)new ArrayList<V>();
		}

		//追加要素がない場合
		if(objs == null) {
			return rtnCol;
		}

		//コレクションを順に追加
		for(S obj : objs) {
			// A null entry among objs makes addAll throw NullPointerException.
			rtnCol.addAll(obj);
		}

		return rtnCol;
	}

	/**
	 * 複数のコレクションを結合させた結果を返す。
	 * @param cols コレクション群
	 * @return 対象ベースコレクション
	 */
	public static <T, V extends T, S extends Collection<T>> S merge(final S... cols) {
		return CollectionUtil.addAll((S) null, cols);
	}

	/**
	 * 指定コレクションをソートする。
	 * @param col 対象コレクション
	 * @param comp 比較子
	 */
	public static <T> void sort(final Collection<T> col, final Comparator<T> comp) {
		// Sorts a copy, then refills col, so col must support clear and addAll; a set that
		// reorders its elements will not keep the sorted order.
		LinkedList<T> list = new LinkedList<T>(col);
		Collections.sort(list, comp);
		col.clear();
		col.addAll(list);
	}

	/**
	 * 指定クラスのインスタンスである要素のみを集めたコレクションを返す。
	 * @param col 対象コレクション
	 * @param clazz 抽出クラス
	 * @return コレクション
	 */
	@SuppressWarnings("unchecked")
	public static <DEST, ELEMENT> Collection<DEST> collect(final Collection<ELEMENT> col, final Class<DEST> clazz) {

		// Results go into a de-duplicating set wrapped by SetNotNullDecorator, so duplicates
		// collapse to one.
		Collection<DEST> destCol = new SetNotNullDecorator<DEST>(new LinkedHashSet<DEST>());

		for(Object obj : col) {
			if(clazz.isInstance(obj)) {
				destCol.add((DEST)obj);
			}
		}

		return destCol;
	}

	/**
	 * 指定コレクションにおいて無視対象群でフィルタリングされたコレクションを返す。
	 * @param srcList 対象コレクション
	 * @param destList 格納先コレクション
	 * @param ignores 無視対象群
	 * @return 格納先コレクション
	 */
	public static <V, L extends Collection<V>> L valueFilter(
			final L srcList,
			final L destList, final Object[] ignores) {

		for(V v : srcList) {

			boolean add = true;
			//無視対象群の場合
			for(Object o : ignores) {
				// Null is removed only when the ignore list contains null; otherwise equals
				// decides.
				if(v == o || v != null && v.equals(o)) {
					add = false;
					break;
				}
			}

			if(add) {
				destList.add(v);
			}
		}

		return destList;
	}

	/**
	 * 指定マップにおいて無視対象群の値でフィルタリングされたマップを返す。
	 * @param srcList 対象マップ
	 * @param destList 格納先マップ
	 * @param ignores 無視対象群
	 * @return 格納先マップ
	 */
	public static <K, V, M extends Map<K, V>> M valueFilter(
			final M srcList,
			final M destList, final Object[] ignores) {

		for(Map.Entry<K, V> entry : srcList.entrySet()) {

			boolean add = true;
			//無視対象群の場合
			for(Object o : ignores) {
				if(entry.getValue() == o || 
				entry.getValue() != null && entry.getValue().equals(o)) {
					add = false;
					break;
				}
			}

			if(add) {
				destList.put(entry.getKey(), entry.getValue());
			}
		}

		return destList;
	}
}
