package com.ibm.pvcws.internal.trace;

import java.io.PrintStream;
import java.util.Date;
import java.util.Stack;
import java.util.logging.Level;

/**
 * This is a general-purpose logger to print information at different level of 
 * significance. Only a certain numerical LOG level is set and messages with a
 * higher level will not be printed.
 */
public class Logger {

  static final String CLASS_NAME = Logger.class.getName();

	/**
	 * Lower numbers are more severe. In fallback mode a message prints when its level is at most
	 * _level.
	 */
	public static final int LOG_ERROR = 1;	
	public static final int LOG_WARNING = 2;
	public static final int LOG_INFO = 3;
	public static final int LOG_DEBUG = 4;
	
	public static final String SEVERE = "SEVERE";
	public static final String WARNING = "WARNING";
	public static final String INFO = "INFO";
	public static final String FINEST= "FINEST";
	
	/**
	 * Stays 0, which matches no level, unless a recognised name or the WARNING default sets it.
	 */
	private static int _level;	// log level to be set
	private static Stack dateStack = new Stack();
	private static boolean infoLogged = false; // whether INFO level logging
	private static boolean debugLogged = false;

	public static boolean isJavaUtilLogger = true;
	public static java.util.logging.Logger logger;
	public static java.util.logging.Logger securityLogger;
 
	private static PrintStream out;
  
	/**
	 * Set static fields 
	 */
  	static {
  		// Check if the logredirector.level system property is set
  		String levelString = System.getProperty("logredirector.level");
  		
  		try {
  			// Probes for java.util.logging. If it cannot be loaded, output falls back to
  			// System.out, with the level taken from logredirector.level.
  			Class.forName("java.util.logging.Level");
  			logger = java.util.logging.Logger.getLogger("com.ibm.pvcws.osgi");
  			securityLogger =  java.util.logging.Logger.getLogger("com.ibm.pvcws.wss");
  			// Without the property, the level comes from whatever the logging configuration
  			// already set on logger, else on securityLogger, else it is WARNING.
  			if (levelString == null) {
  				String l = null;
  				if (logger.getLevel() != null)
  					l = logger.getLevel().getName();
  				if (l == null && securityLogger.getLevel() != null)
  					l = securityLogger.getLevel().getName();
  				// A configured name that matches none of the four leaves _level unchanged.
  				// intToLevel then gives null, and java.util.logging treats a null level as
  				// inheriting the parent's.
  				if (l != null) {
    				if (l.equals(SEVERE)) {
    					_level = LOG_ERROR;
    				}
    				else if (l.equals(WARNING)) {
    					_level = LOG_WARNING;
    				}
    				else if (l.equals(INFO)) {
    					_level = LOG_INFO;
    				}
    				else if (l.equals(FINEST)) {
    					_level = LOG_DEBUG;
    				}
    				setLogginglevel(_level);
  				}
  				else {
  					_level = LOG_WARNING;
  					setLogginglevel(_level);
  				}
  			}
  			else {
  			    // Names match case-sensitively. Any other value leaves both loggers' configured
  			    // levels untouched and _level at 0.
  			    if (levelString.equals(SEVERE)) {
  			    	_level = LOG_ERROR;
  			    	setLogginglevel(_level);
  			    }
  			    else if (levelString.equals(WARNING)) {
  			    	_level = LOG_WARNING;
  			    	setLogginglevel(_level);
  			    }
  			    else if (levelString.equals(INFO)) {
  			    	_level = LOG_INFO;
  			    	setLogginglevel(_level);
  			    }
  			    else if (levelString.equals(FINEST)) {
  			    	_level = LOG_DEBUG;
  			    	setLogginglevel(_level);
  			    }
  			}
  		}catch (ClassNotFoundException e) {
  			isJavaUtilLogger = false;
  			// A null property gives WARNING. An unknown name keeps _level at 0, so nothing prints
  			// in fallback mode.
  			set_Logginglevel(levelString);
  			infoLogged = _level >= LOG_INFO;
  			debugLogged = _level >= LOG_DEBUG; 
  		}
  		
  		// Used only for stack traces in fallback mode.
  		out = System.err;
  	}
  	
  	private static void set_Logginglevel (String levelString) {
  		if (levelString == null)
			_level = LOG_WARNING;	// default
		else {
		    if (levelString.equals(SEVERE))
		        _level = LOG_ERROR;
		    else if (levelString.equals(WARNING))
		        _level = LOG_WARNING;
		    else if (levelString.equals(INFO))
		        _level = LOG_INFO;
		    else if (levelString.equals(FINEST))
		        _level = LOG_DEBUG;
		}	
	}
  	
  	/**
  	 * Applies one level to both loggers and caches the INFO and DEBUG flags.
  	 */
  	private static void setLogginglevel (int level){
  		logger.setLevel(intToLevel(level));
  		securityLogger.setLevel(intToLevel(level));
  		infoLogged = level >= LOG_INFO;
		debugLogged = level >= LOG_DEBUG;
	}

	/**
   * Returns the logger level
   * 
   * @return int logging level
   */
  public static int getLevel() {
    return _level;
  }
  
  /**
   * Sets the logging level
   * 
   * @param level int log level
   */
  public static void setLevel(int level) {
    // Changes only _level. The java.util.logging loggers and the flags returned by isInfoLogged
    // and isDebugLogged keep their values, and java.util.logging filtering ignores _level.
    _level = level;
  }

  /**
   * Whether INFO level logging is performed
   * @return true if INFO and DEBUG level logging performed
   */
  public static boolean isInfoLogged() {
  return infoLogged;
  }
  /**
   * Whether DEBUG level logging is performed
   * @return true if DEBUG level logging performed
   */
  public static boolean isDebugLogged() {
    return debugLogged;
  }
  /**
   * Sets the output stream to be used
   * 
   * @param ps the output stream
   */
  public static void setOutput(PrintStream ps) {
    out = ps;
  }
  
  /**
   * Returns the output stream
   * 
   * @return PrintStream
   */
  public static PrintStream getOutput() {
    return out;
  }
  
  /**
   * Print the given message if level is not higher than the logging level. No 
   * formatting is done here
   * 
   * @param level  the level of logging
   * @param msg  the message to be logged
   */
  public static void log(int level, String msg) {
	// With java.util.logging the logger's own level filters the message and _level is not
	// consulted. The fallback prints to System.out, not to the stream from setOutput.
	if (isJavaUtilLogger)
		javaUtilLogger(logger, intToLevel(level), msg, null);
	else
		if (level <= _level) {
			StringBuffer sb = new StringBuffer();
			sb.append(levelString(level));
			sb.append(": ");
			sb.append(msg);
			System.out.println(sb.toString());
		}
  }
  
  /**
   * Print the given message and an exception if level is not higher than the 
   * logging level. No formatting is done here
   * 
   * @param level  the level of logging
   * @param msg  the message to be logged
   * @param e  the exception to be logged
   */
	  public static void log(int level, String msg, Throwable e) {
		// In fallback mode an exception replaces the message: only its stack trace goes to out,
		// with no level check.
		if (isJavaUtilLogger)
			javaUtilLogger(logger, intToLevel(level), msg, e);
		else
			if (e != null) 
				e.printStackTrace(out);// prints stack trace and the toString
									   // of the original exception
			else 
				log(level, msg); 
	  }
	  
	  /**
	   * Textual string representation of the logging level
	   * 
	   * @param level the logging level
	   * @return String a textual description string 
	   */
	  private static String levelString(int level) {
	    // Returned for any level outside 1 to 4.
	    String l = "?????";
	    switch (level) {
	      case LOG_ERROR:
	        l = SEVERE;
	        break;
	      case LOG_WARNING:
	        l = WARNING;
	        break;
	      case LOG_INFO:
	        l = INFO;
	        break;
	      case LOG_DEBUG:
	        l = FINEST;
	        break;
	    }
	    return l;
	  }
 
	private static String int2str(int num) {
		StringBuffer str = new StringBuffer();
		// Pads 0 to 9 to two digits (7 becomes "07"). Negative and larger values are unchanged.
		if (num >= 0 && num <= 9) { // pad with zero
			str.append('0');
		}
		str.append(Integer.toString(num));
		return str.toString();
	}

	static String tzOffset2Str(int offset) {
		// offset is in milliseconds. For example, -19800000 gives 19800 s, which is 5 h 30 min, so
		// "-05:30".
		int seconds = Math.abs(offset) / 1000;
		int hours = seconds / 3600;
		seconds = seconds - 3600 * hours;
		int minutes = seconds / 60;
		seconds = seconds - minutes * 60;

		StringBuffer sb = new StringBuffer();
		sb.append(offset < 0 ? '-' : '+');
		sb.append(int2str(hours) + ":" + int2str(minutes));
		// Leftover seconds are appended unpadded, so 3605000 gives "+01:00:5".
		if (seconds > 0)
			sb.append(":" + seconds);
		return sb.toString();
	}

	/**
	 * An empty stack yields a fresh Date, so this never returns null.
	 */
	private static Date popDate() {
		return dateStack.empty() ? new Date() : (Date) dateStack.pop();
	}
	private static void pushDate(Date d) {
		dateStack.push(d);
	}
	  
	/**
	 * Returns a String of specified length, padded with blanks or truncated
	 * 
	 * @param opStr the string to adjust
	 * @param len the required length
	 * @return the adjusted string
	 */
	public static String toFixedLength(String opStr, int len) {
		String newStr = null;
		// null and empty both become "", which is then padded to len blanks.
		if (opStr == null || opStr.length() == 0)
			opStr = "";
		int n = len - opStr.length();
		// Shorter strings are padded and longer ones truncated: ("Logger", 8) gives "Logger  " and
		// ("Messages", 3) gives "Mes". A negative len makes substring throw.
		if (n >= 0) {
			StringBuffer sb = new StringBuffer();
			sb.append(opStr);
			for (int i = 0; i < n; i++)
				sb.append(" ");
			newStr = sb.toString();
		}
		else
			newStr = opStr.substring(0, len);
		return newStr;
	}

	/**
   * Print the given message if level is not higher than the logging level
   * with proper formatting
   * 
   * @param level  the level of logging
   * @param className  the original class
   * @param msg  the message to be logged
   */
  public static void log(int level, String className, String msg) {
	  // The class name goes to securityLogger as given, package included.
	  if (isJavaUtilLogger)
		  javaUtilLogger(securityLogger, intToLevel(level), className, msg, null);
	  else
	  
    if (level <= _level) {
      StringBuffer sb = new StringBuffer();

      // Reuses one Date from the stack instead of allocating one per call.
      Date aggregatedDate = popDate();// get date from the stack for
      // aggregated streams
	  aggregatedDate.setTime(System.currentTimeMillis());
	  pushDate(aggregatedDate);

      // remove package name before class name
      int i = className.lastIndexOf('.');
      // i > 0 keeps a name that starts with a dot unchanged; "a.b.Widget" becomes "Widget".
      if (i > 0)
        className = className.substring(i + 1);

      sb.append(toFixedLength(className, 15)); // calling class
      sb.append(": ");
      sb.append(toFixedLength(levelString(level), 10)); // level
      sb.append(": "); 
      sb.append(msg); // message
      System.out.println(sb.toString());
    }
  }

  /**
   * Any value outside 1 to 4 maps to null.
   */
  public static Level intToLevel(int level) {
	  
	  Level ul = null;
	  if (level == LOG_DEBUG)
		  ul = Level.FINEST;
	  if (level == LOG_ERROR)
		  ul = Level.SEVERE;
	  if (level == LOG_WARNING)
		  ul = Level.WARNING;
	  if (level == LOG_INFO)
		  ul = Level.INFO;
	  
	  return ul;
  }
  
  /**
   * Records this class and "log" as the source.
   */
  public static void javaUtilLogger(java.util.logging.Logger logger, Level l, String msg, Throwable t){
	  if (logger.isLoggable(l))
    	logger.logp(l, CLASS_NAME, "log", msg, t);
  }

  public static void javaUtilLogger(java.util.logging.Logger logger, Level l, String className, String msg, Throwable t){
	  if (logger.isLoggable(l))
		  logger.logp(l, className, "<none>", msg, t);
  }

  public static void debug(String msg){
	  if (isJavaUtilLogger) {
	      if (logger.isLoggable(Level.FINEST))
		    	javaUtilLogger(logger, Level.FINEST, msg, null);
	      // This return ends java.util.logging mode even when FINEST is disabled, so the fallback
	      // branch never runs then.
	      return;
	  }
	  else
    if (LOG_DEBUG <= _level) {
      StringBuffer sb = new StringBuffer();
      sb.append(FINEST);
      sb.append(": ");
      sb.append(msg);
      System.out.println(sb.toString());
    }
  }

  public static boolean isLoggable(int level) {
	// Only logger's level counts here, not securityLogger's.
	if (isJavaUtilLogger)
		return logger.isLoggable(intToLevel(level));
	else
		return level <= _level;
  }
}
