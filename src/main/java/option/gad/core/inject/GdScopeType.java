/*
 * Instance lifetimes: SINGLETON reuses one instance, while PROTOTYPE creates a new one per
 * request.
 */
package option.gad.core.inject;

/**
 * GdInstanceFactoryが生成するインスタンスのスコープ
 */
public enum GdScopeType {
	SINGLETON, PROTOTYPE,
}
