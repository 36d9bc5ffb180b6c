package option.gad.core.util;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * タプル(2つ).<br/>
 * 
 */
public class Tuple<T1, T2> {
    public T1 value1;
    public T2 value2;

    public static <T1,T2> Tuple<T1, T2> newInstance(){
        return new Tuple<T1, T2>();
    }
    
    public static <T1,T2> Tuple<T1, T2> newInstance(final T1 value1, final T2 value2){
        return new Tuple<T1, T2>(value1,value2);
    }

    public Tuple() {
        
    }

    public Tuple(final T1 value1, final T2 value2) {
        this.value1 = value1;
        this.value2 = value2;
    }

    @Override
    public final String toString() {
        ToStringBuilder tsb = new ToStringBuilder(this);
        tsb.append(this.value1);
        tsb.append(this.value2);
        return tsb.toString();
    }
}
