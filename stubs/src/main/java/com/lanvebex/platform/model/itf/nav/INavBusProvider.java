// Stand-in for the platform's model services, not the real ones: see README, "Stand-ins".
package com.lanvebex.platform.model.itf.nav;

import com.lanvebex.platform.model.Oxid;

import matrix.db.Context;

public interface INavBusProvider {

	/** A handle that is both INavBusObject and IOxIdentifiable, equal to another of the same pid. */
	INavBusObject createNavBusObject(Context context, Oxid oxid);
}
