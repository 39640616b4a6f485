/*
 * Registration checking for the current major version, built on BaseRegCodeTester. It pins the
 * version used in code checks to "4" and hands the base class its two mixer strings and their byte
 * forms. makeUpgradeVerificationString joins the stored reg code, the user id and
 * makeReggedVersion() with "|" and Base64-encodes the result. getCodeEmailVersion reverses that
 * encoding. testUpgradeVerificationString accepts the decoded parts when checkMatch passes or the
 * version is exactly "3.null", then rejects any user id flagged as bad.
 */
package com.obnedor.clink.register;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.prefs.reginfo.RegInfoManagerFactory;
import com.obnedor.exception.ExceptionManager;
import com.obnedor.util.Base64Decoder;
import com.obnedor.util.Base64Encoder;
import com.obnedor.util.Base64FormatException;

import java.util.StringTokenizer;

public class RegCodeTester4 extends BaseRegCodeTester {
	/**
	 * Each mixer string is turned into bytes once per instance with the platform default charset,
	 * and its length is cached; the getters below return these same fields.
	 */
	private final String mixer = "#MIXER_SECRET#";
	private final byte[] mixerBytes = mixer.getBytes();
	private final int mixerBytesLen = mixerBytes.length;

	private final String upgradeMixer = "#UPGRADE_MIXER_SECRET#";
	private final byte[] upgradeMixerBytes = upgradeMixer.getBytes();
	private final int upgradeMixerBytesLen = upgradeMixerBytes.length;

	/**
	 * StringTokenizer treats this as a set of delimiter characters, so a "|" inside a code or user
	 * id would split it into extra tokens when decoded.
	 */
	private final String delim = "|";

	protected RegCodeTester4() {}

	@Override
	protected String makeProperVersion(String ver) {
		// The argument is ignored: every version string maps to "4" for this tester.
		return "4";
	}

	/**
	 * Get the Base64-encoded verification string. It holds:
	 * 0: the registration code
	 * 1: the email address
	 * 2: the version registered for, made of the running major version and the
	 *     registered minor version. For example, this would be "3.0" if we were running
	 *     OverSite 3.1, but had registered for 3.0.
	 */
	@Override
	public String makeUpgradeVerificationString() {
		String currCode = RegInfoManagerFactory.getCurrRegInfoManager().getRegCode();
		String currEmail = RegInfoManagerFactory.getCurrRegInfoManager().getRegUserId();
		String reggedVer = makeReggedVersion();

		StringBuilder sb = new StringBuilder();
		sb.append(currCode);
		sb.append(delim);
		sb.append(currEmail);
		sb.append(delim);
		sb.append(reggedVer);

		String rawCode = sb.toString();
		Base64Encoder b64enc = new Base64Encoder(rawCode);
		// This encoded string is what RegValidationFrame shows and copies; getCodeEmailVersion
		// decodes it.
		return b64enc.processString();
	}

	@Override
	public String makeReggedVersion() {
		String minorVer = Prefs.getInstance().getRegisteredVersion();
		String wholeVer = NavMaker.getAppVersion();
		int dotLoc = wholeVer.indexOf(".");
		// Keeps the running version up to and including its first dot and appends the stored minor
		// part, e.g. app "3.1" with stored "0" gives "3.0". With no dot, dotLoc is -1 and
		// substring(0, 0) is empty, so only the minor part remains; a null minor part concatenates
		// as "null", giving e.g. "3.null".
		String regVer = wholeVer.substring(0, dotLoc + 1) + minorVer;
		return regVer;
	}

	@Override
	public boolean testUpgradeVerificationString(String encodedVerificationString) {
		boolean valid = false;

		String[] codeEmailVersion = getCodeEmailVersion(encodedVerificationString);

		// A non-null result always has three entries, but missing tokens leave some of them null.
		if(codeEmailVersion != null && codeEmailVersion.length == 3) {
			String currCode = codeEmailVersion[0];
			String currEmail = codeEmailVersion[1];
			String currVersion = codeEmailVersion[2];

			// "3." followed by a null minor version produces exactly this string in
			// makeReggedVersion, and such strings skip checkMatch entirely.
			if("3.null".equals(currVersion)) {
				// upgrading from 3 to 4! mark as valid
				valid = true;
			} else {
				// Argument order is email, code, version, unlike the order inside the decoded
				// array.
				valid = checkMatch(currEmail, currCode, currVersion);
			}
			// finally, make sure this isn't a bad user
			valid = valid && !RegInfoManagerFactory.getCurrRegInfoManager().isBadUser(currEmail);
		}
		return valid;
	}

	@Override
	public String[] getCodeEmailVersion(String encodedVerificationString) {
		Base64Decoder b64dec = new Base64Decoder(encodedVerificationString);

		try {
			String rawCode = b64dec.processString();

			// from the rawCode string, get the current reg code, current email address, and current version
			String currCode = null;
			String currEmail = null;
			String currVersion = null;
			// Empty tokens are skipped, so "code||ver" gives two tokens: currCode is "code",
			// currEmail is "ver" and currVersion stays null.
			StringTokenizer tok = new StringTokenizer(rawCode, delim);

			int count = 0;
			while(tok.hasMoreTokens()) {
				String token = tok.nextToken();
				if(count == 0) {
					currCode = token;
				} else if(count == 1) {
					currEmail = token;
				} else if(count == 2) {
					currVersion = token;
				}
				// Tokens past the third are counted but dropped.
				count++;
			}

			return new String[]{currCode, currEmail, currVersion};
		} catch (Base64FormatException e) {
			// Malformed Base64 is logged and yields null, which testUpgradeVerificationString
			// treats as invalid.
			ExceptionManager.writeToLogFile("Error decoding upgrade code: " + encodedVerificationString, e);
			return null;
		}
	}

	@Override
	public String getMixer() {
		return mixer;
	}

	@Override
	public byte[] getMixerBytes() {
		return mixerBytes;
	}

	@Override
	public int getMixerBytesLen() {
		return mixerBytesLen;
	}

	@Override
	public String getUpgradeMixer() {
		return upgradeMixer;
	}

	@Override
	public byte[] getUpgradeMixerBytes() {
		return upgradeMixerBytes;
	}

	@Override
	public int getUpgradeMixerBytesLen() {
		return upgradeMixerBytesLen;
	}

	/**
	 * Prints a reg code for a fixed sample id: makeCurrentRegCode's output is paired with that id
	 * in RawCodeComponents, and createRegCode combines them.
	 */
	public static void main(String[] args) {
		BaseRegCodeTester tester = new RegCodeTester4();
		String code = tester.makeCurrentRegCode("tester@vendor.example");
		RawCodeComponents components = new RawCodeComponents(code, "tester@vendor.example");
		System.out.println(components.createRegCode());
	}
}
