// Stand-in for the platform kernel's QueryIterator, not the real kernel: see README, "Stand-ins".
package matrix.db;

import java.util.Iterator;
import java.util.List;

public class QueryIterator {

	private final Iterator<BusinessObjectWithSelect> items;

	QueryIterator(List<BusinessObjectWithSelect> items) {
		this.items = items.iterator();
	}

	public boolean hasNext() {
		return items.hasNext();
	}

	public BusinessObjectWithSelect next() {
		return items.next();
	}

	public void close() {
	}
}
