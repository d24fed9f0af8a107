// Stand-in for the platform kernel's QueryIterator, not the real kernel: see README, "Stand-ins".
package matrix.db;

import java.util.List;

public class QueryIterator extends SelectIterator<BusinessObjectWithSelect> {

	QueryIterator(List<BusinessObjectWithSelect> items) {
		super(items);
	}
}
