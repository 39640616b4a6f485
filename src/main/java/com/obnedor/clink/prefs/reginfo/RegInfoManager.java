/*
 * Holds one product generation's registration state (user id, code, the minor part of the version
 * and a list of rejected user ids) and moves it to and from the user preferences node held in
 * Prefs. Subclasses supply the preference key names and the major version, so each generation
 * stores its data under its own keys. readRegistrationInfo loads the stored values and decodes the
 * Base64, tab-separated rejected-id list. It then recomputes isRegistered by asking the tester for
 * "major.minor" whether the code matches the id. saveRegistrationInfo writes the fields back, and
 * clearRegInfo removes the id, code and minor-part entries.
 */
package com.obnedor.clink.prefs.reginfo;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.register.RegCodeTesterFactory;
import com.obnedor.util.Base64Decoder;
import com.obnedor.util.Base64Encoder;

import java.util.StringTokenizer;
import java.util.prefs.Preferences;

public abstract class RegInfoManager
  {
  /**
   * Separates rejected ids in the joined string that saveRegistrationInfo encodes and
   * setRawBadUserIds splits, so an id that contains a tab is read back as several ids.
   */
  protected static final String emSep = "\t";

  /**
   * Null means no rejected ids have been recorded; addBadUserId and removeBadEm build a new array
   * each time instead of editing this one in place.
   */
  protected String[] badUserIds = null;

  protected String regUserId = null;
  protected String regCode = null;
  /**
   * Filled by setRegistered and persisted, so readRegistrationInfo can rebuild the registered
   * version as getMajorVersion() + "." + minorVer.
   */
  protected String minorVer = ""; // the second part of the version number
  // used in the registration

  protected boolean isRegistered = false;

  public RegInfoManager()
    {
    }

  public String getRegUserId()
    {
    return (regUserId);
    }

  public String getRegCode()
    {
    return (regCode);
    }

  public boolean isRegistered()
    {
    return (isRegistered);
    }

  public void setRegUserId(String id)
    {
    regUserId = id;
    }

  public void setRegCode(String code)
    {
    regCode = code;
    }

  public void setRegistered(boolean isReg)
    {
    isRegistered = isReg;

    // Keeps everything after the first dot of the app version, e.g. "3.2.1" gives "2.1". A version
    // with no dot gives indexOf -1 and so keeps the whole string. Passing false leaves minorVer as
    // it was.
    if (isReg == true)
      {
      String verNum = NavMaker.getAppVersion();
      int dotLoc = verNum.indexOf(".");
      minorVer = verNum.substring(dotLoc + 1);
      }
    }

  public void setRawBadUserIds(String rawIds)
    {
    if (rawIds == null)
      return;

    // StringTokenizer skips empty tokens, so consecutive tabs produce no empty ids, and a string
    // of only tabs yields zero tokens and leaves the current list untouched.
    StringTokenizer tok = new StringTokenizer(rawIds, emSep);

    int numSeps = tok.countTokens();

    if (numSeps == 0)
      return;

    // Replaces any earlier list entirely rather than merging into it.
    badUserIds = new String[numSeps];

    String token = null;
    int i = 0;
    while (tok.hasMoreTokens())
      {
      token = tok.nextToken();
      badUserIds[i++] = token;
      }
    }

  public void setBadUserIds(String ids[])
    {
    badUserIds = ids;
    }

  /**
   * adds the user id to the list of bad user ids
   * (if it's not already in the list)
   */
  public void addBadUserId(String userId)
    {
    // Null ids are ignored, and an id already present (compared with equals) is not added a second
    // time.
    if (userId == null)
      return;

    if (badUserIds == null)
      {
      badUserIds = new String[1];
      badUserIds[0] = userId;
      }
    else
      {
      int len = badUserIds.length;
      String thisEm;
      for (int i = 0; i < len; i++)
        {
        thisEm = badUserIds[i];
        if (userId.equals(thisEm))
          return;
        }

      // if it got to here, then this is a new em, w/ previous ones
      String tmp[] = new String[len + 1];
      // Grows the array by one for each new id and appends it at the end, so insertion order is
      // kept.
      System.arraycopy(badUserIds, 0, tmp, 0, len);
      tmp[len] = userId;
      
      badUserIds = tmp;
      }
    }

  /**
   * removes the item from the list
   * or simply returns if it's not there
   */
  public void removeBadEm(String userId)
    {
    if (userId == null)
      return;
    if (badUserIds == null)
      return;

    int len = badUserIds.length;
    String thisEm;

    boolean exists = false;

    for (int i = 0; i < len; i++)
      {
      thisEm = badUserIds[i];

      if (userId.equals(thisEm))
        {
        exists = true;
        break;
        }
      }

    if (!exists)
      return;

    // Only reached when a match exists, so len - 1 slots are enough. The flag below drops just the
    // first match and keeps any later duplicates (possible via setBadUserIds), so count ends at
    // exactly len - 1. Removing the last id leaves an empty array, not null.
    String tmp[] = new String[len - 1];
    int count = 0;
    boolean removed = false;
    for (int i = 0; i < len; i++)
      {
      // skip only the first matching entry
      if (!removed && userId.equals(badUserIds[i]))
        removed = true;
      else
        tmp[count++] = badUserIds[i];
      }

    badUserIds = tmp;
    }

  /**
   * Linear scan with equals; with no recorded list the answer is false.
   */
  public boolean isBadUser(String userId)
    {
    if (badUserIds == null)
      return (false);

    boolean bad = false;

    int len = badUserIds.length;
    String thisEm;

    for (int i = 0; i < len; i++)
      {
      thisEm = badUserIds[i];

      if (userId.equals(thisEm))
        {
        bad = true;
        break;
        }
      }

    return (bad);
    }

  public void saveRegistrationInfo()
    {
    Preferences userPrefs = Prefs.userPrefs;

    // Strings are stored as bytes in the platform default charset, the same charset new
    // String(bytes) uses when reading back. A null id or code is simply not written, so an earlier
    // stored value stays in place.
    if (regUserId != null)
      userPrefs.putByteArray(getRegEmailKey(), regUserId.getBytes());

    if (regCode != null)
      userPrefs.putByteArray(getRegCodeKey(), regCode.getBytes());

    // Always written; it stays "" unless setRegistered(true) or readRegistrationInfo has set it.
    userPrefs.putByteArray(getRegMinorVersionPartKey(), minorVer.getBytes());

    if (badUserIds != null)
      {
      int len = badUserIds.length;
      // Joins the ids with tabs, e.g. {"a", "b"} becomes "a\tb", then Base64-encodes the result
      // before storing it.
      StringBuilder sb = new StringBuilder();

      for (int i = 0; i < len; i++)
        {
        if (i > 0)
          sb.append(emSep);

        sb.append(badUserIds[i]);
        }

      try
        {
        Base64Encoder b64 = new Base64Encoder(sb.toString());
        String b64em = b64.processString();

        userPrefs.putByteArray(getRegBadEmKey(), b64em.getBytes());
        }
      catch (Exception e)
        {
        }
      }
    }

  public void readRegistrationInfo()
    {
    Preferences userPrefs = Prefs.userPrefs;

    // getByteArray returns null for a missing key, and each field is then left unchanged.
    byte[] regEmailBb = userPrefs.getByteArray(getRegEmailKey(), null);
    if (regEmailBb != null)
      regUserId = new String(regEmailBb);

    byte[] regCodeBb = userPrefs.getByteArray(getRegCodeKey(), null);
    if (regCodeBb != null)
      regCode = new String(regCodeBb);

    byte[] minVerBb = userPrefs.getByteArray(getRegMinorVersionPartKey(), null);
    if (minVerBb != null)
      minorVer = new String(minVerBb);

    byte[] bEmBb = userPrefs.getByteArray(getRegBadEmKey(), null);
    if (bEmBb != null)
      {
      Base64Decoder b64 = new Base64Decoder(new String(bEmBb));

      try
        {
        String sb = b64.processString();

        // The decoded text replaces the in-memory list through the same tab splitting used for raw
        // input.
        setRawBadUserIds(sb);
        }
      catch (Exception e)
        {
        }
      }

    // Registration is recomputed only when both id and code are present; otherwise isRegistered
    // keeps its current value.
    if ( (regUserId != null) && (regCode != null))
      {
      // if the registration info is there, check it
      // to see if this version qualifies. If it does,
      // then isRegistered is true; otherwise false.
      
      String regVer = getMajorVersion();

      // E.g. major "3" with stored minor "2" gives "3.2", which both selects the tester and is
      // passed to it for hashing.
      String fullRegVer = regVer + "." + minorVer;
      isRegistered = RegCodeTesterFactory.getRegCodeTesterForVersion(fullRegVer).checkMatch(regUserId, regCode, fullRegVer);
      }
    }

  /**
   * Only these three entries are removed; the rejected-id entry and the in-memory fields are left
   * as they are.
   */
  public void clearRegInfo()
    {
    Preferences userPrefs = Prefs.userPrefs;

    userPrefs.remove(getRegEmailKey());
    userPrefs.remove(getRegCodeKey());
    userPrefs.remove(getRegMinorVersionPartKey());
    }

  /**
   * Each subclass returns distinct names, so several generations' entries can sit side by side in
   * the same preferences node.
   */
  public abstract String getRegEmailKey();

  public abstract String getRegCodeKey();

  public abstract String getRegMinorVersionPartKey();

  public abstract String getRegBadEmKey();

  public abstract String getMajorVersion();
  }
