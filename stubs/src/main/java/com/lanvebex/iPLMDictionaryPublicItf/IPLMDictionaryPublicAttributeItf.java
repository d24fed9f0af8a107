// Stand-in for the platform's dictionary, not the real one: see README, "Stand-ins".
package com.lanvebex.iPLMDictionaryPublicItf;

public interface IPLMDictionaryPublicAttributeItf {

	/** The name objects carry it under: <interface>.<name> for an interface's, <name> for a class's. */
	String getName();
}
