// Stand-in for the platform's XCAD parameters (GCO), not the real ones: see README, "Stand-ins".
package com.lanvebex.xcadparam.data;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;

/**
 * A GCO of the store: record gco|<GCO name>|<type>=<attribute>,<attribute>|..., the attribute
 * names as written (PLMEntity.V_Name, Ext(x/XCADExtension).V_CADOrigin or V_description).
 */
public class GCOHandlerForSynchro {

	private final String gcoName;
	private final Map<String, Set<String>> attributesForComputation = new HashMap<>();

	public GCOHandlerForSynchro(String gcoName, Context context) {
		this.gcoName = gcoName;
	}

	public void initializeFromDB(Context context) throws Exception {
		for (List<String> record : context.getRecords("gco")) {
			if (record.get(1).equals(gcoName)) {
				for (String typeAttributes : record.subList(2, record.size())) {
					String[] typeAndNames = typeAttributes.split("=", 2);
					attributesForComputation.put(typeAndNames[0], new LinkedHashSet<>(Arrays.asList(typeAndNames[1].split(","))));
				}
				return;
			}
		}
		throw new Exception("GCO not found: " + gcoName);
	}

	public Map<String, Set<String>> getAttributesForComputation() {
		return attributesForComputation;
	}
}
