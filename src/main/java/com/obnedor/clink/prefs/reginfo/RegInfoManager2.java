/*
 * Supplies the version 2 preference keys "be", "rc", "re" and "vp" and the major version "2", so
 * version 2 data is stored under unsuffixed names.
 */
package com.obnedor.clink.prefs.reginfo;

public class RegInfoManager2 extends RegInfoManager
  {
  public String getRegBadEmKey()
    {
    return ("be");
    }

  public String getRegCodeKey()
    {
    return ("rc");
    }

  public String getRegEmailKey()
    {
    return ("re");
    }

  public String getRegMinorVersionPartKey()
    {
    return ("vp");
    }

  public String getMajorVersion()
    {
    return ("2");
    }
  }
