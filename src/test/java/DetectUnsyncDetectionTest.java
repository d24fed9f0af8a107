/*
 * Runs the program on fresh copies of the sample store and checks, through
 * SampleStoreRun.newJobData, which references get new Synchro jobs under each option or failure.
 * The expected sets depend on the sample store's records, so changing that file means revisiting
 * them. Output accumulates over the runs of one SampleStoreRun, which is why messages are checked
 * after several runs.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.xcad.DetectUnsyncManager;

import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class DetectUnsyncDetectionTest {

	/**
	 * Also the date field of the bus record appended in missingDictionaryInterfaceIsNamed.
	 */
	static final String DATE = "2024/01/01@00:00:00:GMT";

	@Test
	void plainRunCreatesJobsForTheOutOfSyncReferencesOnly() throws Throwable {
		SampleStoreRun store = new SampleStoreRun();

		assertEquals(0, store.run());
		// Not: in sync (ref-spacer, ref-housing whose unlisted V_material differs), RELEASED
		// (ref-shaft), other origins (ref-gear, ref-bolt), a pending job (ref-plate, ref-pin), an
		// embedded component itself (ref-sketch).
		assertEquals(Set.of("ref-assembly", "ref-bracket", "ref-cover", "ref-frame", "ref-washer"), store.newJobData());
		assertFalse(store.output().contains("Out of sinc reference"), store.output());

		// Their Submitted jobs hold them back, ref-assembly too though its embedded component
		// brings it back
		assertEquals(0, store.run());
		// newJobs counts every job not from the sample store, so five after two runs shows that
		// the second run added none.
		assertEquals(5, store.newJobs().size());
	}

	/**
	 * Same store as the plain run, so the only effect the date has on the set is dropping
	 * ref-washer.
	 */
	@Test
	void dateKeepsWhatChangedAfterItAndTheLastConnectAndInstances() throws Throwable {
		SampleStoreRun store = new SampleStoreRun();

		assertEquals(0, store.run("-date", DATE));
		// ref-cover by its last connect entry, ref-frame by its instance, ref-assembly by its
		// embedded component only; ref-washer has not changed since 2020.
		assertEquals(Set.of("ref-assembly", "ref-bracket", "ref-cover", "ref-frame"), store.newJobData());
	}

	@Test
	void malformedOrNonGmtDateFails() throws Throwable {
		SampleStoreRun store = new SampleStoreRun();

		assertEquals(1, store.run("-date", "2024-01-01"));
		assertEquals(1, store.run("-date", "2024/01/01@00:00:00:PST"));
		// Checked once for both runs, since the output holds them both.
		assertTrue(store.output().contains("Must enter a valid format for the date."), store.output());
		assertTrue(store.newJobs().isEmpty());
	}

	@Test
	void cadSelectsItsOriginAndNeedsAnIntegration() throws Throwable {
		SampleStoreRun store = new SampleStoreRun();

		assertEquals(0, store.run("-cad", "OTHERCAD"));
		assertEquals(Set.of("ref-gear"), store.newJobData());
		// A CAD origin without an integration record fails with status 1 rather than finding
		// nothing.
		assertEquals(1, store.run("-cad", "LEGACYCAD"));
		assertTrue(store.output().contains("No integration found for CADOrigin:LEGACYCAD"), store.output());
	}

	@Test
	void embeddedComponentWhoseRootContextRefHasNoMappingOwnerGetsNoJob() throws Throwable {
		SampleStoreRun store = new SampleStoreRun();

		// ref-assembly, the root context ref of ref-sketch, is listed but has no OTHERCAD mapping owner
		assertEquals(0, store.run("-cad", "OTHERCAD", "-pidlist",
				SynchroJobsTest.file("ref-gear|Gear\nref-assembly|Assembly\nref-sketch|Sketch\n").toString()));
		assertEquals(Set.of("ref-gear"), store.newJobData());
	}

	@Test
	void missingDictionaryInterfaceIsNamed() throws Throwable {
		SampleStoreRun store = new SampleStoreRun();
		// Appends an integration whose GCO names an attribute of an extension the dictionary
		// lacks, plus a reference of that CAD origin.
		Files.writeString(store.store, "integration|BrokenIntegration|BROKENCAD|BrokenGCO\n"
				+ "gco|BrokenGCO|VPMReference=Ext(x/MissingExt).V_Name\n"
				+ "bus|ref-broken|VPMReference|Broken|A|vplm|IN_WORK|" + DATE + "|attribute[XCADExtension.V_CADOrigin]=BROKENCAD\n",
				StandardOpenOption.APPEND);

		assertEquals(1, store.run("-cad", "BROKENCAD"));
		assertTrue(store.output().contains("Dico interface not found: MissingExt"), store.output());
	}

	@Test
	void verbosePrintsLevelTwoTraces() throws Throwable {
		SampleStoreRun store = new SampleStoreRun();

		assertEquals(0, store.run("-verbose"));
		assertTrue(store.output().contains("reference added for analysis : pid :ref-bracket"), store.output());
		assertTrue(store.output().contains("Out of sinc reference: pid : ref-bracket"), store.output());
	}

	@Test
	void maturityEntryAlsoFindsReleasedReferences() throws Throwable {
		SampleStoreRun store = new SampleStoreRun();

		// Bypasses ExecProgram: the manager gets the store's context and an options map holding an
		// empty maturity entry.
		new DetectUnsyncManager(store.context(), Map.of("maturity", "")).runDetect();
		// Checks containment only: ref-shaft, which is RELEASED and left out by the plain run,
		// must be among the new jobs.
		assertTrue(store.newJobData().contains("ref-shaft"));
	}
}
