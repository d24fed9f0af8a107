// Stand-in for the platform kernel's RelationshipWithSelect, not the real kernel: see README, "Stand-ins".
package matrix.db;

import java.util.Map;

import matrix.util.StringList;

public class RelationshipWithSelect extends SelectData {

	RelationshipWithSelect(Map<String, StringList> data) {
		super(data);
	}
}
