// Stand-in for the platform's model services, not the real ones: see README, "Stand-ins".
package com.lanvebex.platform.model.product.itf;

import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

public interface IPrdXCADNavigationServices {

	/**
	 * Each input of the CAD origin that is not an embedded component, mapped to its mapping owner,
	 * itself.
	 */
	Map<INavBusObject, INavBusObject> getRepresentationsWithXCADFileAllInputs(Context context, List<INavBusObject> objects, String cadOrigin);
}
