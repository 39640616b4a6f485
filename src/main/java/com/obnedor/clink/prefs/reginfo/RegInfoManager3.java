/*
 * Supplies preference keys ending in "3" and the major version "3", which keeps third-generation
 * registration entries apart from those of versions 2 and 4.
 */
package com.obnedor.clink.prefs.reginfo;

public class RegInfoManager3 extends RegInfoManager
  {
  public String getRegBadEmKey()
    {
    return ("be3");
    }

  public String getRegCodeKey()
    {
    return ("rc3");
    }

  public String getRegEmailKey()
    {
    return ("re3");
    }

  public String getRegMinorVersionPartKey()
    {
    return ("vp3");
    }

  public String getMajorVersion()
    {
    return ("3");
    }
  }
