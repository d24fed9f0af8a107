// Stand-in for the platform's model services, not the real ones: see README, "Stand-ins".
package com.lanvebex.platform.model.itf;

import com.lanvebex.platform.model.Oxid;

import java.util.List;

import matrix.db.Context;

public interface IOxidService {

	/** An Oxid for each pid that names an object of the store. */
	List<Oxid> getOxidsFromPids(Context context, List<String> pids);
}
