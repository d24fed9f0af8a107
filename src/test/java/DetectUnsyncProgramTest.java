/*
 * Checks how the program handles its command line and context: help through a child JVM, rejected
 * options, and an already started transaction. Each failing run must leave no new job.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import matrix.db.Context;

class DetectUnsyncProgramTest {

	@Test
	void helpPrintsTheSyntaxAndEndsTheRunWithZero() throws Exception {
		SampleStoreRun store = new SampleStoreRun();
		String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		// Runs in a child JVM on the test classpath, so waitFor returns the program's own exit
		// status. -h ends the run with 0 even though -bogus follows it.
		Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "matrix.db.ExecProgram",
				store.store.toString(), "emxXCADDetectUnsyncProgram", "-h", "-bogus").redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());

		assertEquals(0, process.waitFor(), output);
		assertTrue(output.contains("-clean : clean completed jobs"), output);
	}

	@Test
	void badOptionsFailWithTheirMessage() throws Throwable {
		SampleStoreRun store = new SampleStoreRun();

		// -cad with no value and -date followed by another option each fail with their own
		// message.
		assertEquals(1, store.run("-verbose", "-bogus"));
		assertEquals(1, store.run("-cad"));
		assertEquals(1, store.run("-date", "-verbose"));
		assertTrue(store.output().contains("Unknown argument option: -bogus"), store.output());
		assertTrue(store.output().contains("Must enter a valid value for the CAD"), store.output());
		assertTrue(store.output().contains("Must enter a valid value for the date."), store.output());
		assertTrue(store.newJobs().isEmpty());
	}

	@Test
	void anAlreadyActiveTransactionFailsTheRun() throws Throwable {
		SampleStoreRun store = new SampleStoreRun();
		Context context = store.context();
		// The transaction is opened on the very context that is handed to the run.
		context.start(true);

		assertEquals(1, store.run(context));
		assertTrue(store.output().contains("TRANSACTION MUST NOT BE ALREADY STARTED"), store.output());
		assertTrue(store.newJobs().isEmpty());
	}
}
