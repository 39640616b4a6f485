/*
 * Derives registration codes as the hex form of an MD5 digest over email bytes, version bytes and
 * a mixer supplied by the subclass, and compares entered codes with the code computed from the
 * lowercased email. makeProperVersion first trims versions at or above "2.3" to two parts, so all
 * point releases of a minor version share one code. A parallel pair, makeUpgradeRegCode and
 * checkUpgradeMatch, does the same with a separate upgrade mixer. Subclasses define the upgrade
 * verification string format through the abstract methods.
 */
package com.obnedor.clink.register;

import com.obnedor.clink.NavMaker;
import com.obnedor.exception.ExceptionManager;
import com.obnedor.util.DataConversionUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class BaseRegCodeTester
  {
  /**
   * Compares byte by byte; arrays of different length are unequal at once. Both arrays must be
   * non-null.
   */
  public static boolean isEqual(byte[] one, byte[] two)
    {
    if (one.length != two.length)
      return (false);

    for (int i = 0; i < one.length; i++)
      {
      if (one[i] != two[i])
        return (false);
      }

    return (true);
    }

  public abstract String getMixer();

  public abstract byte[] getMixerBytes();

  public abstract int getMixerBytesLen();

  public abstract String getUpgradeMixer();

  public abstract byte[] getUpgradeMixerBytes();

  public abstract int getUpgradeMixerBytesLen();

  public abstract String makeUpgradeVerificationString();
  
  public abstract String makeReggedVersion();

  public abstract String[] getCodeEmailVersion(String encodedVerificationString);
  
  public abstract boolean testUpgradeVerificationString(String encodedVerificationString);
  
  /**
   * Versions that compare at or above this string lose their third part in makeProperVersion.
   */
  protected static final String MIN_VERSION_SANS_MINOR = "2.3";

  protected final String algorithm = "MD5";

  protected String makeProperVersion(String ver)
    {
    if (ver == null)
      return null;
    
    // Strings are compared character by character, so e.g. "2.4.1" is at or above "2.3" and
    // becomes "2.4", while "2.2.3" is below it and stays whole.
    if (ver.compareTo(MIN_VERSION_SANS_MINOR) >= 0)
      {
      // if the version number is larger than
      // the minimum version that doesn't have the minor
      // part of the number, then strip it out
      // but only if there are three items
      int dotLoc = ver.indexOf('.');
      // Searching from just past the first dot finds the second dot; with no second dot, e.g.
      // "2.4", nothing is cut.
      int dot2loc = ver.indexOf('.', dotLoc+ 1);
      if (dot2loc > -1)
        ver = ver.substring(0, dot2loc);
      }

    return (ver);
    }

  public String makeCurrentRegCode(String userEmail)
    {
    String ver = makeProperVersion(NavMaker.getAppVersion());

    try
      {
      // Unlike checkMatch, the email is used as given and not lowercased, so the two agree only
      // for an all-lowercase email. Any failure is logged and gives null.
      byte[] userEmailBytes = userEmail.getBytes("ISO-8859-1");
      byte[] verBytes = ver.getBytes("ISO-8859-1");

      byte[] realCodeBytes = makeRegCode(userEmailBytes, verBytes);

      // turn the bytes into hex so I can compare them as strings
      String realCode = new String(DataConversionUtils.bytesToHex(realCodeBytes));
      
      return (realCode);
      }
    catch (Exception e)
      {
      ExceptionManager.writeToLogFile("Error checking reg match", e);

      return (null);
      }
    }

  protected byte[] makeRegCode(byte[] email, byte[] version)
    {
    MessageDigest md = null;

    try
      {
      md = MessageDigest.getInstance(algorithm);
      }
    catch (NoSuchAlgorithmException e)
      {
      return (null);
      }

    // The digest input is email, then version, then mixer, with no separators; changing this order
    // or the charset changes every code. A missing MD5 provider gives null.
    int mixerBytesLen = getMixerBytesLen();
    byte[] mixerBytes = getMixerBytes();

    int emailLen = email.length;
    int versionLen = version.length;

    int totalLen = emailLen + versionLen + mixerBytesLen;
    byte[] totalBytes = new byte[totalLen];

    int cursor = 0;

    for (int i = 0; i < emailLen; i++)
      totalBytes[cursor++] = email[i];

    for (int i = 0; i < versionLen; i++)
      totalBytes[cursor++] = version[i];
    
    for (int i = 0; i < mixerBytesLen; i++)
      totalBytes[cursor++] = mixerBytes[i];

    md.update(totalBytes);
    byte[] theDigest = md.digest();

    return (theDigest);
    }

  public boolean checkMatch(String userEmail, String userCode, String ver)
    {
    if (userCode == null)
      return (false);
    
    // Codes shorter than 18 characters are rejected before any hashing.
    if (userCode.length() < 18)
      return (false);

    // Lowercasing makes the check ignore case in the entered id, and the version is trimmed the
    // same way as when codes are generated.
    userEmail = userEmail.toLowerCase();
    ver = makeProperVersion(ver);

    try
      {
      byte[] userEmailBytes = userEmail.getBytes("ISO-8859-1");
      byte[] verBytes = ver.getBytes("ISO-8859-1");

      byte[] realCodeBytes = makeRegCode(userEmailBytes, verBytes);

      // turn the bytes into hex so I can compare them as strings
      String realCode = new String(DataConversionUtils.bytesToHex(realCodeBytes));

      // Exact, case-sensitive string equality against the text produced by
      // DataConversionUtils.bytesToHex.
      boolean isMatch = realCode.equals(userCode);
      return (isMatch);
      }
    catch (Exception e)
      {
      // Any exception inside the try, such as a null version, is logged and treated as no match.
      ExceptionManager.writeToLogFile("Error checking reg match", e);

      return (false);
      }
    }

  /**
   * Same byte layout as makeRegCode but with the upgrade mixer, so upgrade codes differ from
   * regular ones for the same email and version.
   */
  protected byte[] makeUpgradeRegCode(byte[] email, byte[] version)
    {
    MessageDigest md = null;

    try
      {
      md = MessageDigest.getInstance(algorithm);
      }
    catch (NoSuchAlgorithmException e)
      {
      return (null);
      }

    int mixerLen = getUpgradeMixerBytesLen();
    byte[] mixerBytes = getUpgradeMixerBytes();

    int emailLen = email.length;
    int versionLen = version.length;

    int totalLen = emailLen + versionLen + mixerLen;
    byte[] totalBytes = new byte[totalLen];

    int cursor = 0;

    for (int i = 0; i < emailLen; i++)
      totalBytes[cursor++] = email[i];

    for (int i = 0; i < versionLen; i++)
      totalBytes[cursor++] = version[i];
    
    for (int i = 0; i < mixerLen; i++)
      totalBytes[cursor++] = mixerBytes[i];

    md.update(totalBytes);
    byte[] theDigest = md.digest();

    return (theDigest);
    }

  /**
   * Mirrors checkMatch but uses makeUpgradeRegCode, and it prints failures to standard error
   * instead of writing them to the log file.
   */
  public boolean checkUpgradeMatch(String userEmail, String userCode, String ver)
    {
    if (userCode == null)
      return (false);
    
    if (userCode.length() < 18)
      return (false);

    userEmail = userEmail.toLowerCase();
    ver = makeProperVersion(ver);

    try
      {
      byte[] userEmailBytes = userEmail.getBytes("ISO-8859-1");
      byte[] verBytes = ver.getBytes("ISO-8859-1");

      byte[] realCodeBytes = makeUpgradeRegCode(userEmailBytes, verBytes);

      String realCode = new String(DataConversionUtils.bytesToHex(realCodeBytes));
      
      boolean isMatch = realCode.equals(userCode);
      return (isMatch);
      }
    catch (Exception e)
      {
      e.printStackTrace();

      return (false);
      }
    }
  }
