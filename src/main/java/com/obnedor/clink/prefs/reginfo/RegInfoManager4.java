/*
 * Supplies preference keys ending in "4" and the major version "4", which keeps fourth-generation
 * registration entries apart from those of versions 2 and 3.
 */
package com.obnedor.clink.prefs.reginfo;

public class RegInfoManager4 extends RegInfoManager
  {
  public String getRegBadEmKey()
    {
    return ("be4");
    }

  public String getRegCodeKey()
    {
    return ("rc4");
    }

  public String getRegEmailKey()
    {
    return ("re4");
    }

  public String getRegMinorVersionPartKey()
    {
    return ("vp4");
    }

  public String getMajorVersion()
    {
    return ("4");
    }
  }
