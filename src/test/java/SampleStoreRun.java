/*
 * Gives each test its own temporary copy of the sample store and runs the program on it through
 * ExecProgram, as the launcher would, with both output streams captured. Every context() opens the
 * same copy, so several runs on one instance see each other's jobs and the output keeps growing.
 * newJobs tells the created jobs from the store's own by their physicalid prefix.
 */
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.ExecProgram;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.StringList;

/** A copy of the sample store, on which the program runs as the launcher runs it. */
class SampleStoreRun {

	static final List<String> JOB_SELECTS = List.of("physicalid", "attribute[ENOXCADJobType]", "attribute[ENOXCADDataId]", "attribute[ENOXCADDataTitle]",
			"attribute[ENOXCADJobPriority]", "attribute[ENOXCADJobStatus]", "organization", "project");

	final Path store;
	final ByteArrayOutputStream output = new ByteArrayOutputStream();

	SampleStoreRun() throws Exception {
		store = Files.createTempFile("store", ".txt");
		// Relative path, so the tests must run from the project root.
		Files.copy(Paths.get("stubs/sample-store.txt"), store, StandardCopyOption.REPLACE_EXISTING);
	}

	Context context() throws Exception {
		return new Context(store.toString());
	}

	int run(String... args) throws Throwable {
		return run(context(), args);
	}

	/** Runs the program on the context, its standard output and error going to output. */
	int run(Context context, String... args) throws Throwable {
		// One autoflushing capture for both streams keeps messages in print order. The finally
		// block restores the original streams even when the run throws.
		PrintStream out = System.out, err = System.err, capture = new PrintStream(output, true);
		System.setOut(capture);
		System.setErr(capture);
		try {
			// The returned value is the exit status the tests assert: 0 for success, 1 for
			// failure.
			return ExecProgram.run(context, "emxXCADDetectUnsyncProgram", args);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
	}

	String output() {
		return output.toString();
	}

	/** The jobs the runs created, each as its selects (attribute[ENOXCADDataId] as DataId...). */
	List<Map<String, String>> newJobs() throws Exception {
		Query query = new Query();
		query.setBusinessObjectType("ENOXCADJob");
		QueryIterator jobs = query.getIterator(context(), StringList.create(JOB_SELECTS), (short) 100);
		List<Map<String, String>> created = new ArrayList<>();
		while (jobs.hasNext()) {
			BusinessObjectWithSelect job = jobs.next();
			Map<String, String> values = new HashMap<>();
			for (String select : JOB_SELECTS) {
				// Example: attribute[ENOXCADJobStatus] gives the key JobStatus, while physicalid,
				// organization and project keep their names.
				values.put(select.replaceAll("attribute\\[ENOXCAD(.*)\\]", "$1"), job.getSelectData(select));
			}
			// The sample store's own jobs have the physicalids job-...
			if (!values.get("physicalid").startsWith("job-")) {
				created.add(values);
			}
		}
		return created;
	}

	Set<String> newJobData() throws Exception {
		// The TreeSet drops duplicate data ids and sorts them.
		Set<String> data = new TreeSet<>();
		for (Map<String, String> job : newJobs()) {
			data.add(job.get("DataId"));
		}
		return data;
	}
}
