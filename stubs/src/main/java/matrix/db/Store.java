// Stand-in for the platform's database, not the real one: see README, "Stand-ins".
package matrix.db;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.util.DateFormatUtil;
import matrix.util.StringList;

/**
 * The store file, one record a line and '|' between fields; '#' lines and blank lines are kept
 * as they are. Every write saves the whole file at once.
 *   bus|physicalid|type|name|revision|vault|current|modified|key=value|...
 *   rel|physicalid|type|from physicalid|to physicalid|modified
 */
final class Store {

	private static final List<String> BUS_FIELDS = List.of("physicalid", "type", "name", "revision", "vault", "current", "modified");
	private static final Pattern TOKEN = Pattern.compile("\\s*(\\(|\\)|==|>|'[^']*'|[^\\s()=>']+)");

	private final Path path;
	/** Every line: a record split into its fields, or a '#' or blank line as its one field. */
	private final List<List<String>> lines = new ArrayList<>();

	Store(Path path) throws IOException {
		this.path = path;
		for (String line : Files.readAllLines(path)) {
			boolean record = !line.isBlank() && !line.startsWith("#");
			lines.add(new ArrayList<>(record ? Arrays.asList(line.split("\\|", -1)) : List.of(line)));
		}
	}

	List<List<String>> records(String kind) {
		List<List<String>> records = new ArrayList<>();
		for (List<String> line : lines) {
			if (line.get(0).equals(kind)) {
				records.add(line);
			}
		}
		return records;
	}

	List<String> bus(String physicalid) {
		for (List<String> record : records("bus")) {
			if (record.get(1).equals(physicalid)) {
				return record;
			}
		}
		return null;
	}

	void add(List<String> record) {
		lines.add(record);
		save();
	}

	void remove(List<String> record) {
		lines.removeIf(line -> line == record);
		save();
	}

	/** Replaces the values of a bus record's key with one value. */
	void set(List<String> record, String key, String value) {
		record.subList(8, record.size()).removeIf(field -> field.startsWith(key + "="));
		record.add(key + "=" + value);
		save();
	}

	/**
	 * Every write reaches the file at once, whatever the context's transaction state, so there is
	 * no rollback as in the kernel.
	 */
	private void save() {
		List<String> text = new ArrayList<>();
		for (List<String> line : lines) {
			text.add(String.join("|", line));
		}
		try {
			Files.write(path, text);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static boolean matches(String pattern, String value) {
		return pattern.equals("*") || pattern.equals(value);
	}

	Map<String, StringList> selectData(List<String> record, StringList selects) {
		Map<String, StringList> data = new HashMap<>();
		for (String select : selects) {
			data.put(select, StringList.create(select(record, select)));
		}
		return data;
	}

	/** The values of one select on a bus or rel record. */
	List<String> select(List<String> record, String select) {
		if (record.get(0).equals("rel")) {
			switch (select) {
				case "physicalid": return List.of(record.get(1));
				case "type": return List.of(record.get(2));
				case "modified": return List.of(record.get(5));
			}
			// from.<select> or to.<select>: a select on the object at that end
			List<String> end = bus(record.get(select.startsWith("from.") ? 3 : 4));
			return end == null ? List.of() : select(end, select.substring(select.indexOf('.') + 1));
		}
		int field = BUS_FIELDS.indexOf(select);
		if (field >= 0) {
			return List.of(record.get(field + 1));
		}
		if (select.startsWith("interface[")) {
			return List.of(values(record, "interface").contains(inBrackets(select)) ? "TRUE" : "FALSE");
		}
		if (select.startsWith("history.")) {
			// history.<event>[-1]: the last entry of that event
			String event = select.substring("history.".length(), select.indexOf('['));
			String last = "";
			for (String entry : values(record, "history")) {
				if (entry.startsWith(event + " ")) {
					last = entry;
				}
			}
			return List.of(last);
		}
		if (select.startsWith("to[")) {
			// to[REL].<select>: a select on each relationship of that type ending at this object
			List<String> values = new ArrayList<>();
			for (List<String> rel : records("rel")) {
				if (rel.get(2).equals(inBrackets(select)) && rel.get(4).equals(record.get(1))) {
					values.addAll(select(rel, select.substring(select.indexOf("].") + 2)));
				}
			}
			return values;
		}
		// attribute[A], file[A], organization, project...
		return values(record, select);
	}

	private static List<String> values(List<String> record, String key) {
		List<String> values = new ArrayList<>();
		for (String field : record.subList(8, record.size())) {
			if (field.startsWith(key + "=")) {
				values.add(field.substring(key.length() + 1));
			}
		}
		return values;
	}

	private static String inBrackets(String select) {
		return select.substring(select.indexOf('[') + 1, select.indexOf(']'));
	}

	/** The tokens of a where expression, split once per query; none for a blank one. */
	static List<String> tokens(String expression) {
		List<String> tokens = new ArrayList<>();
		Matcher matcher = TOKEN.matcher(expression);
		while (matcher.find()) {
			tokens.add(matcher.group(1));
		}
		return tokens;
	}

	/** Evaluates a where expression's tokens: ==, > (dates as dates), and, or, parentheses, quoted literals. */
	boolean where(List<String> record, List<String> tokens) {
		return tokens.isEmpty() || new Where(record, tokens).or();
	}

	private final class Where {
		private final List<String> record;
		private final List<String> tokens;
		private int next = 0;

		Where(List<String> record, List<String> tokens) {
			this.record = record;
			this.tokens = tokens;
		}

		boolean or() {
			boolean value = and();
			while (next < tokens.size() && tokens.get(next).equalsIgnoreCase("or")) {
				next++;
				value |= and();
			}
			return value;
		}

		private boolean and() {
			boolean value = comparison();
			while (next < tokens.size() && tokens.get(next).equalsIgnoreCase("and")) {
				next++;
				value &= comparison();
			}
			return value;
		}

		private boolean comparison() {
			if (tokens.get(next).equals("(")) {
				next++;
				boolean value = or();
				next++; // ")"
				return value;
			}
			String left = operand(tokens.get(next++));
			String operator = tokens.get(next++);
			String right = operand(tokens.get(next++));
			return operator.equals("==") ? left.equals(right) : compare(left, right) > 0;
		}

		private String operand(String token) {
			if (token.startsWith("'")) {
				return token.substring(1, token.length() - 1);
			}
			List<String> values = select(record, token);
			return values.isEmpty() ? "" : values.get(0);
		}

		private int compare(String left, String right) {
			SimpleDateFormat format = DateFormatUtil.initDateFormat(null);
			try {
				return format.parse(left).compareTo(format.parse(right));
			} catch (ParseException e) {
				return left.compareTo(right);
			}
		}
	}
}
