package com.obnedor.clink.register;

public class RegCodeTester3 extends RegCodeTester4
  {
  protected String makeProperVersion(String ver)
    {
    if (ver == null)
      return null;

    if (ver.compareTo(MIN_VERSION_SANS_MINOR) >= 0)
      {
      // if the version number is larger than
      // the minimum version that doesn't have the minor
      // part of the number, then strip it out
      // but only if there are three items
      int dotLoc = ver.indexOf('.');
      int dot2loc = ver.indexOf('.', dotLoc + 1);
      if (dot2loc > -1)
        ver = ver.substring(0, dot2loc);
      }

    return (ver);
    }
  }
