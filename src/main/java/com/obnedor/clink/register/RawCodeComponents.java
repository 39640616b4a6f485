/*
 * Packs a registration code and a user identifier into one hex string, and splits such a string
 * back into its two parts. createRegCode joins them with ";" and hex-encodes the ISO-8859-1 bytes;
 * extractRawCodeComponents hex-decodes the text and splits it on ";".
 */
package com.obnedor.clink.register;

import com.obnedor.exception.ExceptionManager;
import com.obnedor.util.Base64Decoder;
import com.obnedor.util.DataConversionUtils;

import java.io.UnsupportedEncodingException;

public class RawCodeComponents
  {
  public String regCode;
  public String userIdentifier;

  private static final String DELIM = ";";

  public RawCodeComponents()
    {
    }

  public RawCodeComponents(String code, String userId)
    {
    regCode = code;
    userIdentifier = userId;
    }

  public static RawCodeComponents extractRawCodeComponents(String regCode)
    {
    Base64Decoder b64 = new Base64Decoder(regCode);
    String s = null;

    // Turns the hex text back into bytes and then into a string before splitting.
    s = new String(DataConversionUtils.deHex(regCode.toCharArray()));

    // Exactly one ";" is expected. split drops trailing empty strings, so "abc;" yields one part,
    // and a code or id containing ";" yields three or more. In both cases the result has empty
    // fields.
    String[] parts = s.split(DELIM);
    if (parts.length != 2)
      return (new RawCodeComponents("", ""));

    return (new RawCodeComponents(parts[0], parts[1]));
    }

  public String createRegCode()
    {
    // join the code and the user id, then turn them
    // into their hex character representation

    String s = regCode + DELIM + userIdentifier;

    try
      {
      // ISO-8859-1 is a charset every Java platform must support, so the catch branch is not
      // expected to run; if it did, the method would return "".
      char[] chars = DataConversionUtils.bytesToHex(s.getBytes("ISO-8859-1"));
      s = new String(chars);

      return (s);
      }
    catch (UnsupportedEncodingException e)
      {
      ExceptionManager.
          showException("There was an error processing that registration code. Please contact support@vendor.example");

      ExceptionManager.writeToLogFile("RegCodeTester couldn't convert to hex");

      return ("");
      }
    }
  }
