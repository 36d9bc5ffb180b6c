/*
 * Wraps a caller-supplied List and forwards each List method to it, except the two single-element
 * add methods and addAll(Collection), which first check contains on the wrapped list and skip any
 * element already present. Uniqueness therefore rests on the elements' equals. The wrapper holds
 * no state besides the list reference, so the wrapped list is shared with whoever passed it in.
 */
package option.gad.core.util;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ListUniqueDecorator<E> implements Serializable, List<E> {
	/**
	 * Held as given, not copied; every method reads or writes this list.
	 */
	private List<E> list = null;
	
	public ListUniqueDecorator(List<E> list) {
		this.list = list;
	}

	@Override
	public void add(int index, E element) {
		// An element that is already present is dropped silently, leaving the list as it was.
		if (this.contains(element)) {
			return;
		}
		list.add(index, element);
	}

	@Override
	public boolean add(E element) {
		if (this.contains(element)) {
			return false;
		}
		return list.add(element);
	}

	/**
	 * Each element is checked against the list as it grows, so duplicates inside the argument are
	 * skipped too: with the list [a], adding [a, b, b] appends only b and returns true. A null
	 * collection returns false.
	 */
	@Override
	public boolean addAll(Collection<? extends E> collection) {
		if (collection == null) {
			return false;
		}
		boolean changed = false;
		for (E addEach: collection) {
			if (list.contains(addEach)) {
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
	 * Equality and hash code are those of the wrapped list.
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
