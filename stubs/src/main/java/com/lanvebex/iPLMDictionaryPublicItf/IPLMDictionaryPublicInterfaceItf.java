// Stand-in for the platform's dictionary, not the real one: see README, "Stand-ins".
package com.lanvebex.iPLMDictionaryPublicItf;

public interface IPLMDictionaryPublicInterfaceItf extends IPLMDictionaryPublicEntityItf {
}
