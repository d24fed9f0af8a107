// Stand-in for the platform kernel's query iterators, not the real kernel: see README, "Stand-ins".
package matrix.db;

import java.util.Iterator;
import java.util.List;

abstract class SelectIterator<T extends SelectData> {

	private final Iterator<T> items;

	SelectIterator(List<T> items) {
		this.items = items.iterator();
	}

	public boolean hasNext() {
		return items.hasNext();
	}

	public T next() {
		return items.next();
	}

	public void close() {
	}
}
