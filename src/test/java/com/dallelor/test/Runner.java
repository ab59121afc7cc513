package com.dallelor.test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Runs the JUnit tests inside the patched JVM: every *Test class of the packages
 * com.dallelor.test.NAME named after the class folder. It prints each failure and a last line
 * "N passed, N failed", and exits non-zero on any failure.
 *   Runner target/test-classes io ftp
 */
public class Runner {
	public static void main(String[] args) throws Exception {
		List<Class<?>> classes = new ArrayList<>();
		for (int i = 1; i < args.length; i++) {
			String[] names = new File(args[0], "com/dallelor/test/" + args[i]).list();
			java.util.Arrays.sort(names);
			for (String name : names)
				if (name.endsWith("Test.class"))
					classes.add(Class.forName("com.dallelor.test." + args[i] + "." + name.substring(0, name.length() - 6)));
		}
		Result result = new JUnitCore().run(classes.toArray(new Class<?>[0]));
		for (Failure f : result.getFailures()) {
			System.out.println("FAILED " + f.getTestHeader());
			System.out.println(f.getTrace());
		}
		int failed = result.getFailureCount();
		System.out.println((result.getRunCount() - failed) + " passed, " + failed + " failed");
		System.out.flush();
		System.exit(failed == 0 && result.getRunCount() > 0 ? 0 : 1);
	}
}
