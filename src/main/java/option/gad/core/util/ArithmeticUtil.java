package option.gad.core.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class ArithmeticUtil {
  protected ArithmeticUtil() {
    
  }

  // Splits the integer into roughly equal parts of at most "divisor" size; the remainder is added to the last part.
  public static int[] divideToArray(int integer, int divisor) {
    List<Integer> ret = new ArrayList<>();
    // Zero has no parts.
    if (integer == 0) {
      return new int[0];
    }
    // Part size is integer over the ceiling of integer / divisor; 10 and 4 give 10 / 3 = 3.
    int d = integer / (integer / divisor + (integer % divisor == 0 ? 0 : 1));
    while (integer >= d) {
      integer -= d;
      // A leftover smaller than d joins this last part, so 10 and 4 yield [3, 3, 4].
      if (integer < d) {
        d += integer;
        integer = 0;
      }
      ret.add(d);
    }
    return ArrayUtils.toPrimitive(ret.toArray(new Integer[ret.size()]));
  }
}
