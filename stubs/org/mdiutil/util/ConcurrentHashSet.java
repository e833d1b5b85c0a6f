/*
 * Stand-in for the maker's own library, written from its callers in this project only.
 */
package org.mdiutil.util;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A thread-safe Set, backed by a ConcurrentHashMap.
 */
public class ConcurrentHashSet<E> extends AbstractSet<E> {

	private final Set<E> set = ConcurrentHashMap.newKeySet();

	public ConcurrentHashSet() {
	}

	@Override
	public boolean add(E e) {
		return set.add(e);
	}

	@Override
	public boolean contains(Object o) {
		return set.contains(o);
	}

	@Override
	public boolean remove(Object o) {
		return set.remove(o);
	}

	@Override
	public Iterator<E> iterator() {
		return set.iterator();
	}

	@Override
	public int size() {
		return set.size();
	}
}
