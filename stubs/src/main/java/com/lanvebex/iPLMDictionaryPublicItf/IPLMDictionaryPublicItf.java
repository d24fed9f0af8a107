// Stand-in for the platform's dictionary, not the real one: see README, "Stand-ins".
package com.lanvebex.iPLMDictionaryPublicItf;

import matrix.db.Context;

public interface IPLMDictionaryPublicItf {

	/** The class of that name, or null when the store's dictionary lacks it. */
	IPLMDictionaryPublicClassItf getClass(Context context, String name);

	/** The interface of that name, or null when the store's dictionary lacks it. */
	IPLMDictionaryPublicInterfaceItf getInterface(Context context, String name);
}
