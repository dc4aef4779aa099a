/*
 * Looks up message text by ID in a properties table loaded once when the class initializes, and
 * fills numbered placeholders such as {0} with argument strings. The table comes from the most
 * specific resource found next to this class: bundle_language_region, then bundle_language, then
 * the plain bundle. If loading throws an IOException, the table stays null and every lookup falls
 * back to the ID itself, still formatted with any arguments.
 */
package com.ibm.pvcws.internal.trace;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

public class Messages
{
  /**
   * Null until the static block loads it, and stays null when loading fails; both getString paths
   * test for that.
   */
  private static Hashtable messages = null;
  public static String SERVICE_VENDOR = "IBM";
  
  static {
    try
    {
      // The error is logged through Logger at error level instead of failing class initialization.
      messages = loadMessages(getLocalizedPropertiesFile("messages"));
    }
    catch (IOException e)
    {
      Logger.log(Logger.LOG_ERROR,e.getMessage());
    }
  }

  private Messages()
  {
    super();
  }
  
  public static String getString(String msgID)
  {
    if (messages == null) 
      return msgID; // no message id in a case of resource bundle failure
    // An unknown ID comes back unchanged rather than as null.
    String s = (String)messages.get(msgID); 
    if (s == null) 
      s = msgID;
    return s;
  }
  
  public static String getString(String msgID, Object arg)
  {
    Object[] args = new Object[1];
    args[0] = arg;
    return getString(msgID,args);
  }

  public static String getString(String msgID, int arg)
  {
    Object[] args = new Object[1];
    // Primitive arguments become strings up front, so format only ever calls toString on its
    // parameters.
    args[0] = Integer.toString(arg);
    return getString(msgID,args);
  }

  public static String getString(String msgID, char arg)
  {
    Object[] args = new Object[1];
    args[0] = String.valueOf(arg);
    return getString(msgID,args);
  }

  public static String getString(String msgID, Object arg1, Object arg2)
  {
    Object[] args = new Object[2];
    args[0] = arg1;
    args[1] = arg2;
    return getString(msgID,args);
  }
  
  public static String getString(String msgID, Object[] args)
  {
    String s = msgID;
    if (messages != null) 
    {
      s = (String)messages.get(msgID);
      if (s == null) s = msgID;
    }
    return format(s,args);
  }
  
  private static String format(String s, Object[] args)
  {
    StringBuffer messageBuffer = new StringBuffer();
    // A null argument prints as "<null>"; the args array itself must not be null.
    String[] params = new String[args.length];
    for (int i = 0; i < args.length; i++)
    {
      if (args[i] == null)
        params[i] = "<null>";
      else
        params[i] = args[i].toString();
    }
    
    int begMessage = 0;
    int begIndex = s.indexOf('{',0);
    while (begIndex >= 0)
    {
      // A backslash before a brace escapes it: the backslash is dropped and the brace is copied as
      // text, so "a\{0}" yields "a", then "{", then the rest "0}", giving "a{0}".
      if (begIndex != 0 && s.charAt(begIndex - 1) == '\\')
      {
        // Copy the text before the escaping backslash, if any
        if(begIndex > 1)
        {
          messageBuffer.append(s.substring(begMessage,begIndex - 1));
        }
        messageBuffer.append('{');
        begMessage = begIndex + 1;
      }
      else
      {
        // A brace in the last two characters cannot start a complete "{d}", so the remainder is
        // copied and scanning ends.
        if (begIndex > s.length() - 3)
        {
          messageBuffer.append(s.substring(begMessage,s.length()));
          begMessage = s.length();
        }
        else
        {
          // Only one decimal digit counts, so {0} to {9} are the only placeholders; "{12}" fails
          // the closing-brace check and stays literal.
          byte digit = (byte)Character.digit(s.charAt(begIndex + 1),10);
          if ((digit < 0) || (s.charAt(begIndex + 2) != '}'))
          {
            messageBuffer.append(s.substring(begMessage,begIndex + 1));
            begMessage = begIndex + 1;
          }
          else
          {
            messageBuffer.append(s.substring(begMessage,begIndex));
            // For example "{1}" with a single argument yields "<missing argument>".
            if (digit >= params.length) 
              messageBuffer.append("<missing argument>");
            else
              messageBuffer.append(params[digit]);
            begMessage = begIndex + 3;
          }  
        }
      }
      begIndex = s.indexOf('{',begMessage);
    }
    if (begMessage < s.length())
    {
      messageBuffer.append(s.substring(begMessage,s.length()));
    }
    return messageBuffer.toString();
  }
  
  private static Hashtable loadMessages(InputStream in) 
    throws IOException
  {
    Properties msgHash = null;
    BufferedInputStream bufIn = null;
    // A stream that is already buffered is read directly; otherwise it is wrapped, and both
    // streams are closed after loading.
    if (!(in instanceof BufferedInputStream)) 
    {
      bufIn = new BufferedInputStream(in);    
      msgHash = new Properties();
      msgHash.load(bufIn);
    }
    else
    {
      msgHash = new Properties();
      msgHash.load(in);
    }
    in.close();
    if (bufIn != null){
      bufIn.close();
    }
    return msgHash;
  }

  private static InputStream 
    getLocalizedPropertiesFile(String bundleName)
  {
    String language = System.getProperty("user.language");
    String region = System.getProperty("user.region");
    if (language == null)
      language = "en";
    if (region == null)
      region = "US";
    Class cls=(new Messages()).getClass();
    // The names have no leading slash, so they resolve in this class's package, e.g.
    // messages_en_US.properties, then messages_en.properties, then messages.properties.
    InputStream in = cls.getResourceAsStream(bundleName + "_" + language + "_" + region + ".properties");
    if (in == null)
    {
      in = cls.getResourceAsStream(bundleName + "_" + language + ".properties");
    }
    if (in == null)
    {
      in = cls.getResourceAsStream(bundleName + ".properties");
    }
    return in;
  }
}
