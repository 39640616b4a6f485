/*
 * Concrete tester holding both mixers and the "|"-delimited format of the upgrade verification
 * string. makeUpgradeVerificationString joins the current generation's stored code and user id
 * with the registered version and Base64-encodes the result. testUpgradeVerificationString decodes
 * such a string, rechecks the code with checkMatch and rejects ids on the current manager's
 * rejected list. The constructor is protected, so instances are made in this package or by
 * subclasses.
 */
package com.obnedor.clink.register;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.prefs.reginfo.RegInfoManagerFactory;
import com.obnedor.exception.ExceptionManager;
import com.obnedor.util.Base64Decoder;
import com.obnedor.util.Base64Encoder;
import com.obnedor.util.Base64FormatException;
import com.obnedor.util.DataConversionUtils;

import java.util.StringTokenizer;

public class RegCodeTester extends BaseRegCodeTester
  {
  private final String mixer = "MIXER_PLACEHOLDER";
  /**
   * Taken with the platform default charset and cached once per instance; any change to the mixer
   * text changes every code this tester produces.
   */
  private final byte[] mixerBytes = mixer.getBytes();
  private final int mixerBytesLen = mixerBytes.length;

  private final String upgradeMixer = "UPGRADE_MIXER_PLACEHOLDER";
  private final byte[] upgradeMixerBytes = upgradeMixer.getBytes();
  private final int upgradeMixerBytesLen = upgradeMixerBytes.length;

  /**
   * StringTokenizer splits on this character, so a code, id or version containing "|" would shift
   * the decoded fields.
   */
  private final String delim = "|";

  protected RegCodeTester()
    {
    }

  public String makeUpgradeVerificationString()
    {
    // just add up the pieces and call them done
    String currCode = RegInfoManagerFactory.getCurrRegInfoManager().getRegCode();
    // Both values come from the running version's manager's in-memory fields; a null field is
    // written by StringBuilder as the text "null".
    String currEmail = RegInfoManagerFactory.getCurrRegInfoManager().getRegUserId();
    String reggedVer = makeReggedVersion();

    StringBuilder sb = new StringBuilder();

    // E.g. code "ab12", id "x@y" and version "3.2" give "ab12|x@y|3.2" before Base64 encoding.
    sb.append(currCode).append(delim).append(currEmail).
        append(delim).append(reggedVer);

    String rawCode = sb.toString();

    // then base64 encode this and return it
    Base64Encoder b64enc = new Base64Encoder(rawCode);

    return (b64enc.processString());
    }

  public String makeReggedVersion()
    {
    String minorVer = Prefs.getInstance().getRegisteredVersion();
    String wholeVer = NavMaker.getAppVersion();

    // The major part, dot included, is kept from the app version and the minor part comes from
    // Prefs; e.g. app "4.1" with a stored "3" gives "4.3", and a version without a dot gives only
    // the stored part.
    int dotLoc = wholeVer.indexOf(".");

    String regVer = wholeVer.substring(0, dotLoc + 1) + minorVer;
    return (regVer);
    }

  public boolean testUpgradeVerificationString(String encodedVerificationString)
    {
    boolean b = false;

    String[] codeEmailVersion = getCodeEmailVersion(encodedVerificationString);

    // getCodeEmailVersion returns either null or a three-element array, and fields missing from
    // the decoded text stay null.
    if ( (codeEmailVersion != null) && (codeEmailVersion.length == 3))
      {
      String currCode = codeEmailVersion[0];
      String currEmail = codeEmailVersion[1];
      String currVersion = codeEmailVersion[2];

      // checkMatch takes the email first and the code second.
      b = checkMatch(currEmail, currCode, currVersion);
      // A matching code still fails when the id is on the current generation's rejected list.
      b = b && !RegInfoManagerFactory.getCurrRegInfoManager().isBadUser(
          currEmail);
      }

    return (b);
    }

  public String[] getCodeEmailVersion(String encodedVerificationString)
    {
    Base64Decoder b64dec = new Base64Decoder(encodedVerificationString);
    try
      {
      String rawCode = b64dec.processString();

      String currCode = null;
      String currEmail = null;
      String currVersion = null;

      StringTokenizer tok = new StringTokenizer(rawCode, delim);

      String s;
      int count = 0;

      // Tokens after the third are counted but ignored.
      while (tok.hasMoreTokens())
        {
        s = tok.nextToken();

        if (count == 0)
          currCode = s;
        else if (count == 1)
          currEmail = s;
        else if (count == 2)
          currVersion = s;

        ++count;
        }

      return (new String[]
              {currCode, currEmail, currVersion});
      }
    catch (Base64FormatException e)
      {
      // Base64 format errors are logged and give null, which testUpgradeVerificationString treats
      // as a failure.
      ExceptionManager.writeToLogFile("Error decoding upgrade code", e);

      return (null);
      }
    }

  public String getMixer()
    {
    return (mixer);
    }

  public byte[] getMixerBytes()
    {
    return (mixerBytes);
    }

  public int getMixerBytesLen()
    {
    return (mixerBytesLen);
    }
  
  public String getUpgradeMixer()
    {
    return (upgradeMixer);
    }

  public byte[] getUpgradeMixerBytes()
    {
    return (upgradeMixerBytes);
    }

  public int getUpgradeMixerBytesLen()
    {
    return (upgradeMixerBytesLen);
    }
  
  /**
   * Prints how makeProperVersion treats versions below, at and above "2.3" (e.g. "2.2.3" stays
   * whole, "2.4.1" becomes "2.4"), plus sample codes for one email.
   */
  public static void main(String args[])
    {
    BaseRegCodeTester tester = new RegCodeTester();

    String version = "1.1";
    System.out.println("Version from " + version + " to " + tester.makeProperVersion(version));

    version = "2.2";
    System.out.println("Version from " + version + " to " + tester.makeProperVersion(version));

    version = "2.2.3";
    System.out.println("Version from " + version + " to " + tester.makeProperVersion(version));

    version = "2.3";
    System.out.println("Version from " + version + " to " + tester.makeProperVersion(version));
    
    version = "2.3.1";
    System.out.println("Version from " + version + " to " + tester.makeProperVersion(version));
    
    version = "2.4";
    System.out.println("Version from " + version + " to " + tester.makeProperVersion(version));
    System.out.println("Code from " + version + " = " + new String(DataConversionUtils.bytesToHex(tester.makeRegCode("tester@mail.example".getBytes(), 
                                                                                                                  tester.makeProperVersion(version).getBytes()))));
    version = "2.4.1";
    System.out.println("Version from " + version + " to " + tester.makeProperVersion(version));
    // makeProperVersion turns both "2.4" and "2.4.1" into "2.4", so this line prints the same code
    // as the one for "2.4".
    System.out.println("Code from " + version + " = " + new String(DataConversionUtils.bytesToHex(tester.makeRegCode("tester@mail.example".getBytes(), 
                                                                                                                  tester.makeProperVersion(version).getBytes()))));
    }
  }
