// Stand-in for the platform's dictionary, not the real one: see README, "Stand-ins".
package com.lanvebex.iPLMDictionaryPublicItf;

import java.util.List;

import matrix.db.Context;

/**
 * The dictionary of the store: records class|<name>|<attributes> and interface|<name>|<attributes>,
 * the attributes separated by commas.
 */
public class IPLMDictionaryPublicFactory {

	public IPLMDictionaryPublicItf getDictionary() {
		return new IPLMDictionaryPublicItf() {
			@Override
			public IPLMDictionaryPublicClassItf getClass(Context context, String name) {
				return find(context, "class", name);
			}

			@Override
			public IPLMDictionaryPublicInterfaceItf getInterface(Context context, String name) {
				return find(context, "interface", name);
			}
		};
	}

	private static Entity find(Context context, String kind, String name) {
		for (List<String> record : context.getRecords(kind)) {
			if (record.get(1).equals(name)) {
				return new Entity(kind, name, List.of(record.get(2).split(",")));
			}
		}
		return null;
	}

	private static final class Entity implements IPLMDictionaryPublicClassItf, IPLMDictionaryPublicInterfaceItf {

		private final String kind;
		private final String name;
		private final List<String> attributes;

		Entity(String kind, String name, List<String> attributes) {
			this.kind = kind;
			this.name = name;
			this.attributes = attributes;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public IPLMDictionaryPublicAttributeItf getAttribute(Context context, String attribute) {
			if (!attributes.contains(attribute)) {
				return null;
			}
			String onObjects = kind.equals("interface") ? name + "." + attribute : attribute;
			return () -> onObjects;
		}
	}
}
