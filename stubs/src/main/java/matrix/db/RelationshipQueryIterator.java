// Stand-in for the platform kernel's RelationshipQueryIterator, not the real kernel: see README, "Stand-ins".
package matrix.db;

import java.util.List;

public class RelationshipQueryIterator extends SelectIterator<RelationshipWithSelect> {

	RelationshipQueryIterator(List<RelationshipWithSelect> items) {
		super(items);
	}
}
