// Stand-in for the platform kernel's RelationshipQuery, not the real kernel: see README, "Stand-ins".
package matrix.db;

import java.util.ArrayList;
import java.util.List;

import matrix.util.StringList;

/**
 * Relationships whose type matches ("*" or exact), whose from object is in the vault and whose
 * where expression holds.
 */
public class RelationshipQuery {

	private String type = "*";
	private String vault = "*";
	private String where = "";

	public void setRelationshipType(String type) {
		this.type = type;
	}

	public void setVaultPattern(String vault) {
		this.vault = vault;
	}

	public void setWhereExpression(String where) {
		this.where = where;
	}

	/**
	 * As in Query, pageSize is ignored and type and vault match only "*" or exactly, not as kernel
	 * wildcard patterns.
	 */
	public RelationshipQueryIterator getIterator(Context context, StringList selects, short pageSize) {
		List<RelationshipWithSelect> found = new ArrayList<>();
		List<String> condition = Store.tokens(where);
		for (List<String> record : context.store.records("rel")) {
			List<String> from = context.store.bus(record.get(3));
			if (Store.matches(type, record.get(2)) && from != null && Store.matches(vault, from.get(5))
					&& context.store.where(record, condition)) {
				found.add(new RelationshipWithSelect(context.store.selectData(record, selects)));
			}
		}
		return new RelationshipQueryIterator(found);
	}
}
