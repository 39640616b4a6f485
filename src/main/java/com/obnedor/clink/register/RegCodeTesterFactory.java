/*
 * Holds one shared instance of each registration tester and chooses among them. The version-4
 * tester is current, while the version-2 and version-3 testers are listed as previous ones or
 * picked by a version string's prefix.
 */
package com.obnedor.clink.register;

public class RegCodeTesterFactory {
	private static BaseRegCodeTester regCodeTester2 = new RegCodeTester();
	private static BaseRegCodeTester regCodeTester3 = new RegCodeTester3();
	private static BaseRegCodeTester regCodeTester4 = new RegCodeTester4();
	private static BaseRegCodeTester[] previousRegCodeTesters = {regCodeTester2, regCodeTester3};

	public static BaseRegCodeTester getCurrentRegCodeTester() {
		return regCodeTester4;
	}

	public static BaseRegCodeTester[] getAllPreviousRegCodeTesters() {
		return previousRegCodeTesters;
	}

	/**
	 * Matching is by prefix only, so "2.5" and "20" both get the version-2 tester; null, and
	 * anything not starting with "2" or "3", get the current tester.
	 */
	public static BaseRegCodeTester getRegCodeTesterForVersion(String ver) {
		if(ver == null) {
			return getCurrentRegCodeTester();
		} else if(ver.startsWith("2")) {
			return regCodeTester2;
		} else if(ver.startsWith("3")) {
			return regCodeTester3;
		} else {
			return getCurrentRegCodeTester();
		}
	}
}
