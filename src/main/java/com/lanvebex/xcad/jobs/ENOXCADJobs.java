/*
 * Writes and prunes ENOXCADJob objects in one vault through the matrix.db API. createSynchroJobs
 * makes one Submitted Synchro job per pid. Each job is owned by the static mOrg and mProject,
 * which setOrg and setProject change for every later call in the JVM. cleanJobs pages through
 * every Synchro job and gathers those whose status is neither Submitted nor Failed. It removes
 * them only after the iterator is closed.
 */
package com.lanvebex.xcad.jobs;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.StringList;

/**
 * Creates the XCAD Synchro jobs for references to synchronise, and cleans the completed ones.
 */
public class ENOXCADJobs {

	/**
	 * Both the type createSynchroJobs creates and the type cleanJobs queries, with JOB_VAULT as
	 * its vault pattern.
	 */
	protected static final String JOB_TYPE 		= "ENOXCADJob";
	protected static final String JOB_VAULT 	= "eService Production";
	protected static final String SYNCHRO 		= "Synchro";
	protected static final String SUBMITTED 	= "Submitted";
	protected static final String FAILED 		= "Failed";
	protected static final String DEFAULT_PRIORITY = "1";

	// Page size for query iterators
	protected static final short PAGE_SIZE_FOR_ITER = 6000;

	// Organization and project jobs are created in, as printHelp() states by default
	static String mOrg 		= "MyCompany";
	static String mProject 	= "3DS Collab Space";

	public static void setOrg(String aOrg) {
		mOrg = aOrg;
	}

	public static void setProject(String aProject) {
		mProject = aProject;
	}

	/**
	 * Creates one Submitted Synchro job per pid of the parallel lists
	 *
	 * @param aCtx 	context
	 * @param aPids 	pids of the references to synchronise
	 * @param aTitles 	their titles, null when unknown
	 * @param aPriorities 	their priorities, "0" high and "1" medium, null when unknown
	 * @throws Exception
	 */
	public static void createSynchroJobs(Context aCtx, List<String> aPids, List<String> aTitles, List<String> aPriorities) throws Exception {
		// Runs over aPids only, so an empty aPids creates nothing. aTitles and aPriorities must be
		// at least as long and hold null, rather than be null, where a value is unknown, or get
		// throws. Duplicate pids give duplicate jobs.
		for (int i = 0; i < aPids.size(); i++) {
			String title = aTitles.get(i);
			String priority = aPriorities.get(i);

			// The random UUID gives every job a distinct name, with revision "-".
			BusinessObject job = new BusinessObject(JOB_TYPE, SYNCHRO + "-" + UUID.randomUUID(), "-", JOB_VAULT);
			job.create(aCtx);
			job.setAttributeValue(aCtx, "ENOXCADJobType", SYNCHRO);
			job.setAttributeValue(aCtx, "ENOXCADJobStatus", SUBMITTED);
			job.setAttributeValue(aCtx, "ENOXCADDataId", aPids.get(i));
			// A null title is stored as "" and a null priority as DEFAULT_PRIORITY.
			job.setAttributeValue(aCtx, "ENOXCADDataTitle", title == null ? "" : title);
			job.setAttributeValue(aCtx, "ENOXCADJobPriority", priority == null ? DEFAULT_PRIORITY : priority);
			job.setOrganizationOwner(aCtx, mOrg);
			job.setProjectOwner(aCtx, mProject);
		}
	}

	/**
	 * Removes the completed Synchro jobs: those neither Submitted nor Failed
	 *
	 * @param aCtx 	context
	 * @throws Exception
	 */
	public static void cleanJobs(Context aCtx) throws Exception {
		StringList objectSelects = new StringList();
		objectSelects.addElement("physicalid");
		objectSelects.addElement("attribute[ENOXCADJobStatus]");

		Query aQuery = new Query();
		aQuery.setBusinessObjectType(JOB_TYPE);
		aQuery.setWhereExpression("(attribute[ENOXCADJobType] == '" + SYNCHRO + "')");
		aQuery.setVaultPattern(JOB_VAULT);
		QueryIterator queryItr = aQuery.getIterator(aCtx, objectSelects, PAGE_SIZE_FOR_ITER);

		// Removals wait until after the loop, so nothing is deleted while the iterator still pages
		// over the results.
		List<String> completedJobs = new ArrayList<String>();
		while (queryItr.hasNext()) {
			BusinessObjectWithSelect currentItem = queryItr.next();
			String status = currentItem.getSelectData("attribute[ENOXCADJobStatus]");
			// Any other status is collected, an empty or null one included.
			if (!SUBMITTED.equals(status) && !FAILED.equals(status)) {
				completedJobs.add(currentItem.getSelectData("physicalid"));
			}
		}
		queryItr.close();

		for (String pid : completedJobs) {
			new BusinessObject(pid).remove(aCtx);
		}
	}
}
