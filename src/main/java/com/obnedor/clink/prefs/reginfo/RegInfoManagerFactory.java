/*
 * Hands out one shared RegInfoManager per product generation, each created once when the class
 * loads, and picks the manager that matches the running app version.
 */
package com.obnedor.clink.prefs.reginfo;

import com.obnedor.clink.NavMaker;

public class RegInfoManagerFactory
  {
  private static final RegInfoManager regInfoManager2 = new RegInfoManager2();
  private static final RegInfoManager regInfoManager3 = new RegInfoManager3();
  private static final RegInfoManager regInfoManager4 = new RegInfoManager4();

  /**
   * Lists only the earlier generations; the version 4 manager is not included.
   */
  private static final RegInfoManager[] prevousRegInfoManagers =
    new RegInfoManager[]
    {regInfoManager2, regInfoManager3};

  public static RegInfoManager getCurrRegInfoManager()
    {
    String av = NavMaker.getAppVersion();
    
    // Versions starting with "3.9" fall through to the version 4 manager, as does anything not
    // starting with "2" or "3"; e.g. "3.9.1" and "4.0" both get regInfoManager4.
    if (av.startsWith("2"))
      return (regInfoManager2);
    
    else if (av.startsWith("3") && !av.startsWith("3.9"))
      return (regInfoManager3);
    
    else
      return (regInfoManager4);
    }

  /**
   * Only 2 and 3 are mapped; any other number, including 4, returns null.
   */
  public static RegInfoManager getRegInfoManagerForVersion(int version)
    {
    if (version == 2)
      return (regInfoManager2);
    else if (version == 3)
      return (regInfoManager3);

    return null;
    }

  public static RegInfoManager[] getAllPreviousRegInfoManagers()
    {
    return (prevousRegInfoManagers);
    }
  }
