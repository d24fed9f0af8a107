import com.lanvebex.xcad.DetectUnsyncManager;

import java.util.HashMap;

import matrix.db.Context;

public class emxXCADDetectUnsyncProgram_mxJPO {

	public emxXCADDetectUnsyncProgram_mxJPO(Context context, String[] args) throws Exception {
	}	
	
	public int mxMain(Context context, String[] args) throws Throwable {
		int status = 0;
		
		try {
			// Refuses to run inside a transaction the caller already opened; the exception is
			// caught below, so the caller sees status 1, not a throw.
			if (context.isTransactionActive()) {
				throw new Exception("emxXCADDetectUnsyncProgram_mxJPO: TRANSACTION MUST NOT BE ALREADY STARTED!! ");
			}
		
			HashMap<String, String> argsParam = parseArguments(args);
			
			DetectUnsyncManager detectUnsyncManager = new DetectUnsyncManager(context, argsParam);
			detectUnsyncManager.runDetect();
	
		} catch (Exception ex) {
			ex.printStackTrace();
			status = 1;
		}
		
		return status;
	}
	
	/*
	 * Retrieve the program arguments and store them in an object
	 * for DetectUnsyncManager to consume
	 */
	private static HashMap<String,String> parseArguments(String[] args) throws Exception {
		// Six is only the initial capacity; ten options can be stored and the map grows as needed.
		HashMap<String, String> ret = new HashMap<String, String>(6);
		
		String option = "";
		String value = "";
		String errorMessage = "";

		// With no arguments the loop never runs and an empty map is returned.
		int nbArgs = args.length;
		int lastArgIndex = nbArgs -1;

		arg:
		for (int i = 0; i < nbArgs; ++i) {
			/* The last argument may end with a trailing \r, which is discarded */
			String argument = args[i];
			if (i == lastArgIndex)
				argument = argument.replaceFirst("\r", "");

			if (argument.equalsIgnoreCase("-date")) {
				option = "date";
			    i++;
			    /* Check if this is the end of the argument list or if the argument is another option */
		    	if ((i >= nbArgs) || (args[i].charAt(0) == '-')) {
			    	errorMessage = "Must enter a valid value for the date.";
			    	// Leaves the loop so the message is thrown after it; options parsed earlier
			    	// are discarded with the exception.
			    	break arg;
		    	}
			    value = args[i];
			} else 
			if (argument.equalsIgnoreCase("-cad")) {
				option = "cad";
			    i++;
			    /* Check if this is the end of the argument list or if the argument is another option */
		    	if ((i >= nbArgs) || (args[i].charAt(0) == '-')) {
			    	errorMessage = "Must enter a valid value for the CAD (CATIAV5 for ex).";
			    	break arg;
		    	}
			    value = args[i];
			} else 
			if (argument.equalsIgnoreCase("-loop")) {
				option = "loop";
			    i++;
			    /* Check if this is the end of the argument list or if the argument is another option */
		    	if ((i >= nbArgs) || (args[i].charAt(0) == '-')) {
			    	errorMessage = "Must enter a valid value for the loop in seconds (60 for ex).";
			    	break arg;
		    	}
			    value = args[i];
			} else 
			if (argument.equalsIgnoreCase("-project")) {
				option = "project";
			    i++;
			    /* Check if this is the end of the argument list or if the argument is another option */
		    	if ((i >= nbArgs) || (args[i].charAt(0) == '-')) {
			    	errorMessage = "Must enter a valid value for the project (\"3DS Collab Space\" for ex).";
			    	break arg;
		    	}
			    value = args[i];
			} else 
			if (argument.equalsIgnoreCase("-org")) {
				option = "org";
			    i++;
			    /* Check if this is the end of the argument list or if the argument is another option */
		    	if ((i >= nbArgs) || (args[i].charAt(0) == '-')) {
			    	errorMessage = "Must enter a valid value for the org (MyCompany for example).";
			    	break arg;
		    	}
			    value = args[i];
			} else 
			if (argument.equalsIgnoreCase("-pidlist")) {
				option = "pidlist";
			    i++;
			    /* Check if this is the end of the argument list or if the argument is another option */
		    	if ((i >= nbArgs) || (args[i].charAt(0) == '-')) {
			    	errorMessage = "Must enter a valid value for the pidlist file.";
			    	break arg;
		    	}
			    value = args[i];
			} else 
			if (argument.equalsIgnoreCase("-tnrlist")) {
				option = "tnrlist";
			    i++;
			    /* Check if this is the end of the argument list or if the argument is another option */
		    	if ((i >= nbArgs) || (args[i].charAt(0) == '-')) {
			    	errorMessage = "Must enter a valid value for the tnrlist file.";
			    	break arg;
		    	}
			    value = args[i];
			} else 
			if (argument.equalsIgnoreCase("-inputdata")) {
				option = "inputdata";
			    i++;
			    /* Check if this is the end of the argument list or if the argument is another option */
		    	if ((i >= nbArgs) || (args[i].charAt(0) == '-')) {
			    	errorMessage = "Must enter a valid value for the inputdata file.";
			    	break arg;
		    	}
			    value = args[i];
			} else
			if (argument.equalsIgnoreCase("-verbose")) {
				// Flag options take no value and are stored as "true".
				option = "verbose";
				value = "true";
			} else
			if (argument.equalsIgnoreCase("-clean")) {
				option = "clean";
				value = "true";
			} else
			if (argument.equalsIgnoreCase("-h")) {
				printHelp();
				// Ends the whole JVM with code 0, so arguments after -h are never parsed and
				// mxMain never returns.
				System.exit(0);
			} else {
				// Thrown at once, reporting the raw argument, so an unknown last option may still
				// show its trailing \r.
				String msg = "Unknown argument option: " + args[i];
				throw new Exception(msg);
			}

			// For an option with a value, i was advanced, so this strips the \r when the value is
			// the last token.
			if (i == lastArgIndex)
				value = value.replaceFirst("\r", "");
			// Keys are the lowercase option names; a repeated option keeps its last value.
			ret.put(option, value);
		}

		if (!errorMessage.isEmpty()) {
			throw new Exception(errorMessage);
		}

		return ret;
	}
	
	private static void printHelp() {
    	System.out.println("emxXCADDetectUnsyncProgram : Program to detect XCAD data unsynchronization");
    	System.out.println("");
    	System.out.println("Syntax : ");
		System.out.println("emxXCADDetectUnsyncProgram [-project <PRJ>] [-org <ORG>] [-cad <CAD>]  [-pidlist] [-tnrlist] <filepath> [-inputdata] <filepath> [-date <given date>] [-loop <loop time>] [-h]");
    	System.out.println("");
    	System.out.println("Options : ");
    	System.out.println("");
    	System.out.println("-inputdata : optional path to the file listing the data to treat in priority. If this parameter is provided, jobs related to the selected data will be created with High priority, other with Medium priority");
    	System.out.println("-project : project where job will be created (\"3DS Collab Space\" by default)");
    	System.out.println("-org : organization where job will be created (MyCompany by default)");
    	System.out.println("-cad : optionnal specify the CAD to detect (CATIAV5 by default)");
    	System.out.println("-date : specify the last date to start looking at data. Format : 1970/01/01@00:00:00:GMT");
    	System.out.println("-loop : loop time in seconds");
    	System.out.println("-clean : clean completed jobs");
    }

}
