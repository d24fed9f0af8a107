// Stand-in for the platform kernel's RelationshipQueryIterator, not the real kernel: see README, "Stand-ins".
package matrix.db;

import java.util.Iterator;
import java.util.List;

public class RelationshipQueryIterator {

	private final Iterator<RelationshipWithSelect> items;

	RelationshipQueryIterator(List<RelationshipWithSelect> items) {
		this.items = items.iterator();
	}

	public boolean hasNext() {
		return items.hasNext();
	}

	public RelationshipWithSelect next() {
		return items.next();
	}

	public void close() {
	}
}
