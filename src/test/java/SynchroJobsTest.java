/*
 * Checks what the created jobs carry and how -pidlist, -tnrlist, -inputdata, -clean and -loop
 * shape a run, each test on its own store copy. byData indexes a run's new jobs by data id, and
 * file writes a temporary list file that DetectUnsyncDetectionTest also uses. The loop test runs
 * the program on a second thread and interrupts it once two passes have printed their end line.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class SynchroJobsTest {

	/**
	 * A later job with the same DataId replaces an earlier one in this map.
	 */
	static Map<String, Map<String, String>> byData(SampleStoreRun store) throws Exception {
		Map<String, Map<String, String>> jobs = new HashMap<>();
		for (Map<String, String> job : store.newJobs()) {
			jobs.put(job.get("DataId"), job);
		}
		return jobs;
	}

	static Path file(String text) throws Exception {
		return Files.writeString(Files.createTempFile("list", ".txt"), text);
	}

	@Test
	void jobsCarryPidTitleAndPriority() throws Throwable {
		SampleStoreRun store = new SampleStoreRun();

		assertEquals(0, store.run("-date", "2024/01/01@00:00:00:GMT"));
		Map<String, String> bracket = byData(store).get("ref-bracket");
		assertEquals(List.of("Synchro", "Submitted", "Bracket", "1"),
				List.of(bracket.get("JobType"), bracket.get("JobStatus"), bracket.get("DataTitle"), bracket.get("JobPriority")));
		// Reached through its embedded component only: no title nor priority was collected
		Map<String, String> assembly = byData(store).get("ref-assembly");
		// An empty title and priority "1" are what ENOXCADJobs.createSynchroJobs stores for null
		// ones.
		assertEquals(List.of("", "1"), List.of(assembly.get("DataTitle"), assembly.get("JobPriority")));
	}

	@Test
	void orgAndProjectShowOnTheJobs() throws Throwable {
		SampleStoreRun store = new SampleStoreRun();

		assertEquals(0, store.run("-org", "Acme", "-project", "Lab"));
		assertEquals(5, store.newJobs().size());
		for (Map<String, String> job : store.newJobs()) {
			assertEquals(List.of("Acme", "Lab"), List.of(job.get("organization"), job.get("project")));
		}
	}

	// Blank lines and lines short of fields are skipped
	@Test
	void listsLimitTheRunToTheirReferences() throws Throwable {
		SampleStoreRun pidList = new SampleStoreRun();
		// In a pid|title list, the job takes its title from the list, and the blank line is
		// skipped.
		assertEquals(0, pidList.run("-pidlist", file("ref-cover|Cover from list\n\n").toString()));
		assertEquals(Set.of("ref-cover"), pidList.newJobData());
		assertEquals("Cover from list", byData(pidList).get("ref-cover").get("DataTitle"));

		SampleStoreRun tnrList = new SampleStoreRun();
		// These are type|name|revision lines, and only ref-frame yields a job.
		assertEquals(0, tnrList.run("-tnrlist", file("VPMReference|Frame|A\n\nVPMReference|Nothing|A\n").toString()));
		assertEquals(Set.of("ref-frame"), tnrList.newJobData());
	}

	@Test
	void inputDataGetsHighPriority() throws Throwable {
		SampleStoreRun store = new SampleStoreRun();

		// ref-cover's line lacks its revision, and its job keeps priority "1" while ref-bracket
		// gets "0".
		assertEquals(0, store.run("-inputdata", file("VPMReference|Bracket|A\nVPMReference|Cover\n").toString()));
		assertEquals("0", byData(store).get("ref-bracket").get("JobPriority"));
		assertEquals("1", byData(store).get("ref-cover").get("JobPriority"));
	}

	@Test
	void cleanRemovesCompletedJobsOnly() throws Throwable {
		SampleStoreRun store = new SampleStoreRun();

		assertEquals(0, store.run("-clean"));
		String text = Files.readString(store.store);
		assertFalse(text.contains("job-washer"));
		assertTrue(text.contains("job-plate") && text.contains("job-pin"));
		// A -clean run also detects: the plain run's five jobs are created as well.
		assertEquals(5, store.newJobs().size());
	}

	@Test
	void loopRunsAgainWithoutSecondJobs() throws Throwable {
		SampleStoreRun store = new SampleStoreRun();
		// Lets the thread hand back the exit status, which stays -1 if the run throws.
		int[] status = {-1};
		Thread run = new Thread(() -> {
			try {
				status[0] = store.run("-loop", "1");
			} catch (Throwable e) {
				throw new RuntimeException(e);
			}
		});
		run.start();
		// Polls up to 200 times, 50 ms apart. Split with limit -1 gives one piece more than there
		// are end lines, so a length of 3 means two passes.
		for (int i = 0; i < 200 && store.output().split("-> end  !", -1).length < 3; i++) {
			Thread.sleep(50);
		}
		run.interrupt();
		run.join();

		assertEquals(3, store.output().split("-> end  !", -1).length, store.output());
		assertEquals(1, status[0]);
		assertEquals(5, store.newJobs().size());
		// Five distinct data ids over two passes show that the second pass added no duplicate.
		assertEquals(5, store.newJobData().size());

		assertEquals(1, store.run("-loop", "abc"));
		assertTrue(store.output().contains("Must enter a valid format for the loop."));
	}
}
