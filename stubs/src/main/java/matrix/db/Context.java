// Stand-in for the platform kernel's Context, not the real kernel: see README, "Stand-ins".
package matrix.db;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.List;

/**
 * A session on the store. The main context loads the store file; its frame contexts share it.
 */
public class Context implements AutoCloseable {

	final Store store;
	private boolean transactionActive = false;

	public Context(String storeFile) throws IOException {
		this(new Store(Paths.get(storeFile)));
	}

	private Context(Store store) {
		this.store = store;
	}

	public Context getFrameContext(String name) {
		return new Context(store);
	}

	public void start(boolean update) {
		transactionActive = true;
	}

	public void abort() {
		// Only clears the flag: Store has already saved each write, so, unlike the kernel's abort,
		// nothing rolls back.
		transactionActive = false;
	}

	public void shutdown() {
		transactionActive = false;
	}

	@Override
	public void close() {
		shutdown();
	}

	public boolean isTransactionActive() {
		return transactionActive;
	}

	/**
	 * Stand-in only, for the other stand-ins: the store's records of one kind, each as its
	 * '|'-separated fields, the kind first.
	 */
	public List<List<String>> getRecords(String kind) {
		return store.records(kind);
	}
}
