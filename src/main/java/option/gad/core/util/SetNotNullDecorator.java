package option.gad.core.util;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * nullを追加しようとしたい場合に無視する.<br/>
 * 
 */
public class SetNotNullDecorator<E> implements Serializable, Set<E>{
    /** 集合 */
    private Set<E> set = null;
    
    /*
     * コンストラクター.<br/>
     * @param set nullを除外する集合
     */
    public SetNotNullDecorator(final Set<E> set){
        super();
        this.set = set;
    }

    /**
     * @see java.util.Set#add(java.lang.Object)
     */
    public boolean add(final E e) {
        if(e == null) return false;
        return this.set.add(e);
    }

    /**
     * @see java.util.Set#addAll(java.util.Collection)
     */
    public boolean addAll(final Collection<? extends E> c) {
        boolean ret = false;
        for(final E e : c){
            if(e == null) continue;
            ret |= this.set.add(e);
        }
        return ret;
    }

    /**
     * @see java.util.Set#clear()
     */
    public void clear() {
        this.set.clear();
    }

    /**
     * @see java.util.Set#contains(java.lang.Object)
     */
    public boolean contains(final Object o) {
        return this.set.contains(o);
    }

    /**
     * @see java.util.Set#containsAll(java.util.Collection)
     */
    public boolean containsAll(final Collection<?> c) {
        return this.set.containsAll(c);
    }

    /**
     * @see java.util.Set#equals(java.lang.Object)
     */
    @Override
    public final boolean equals(final Object object) {
        return this.set.equals(object);
    }

    /**
     * @see java.util.Set#hashCode()
     */
    @Override
    public final int hashCode() {
        return this.set.hashCode();
    }

    /**
     * @see java.util.Set#isEmpty()
     */
    public boolean isEmpty() {
        return this.set.isEmpty();
    }

    /**
     * @see java.util.Set#iterator()
     */
    public Iterator<E> iterator() {
        return this.set.iterator();
    }

    /**
     * @see java.util.Set#remove(java.lang.Object)
     */
    public boolean remove(final Object o) {
        return this.set.remove(o);
    }

    /**
     * @see java.util.Set#removeAll(java.util.Collection)
     */
    public boolean removeAll(final Collection<?> c) {
        return this.set.removeAll(c);
    }

    /**
     * @see java.util.Set#retainAll(java.util.Collection)
     */
    public boolean retainAll(final Collection<?> c) {
        return this.set.retainAll(c);
    }

    /**
     * @see java.util.Set#size()
     */
    public int size() {
        return this.set.size();
    }

    /**
     * @see java.util.Set#toArray()
     */
    public Object[] toArray() {
        return this.set.toArray();
    }

    /**
     * @see java.util.Set#toArray(T[])
     */
    public <T> T[] toArray(final T[] a) {
        return this.set.toArray(a);
    }
}
