/*
 * Tests Integer bit flags: matchOR asks whether any case has all its bits set in the target,
 * matchAND whether the target equals all the cases ORed together.
 */
package option.gad.core.util;

public class BitUtil {

	protected BitUtil() {
		super();
	}

	/**
	 * 値をビットANDで判定。いずれかの判定値のビットが全て立っていればtrue
	 * @param targetValue
	 * @param caseValues
	 * @return
	 */
	public static boolean matchOR(final Integer targetValue, final Integer ... caseValues) {

		if (targetValue == null) {
			return false;
		}

		if (caseValues == null){
			return false;
		}

		if (caseValues.length == 0) {
			return false;
		}

    for (Integer caseValue : caseValues) {

      int checkBitOR = targetValue & caseValue;
      // Example: target 6 and case 4 give 6 & 4 = 4, a match; a case of 0 matches any non-null
      // target.
      if (checkBitOR == caseValue) {
        return true;
      }
    }
    return false;
  }

	/**
	 * 値をビットで判定。判定値を全てビットORした値と一致すればtrue
	 * @param targetValue
	 * @param caseValues
	 * @return
	 */
	public static boolean matchAND(final Integer targetValue, final Integer ... caseValues) {

		if (targetValue == null) {
			return false;
		}

    if (caseValues == null) {
      return false;
    }

    if (caseValues.length == 0) {
      return false;
    }

    int checkCompoundBits = 0;
    boolean result = true;

    for (Integer caseValue : caseValues) {
      // ANDチェックするワークに対象とするビットフラグを加える
      checkCompoundBits |= caseValue;
      // Only the last pass decides: target 5 with cases 1 and 4 builds 1 then 5 and returns true,
      // while target 7 returns false.
      result = (targetValue == checkCompoundBits);
    }
    return result;
  }
}
