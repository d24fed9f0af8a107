// Stand-in for the platform's model services, not the real ones: see README, "Stand-ins".
package com.lanvebex.platform.model.product.itf;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

public interface IPrdXCADOpenServices {

	/**
	 * As the six-argument form, comparing every attribute whose file value is recorded. The stand-in
	 * does not read the two flags.
	 */
	Map<INavBusObject, List<IPrdXCADOperation>> getOperationsToUpdateXCADObjects(Context context,
			Map<INavBusObject, List<INavBusObject>> ownerToInputs, boolean flag1, boolean flag2);

	/**
	 * For every input of every list, one UPDATEATTRIBUTE operation for each attribute of its type
	 * in typeAttributes whose value on the object differs from the one its XCAD file was saved
	 * with; a single NOOPERATION when none differs.
	 */
	Map<INavBusObject, List<IPrdXCADOperation>> getOperationsToUpdateXCADObjects(Context context,
			Map<INavBusObject, List<INavBusObject>> ownerToInputs, boolean flag1, boolean flag2,
			Map<IPLMDictionaryPublicEntityItf, List<IPLMDictionaryPublicAttributeItf>> typeAttributes, Object options);
}
