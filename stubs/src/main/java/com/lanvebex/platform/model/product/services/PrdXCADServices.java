// Stand-in for the platform's model services, not the real ones: see README, "Stand-ins".
package com.lanvebex.platform.model.product.services;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.product.itf.IPrdXCADNavigationServices;
import com.lanvebex.platform.model.product.itf.IPrdXCADOpenServices;
import com.lanvebex.platform.model.product.itf.IPrdXCADOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * An object's XCAD file is described in the store by the values it was last saved with:
 * file[A]=v on its bus record, none recorded counting as empty.
 */
class PrdXCADServices implements IPrdXCADNavigationServices, IPrdXCADOpenServices {

	private static final String CAD_ORIGIN = "attribute[XCADExtension.V_CADOrigin]";
	private static final String EMBEDDED = "interface[XCADEmbeddedCmp]";

	@Override
	public Map<INavBusObject, INavBusObject> getRepresentationsWithXCADFileAllInputs(Context context, List<INavBusObject> objects, String cadOrigin) {
		Map<INavBusObject, INavBusObject> owners = new HashMap<>();
		StringList selects = StringList.create(List.of(CAD_ORIGIN, EMBEDDED));
		for (INavBusObject object : objects) {
			String[] pid = {((IOxIdentifiable) object).getOxid().getPhysicalid()};
			for (BusinessObjectWithSelect data : BusinessObject.getSelectBusinessObjectData(context, pid, selects)) {
				if (cadOrigin.equals(data.getSelectData(CAD_ORIGIN)) && !"TRUE".equals(data.getSelectData(EMBEDDED))) {
					owners.put(object, object);
				}
			}
		}
		return owners;
	}

	@Override
	public Map<INavBusObject, List<IPrdXCADOperation>> getOperationsToUpdateXCADObjects(Context context,
			Map<INavBusObject, List<INavBusObject>> ownerToInputs, boolean flag1, boolean flag2) {
		return getOperationsToUpdateXCADObjects(context, ownerToInputs, flag1, flag2, null, null);
	}

	@Override
	public Map<INavBusObject, List<IPrdXCADOperation>> getOperationsToUpdateXCADObjects(Context context,
			Map<INavBusObject, List<INavBusObject>> ownerToInputs, boolean flag1, boolean flag2,
			Map<IPLMDictionaryPublicEntityItf, List<IPLMDictionaryPublicAttributeItf>> typeAttributes, Object options) {
		Map<INavBusObject, List<IPrdXCADOperation>> operations = new HashMap<>();
		for (List<INavBusObject> inputs : ownerToInputs.values()) {
			for (INavBusObject input : inputs) {
				String pid = ((IOxIdentifiable) input).getOxid().getPhysicalid();
				List<String> record = null;
				for (List<String> bus : context.getRecords("bus")) {
					if (bus.get(1).equals(pid)) {
						record = bus;
						break;
					}
				}
				Map<String, String> values = new HashMap<>();
				for (String field : record.subList(8, record.size())) {
					values.putIfAbsent(field.substring(0, field.indexOf('=')), field.substring(field.indexOf('=') + 1));
				}

				Set<String> attributes = new TreeSet<>();
				if (typeAttributes == null) {
					for (String key : values.keySet()) {
						if (key.startsWith("file[")) {
							attributes.add(key.substring("file[".length(), key.length() - 1));
						}
					}
				} else {
					for (Map.Entry<IPLMDictionaryPublicEntityItf, List<IPLMDictionaryPublicAttributeItf>> entry : typeAttributes.entrySet()) {
						if (entry.getKey().getName().equals(record.get(2))) {
							for (IPLMDictionaryPublicAttributeItf attribute : entry.getValue()) {
								if (attribute != null) {
									attributes.add(attribute.getName());
								}
							}
						}
					}
				}

				List<IPrdXCADOperation> inputOperations = new ArrayList<>();
				for (String attribute : attributes) {
					String onObject = values.getOrDefault("attribute[" + attribute + "]", "");
					if (!onObject.equals(values.getOrDefault("file[" + attribute + "]", ""))) {
						inputOperations.add(() -> IPrdXCADOperation.Kind.UPDATEATTRIBUTE);
					}
				}
				if (inputOperations.isEmpty()) {
					inputOperations.add(() -> IPrdXCADOperation.Kind.NOOPERATION);
				}
				operations.put(input, inputOperations);
			}
		}
		return operations;
	}
}
