/*
 * Unchecked exception for a broken uniqueness expectation; the int form prefixes the row count, so
 * 3 and "found" give "3 rows found".
 */
package option.gad.core.db;

@SuppressWarnings("serial")
public class NoUniqueRuntimeException extends RuntimeException {

  public NoUniqueRuntimeException(final Exception e) {
    super(e);
  }

  public NoUniqueRuntimeException(final String message) {
    super(message);
  }

  public NoUniqueRuntimeException(final int num, final String message) {
    super(num + " rows " + message);
  }
}
