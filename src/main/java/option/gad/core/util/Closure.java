package option.gad.core.util;

/**
 * 処理を受け渡すためのインターフェース
 *
 * @param <A> 引数
 * @param <R> 戻り値
 */
public interface Closure<A, R> {
	R execute(A arg);
}
