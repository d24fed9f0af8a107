// Stand-in for the platform kernel's StringList, not the real kernel: see README, "Stand-ins".
package matrix.util;

import java.util.ArrayList;
import java.util.List;

public class StringList extends ArrayList<String> {

	public void addElement(String value) {
		add(value);
	}

	public static StringList create(List<?> values) {
		StringList list = new StringList();
		for (Object value : values) {
			list.add(String.valueOf(value));
		}
		return list;
	}
}
