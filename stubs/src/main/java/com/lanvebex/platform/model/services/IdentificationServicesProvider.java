// Stand-in for the platform's model services, not the real ones: see README, "Stand-ins".
package com.lanvebex.platform.model.services;

import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.IOxidService;

import java.util.ArrayList;
import java.util.List;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.util.StringList;

public class IdentificationServicesProvider {

	public static IOxidService getOxidService() {
		return (context, pids) -> {
			List<Oxid> oxids = new ArrayList<>();
			StringList selects = StringList.create(List.of("physicalid"));
			for (BusinessObjectWithSelect data : BusinessObject.getSelectBusinessObjectData(context, pids.toArray(new String[0]), selects)) {
				oxids.add(new Oxid(data.getSelectData("physicalid")));
			}
			return oxids;
		};
	}
}
