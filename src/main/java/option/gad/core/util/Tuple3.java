package option.gad.core.util;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * タプル(3つ).<br/>
 * 
 */
public class Tuple3<T1, T2, T3> {
    public T1 value1;
    public T2 value2;
    public T3 value3;

    public static <T1, T2, T3> Tuple3<T1, T2, T3> newInstance() {
        return new Tuple3<T1, T2, T3>();
    }

    public static <T1, T2, T3> Tuple3<T1, T2, T3> newInstance(final T1 value1,
            final T2 value2, final T3 value3) {
        return new Tuple3<T1, T2, T3>(value1, value2, value3);
    }

    public Tuple3() {

    }

    public Tuple3(final T1 value1, final T2 value2, final T3 value3) {
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
    }

    @Override
    public final String toString() {
        ToStringBuilder tsb = new ToStringBuilder(this);
        tsb.append(this.value1);
        tsb.append(this.value2);
        tsb.append(this.value3);
        return tsb.toString();
    }
}
