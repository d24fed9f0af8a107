// Stand-in for the platform's XCAD parameters (GCO), not the real ones: see README, "Stand-ins".
package com.lanvebex.xcadparam.itf;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

/**
 * The integrations of the store, in their order: records integration|<name>|<CAD origin>|<GCO name>.
 */
public class ENOIEFGCOFactory {

	public static ENOIEFGCOServiceItf getInstance(Context context) {
		List<List<String>> integrations = context.getRecords("integration");
		return new ENOIEFGCOServiceItf() {
			@Override
			public List<String> getAllUPSSupportedIntegrations() {
				List<String> names = new ArrayList<>();
				for (List<String> integration : integrations) {
					names.add(integration.get(1));
				}
				return names;
			}

			@Override
			public String getCadOriginFor(String integration) {
				return field(integration, 2);
			}

			@Override
			public String getGCONameFromIntegrationName(String integration) {
				return field(integration, 3);
			}

			private String field(String integration, int index) {
				for (List<String> record : integrations) {
					if (record.get(1).equals(integration)) {
						return record.get(index);
					}
				}
				return null;
			}
		};
	}
}
