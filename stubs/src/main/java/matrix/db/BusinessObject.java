// Stand-in for the platform kernel's BusinessObject, not the real kernel: see README, "Stand-ins".
package matrix.db;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import matrix.util.DateFormatUtil;
import matrix.util.StringList;

public class BusinessObject {

	private String id;
	private final List<String> identity;

	/** An object of the store, by its physicalid. */
	public BusinessObject(String id) {
		this.id = id;
		this.identity = null;
	}

	/** A new object, for create. */
	public BusinessObject(String type, String name, String revision, String vault) {
		this.identity = List.of(type, name, revision, vault);
	}

	/** Adds the object to the store with a new physicalid, no state, and now as modified. */
	public void create(Context context) {
		id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		List<String> record = new ArrayList<>(List.of("bus", id));
		record.addAll(identity);
		record.add("");
		record.add(DateFormatUtil.initDateFormat(context).format(new Date()));
		context.store.add(record);
	}

	/**
	 * Any attribute name is taken here, whereas the kernel rejects one the type lacks.
	 */
	public void setAttributeValue(Context context, String attribute, String value) {
		context.store.set(context.store.bus(id), "attribute[" + attribute + "]", value);
	}

	public void setOrganizationOwner(Context context, String organization) {
		context.store.set(context.store.bus(id), "organization", organization);
	}

	public void setProjectOwner(Context context, String project) {
		context.store.set(context.store.bus(id), "project", project);
	}

	public void remove(Context context) {
		// Deletes only this bus line, so rel lines that point at it stay, unlike the kernel, where
		// deleting an object also deletes its connections.
		context.store.remove(context.store.bus(id));
	}

	/** The selects on each object of the store among the physicalids; others are skipped. */
	public static List<BusinessObjectWithSelect> getSelectBusinessObjectData(Context context, String[] ids, StringList selects) {
		List<BusinessObjectWithSelect> data = new ArrayList<>();
		for (String id : ids) {
			List<String> record = context.store.bus(id);
			if (record != null) {
				data.add(new BusinessObjectWithSelect(context.store.selectData(record, selects)));
			}
		}
		return data;
	}
}
