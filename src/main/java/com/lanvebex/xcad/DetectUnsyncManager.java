package com.lanvebex.xcad;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.IOxidService;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.product.itf.IPrdXCADNavigationServices;
import com.lanvebex.platform.model.product.itf.IPrdXCADOpenServices;
import com.lanvebex.platform.model.product.itf.IPrdXCADOperation;
import com.lanvebex.platform.model.product.services.ProductBrowseProvider;
import com.lanvebex.platform.model.services.IdentificationServicesProvider;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.xcad.jobs.ENOXCADJobs;
import com.lanvebex.xcadparam.data.GCOHandlerForSynchro;
import com.lanvebex.xcadparam.itf.ENOIEFGCOFactory;
import com.lanvebex.xcadparam.itf.ENOIEFGCOServiceItf;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.db.RelationshipQuery;
import matrix.db.RelationshipQueryIterator;
import matrix.db.RelationshipWithSelect;
import matrix.util.DateFormatUtil;
import matrix.util.StringList;

/**
 * Finds references of one CAD origin whose XCAD representation needs synchronising, and creates
 * Synchro jobs for them. It can repeat on a fixed period.
 */
public class DetectUnsyncManager {

	Context mainCtx 		= null;
	boolean mVerboseMode	= false;
	boolean mCleanMode		= false;

	/**
	 * Seconds between pass starts; 0 means a single pass.
	 */
	int loop 				= 0;
	/**
	 * Start of the epoch in the input date pattern, so a run without "date" covers all references.
	 */
	String mDate 		= "1970/01/01@00:00:00:GMT";
	String mCAD 		= "CATIAV5";

	Map<String, String> mMapArguments = null;

	// List of references all informations
	Set<String> referencesPID = new HashSet<String>();
	/**
	 * Keyed by pid; a later put for the same pid replaces the title.
	 */
	Map<String, String> referencesPIDToTitle = new HashMap<String, String>();
	/**
	 * Priority is kept as text: "1" for queried and listed references, "0" for those from
	 * inputdata.
	 */
	Map<String, String> referencesPIDToPriority = new HashMap<String, String>();

	// Boolean to track if direct cmd call
	boolean onDemandMode = false;

	// Page size for query iterators
	protected static final short PAGE_SIZE_FOR_ITER = 6000;

	protected static final String COMPOSITION_LINK_TYPE = "XCADComposition";
	protected static final String FROM = "from";
	protected static final String TO = "to";

	Set<String> maturityToAvoid 		= new HashSet<String>();

	/**
	 * Manager constructor
	 *
	 * @param aCtx 	context
	 * @param aMapArguments 	input arguments provided for program call
	 */
	public DetectUnsyncManager(Context aCtx, Map<String, String> aMapArguments) {
		mMapArguments = aMapArguments;
		mainCtx = aCtx;
	}

	/**
	 *
	 * Get candidate references and create XCAD jobs for Synchronization
	 *
	 * @throws Exception
	 */
	public void runDetect() throws Exception {
		String mapValue ;

		// Test if org is given. Update org with given value
		mapValue =  mMapArguments.get("org");
		if (mapValue != null && !mapValue.isEmpty()) {
			traceln("-> Org given .. ");
			ENOXCADJobs.setOrg(mapValue);
		}

		// Test if project is given. Update project with given value
		mapValue =  mMapArguments.get("project");
		if(mapValue != null && !mapValue.isEmpty()) {
			traceln("-> Project given .. ");
			ENOXCADJobs.setProject(mapValue);
		}

		// Test if loop is given. Update loop with given value
		mapValue =  mMapArguments.get("loop");
		if(mapValue != null && !mapValue.isEmpty()) {
			traceln("-> Looping given .. ");

			try{
				loop = Integer.valueOf(mapValue);
			} catch (Exception e) {
				// Any non-integer value ends the run. A negative value is accepted and behaves
				// like 0.
				throw new Exception("Must enter a valid format for the loop. For example: 60");
			}

			traceln("-> Given loop  is:"+ loop);
		}

		// Test if date is given. Update date with given value
		mapValue =  mMapArguments.get("date");
		if(mapValue == null || mapValue.isEmpty()) {
			traceln("-> No date given .. scanning all DB ... ");
		}

		if(mapValue != null && !mapValue.isEmpty()) {
			// Check that the date has a valid format
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd'@'HH:mm:ss:z", Locale.US);
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			try{
				sdf.parse(mapValue);

				// The pattern accepts any zone name. This check keeps mDate in GMT, because it is
				// placed in where expressions and later reparsed with a GMT pattern.
				if(!mapValue.endsWith("GMT")){
					throw new Exception("Must enter a valid format for the date. For example: 2019/01/01@00:00:00:GMT");
				}
			} catch (Exception e) {
				// A parse failure and a non-GMT zone both end the run with the same message.
				throw new Exception("Must enter a valid format for the date. For example: 2019/01/01@00:00:00:GMT");
			}

			mDate = mapValue;

			traceln("-> Given modified date is:"+ mDate);
		}

		// Test if pidFile is given. Update list of references with given values
		mapValue =  mMapArguments.get("pidlist");
		if(mapValue != null && !mapValue.isEmpty()) {
			onDemandMode = true;
			traceln("-> pidFile given .. ");
			try {
				String line ;
				BufferedReader br = new BufferedReader(new FileReader(mapValue));
				line = br.readLine();
	    	    while(line!=null) {
	    	    	// Retrieve PID
	    	    	String[] attributes = line.split("\\|", 2);
	    	    	// Lines without both fields, blank ones included, are skipped
	    	    	if(attributes.length < 2) {
	    	    		line = br.readLine();
	    	    		continue;
	    	    	}
					String pid = attributes[0];
					String title = attributes[1];

					referencesPID.add(pid);
					referencesPIDToTitle.put(pid, title);
					referencesPIDToPriority.put(pid, "1");

	    	    	line = br.readLine();
	    	    }
	    	    br.close();

			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}


		// Test if tnrFile is given. Update list of references with given values
		mapValue =  mMapArguments.get("tnrlist");
		if(mapValue != null && !mapValue.isEmpty()) {
			onDemandMode = true;
			traceln("-> tnrFile given .. ");

		    // Variables for PNO request
		    StringList objectSelects =  new StringList();
		    objectSelects.addElement("physicalid");
		    objectSelects.addElement("attribute[PLMEntity.V_Name]");

		    try (Context iterationContext = mainCtx.getFrameContext("DetectUnsyncManager_PIDFromTNR_"+getCurrentProcessID())) {
				iterationContext.start(false);

				String line ;
				BufferedReader br = new BufferedReader(new FileReader(mapValue));
				line = br.readLine();
	    	    while(line!=null) {

	    	    	// Retrieve TNR
	    	    	String[] attributes = line.split("\\|", 3);
	    	    	// Lines without all three fields, blank ones included, are skipped
	    	    	if(attributes.length < 3) {
	    	    		line = br.readLine();
	    	    		continue;
	    	    	}
					String type = attributes[0];
					String name = attributes[1];
					String revision = attributes[2];

					traceln("-> Querying \""+type+"\" \""+name+"\" \""+revision+"\"");

					// VPM Reference
					Query aQuery = new Query();
					aQuery.setBusinessObjectType(type);
					aQuery.setBusinessObjectName(name);
					aQuery.setBusinessObjectRevision(revision);
					aQuery.setVaultPattern("vplm");
					QueryIterator queryItr = aQuery.getIterator(iterationContext, objectSelects, PAGE_SIZE_FOR_ITER);

					// All objects matching the type, name and revision are added, or none if
					// nothing matches.
					while(queryItr.hasNext()){
						BusinessObjectWithSelect currentItem = queryItr.next();

						String pid = currentItem.getSelectData("physicalid");
						String title = currentItem.getSelectData("attribute[PLMEntity.V_Name]");

						referencesPID.add(pid);
						referencesPIDToTitle.put(pid, title);
						referencesPIDToPriority.put(pid, "1");
					}
					queryItr.close();

	    	    	line = br.readLine();
	    	    }
	    	    br.close();

		    } catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}

		// Get verbose mode
		mapValue =  mMapArguments.get("verbose");
		// Only the presence of the key counts; its value is not read, even when empty.
		if(mapValue != null) {
			mVerboseMode = true;
			traceln("-> verbose mode is enabled !");
		}

		// Get cleaning mode
		mapValue =  mMapArguments.get("clean");
		// Only the presence of the key counts; its value is not read, even when empty.
		if(mapValue != null) {
			mCleanMode = true;
			traceln("-> Cleaning is enabled !");
		}

		// Get CAD origin
		mapValue =  mMapArguments.get("cad");
		// Only null is rejected here. An empty value makes
		// getAttributesPerTypeForSynchroComputation throw later.
		if(mapValue != null) {
			mCAD = mapValue;
		}

		// Here we add all the information we do not want to be able to search
		// We forbid to look for the rightness of objects in "Released" or "Obsolete" phase
		// if no arguments are given for the maturity
		mapValue =  mMapArguments.get("maturity");
		// Any value for "maturity", even an empty one, lifts the filter; the value itself is not
		// used.
		if(mapValue == null) {
			maturityToAvoid.add("RELEASED");
			maturityToAvoid.add("OBSOLETE");
		}

		traceln("-> Run Unsync detection on CAD : "+mCAD);


		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd@HH:mm:ss:z", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

		Date currentDate = null;
		Date lastDate = null;

		// The program can run in loop
		do {
			// referencesPID is not reset between passes. Pids left by analyseSyncStatus stay
			// candidates on the next pass, in addition to what the queries add.
			currentDate = new Date();

			// Modify date to be analysed, set date to last execution date
			if(lastDate != null) {
				mDate = sdf.format(lastDate);
			}

			Date dateTemp = new Date();


			// With pidlist or tnrlist given, the three database queries are skipped, and the
			// candidates are only those read from the files.
			if(!onDemandMode) {
				traceln("-> Run Unsync detection for date > " + mDate);

				Date startingdateTemp = new Date();
				traceln("-> Start  !");
				traceln("Current time is " + sdf.format(startingdateTemp));


				// 1) first query
				traceln("-> 1) Query to get modified references : ");
				getReferences();
				traceln("-> Nb data to be analysed :"+referencesPID.size());
				dateTemp = new Date();
				traceln("-> ");
				traceln("Current time is " + sdf.format(dateTemp));


				// 2) second query
				traceln("-> 2) Query to get connected references : ");
				getReferencesFromHistory();
				traceln("-> Nb data to be analysed :"+referencesPID.size());
				dateTemp = new Date();
				traceln("Current time is " + sdf.format(dateTemp));


				// 3) third query run
				traceln("-> 3) Query to get modified references from instances : ");
				getReferencesFromInstances();

			} else {
				traceln("1) 2) 3) Data provided by input :"+referencesPID.size());
			}

			// Test if input data file is given. Update list of references with given values
			mapValue =  mMapArguments.get("inputdata");
			// Unlike pidlist and tnrlist, this file is read on every pass. Its entries get
			// priority "0", which overwrites the priority of a pid already collected.
			if(mapValue != null && !mapValue.isEmpty()) {
				traceln("-> input data given .. ");

				// Variables for PNO request
			    StringList objectSelects =  new StringList();
			    objectSelects.addElement("physicalid");
			    objectSelects.addElement("attribute[PLMEntity.V_Name]");

			    try (Context iterationContext = mainCtx.getFrameContext("DetectUnsyncManager_PIDFromTNR_"+getCurrentProcessID())) {
					iterationContext.start(false);

					String line ;
					BufferedReader br = new BufferedReader(new FileReader(mapValue));
					line = br.readLine();
		    	    while(line!=null) {

		    	    	// Retrieve TNR
		    	    	String[] attributes = line.split("\\|", 3);
		    	    	// Lines without all three fields, blank ones included, are skipped
		    	    	if(attributes.length < 3) {
		    	    		line = br.readLine();
		    	    		continue;
		    	    	}
						String type = attributes[0];
						String name = attributes[1];
						String revision = attributes[2];

						traceln("-> Querying \""+type+"\" \""+name+"\" \""+revision+"\"");

						// VPM Reference
						Query aQuery = new Query();
						aQuery.setBusinessObjectType(type);
						aQuery.setBusinessObjectName(name);
						aQuery.setBusinessObjectRevision(revision);
						aQuery.setVaultPattern("vplm");
						QueryIterator queryItr = aQuery.getIterator(iterationContext, objectSelects, PAGE_SIZE_FOR_ITER);

						while(queryItr.hasNext()){
							BusinessObjectWithSelect currentItem = queryItr.next();

							String pid = currentItem.getSelectData("physicalid");
							String title = currentItem.getSelectData("attribute[PLMEntity.V_Name]");

							referencesPID.add(pid);
							referencesPIDToTitle.put(pid, title);
							referencesPIDToPriority.put(pid, "0");
						}
						queryItr.close();

		    	    	line = br.readLine();
		    	    }
		    	    br.close();

			    } catch (IOException e) {
					e.printStackTrace();
					throw e;
				}
			}

			traceln("-> Nb data to be analysed :"+referencesPID.size());
			dateTemp = new Date();
			traceln("Current time is " + sdf.format(dateTemp));


			// 4) remove from list already referenced
			traceln("-> 4) Query to remove already registered references : ");
			removeExisting();
			traceln("-> Nb data to be analysed :"+referencesPID.size());
			dateTemp = new Date();
			traceln("Current time is " + sdf.format(dateTemp));


			traceln("-> Analysing data  !");
			analyseSyncStatus();
			// Root context refs reached through an EC were not candidates in step 4
			removeExisting();
			traceln("-> Nb data to be analysed :"+referencesPID.size());
			dateTemp = new Date();
			traceln("Current time is " + sdf.format(dateTemp));


			// 5) create jobs
			traceln("-> Generating Jobs and report  !");
			createJobsOnIdentifiedData();
			dateTemp = new Date();
			traceln("Current time is " + sdf.format(dateTemp));

			traceln("-> Nb data to be synced " + referencesPID.size());

			// Keep track of current date
			lastDate = currentDate;
			traceln("-> end  !");

        	// If in loop, make a break
			long diffTime = diffDate(currentDate, new Date());
        	// diffTime is in whole seconds. With loop 60 and a 10 s pass, the thread sleeps 50 s.
        	// A pass longer than loop starts the next one at once.
        	if(diffTime < loop) {
        		traceln("Waiting "+(loop - diffTime)+" s");
        		Thread.sleep((loop - diffTime) * 1000);
        	}
        	
        	// If in loop, remove jobs to come back clean for next run
        	if(mCleanMode) {
        		// Runs after the wait and after job creation, so the jobs created in this pass are
        		// removed before the next pass.
        		cleanJobs();
        	}
        	
		} while (loop > 0);

	}

	/**
	 * Write in standard out without level value but comply with verbose mode
	 *
	 * @param aTraceLine to be written
	 */
	public void traceln(String aTraceLine) {
		traceln(1,aTraceLine);
	}

	/**
	 * Write in standard out without level value but comply with verbose mode
	 *
	 * @param aTraceLine to be written
	 */
	public void trace(String aTraceLine) {
		trace(1,aTraceLine);
	}

	/**
	 * Write in standard out with given level value to comply with verbose mode
	 *
	 * @param nLevel default traces level
	 * @param aTraceLine string value to be printed
	 */
	public void traceln(int nLevel, String aTraceLine) {
		// Level 1 or lower is always printed; higher levels are printed only in verbose mode.
		if (mVerboseMode || nLevel <= 1) {
			System.out.println(aTraceLine);
		}
	}

	/**
	 * Write in standard out with given level value to comply with verbose mode
	 *
	 * @param nLevel default traces level
	 * @param aTraceLine string value to be printed
	 */
	public void trace(int nLevel, String aTraceLine) {
		if (mVerboseMode || nLevel <= 1) {
			System.out.print(aTraceLine);
		}
	}

	/**
	 *
	 * Collects the references of the CAD origin modified after the given date.
	 *
	 * @throws Exception
	 */
	private void getReferences() throws Exception {

		traceln("->  -> Running VPM Reference request  !");
	    Context iterationContext = null;
	    QueryIterator queryItr = null;
	    StringList objectSelects =  null;
	    Query aQuery = null;

	    try {
		    // The context name carries the process id, so runs in different processes use
		    // different names.
		    iterationContext = mainCtx.getFrameContext("DetectUnsyncManager_Context_Ref_"+getCurrentProcessID());
		    iterationContext.start(false);

		    // Variables for PNO request
		    objectSelects =  new StringList();
		    objectSelects.addElement("physicalid");
		    objectSelects.addElement("attribute[PLMEntity.V_Name]");
		    objectSelects.addElement("current");

		    // VPM Reference
			aQuery = new Query();
			aQuery.setBusinessObjectType("VPMReference");
			String attributeXCADOrigin = "XCADExtension.V_CADOrigin";
			// With the defaults this gives "(attribute[XCADExtension.V_CADOrigin] == 'CATIAV5')
			// and (modified > '1970/01/01@00:00:00:GMT')".
			String whereExpression = "(attribute["+attributeXCADOrigin+"] == '" + mCAD + "')";

			// If a date is given
			if(mDate != null) {
				whereExpression = whereExpression + " and "+ "(modified > '" + mDate + "')";
			}

			aQuery.setWhereExpression(whereExpression);
			aQuery.setVaultPattern("vplm");
			queryItr = aQuery.getIterator(iterationContext, objectSelects, PAGE_SIZE_FOR_ITER);

			while(queryItr.hasNext()){
				BusinessObjectWithSelect currentItem = queryItr.next();

				String pid = currentItem.getSelectData("physicalid");
				String title = currentItem.getSelectData("attribute[PLMEntity.V_Name]");
				String maturity = currentItem.getSelectData("current");

				// Do we need to ignore this object with maturity
				if(!maturityToAvoid.contains(maturity)) {
					referencesPID.add(pid);
					referencesPIDToTitle.put(pid, title);
					referencesPIDToPriority.put(pid, "1");

					traceln(2,"reference added for analysis : pid :"+pid);
				} else {
					traceln(2,"reference NOT added for analysis : pid :"+pid+" maturity = "+maturity);
				}

			}

			traceln("->  -> VPM Reference request done !");

		} catch (Exception e) {
			if(iterationContext != null) {
				try {
					// Clean up the transaction
					iterationContext.abort();
				} catch (Exception f) {
				}
			}
			e.printStackTrace();
			throw new Exception(": Execution failed." + e);

		} finally {
			if (null != queryItr) {
				queryItr.close();
			}

		    // Nothing is committed. The frame context is aborted and shut down after the query,
		    // whether it succeeded or failed.
		    if (iterationContext != null) {
			   	try {
					iterationContext.abort();
					iterationContext.shutdown();
			 	} catch (Exception e) {
			 		e.printStackTrace();
			   	}
		    }
	    }
	}

	/**
	 *
	 * Collects the references whose instances were modified after the given date.
	 *
	 * @throws Exception
	 */
	private void getReferencesFromInstances() throws Exception {
	    RelationshipQueryIterator queryItr = null;
	    Context iterationContext = null;

	    try {
	    	iterationContext = mainCtx.getFrameContext("DetectUnsyncManager_Context_Inst_"+getCurrentProcessID());
		    iterationContext.start(false);
		    traceln("->  -> Running VPM Instances request  !");

		    StringList objectSelects = null;
			String attributeXCADOrigin = "XCADExtension.V_CADOrigin";
			// Selects instances whose parent has the CAD origin; the parent ("from") reference is
			// the one collected.
			String whereExpression = "(from.attribute["+attributeXCADOrigin+"] == '" + mCAD + "')";

			// If a date is given
			if(mDate != null) {
				whereExpression = whereExpression + " and "+ "(modified > '" + mDate + "')";
			}

			RelationshipQuery relQuery = new RelationshipQuery();
			relQuery.setRelationshipType("VPMInstance");
			relQuery.setWhereExpression(whereExpression);
			relQuery.setVaultPattern("vplm");

			objectSelects = new StringList();
			objectSelects.addElement("from.physicalid");
			objectSelects.addElement("from.attribute[PLMEntity.V_Name]");
			objectSelects.addElement("from.current");

			queryItr = relQuery.getIterator(iterationContext, objectSelects, PAGE_SIZE_FOR_ITER);

			while(queryItr.hasNext()){
				RelationshipWithSelect currentItem = queryItr.next();

				String pid = currentItem.getSelectData("from.physicalid");
				String title = currentItem.getSelectData("from.attribute[PLMEntity.V_Name]");
				String maturity = currentItem.getSelectData("from.current");

				// Do we need to ignore this object with maturity
				if(!maturityToAvoid.contains(maturity)) {
					referencesPID.add(pid);
					referencesPIDToTitle.put(pid, title);
					referencesPIDToPriority.put(pid, "1");

					traceln(2,"Ref added : ref Id :"+pid);
				} else {
					traceln(2,"Ref avoid linked to maturity : ref Id :"+pid);
				}
			}

			if (null != queryItr) {
                queryItr.close();
            }

			traceln("->  -> Instances Query end !");

	    } catch (Exception e) {
	    	if (null != queryItr) {
                queryItr.close();
            }
	    	if(iterationContext != null) {
				try {
					// Clean up the transaction
					iterationContext.abort();
				} catch (Exception f) {
				}
			}
	    	e.printStackTrace();
	        throw new Exception("RepairManager: Execution failed." + e);
	    } finally {
	    	if (null != queryItr) {
                queryItr.close();
            }

		    if (iterationContext != null) {
			   	try {
					iterationContext.abort();
					iterationContext.shutdown();
			 	} catch (Exception e) {
			 		e.printStackTrace();
			   	}
		    }
	    }
	}

	/**
	 *
	 * Historic data to add references whose last connection
	 * happened after the given date.
	 *
	 * @throws Exception
	 */
	private void getReferencesFromHistory() throws Exception {

		traceln("->  -> Running VPM Reference request  !");
	    Context iterationContext = null;
	    QueryIterator queryItr = null;
	    StringList objectSelects =  null;
	    Query aQuery = null;

	    try {
		    iterationContext = mainCtx.getFrameContext("DetectUnsyncManager_Context_RefHistory_"+getCurrentProcessID());
		    iterationContext.start(false);

		    // Variables for PNO request
		    objectSelects =  new StringList();
		    objectSelects.addElement("physicalid");
		    objectSelects.addElement("attribute[PLMEntity.V_Name]");
		    objectSelects.addElement("current");
		    objectSelects.addElement("history.connect[-1]");

		    // VPM Reference
			aQuery = new Query();
			aQuery.setBusinessObjectType("VPMReference");
			String attributeXCADOrigin = "XCADExtension.V_CADOrigin";
			// This query has no date clause. Every reference of the CAD origin is read, and each
			// is kept only if its last connect time is after mDate.
			String whereExpression = "(attribute["+attributeXCADOrigin+"] == '" + mCAD + "')";

			aQuery.setWhereExpression(whereExpression);
			aQuery.setVaultPattern("vplm");
			queryItr = aQuery.getIterator(iterationContext, objectSelects, PAGE_SIZE_FOR_ITER);

		    // Prep current date
		    SimpleDateFormat sdf = DateFormatUtil.initDateFormat(iterationContext);
		    SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy/MM/dd@HH:mm:ss:z", Locale.US);
		    inputDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		    // mDate is always in the GMT input pattern, so it is parsed with that pattern. History
		    // times are parsed with the context's format from DateFormatUtil.
		    Date fromDate = inputDateFormat.parse(mDate);
		    String connectTime = null;
		    Date connectDate = null;

			while(queryItr.hasNext()){
				BusinessObjectWithSelect currentItem = queryItr.next();

				String pid = currentItem.getSelectData("physicalid");
				String title = currentItem.getSelectData("attribute[PLMEntity.V_Name]");
				String connectHistory = currentItem.getSelectData("history.connect[-1]");
				String maturity = currentItem.getSelectData("current");

				// Do we need to ignore this object with maturity
				if(!maturityToAvoid.contains(maturity)) {
					boolean addForReview = false;

					// get the last history entry and compare date to mDate
					// to avoid adding all the DB we compare to last run starting date
					if(connectHistory != null && !connectHistory.isEmpty()) {
						// Takes the text between "time: " and "state: " in the last connect entry.
						// For example, with "time: " at index 20 and "state: " at 45, this is
						// substring(26, 45). Both markers must be present, or substring throws and
						// the whole query fails. DateFormat.parse reads from the start and may
						// leave trailing text unread, so the space before "state: " is tolerated.
						connectTime = connectHistory.substring(connectHistory.indexOf("time: ",0)+6,connectHistory.indexOf("state: ",0));
						connectDate = sdf.parse(connectTime);

						if(connectDate.after(fromDate)) {
							addForReview = true;
						}
					}

					if(addForReview) {
						referencesPID.add(pid);
						referencesPIDToTitle.put(pid, title);
						referencesPIDToPriority.put(pid, "1");

						traceln(2,"reference From History added for analysis : pid :"+pid);
					}
				}
			}

			traceln("->  -> VPM Reference request done !");

		} catch (Exception e) {
			if(iterationContext != null) {
				try {
					// Clean up the transaction
					iterationContext.abort();
				} catch (Exception f) {
				}
			}
			e.printStackTrace();
			throw new Exception(": Execution failed." + e);

		} finally {
			if (null != queryItr) {
				queryItr.close();
			}

		    if (iterationContext != null) {
			   	try {
					iterationContext.abort();
					iterationContext.shutdown();
			 	} catch (Exception e) {
			 		e.printStackTrace();
			   	}
		    }
	    }
	}

	/**
	 *
	 * Remove from list already registered references.
	 *
	 * @throws Exception
	 */
	private void removeExisting() throws Exception {

		traceln("->  -> Running XCAD Jobs request  !");
	    Context iterationContext = null;
	    QueryIterator queryItr = null;
	    StringList objectSelects =  null;
	    Query aQuery = null;
	    int nbJobsToAnalyse = 0;

	    try {
		    iterationContext = mainCtx.getFrameContext("DetectUnsyncManager_Context_Jobs_"+getCurrentProcessID());
		    iterationContext.start(false);

		    // Variables for PNO request
		    objectSelects =  new StringList();
		    objectSelects.addElement("attribute[ENOXCADDataId]");
		    objectSelects.addElement("attribute[ENOXCADJobStatus]");

		    // XCAD Job from which to get pid of references to remove
			aQuery = new Query();
			aQuery.setBusinessObjectType("ENOXCADJob");
			String attributeXCADJobType = "ENOXCADJobType";
			// Only Synchro jobs in the Submitted or Failed state hold back a reference; jobs in
			// any other state do not.
			String whereExpression = "(attribute["+attributeXCADJobType+"] == 'Synchro')";
			whereExpression = whereExpression+" and ( ";
			whereExpression = whereExpression + "(attribute[ENOXCADJobStatus] == 'Submitted') or ";
			whereExpression = whereExpression + "(attribute[ENOXCADJobStatus] == 'Failed')";
			whereExpression = whereExpression + ")";

			aQuery.setWhereExpression(whereExpression);
			aQuery.setVaultPattern("eService Production");
			queryItr = aQuery.getIterator(iterationContext, objectSelects, PAGE_SIZE_FOR_ITER);

			while(queryItr.hasNext()){
				BusinessObjectWithSelect currentItem = queryItr.next();

				String pid = currentItem.getSelectData("attribute[ENOXCADDataId]");
				// The attribute holds the pid the job was created for. A pid not in the set is
				// ignored.
				referencesPID.remove(pid);

				traceln(2,"reference removed for analysis : pid :"+pid);

				// Counts matching jobs, not removed pids.
				nbJobsToAnalyse++;
			}

			traceln("->  -> Running XCAD Jobs request done !");
			traceln("->  -> "+nbJobsToAnalyse+" XCAD Jobs remaining !");
		} catch (Exception e) {
			if(iterationContext != null) {
				try {
					// Clean up the transaction
					iterationContext.abort();
				} catch (Exception f) {
				}
			}
			e.printStackTrace();
			throw new Exception(": Execution failed." + e);
		} finally {
			if (null != queryItr) {
				queryItr.close();
			}

		    if (iterationContext != null) {
			   	try {
					iterationContext.abort();
					iterationContext.shutdown();
			 	} catch (Exception e) {
			 		e.printStackTrace();
			   	}
		    }
	    }
	}

	/**
	 *
	 * Keeps only the references that are out of sync with their XCAD files.
	 *
	 * @throws Exception
	 */
	private void analyseSyncStatus() throws Exception {

		// With no candidates, the set stays empty and no service call is made.
		if(referencesPID.size() == 0) return;

		traceln("->  -> Find Out Of Sync XCAD references ...");
		Context iterationContext = null;

		try {
			// Tab to store PIDs that are identified as out of sync
			Set<String> outOfSyncPids = new HashSet<String>();

			iterationContext = mainCtx.getFrameContext("DetectUnsyncManager_Context_Sync_"+getCurrentProcessID());
			iterationContext.start(false);

			// Get important services
			// get an Oxid Service frm Identification service
			IOxidService oxidService = IdentificationServicesProvider.getOxidService();

			// get the nav bus provider for navigation service
			INavBusProvider navBus = NavigationServicesProvider.getNavBusProvider();

			// get the XCAD service for navigation at context level
			IPrdXCADNavigationServices xcadNavService = ProductBrowseProvider.getPrdXCADNavigationServices();

			// get the open service for context level
			IPrdXCADOpenServices openService = ProductBrowseProvider.getPrdXCADOpenServices();

			// convert pid to Oxid
			List<Oxid> inputOxidList = oxidService.getOxidsFromPids(iterationContext, new ArrayList<String>(referencesPID));

			// convert Oxid to NavBusObject
			Set<INavBusObject> listObject = new HashSet<INavBusObject>();
			Map<String, INavBusObject> mapPidToObject = new HashMap<String, INavBusObject>();
			for(Oxid aOxid : inputOxidList) {
				INavBusObject anObject = navBus.createNavBusObject(iterationContext, aOxid);
				listObject.add(anObject);

				// Keep track of all modified references
				mapPidToObject.put(aOxid.getPhysicalid(), anObject);
			}

			traceln("->  ->  -> Input XCAD references size (including ECs): "+listObject.size());

			//	a. Get mapping owner for the XCAD references input
			traceln("->  ->  -> Get mapping owner for input XCAD references ... ");
			// Keys are the input representations and values are their mapping owners. ECs get no
			// entry here and are handled in step c.
			Map<INavBusObject, INavBusObject> mapXCADRepresentationToOwner = xcadNavService.getRepresentationsWithXCADFileAllInputs(iterationContext,  new ArrayList<INavBusObject>(listObject), mCAD);

			// Map of XCAD representation mapping owners and their inputs
			Map<INavBusObject, List<INavBusObject>> xcadRepresentation = new HashMap<INavBusObject, List<INavBusObject>>();
			// For convenience make a map of PID and INavBusObject
			Map<String, INavBusObject> pidToInputWithOwner = new HashMap<String, INavBusObject>();
			traceln("->  ->  ->  -> Map mapping owner size (nothing returned for ECs): "+mapXCADRepresentationToOwner.size());

			// 	b. Copy mapping owner in input list and add input XCAD representation in output list
			for(INavBusObject obj : mapXCADRepresentationToOwner.keySet()) {
				INavBusObject owner = mapXCADRepresentationToOwner.get(obj);

				// Get list of all the objects owned by the owner of the input object
				List<INavBusObject> listOfAllInputsOfOwner = xcadRepresentation.get(owner);
				if(listOfAllInputsOfOwner == null) {
					listOfAllInputsOfOwner = new ArrayList<INavBusObject>();
					xcadRepresentation.put(owner, listOfAllInputsOfOwner);
				}
				// Each owner has one list holding all its inputs. ECs found later are appended to
				// this same list.
				listOfAllInputsOfOwner.add(obj);

				pidToInputWithOwner.put(((IOxIdentifiable)obj).getOxid().getPhysicalid(), obj);
			}

			// c. Handle case of ECs (XCADEmbeddedCmp)
			traceln("->  ->  ->  -> Look for ECs ...");
			Set<String> lChgEcPid 		= new HashSet<String>();
			List<String> selectExpressions = new ArrayList<String>();
			selectExpressions.add("physicalid");
			selectExpressions.add("interface[XCADEmbeddedCmp]");

			Iterator<BusinessObjectWithSelect> objItr = BusinessObject.getSelectBusinessObjectData(iterationContext, referencesPID.toArray(new String[referencesPID.size()]), StringList.create(selectExpressions)).iterator();
			while(objItr.hasNext()){
				BusinessObjectWithSelect busObjWithSelect = objItr.next();

				StringList aPidList = busObjWithSelect.getSelectDataList(selectExpressions.get(0));
				StringList anEcList = busObjWithSelect.getSelectDataList(selectExpressions.get(1));

				if(null != aPidList && null != anEcList){
					for(int i = 0; i < aPidList.size(); i++){
						String aPidStr = aPidList.get(i);

						String anEcStr = anEcList.get(i);
						// The interface select yields "TRUE" when the object carries
						// XCADEmbeddedCmp. The physicalid and interface lists are paired by index.
						if(anEcStr.equals("TRUE")){
							lChgEcPid.add(aPidStr);
						}
					}
				}
		    }
			traceln("->  ->  ->  ->  -> Number of modified EC found : "+lChgEcPid.size());

			traceln("->  ->  ->  -> Look for ECs done.");

			// Map from EC pid to its Root Context Ref pid
			Map<String, String> lChgEcToRootContextRef = new HashMap<String, String> ();

			/**
			 * Only run those lines if we found at least one modified EC
			 */
			if (!lChgEcPid.isEmpty()) {
				// 	d. Get list of Root Context Ref and add them in the output list
				traceln("->  ->  ->  -> Get Root Context Ref from ECs ... ");
				List<String> mainRefSelectExpressions = new ArrayList<String>();
				mainRefSelectExpressions.add(TO+"["+COMPOSITION_LINK_TYPE+"].physicalid");		// Composition link
				// For each composition link that ends at the EC, "from" is the root context ref
				// and "to" is the EC itself. The three select lists are read in parallel by index.
				mainRefSelectExpressions.add(TO+"["+COMPOSITION_LINK_TYPE+"]."+FROM+".physicalid");			// Root Context Ref
				mainRefSelectExpressions.add(TO+"["+COMPOSITION_LINK_TYPE+"]."+TO+".physicalid");				// EC itself

				objItr = BusinessObject.getSelectBusinessObjectData(iterationContext, lChgEcPid.toArray(new String[lChgEcPid.size()]), StringList.create(mainRefSelectExpressions)).iterator();
				Map<String, List<INavBusObject>> mapRootContextRefToOutputList = new HashMap<String, List<INavBusObject>>();
			    while(objItr.hasNext()){
			    	BusinessObjectWithSelect busObjWithSelect = objItr.next();

			    	StringList aCompositionLinkList = busObjWithSelect.getSelectDataList(mainRefSelectExpressions.get(0));		// Composition link
			    	StringList aRootContextRefList = busObjWithSelect.getSelectDataList(mainRefSelectExpressions.get(1));		// Root Context Ref
			    	StringList anEcPidList = busObjWithSelect.getSelectDataList(mainRefSelectExpressions.get(2));		// EC itself

			    	if(null != aCompositionLinkList && null != aRootContextRefList){
						for(int i = 0; i < aCompositionLinkList.size(); i++){
							String aRootContextRefPid = aRootContextRefList.get(i);
							String anEcPid = anEcPidList.get(i);

							// Root Context Ref already part of the input references, with a mapping owner
							if(pidToInputWithOwner.containsKey(aRootContextRefPid)){
								// Add the EC to the output list of the Root Context Ref owner
								List<INavBusObject> outputList = xcadRepresentation.get(mapXCADRepresentationToOwner.get(pidToInputWithOwner.get(aRootContextRefPid)));
								outputList.add(mapPidToObject.get(anEcPid));

								traceln(2,"->  ->  ->  ->  -> Root Context Ref already in input modified list!");
							} else {
								// aRootContextRefPid is the Root Context Ref
								// We add it to the return map to be added later on
								List<INavBusObject> outputList = mapRootContextRefToOutputList.get(aRootContextRefPid);
								if(outputList == null) {
									outputList = new ArrayList<INavBusObject>();
									mapRootContextRefToOutputList.put(aRootContextRefPid, outputList);
								} else {
									traceln(2,"->  ->  ->  ->  -> Root Context Ref with no mapping owner already found!");
								}

								outputList.add(mapPidToObject.get(anEcPid));
							}

							// Store who is related to the EC
							lChgEcToRootContextRef.put(anEcPid, aRootContextRefPid);
						}
					}
			    }

			    traceln("->  ->  ->  ->  -> Number of Root Context Ref of ECs whose mapping owner is not retrieved yet: "+mapRootContextRefToOutputList.keySet().size());
			    traceln("->  ->  ->  -> Get Root Context Ref from ECs done. ");

			    /**
				 * Only run those lines if we found contextRef linked to EC
				 */
				if (!mapRootContextRefToOutputList.isEmpty()) {

					traceln("->  ->  ->  -> Get mapping owner for Root Context Ref of ECs ... ");
					List<Oxid> rootContextRefOxidList = oxidService.getOxidsFromPids(iterationContext, new ArrayList<String>(mapRootContextRefToOutputList.keySet()));

					// Build Set of nav business object for root context ref
					Set<INavBusObject> rootContextRefNavList = new HashSet<INavBusObject>();
					for(Oxid aOxid : rootContextRefOxidList) {
						INavBusObject anObject = navBus.createNavBusObject(iterationContext, aOxid);
						rootContextRefNavList.add(anObject);
					}
					Map<INavBusObject, INavBusObject> rootContextRefNavMapOwn = xcadNavService.getRepresentationsWithXCADFileAllInputs(iterationContext,  new ArrayList<INavBusObject>(rootContextRefNavList), mCAD);

					for(INavBusObject anObj : rootContextRefNavMapOwn.keySet()) {
						INavBusObject ownerObj = rootContextRefNavMapOwn.get(anObj);

						// Root context refs that were not inputs get their owner here, and that
						// owner receives the ECs collected for the ref, after the inputs it already has.
						List<INavBusObject> listOfAllInputsOfOwner = xcadRepresentation.get(ownerObj);
						if(listOfAllInputsOfOwner == null) {
							listOfAllInputsOfOwner = new ArrayList<INavBusObject>();
							xcadRepresentation.put(ownerObj, listOfAllInputsOfOwner);
						}
						listOfAllInputsOfOwner.addAll(mapRootContextRefToOutputList.get(((IOxIdentifiable)anObj).getOxid().getPhysicalid()));
					}

					traceln("->  ->  ->  -> Get mapping owner for Root Context Ref of ECs done.");

				}

			}

			traceln("->  ->  ->  -> Map mapping owner size (taking into account ECs): "+xcadRepresentation.size());
			traceln("->  ->  -> Get mapping owner for input XCAD references done. ");

			// Compute the operations needed to update each XCAD representation
			traceln("->  ->  -> Get sync info ... ");
			Map<IPLMDictionaryPublicEntityItf, List<IPLMDictionaryPublicAttributeItf>> specifiedTypeAttributes = getAttributesPerTypeForSynchroComputation(iterationContext, mCAD);
			Map<INavBusObject, List<IPrdXCADOperation>> mapRepToListOfOpXCAD =null;
			if(specifiedTypeAttributes!=null)
			{
				mapRepToListOfOpXCAD = openService.getOperationsToUpdateXCADObjects(iterationContext, xcadRepresentation, true,
						false, specifiedTypeAttributes, null);
			}
			else
			{
				   mapRepToListOfOpXCAD = openService.getOperationsToUpdateXCADObjects(iterationContext, xcadRepresentation, true,
						false);
			}
			traceln("->  ->  ->  -> Map operations size: "+mapRepToListOfOpXCAD.size());

		    Iterator<Map.Entry<INavBusObject, List<IPrdXCADOperation>>> iter = mapRepToListOfOpXCAD.entrySet().iterator();
		    while (iter.hasNext()) {
		    	 Map.Entry<INavBusObject, List<IPrdXCADOperation>> entry = iter.next();
		    	 INavBusObject objXCAD = entry.getKey();

		         List<IPrdXCADOperation> list = entry.getValue();

		         String xPid = ((IOxIdentifiable)objXCAD).getOxid().getPhysicalid();

		         for (IPrdXCADOperation op : list)
		         {
		        	 // Any operation other than NOOPERATION marks the representation as out of
		        	 // sync. One such operation is enough, and the set absorbs repeats.
		        	 if(op.getOperationKind().compareTo(IPrdXCADOperation.Kind.NOOPERATION)!= 0){

		        		 // If we find out an EC that is to be synchronised
		        		 // We need to pick the root context Ref instead
		        		 if(!lChgEcPid.isEmpty() && lChgEcToRootContextRef.containsKey(xPid)){
		        			 traceln(2, "->  ->  ->  ->  -> EC out of sync found: "+xPid+". Get its root context reference.");
		        			 outOfSyncPids.add(lChgEcToRootContextRef.get(xPid));
		        		 } else {
		        			 outOfSyncPids.add(xPid);
		        		 }
		        	 }
		         }
		    }

		    traceln("->  ->  ->  -> Out of  sync size: "+outOfSyncPids.size());

		    if(mVerboseMode) {
		    	Iterator<String> itr = outOfSyncPids.iterator();
			    while(itr.hasNext()) {
			    	String pid = itr.next();
			    	traceln(2,"Out of sinc reference: pid : "+pid);
			    }
		    }

		    // The candidates are replaced by the out-of-sync pids. These can include root context
		    // refs reached only through an EC. Such refs have no entry in the title and priority
		    // maps, so createJobsOnIdentifiedData passes null for them.
		    referencesPID.clear();
		    referencesPID.addAll(outOfSyncPids);

			traceln("->  ->  -> Get sync info done. ");
			traceln("->  -> Find Out Of Sync XCAD references done.");

		} catch (Exception e) {
			if(iterationContext != null) {
				try {
					// Clean up the transaction
					iterationContext.abort();
				} catch (Exception f) {
				}
			}
			e.printStackTrace();
			throw new Exception(": Execution failed." + e);

		} finally {
		    if (iterationContext != null) {
			   	try {
					iterationContext.abort();
					iterationContext.shutdown();
			 	} catch (Exception e) {
			 		e.printStackTrace();
			   	}
		    }
	    }
	}

	/**
	 * Returns Map of types / attributes used to compute sync directives
	 * {@link IPrdXCADOpenServices#getOperationsToUpdateXCADObjects(Context, Map)}
	 * @param iContext
	 *            Context
	 * @param iCADOrigin
	 *            CADOrigin aimed by the computation of sync directives
	 * @return types / attributes Map aimed by the computation of sync directives
	 */
	private Map<IPLMDictionaryPublicEntityItf, List<IPLMDictionaryPublicAttributeItf>> getAttributesPerTypeForSynchroComputation(Context iContext, String iCADOrigin) throws Exception {
		if(iContext == null)
			throw new Exception("Context null");
		if(iCADOrigin == null || iCADOrigin.isEmpty())
			throw new Exception("CADOrigin null or empty");

		Map<IPLMDictionaryPublicEntityItf, List<IPLMDictionaryPublicAttributeItf>> aMap = new HashMap<IPLMDictionaryPublicEntityItf, List<IPLMDictionaryPublicAttributeItf>>();
		ENOIEFGCOServiceItf gcoService = ENOIEFGCOFactory.getInstance(iContext);

		String aGCOName ;
		String iIntegrationName = null;
		List<String> intList = gcoService.getAllUPSSupportedIntegrations();
		for(String anIntegration : intList)
		{
			// The first integration whose CAD origin equals iCADOrigin is used.
			if(iCADOrigin.compareTo(gcoService.getCadOriginFor(anIntegration))==0)
			{
				iIntegrationName = anIntegration;
				break;
			}
		}
		if(iIntegrationName == null || iIntegrationName.isEmpty())
			throw new Exception("No integration found for CADOrigin:"+iCADOrigin);

		// Get GCO handler for synchro
		aGCOName = gcoService.getGCONameFromIntegrationName(iIntegrationName);
		GCOHandlerForSynchro aGCOHandler = new GCOHandlerForSynchro(aGCOName, iContext);
		aGCOHandler.initializeFromDB(iContext);

		Map<String, Set<String>> gcoMap= aGCOHandler.getAttributesForComputation();
		IPLMDictionaryPublicItf dicoService = new IPLMDictionaryPublicFactory().getDictionary();

		for(String type : gcoMap.keySet()) {
			IPLMDictionaryPublicClassItf  classDicoItf = dicoService.getClass(iContext, type);
			// Types unknown to the dictionary are skipped and get no entry.
			if(classDicoItf == null)
				continue;
			Set<String> attrNameList = gcoMap.get(type);
			List<IPLMDictionaryPublicAttributeItf> attrList = new ArrayList<IPLMDictionaryPublicAttributeItf>();
			aMap.put(classDicoItf, attrList);

			for(String anAttrName : attrNameList) {
				IPLMDictionaryPublicAttributeItf dicoAttrName = null;

				// A dotted name is looked up on its extension; a plain name is looked up on the
				// type itself.
				if(anAttrName.contains(".")){
					// extension.attribute naming
					List<String> attList = extractExtensionAndAttributeName(anAttrName);
					String extensionName = attList.get(0);
					String attrName = attList.get(1);
					IPLMDictionaryPublicInterfaceItf ext = dicoService.getInterface(iContext, extensionName);
					if(ext == null)
						throw new Exception("Dico interface not found: "+extensionName);
					dicoAttrName = ext.getAttribute(iContext, attrName);
				} else  {
					if(classDicoItf == null)
						throw new Exception("Dico type not found: "+type);
					dicoAttrName = classDicoItf.getAttribute(iContext, anAttrName);
				}
				attrList.add(dicoAttrName);
			}
		}

		return aMap;
	}

	/**
	 * Splits V6 attribute names into ExtensionName, attributeName
	 *
	 * @param attributeName
	 * @return List containing Extension name and attribute name
	 */
	private List<String> extractExtensionAndAttributeName(String attributeName) {

		List<String> outList = new ArrayList<String>();

		if(attributeName != null) {
			// For example, "Ext(x/MyExt).V_A" gives ["MyExt", "V_A"]. extTemp is "Ext(x/MyExt)",
			// the '/' is at index 5, and substring(6, 11) drops the closing parenthesis.
			if(attributeName.startsWith("Ext(")) {
				// Extract extension name and attribute name
				int ptIdx = attributeName.indexOf('.');
				if(ptIdx != -1) {
					String extTemp = attributeName.substring(0, ptIdx);
					String attrTemp = attributeName.substring(ptIdx + 1, attributeName.length());

					int extIdx = extTemp.indexOf('/');
					if(extIdx != -1) {
						// Extract extension name
						outList.add(extTemp.substring(extIdx + 1, extTemp.length() - 1));
						// Add also attribute name
						outList.add(attrTemp);
					}
				}
			} else {
				// Splits at the first dot only, so "E.A.B" gives ["E", "A.B"]. A null name, a name
				// without a dot, or an "Ext(" name missing the dot or the '/' gives an empty list.
				if(attributeName.contains(".")) {
					// Extract extension name and attribute name
					int ptIdx = attributeName.indexOf('.');

					if(ptIdx != -1) {
						String extTemp = attributeName.substring(0, ptIdx);
						String attrTemp = attributeName.substring(ptIdx + 1, attributeName.length());

						// Extract extension name
						outList.add(extTemp);
						// Add also attribute name
						outList.add(attrTemp);
					}
				}
			}
		}
		return outList;
	}

	/**
	 *
	 * Creates jobs for the identified data
	 *
	 * @throws Exception
	 */
	private void createJobsOnIdentifiedData() throws Exception {

		List<String> pidList = new ArrayList<String>();
		List<String> titleList = new ArrayList<String>();
		List<String> priorityList = new ArrayList<String>();

		// The three lists are parallel: index i in each belongs to the same pid. This also runs
		// when the set is empty, giving empty lists.
		for(String pid : referencesPID) {
			pidList.add(pid);
			titleList.add(referencesPIDToTitle.get(pid));
			priorityList.add(referencesPIDToPriority.get(pid));
		}

		ENOXCADJobs.createSynchroJobs(mainCtx, pidList, titleList, priorityList);
		traceln("->  Jobs created.");
	}

	/**
	 *
	 * Clean XCAD Jobs to come back clean for next
	 * iteration
	 *
	 * @throws Exception
	 */
	private void cleanJobs() throws Exception {
		ENOXCADJobs.cleanJobs(mainCtx);
		traceln("->  Jobs cleaned.");
	}

	private String getCurrentProcessID() {
		String jvmName = ManagementFactory.getRuntimeMXBean().getName();
		// Keeps the text before the first '@' of the runtime name, so "12345@host" gives "12345".
		return jvmName.split("@")[0];
	}

	public static long diffDate (Date date1, Date date2) {
        // Truncates to whole seconds, so 2999 ms gives 2.
        long diff = date2.getTime() - date1.getTime();
        long diffSec = diff / 1000;

        return (diffSec);
    }
}
