// Stand-in for the platform kernel's Query, not the real kernel: see README, "Stand-ins".
package matrix.db;

import java.util.ArrayList;
import java.util.List;

import matrix.util.StringList;

/**
 * Business objects whose type, name, revision and vault match ("*" or exact) and whose where
 * expression holds.
 */
public class Query {

	private String type = "*";
	private String name = "*";
	private String revision = "*";
	private String vault = "*";
	private String where = "";

	public void setBusinessObjectType(String type) {
		this.type = type;
	}

	public void setBusinessObjectName(String name) {
		this.name = name;
	}

	public void setBusinessObjectRevision(String revision) {
		this.revision = revision;
	}

	public void setVaultPattern(String vault) {
		this.vault = vault;
	}

	public void setWhereExpression(String where) {
		this.where = where;
	}

	/**
	 * pageSize is ignored, and only "*" or an exact value matches, whereas kernel patterns also
	 * take wildcards within a value.
	 */
	public QueryIterator getIterator(Context context, StringList selects, short pageSize) {
		List<BusinessObjectWithSelect> found = new ArrayList<>();
		List<String> condition = Store.tokens(where);
		for (List<String> record : context.store.records("bus")) {
			if (Store.matches(type, record.get(2)) && Store.matches(name, record.get(3))
					&& Store.matches(revision, record.get(4)) && Store.matches(vault, record.get(5))
					&& context.store.where(record, condition)) {
				found.add(new BusinessObjectWithSelect(context.store.selectData(record, selects)));
			}
		}
		return new QueryIterator(found);
	}
}
