// Stand-in for the platform's dictionary, not the real one: see README, "Stand-ins".
package com.lanvebex.iPLMDictionaryPublicItf;

import matrix.db.Context;

public interface IPLMDictionaryPublicEntityItf {

	String getName();

	/** The attribute of that name, or null when the entity has none. */
	IPLMDictionaryPublicAttributeItf getAttribute(Context context, String name);
}
