package option.gad.core.util;

/**
 * GdUpdateManagerが変更を管理する対象の種類。enumで実装します。
 */
public interface GdUpdateTargetType {
}
