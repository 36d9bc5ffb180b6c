/*
 * Wraps a caller-supplied List and forwards each List method to it, except the two single-element
 * add methods and addAll(Collection), which drop null elements before they reach the wrapped list.
 * The wrapper keeps no state besides that reference. Changes made directly on the wrapped list
 * therefore show through the wrapper, and changes made through the wrapper show on the wrapped
 * list.
 */
package option.gad.core.util;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ListNotNullDecorator<E> implements Serializable, List<E> {
	/**
	 * Held as given, not copied; every method reads or writes this list.
	 */
	private List<E> list = null;
	
	public ListNotNullDecorator(List<E> list) {
		this.list = list;
	}

	@Override
	public void add(int index, E element) {
		// A null element is ignored silently, so the size stays the same and no exception reaches
		// the caller.
		if (element == null) {
			return;
		}
		list.add(index, element);
	}

	@Override
	public boolean add(E element) {
		if (element == null) {
			return false;
		}
		return list.add(element);
	}

	/**
	 * Adds elements one at a time so that nulls can be skipped. The result is true only if at
	 * least one non-null element was added, so [null, null] returns false, and a null collection
	 * also returns false.
	 */
	@Override
	public boolean addAll(Collection<? extends E> collection) {
		if (collection == null) {
			return false;
		}
		boolean changed = false;
		for (E addEach: collection) {
			if (addEach == null) {
				continue;
			}
			list.add(addEach);
			changed = true;
		}
		return changed;
	}

	@Override
	public boolean addAll(int index, Collection<? extends E> collection) {
		return list.addAll(index, collection);
	}

	@Override
	public void clear() {
		list.clear();
	}

	@Override
	public boolean contains(Object object) {
		return list.contains(object);
	}

	@Override
	public boolean containsAll(Collection<?> collection) {
		return list.containsAll(collection);
	}

	
	/**
	 * Equality and hash code come from the wrapped list, so the wrapper equals any list holding
	 * the same elements in the same order.
	 */
	@Override
	public final boolean equals(Object o) {
		return list.equals(o);
	}

	@Override
	public E get(int index) {
		return list.get(index);
	}

	@Override
	public final int hashCode() {
		return list.hashCode();
	}

	@Override
	public int indexOf(Object object) {
		return list.indexOf(object);
	}

	@Override
	public boolean isEmpty() {
		return list.isEmpty();
	}

	@Override
	public Iterator<E> iterator() {
		return list.iterator();
	}

	@Override
	public int lastIndexOf(Object object) {
		return list.lastIndexOf(object);
	}

	@Override
	public ListIterator<E> listIterator() {
		return list.listIterator();
	}

	@Override
	public ListIterator<E> listIterator(int index) {
		return list.listIterator(index);
	}

	@Override
	public E remove(int index) {
		return list.remove(index);
	}

	@Override
	public boolean remove(Object object) {
		return list.remove(object);
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		return list.removeAll(collection);
	}

	@Override
	public boolean retainAll(Collection<?> collection) {
		return list.retainAll(collection);
	}

	@Override
	public E set(int index, E element) {
		return list.set(index, element);
	}

	@Override
	public int size() {
		return list.size();
	}

	@Override
	public List<E> subList(int start, int end) {
		return list.subList(start, end);
	}

	@Override
	public Object[] toArray() {
		return list.toArray();
	}

	@Override
	public <T> T[] toArray(T[] array) {
		return list.toArray(array);
	}

	
	
	
}
