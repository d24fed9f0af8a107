// Stand-in for the platform's model services, not the real ones: see README, "Stand-ins".
package com.lanvebex.platform.model.itf.nav;

import com.lanvebex.platform.model.Oxid;

public interface IOxIdentifiable {

	Oxid getOxid();
}
