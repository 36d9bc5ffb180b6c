/*
 * Contract for values that render as a string and parse one back into T.
 */
package option.gad.core.dxo;

public interface GdTypeConvertable<T> {

	public abstract String toString();

	public abstract T toType(String value);
}
