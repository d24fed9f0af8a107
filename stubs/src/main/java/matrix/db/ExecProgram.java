// Stand-in for the platform server's program launcher, not the real server: see README, "Stand-ins".
package matrix.db;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

/**
 * Runs a program object as the server does:
 * java matrix.db.ExecProgram <store file> <program> [args...]
 * opens a main context on the store, loads <program>_mxJPO, constructs it with (Context, String[]),
 * calls mxMain and exits with its status.
 */
public class ExecProgram {

	public static void main(String[] args) throws Throwable {
		System.exit(run(new Context(args[0]), args[1], Arrays.copyOfRange(args, 2, args.length)));
	}

	public static int run(Context context, String program, String[] args) throws Throwable {
		Class<?> programClass = Class.forName(program + "_mxJPO");
		try {
			Object instance = programClass.getConstructor(Context.class, String[].class).newInstance(context, args);
			return (Integer) programClass.getMethod("mxMain", Context.class, String[].class).invoke(instance, context, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
