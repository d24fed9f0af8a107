// Stand-in for the platform kernel's select results, not the real kernel: see README, "Stand-ins".
package matrix.db;

import java.util.Map;

import matrix.util.StringList;

abstract class SelectData {

	private final Map<String, StringList> data;

	SelectData(Map<String, StringList> data) {
		this.data = data;
	}

	/** The first value of the select, or "" when it has none. */
	public String getSelectData(String select) {
		StringList values = data.get(select);
		return values == null || values.isEmpty() ? "" : values.get(0);
	}

	public StringList getSelectDataList(String select) {
		return data.get(select);
	}
}
