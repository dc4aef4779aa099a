package com.ibm.pvcws.internal.jaxrpc.encoding;

import com.ibm.pvcws.internal.jaxrpc.soap.Elem;
import com.ibm.pvcws.internal.jaxrpc.soap.Text;
import com.ibm.pvcws.internal.trace.Messages;
import com.ibm.pvcws.internal.util.XMLSpecialCharacterEncoder;

import java.io.IOException;

import javax.xml.namespace.QName;

/**
 * Serialize/Deserialize primitive and String types.
 * Valid primitive types for SOAP style parameters:
 * -- all six number types, ie:  float, double, byte, short, int, long
 * -- boolean
 * -- string
 * -- *byte[]
 * Any other of XSD type is mapped to String.
 * Including any date of time or binary type.
 */
public class PrimitiveSerializer {
    
   public static QName xsdBoolean         = new QName("http://www.w3.org/2001/XMLSchema", "boolean"); 
   public static QName xsdByte            = new QName("http://www.w3.org/2001/XMLSchema", "byte");
   public static QName xsdShort           = new QName("http://www.w3.org/2001/XMLSchema", "short"); 
   public static QName xsdInt             = new QName("http://www.w3.org/2001/XMLSchema", "int");
   public static QName xsdLong            = new QName("http://www.w3.org/2001/XMLSchema", "long");
   public static QName xsdFloat           = new QName("http://www.w3.org/2001/XMLSchema", "float");
   public static QName xsdDouble          = new QName("http://www.w3.org/2001/XMLSchema", "double");
   public static QName xsdString          = new QName("http://www.w3.org/2001/XMLSchema", "string");
   public static QName xsdInteger         = new QName("http://www.w3.org/2001/XMLSchema", "integer");
   public static QName xsdBase64Binary    = new QName("http://www.w3.org/2001/XMLSchema", "base64Binary");
   public static QName xsdVoid            = new QName("http://www.w3.org/2001/XMLSchema", "void");
   public static QName xsdObject          = new QName("http://www.w3.org/2001/XMLSchema", "object");
   public static QName xsdQName           = new QName("http://www.w3.org/2001/XMLSchema", "QName");
   public static QName xsdHexBinary       = new QName("http://www.w3.org/2001/XMLSchema", "hexBinary");
   /**
    * These two use the schema-instance namespace, not the schema namespace.
    */
   public static QName xsiNil             = new QName("http://www.w3.org/2001/XMLSchema-instance", "nil");
   public static QName xsiType            = new QName("http://www.w3.org/2001/XMLSchema-instance", "type");    
    
   /**
    * Serialize a boolean value to an existing StringBuffer
    */
   public static void serializeBoolean(boolean primitive,String tag, StringBuffer sb) {
      serializeStr(primitive ? "true" : "false", tag, sb);
    }

    /**
     * Serialize a byte value to an existing StringBuffer
     */
    public static void serializeByte(byte primitive,String tag, StringBuffer sb) {
      // Written as signed decimal, so (byte)0xFF is written as "-1".
      serializeStr(Integer.toString(primitive), tag, sb);   
    }

    /**
     * Serialize a short value to an existing StringBuffer
     */
    public static void serializeShort(short primitive,String tag, StringBuffer sb) {
      serializeStr(Integer.toString(primitive), tag, sb);   
    }

    /**
   * Serialize an int value to an existing StringBuffer
   */
    public static void serializeInt(int primitive,String tag, StringBuffer sb) {
      serializeStr(Integer.toString(primitive), tag, sb);
    }

    /**
   * Serialize a long value to an existing StringBuffer
   */
    public static void serializeLong(long primitive,String tag, StringBuffer sb) {
      serializeStr(Long.toString(primitive), tag, sb);  
    }

    /**
   * Serialize a float value to an existing StringBuffer
   */
    public static void serializeFloat(String primitive,String tag, StringBuffer sb) {
         // Float and double arrive already formatted and are written exactly as given.
         serializeStr(primitive, tag, sb);
    }

    /**
   * Serialize a double value to an existing StringBuffer
   */
    public static void serializeDouble(String primitive,String tag, StringBuffer sb) {
        serializeStr(primitive,tag, sb);
    }

    /**
   * Serialize a String value to an existing StringBuffer
   */
    public static void serializeString(String primitive,String tag, StringBuffer sb) {
        serializeStr(primitive,tag, sb);
    }

    /**
     * Serialize an Integer  value to an existing StringBuffer
     */
    public static void serializeInteger(String primitive,String tag, StringBuffer sb) {
        serializeStr(primitive,tag, sb);
    }


    /**
     * Serialize a base64Binary value to an existing StringBuffer
     */
    public static void serializeBase64Binary(String primitive,String tag, StringBuffer sb) {
        serializeStr(primitive,tag, sb);
    }

  /**
   * Deserialize a boolean string to a boolean primitive. Should be component element with a TEXT child.
   */
    public static boolean deserializeBoolean(Elem elem) throws IOException {
      // Outer whitespace is ignored. Whitespace-only text trims to "" and ends in the
      // unsupported-value exception.
      String valStr = getTextValue(elem, false).trim();  
      
      // Check for the numeric values before lowercasing
      if (valStr.compareTo("1")  == 0) return true;
      if (valStr.compareTo("0")  == 0) return false;

      // Make the check case insensitive.
      String val = valStr.toLowerCase();

      // check for the string values (after lowercase function)
      if (val.compareTo("true") == 0) return true;
      if (val.compareTo("false") == 0) return false;

      // Value not supported.
      throw new IOException(Messages.getString("2006", new String[] {val}));
    }


    /**
     * Deserialize a String to a  byte primitive.
     * Should be component element with a TEXT child.
     */
    public static byte deserializeByte(Elem elem) throws IOException {
      // One leading '+' is stripped, so "+5" gives 5. Text that is out of range (such as "128") or
      // not numeric throws NumberFormatException, not IOException.
      String byteStr = getTextValue(elem,false).trim();  
      if(byteStr != null && byteStr.length() > 0)
        if(byteStr.charAt(0) == '+')
          byteStr = byteStr.substring(1);
      return Byte.parseByte(byteStr);
    }

    /**
     * Deserialize a String to a short primitive.
     * Should be component element with a TEXT child.
     */
    public static short deserializeShort(Elem elem) throws IOException {
      // Same rule as deserializeByte, with the range -32768..32767.
      String shortStr = getTextValue(elem, false).trim();
      if(shortStr != null && shortStr.length() > 0)
      if(shortStr.charAt(0) == '+')
        shortStr = shortStr.substring(1);
      return Short.parseShort(shortStr);
    }

    /**
     * Deserialize a String to  a int primitive.
     * Should be component element with a TEXT child.
     */
    public static int deserializeInt(Elem elem) throws IOException {
      String intStr = getTextValue(elem, false).trim();
      if(intStr != null && intStr.length() > 0)
        if(intStr.charAt(0) == '+')
          intStr = intStr.substring(1);
      return Integer.parseInt(intStr);
    }

    /**
     * Deserialize a String to  a  long primitive.
     * Should be component element with a TEXT child.
     */
    public static long deserializeLong(Elem elem) throws IOException {
      String longStr = getTextValue(elem, false).trim();
      if(longStr != null && longStr.length() > 0)
        if(longStr.charAt(0) == '+')
          longStr = longStr.substring(1);
      return Long.parseLong(longStr);
    }

    /**
     * Deserialize a String to a float primitive.
     * Should be component element with a TEXT child.
     */
    public static float deserializeFloat(Elem elem) throws IOException {
      String floatStr = getTextValue(elem, false).trim();
      // The schema spellings INF, -INF and NaN are matched case-sensitively. Other forms such as
      // "inf" or "+INF" go to parseFloat, which throws NumberFormatException.
      if(floatStr.equals("INF"))
        return Float.POSITIVE_INFINITY;
      if(floatStr.equals("-INF"))
        return Float.NEGATIVE_INFINITY;
      if(floatStr.equals("NaN"))
        return Float.NaN;
      
      return Float.parseFloat(floatStr);
    }

    /**
     * Deserialize a String to a double primitive.
     * Should be component element with a TEXT child.
     */
    public static double deserializeDouble(Elem elem) throws IOException {
      String doubleStr = getTextValue(elem, false).trim();
      // Same special values as deserializeFloat.
      if(doubleStr.equals("INF"))
        return Double.POSITIVE_INFINITY;
      if(doubleStr.equals("-INF"))
        return Double.NEGATIVE_INFINITY;
      if(doubleStr.equals("NaN"))
        return Double.NaN;

      return Double.parseDouble(doubleStr);
    }

  /**
     * Deserialize a String to a String.
     * Should be component element with a TEXT child.
     */
    public static String deserializeString(Elem elem) throws IOException {
      // Not trimmed: surrounding whitespace is kept. An element with no content yields "".
      return getTextValue(elem, true);
    }

    /**
     * Deserialize a String to a String.
     * Should be component element with a TEXT child.
     */
    public static String deserializeInteger(Elem elem) throws IOException {
      // Kept as text, untrimmed and unbounded in size. Empty content throws.
      return getTextValue(elem, false);
    }

    /**
     * Deserialize a base64 String to a byte array.
     * Should be component element with a TEXT child.
     */
    public static byte[] deserializeBase64Binary(Elem elem) throws IOException {
      
      // Not trimmed. Any whitespace or line break inside the text makes decode throw.
      String temp = getTextValue(elem, true);
    // An empty element yields null, not a zero-length array, and never reaches decode.
    if (temp == null || temp.length() == 0) {
        return null;
    }
    return Base64.decode(temp.getBytes());
    }


    /**
     * serializeStr passes false, so the value follows the start tag with no line break.
     */
    private static void startTag(String name, StringBuffer sb, boolean includeReturn){
        sb.append(new StringBuffer("<").append(name).append(">").toString());  
        if(includeReturn)
            sb.append('\n');
    }
   

    private static void endTag(String name, StringBuffer sb){
        // Each end tag is followed by CRLF. For example, serializeInt(5, "n", sb) appends
        // "<n>5</n>\r\n".
        sb.append(new StringBuffer("</").append(name).append(">\r\n").toString());
    }

  /**
     * Serialize a primitive
     */
    private static void serializeStr(String value, String tag, StringBuffer sb) {
      startTag(tag,sb, false);
      // The value is appended with &, <, >, " and ' escaped. A null or empty value gives
      // "<tag></tag>\r\n".
      if(value != null && value.length() > 0)
        sb.append(XMLSpecialCharacterEncoder.encodeString(value));
      endTag(tag,sb);

    }
    
    /**
     * Returns the single Text child's value unchanged. No child, or a null or empty Text, yields
     * "" only when allowEmpty is set and otherwise throws. A non-Text child or more than one child
     * always throws.
     */
    private static String getTextValue(Elem elem, boolean allowEmpty) throws IOException
    {
        // Allow the component element to be empty if the string is allowed to be empty.
        // I.e. optional and empty string value.
        int nbrChildren = elem.getNbrChildren();
        switch (nbrChildren)
        {
            case 1:
                Elem valueChild = elem.getChild(0);
    
                // First child must be TEXT.
                if (valueChild instanceof Text)
                {
                    String value = ((Text)valueChild).getValue();
                    if (value != null && value.length() > 0)
                        return value;
                    else
                    {
                        // Allow empty string one to be an empty string.
                        if (allowEmpty)
                            return "";
                        else
                            throw new IOException(Messages.getString("2003"));          
                    }
                }
                else
                    throw new IOException(Messages.getString("2004"));          
            case 0:
                // Allow empty string one to be an empty string.
                if (allowEmpty)
                    return "";
                else
                    throw new IOException(Messages.getString("2002"));          
            default:
                // More than one child.
                throw new IOException(Messages.getString("2005"));          
        }
        
        
    }

}
