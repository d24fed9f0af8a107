// Stand-in for the platform's XCAD parameters (GCO), not the real ones: see README, "Stand-ins".
package com.lanvebex.xcadparam.itf;

import java.util.List;

public interface ENOIEFGCOServiceItf {

	List<String> getAllUPSSupportedIntegrations();

	String getCadOriginFor(String integration);

	String getGCONameFromIntegrationName(String integration);
}
