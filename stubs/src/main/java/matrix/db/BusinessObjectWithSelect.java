// Stand-in for the platform kernel's BusinessObjectWithSelect, not the real kernel: see README, "Stand-ins".
package matrix.db;

import java.util.Map;

import matrix.util.StringList;

public class BusinessObjectWithSelect extends SelectData {

	BusinessObjectWithSelect(Map<String, StringList> data) {
		super(data);
	}
}
