package option.gad.core.dao;

import java.util.List;

/**
 * セーブデータファイル読み込み・書き込み操作インターフェースです。
 *
 * @param <IN> 入力
 * @param <OUT> 出力
 * @param <DOC> ドキュメント
 */
public interface GdSaveFileDao<IN, OUT, DOC> {

	void save(OUT file, DOC doc);

	void save(OUT file, DOC doc, String encoding);

	void load(IN file, DOC doc);

	void load(IN file, DOC doc, String encoding);

	String getSaveDataVersion();

	List<String> getAllMessageList();
}
