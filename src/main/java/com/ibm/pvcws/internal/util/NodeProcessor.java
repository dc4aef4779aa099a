package com.ibm.pvcws.internal.util;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Entity;
import org.w3c.dom.EntityReference;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Notation;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

 /**
 * Converts a W3C Node to a String with its own code instead of
 * using a parser that does the marshalling.
 *
 */
public class NodeProcessor
{
    //*******************************************************************
    //  Class variables
    //*******************************************************************
    public static final String LS = System.getProperty("line.separator", "\n");

    //*******************************************************************
    //  Methods
    //*******************************************************************
    /**
     * Receive a W3C Node Object and return it as a String.
     * @param node W3C Node object.
     * @param prettyPrint Just leave any XML declaration out of the String conversion.
     * @return An XML String version of the Node, or null if the conversion failed.
     */
    public static String nodeToString(Node node, boolean prettyPrint)
    {
        // Any exception during conversion is swallowed and reported as null.
        try
        {
            StringBuffer temp = new StringBuffer();
            // prettyPrint only decides whether the XML declaration is written. No indentation or
            // line breaks are added either way. With false, the output starts with <?xml
            // version="1.0" encoding="UTF-8"?>.
            if (!prettyPrint) {
                String body = getAsString(node);
                if (body == null) {
                    return null;
                }
            	temp.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                temp.append(body);
                return temp.toString();
            }
            return getAsString(node);
        }
        catch (Exception exception)
        {
            return null;
        }
    }
    /**
     * Process an W3C Node object and return it as a String Object.
     * @param node W3C Node object.
     * @return String representation of the XML Node object.
     * @throws Exception Basically we are just converting the Node to a String and
     * if we do get an Exception it must be caught somewhere else.
     */
    private static String getAsString(Node node) throws Exception
    {
        // A null node gives null, as does any node type without a case below.
        if (node == null)
        {
            return null;
        }
        
        // Dispatches on the DOM node type. Each case casts to the matching DOM interface, so the
        // node type and the interface must agree.
        switch (node.getNodeType())
        {
        case Node.ATTRIBUTE_NODE:
            return getAttrAsString((Attr)node);
        case Node.CDATA_SECTION_NODE:
            return getCDATASectionAsString((CDATASection)node);
        case Node.COMMENT_NODE:
            return getCommentAsString((Comment)node);
        case Node.DOCUMENT_FRAGMENT_NODE:
            return getDocumentFragmentAsString((DocumentFragment)node);
        case Node.DOCUMENT_NODE:
            return getDocumentAsString((Document)node);
        case Node.DOCUMENT_TYPE_NODE:
            return getDocumentTypeAsString((DocumentType)node);
        case Node.ELEMENT_NODE:
            return getElementAsString((Element)node);
        case Node.ENTITY_NODE:
            return getEntityAsString((Entity)node);
        case Node.ENTITY_REFERENCE_NODE:
            return getEntityReferenceAsString((EntityReference)node);
        case Node.NOTATION_NODE:
            return getNotationAsString((Notation)node);
        case Node.PROCESSING_INSTRUCTION_NODE:
            return getProcessingInstructionAsString((ProcessingInstruction)node);
        case Node.TEXT_NODE:
            return getTextAsString((Text)node);
        }
        return null;
    }
    /**
     * Parse an Attr and process it as a String Object.
     * @param attr An attribute Node.
     * @return An XML String representation of the argument attribute Node.
     * @throws Exception Basically we are just converting the Node to a String and
     * if we do get an Exception it must be caught somewhere else.
     */
    private static String getAttrAsString(Attr attr) throws Exception
    {
        // The result begins with a space, and processElementStart adds another before it, so
        // id="a" on element x is written as <x  id="a">.
        StringBuffer temp = new StringBuffer();
        temp.append(" ");
        temp.append(attr.getNodeName());
        temp.append("=");
        temp.append("\"");
        // The value is escaped, so a&b is written as a&amp;b inside the quotes.
        temp.append(XMLSpecialCharacterEncoder.encodeString(attr.getNodeValue()));
        temp.append("\"");
        return temp.toString();
    }
    
    /**
     * Parse a CDATASection and process it as a String Object.
     * @param cdataSection Represents a cdataSection.
     * @return An XML String representation of the  cdataSection Node.
     * @throws Exception Throw exception forward because basically we aren't doing anything with it.
     * The objects which are invoked may handle the exception and do something, it is not up to here.
     */
    private static String getCDATASectionAsString(CDATASection cdataSection) throws Exception
    {
      // TODO there maybe be a problem with the begin chars or end chars
      // in case ]]> is in CDATA which it is not suppose to
        StringBuffer temp = new StringBuffer();
        // Content is copied without escaping, since CDATA text is not parsed for markup.
        temp.append("<![CDATA[");
        temp.append(cdataSection.getNodeValue());
        temp.append("]]>");
        return temp.toString();
    }
    /**
     * Parse a Comment and process it as a String Object.
     * @param comment Represents a comment.
     * @return An XML String representation of the  comment Node.
     * @throws Exception Throw exception forward because basically we aren't doing anything with it.
     * The objects which are invoked may handle the exception and do something, it is not up to here.
     */
    private static String getCommentAsString(Comment comment) throws Exception
    {
        StringBuffer temp = new StringBuffer();
        temp.append("<!-- ");
        temp.append(comment.getNodeValue());
        temp.append(" -->");
        return temp.toString();
    }
    /**
     * Parse a DocumentFragment and process it as a String Object.
     * @param fragment Represents a document fragment.
     * @return null As String representation of the  fragment object
     * is not supported yet.
     * @throws Exception Throw exception forward because basically we aren't doing anything with it.
     * The objects which are invoked may handle the exception and do something, it is not up to here.
     */
    private static String getDocumentFragmentAsString(DocumentFragment fragment) throws Exception
    {
        return null;
    }
    /**
     * Parse a Document and process it as a String Object.
     * @param document Represents a document.
     * @return A String representation of the document Node.
     * @throws Exception Throw exception forward because basically we aren't doing anything with it.
     * The objects which are invoked may handle the exception and do something, it is not up to here.
     */
    private static String getDocumentAsString(Document document) throws Exception
    {
        // Top-level children, such as the doctype, comments and the root element, are concatenated
        // in document order. A document without children gives null.
        NodeList children = document.getChildNodes();
        if (children != null)
        {
            int length = children.getLength();
            if (length > 0)
            {
                StringBuffer temp = new StringBuffer();
                
                for (int i = 0; i < length; i++)
                {
                    temp.append(getAsString(children.item(i)));
                }
                return temp.toString();
            }
        }
        return null;
    }
    /**
     * Parse a DocumentType and process it as a String Object.
     * @param docType Represents a document type.
     * @return A String representation of the document type Node.
     * @throws Exception Throw exception forward because basically we aren't doing anything with it.
     * The objects which are invoked may handle the exception and do something, it is not up to here.
     */
    private static String getDocumentTypeAsString(DocumentType docType) throws Exception
    {
        String name     = docType.getNodeName();
        String pubId    = docType.getPublicId();
        String sysId    = docType.getSystemId();
        StringBuffer temp = new StringBuffer();
        temp.append("<!DOCTYPE ");
        temp.append(name);
        temp.append(" ");
        
        // A public identifier is followed by the system literal that the grammar requires after
        // it; without a public one, the system identifier is written alone. The literal string
        // "null" is treated as absent, like a null value.
        if (pubId != null && !pubId.equals("null"))
        {
            temp.append("PUBLIC \"");
            temp.append(pubId);
            temp.append("\" ");
            if (sysId != null && !sysId.equals("null"))
            {
                temp.append("\"");
                temp.append(sysId);
                temp.append("\" ");
            }
        }
        else if (sysId != null && !sysId.equals("null"))
        {
            temp.append("SYSTEM \"");
            temp.append(sysId);
            temp.append("\" ");
        }
        // TODO deal with [either InternalSubset] or [ENTITIES NOTATIONS]
        NamedNodeMap entitiesMap = docType.getEntities();
        
        StringBuffer entities = new StringBuffer();
        if (entitiesMap != null)
        {
            for (int i = 0; i < entitiesMap.getLength(); i++)
            {
                // Each entity declaration is followed by a line feed, so every declaration sits on
                // its own line.
                entities.append(getEntityAsString((Entity)entitiesMap.item(i)));
                entities.append("\n");
            }
        }
        
        NamedNodeMap notationsMap = docType.getNotations();
        
        StringBuffer notations = new StringBuffer();
        if (notationsMap != null)
        {
            for (int i = 0; i < notationsMap.getLength(); i++)
            {
                notations.append(getNotationAsString((Notation)notationsMap.item(i)));
                notations.append("\n");
            }
            
        }
        if (entities != null || notations != null)
        {
            temp.append("[ ");
            if (entities != null)
            {
                temp.append(entities);
            }
            if (notations != null)
            {
                temp.append(notations);
            }
            temp.append(" ]");
        }
        temp.append(">");
        return temp.toString();
    }
    /**
     * Parse a Element and process it as a String Object.
     * @param element Represents an element.
     * @return A String representation of the element Node.
     * @throws Exception Throw exception forward because basically we aren't doing anything with it.
     * The objects which are invoked may handle the exception and do something, it is not up to here.
     */
    private static String getElementAsString(Element element) throws Exception
    {
        // An element without child nodes is written completely by processElementStart as a
        // self-closing tag, so the end tag is added only when there are children. The two methods
        // must use the same child test.
        StringBuffer temp = new StringBuffer();
        temp.append(processElementStart(element));
       
        NodeList children = element.getChildNodes();
        
        if (children != null && children.getLength() > 0)
        {
            temp.append(processChildren(children));
            temp.append(processElementEnd(element));
        }
      
      return temp.toString();
    }
    /**
     * Parse a Entity and process it as a String Object.
     * @param entity Represents a entity.
     * @return A String representation of the entity Node.
     * @throws Exception Throw exception forward because basically we aren't doing anything with it.
     * The objects which are invoked may handle the exception and do something, it is not up to here.
     */
    private static String getEntityAsString(Entity entity) throws Exception
    {
        String name     = entity.getNodeName();
        String pubId    = entity.getPublicId();
        String sysId    = entity.getSystemId();
        StringBuffer temp = new StringBuffer();
        temp.append("<!ENTITY ");
        temp.append(name);
        temp.append(" ");
        
        // Same identifier rule as for the document type: public with its system literal,
        // otherwise system, and "null" counts as absent. An internal entity has neither, and its
        // replacement text is written as the value.
        if (pubId != null && !pubId.equals("null"))
        {
            temp.append("PUBLIC \"");
            temp.append(pubId);
            temp.append("\" ");
            if (sysId != null && !sysId.equals("null"))
            {
                temp.append("\"");
                temp.append(sysId);
                temp.append("\" ");
            }
        }
        else if (sysId != null && !sysId.equals("null"))
        {
            temp.append("SYSTEM \"");
            temp.append(sysId);
            temp.append("\" ");
        }
        else
        {
            temp.append("\"");
            temp.append(processChildren(entity.getChildNodes()));
            temp.append("\" ");
        }
        // TODO deal with [either NDataDecl or TextDecl ] or [(notationName)]
        // notationName used for unparsed entities
     
        temp.append(">");
        return temp.toString();
    }
    /**
     * Parse a EntityReference and process it as a String Object.
     * @param entityRef Represents an EntityReference.
     * @return A String representation of the EntityReference Node.
     * @throws Exception Throw exception forward because basically we aren't doing anything with it.
     * The objects which are invoked may handle the exception and do something, it is not up to here.
     */
    private static String getEntityReferenceAsString(EntityReference entityRef) throws Exception
    {
        // Written as &name; so the reference stays unexpanded in the output.
        StringBuffer temp = new StringBuffer();
        temp.append("&");
        temp.append(entityRef.getNodeName());
        temp.append(";");
        return temp.toString();
    }
    /**
     * Parse a Notation and process it as a String Object.
     * @param notation Represents a notation.
     * @return A String representation of the notation Node.
     * @throws Exception Throw exception forward because basically we aren't doing anything with it.
     * The objects which are invoked may handle the exception and do something, it is not up to here.
     */
    private static String getNotationAsString(Notation notation) throws Exception
    {
        String name     = notation.getNodeName();
        String pubId    = notation.getPublicId();
        String sysId    = notation.getSystemId();
        StringBuffer temp = new StringBuffer();
        temp.append("<!NOTATION ");
        temp.append(name);
        temp.append(" ");
        // Same identifier rule as for entities and the document type, except that a public
        // identifier may stand alone here.
        if (pubId != null && !pubId.equals("null"))
        {
            temp.append("PUBLIC \"");
            temp.append(pubId);
            temp.append("\" ");
            if (sysId != null && !sysId.equals("null"))
            {
                temp.append("\"");
                temp.append(sysId);
                temp.append("\" ");
            }
        }
        else if (sysId != null && !sysId.equals("null"))
        {
            temp.append("SYSTEM \"");
            temp.append(sysId);
            temp.append("\" ");
        }
        temp.append(">");
        return temp.toString();
    }
    /**
     * Parse a ProcessingInstruction and process it as a String Object.
     * @param procInstr Represents a processing-instruction.
     * @return A String representation of the processing-instruction Node.
     * @throws Exception Throw exception forward because basically we aren't doing anything with it.
     * The objects which are invoked may handle the exception and do something, it is not up to here.
     */
    private static String getProcessingInstructionAsString(ProcessingInstruction procInstr) throws Exception
    {
        StringBuffer temp = new StringBuffer();
        
        temp.append("<?");
        // For target xml-stylesheet with data href="a", the result is <?xml-stylesheet href="a"?>.
        // With no data, it is <?target?> with no trailing space.
        temp.append(procInstr.getNodeName());
        // A processing instruction may have a target with or without data;
        // missing data is treated as the empty string
        String pi = procInstr.getNodeValue() != null ? procInstr.getNodeValue() : "";
        
        if (pi != null && pi.length()>0)
        {
            temp.append(" ");
            temp.append(pi);
        }
        temp.append("?>");
        return temp.toString();
    }
    /**
     * Parse a Text and process it as a String Object.
     * @param textNode Represents a text.
     * @return A String representation of the text Node. Parses out the new line
     * characters of the text.
     * @throws Exception Throw exception forward because basically we aren't doing anything with it.
     * The objects which are invoked may handle the exception and do something, it is not up to here.
     */
    private static String getTextAsString(Text textNode) throws Exception
    {
        // New line characters are replaced by spaces and the value is trimmed
        String nodeValue = textNode.getNodeValue() != null ? textNode.getNodeValue().replace('\n', ' ').trim() : "";
        // Text that is only white space, such as indentation between elements, gives the empty
        // string. For example, "\n  a b\n" becomes "a b".
        if (nodeValue != null && !nodeValue.trim().equals(""))
        {
            // Escaping happens after trimming, so < in text is written as &lt;.
            return XMLSpecialCharacterEncoder.encodeString(nodeValue);
        }
        return "";
    }
     /**
     * Process the first part of the Element.
     * @param element Represents an element.
     * @return A portion of the String representation of the Element Node.
     * @throws Exception Throw exception forward because basically we aren't doing anything with it.
     * The objects which are invoked may handle the exception and do something, it is not up to here.
     */
    private static String processElementStart(Element element) throws Exception
    {
        StringBuffer temp = new StringBuffer();
        
        temp.append("<");       
        // getNodeName returns the qualified name, prefix included, for example soap:Envelope.
        temp.append(element.getNodeName());
        
        String prefix = element.getPrefix();
        String nameSpace = element.getNamespaceURI();
        
        // A namespace declaration is written on every prefixed element, even when an ancestor has
        // already declared it. Prefix soap with URI u gives xmlns:soap="u".
        if (prefix != null)
        {
        	temp.append(" ");
        	temp.append("xmlns:");
        	temp.append(prefix);
        	temp.append("=\"");
        	temp.append(nameSpace);
        	temp.append("\"");
        }
        else if (nameSpace != null) {
        	temp.append(" ");
        	temp.append("xmlns");
        	temp.append("=\"");
        	temp.append(nameSpace);
        	temp.append("\"");
        }
        //get any of the attributes
        NamedNodeMap attributeMap = element.getAttributes();
        
        // Attributes follow the NamedNodeMap order, which the DOM does not promise to match the
        // source document. The declaration written above is not written again.
        String declared = (prefix != null) ? "xmlns:" + prefix : (nameSpace != null) ? "xmlns" : null;
        if (attributeMap != null)
        {
            for (int i = 0; i < attributeMap.getLength(); i++)
            {
                if (attributeMap.item(i).getNodeName().equals(declared))
                    continue;
                temp.append(" ");
                temp.append(getAttrAsString((Attr)attributeMap.item(i)));
            }
        }
        
        NodeList children = element.getChildNodes();
        
        if (children != null && children.getLength() > 0)
        {
            // Element has children so it put a > so that it can be populated.
            temp.append(">");
        }
        else
        {
            // Element doesn't have any children so it is closed in the form <schema/>
            temp.append("/");
            temp.append(">");
        }
        return temp.toString();
    }
     /**
     * Process the children of the Element.
     * @param children Represents an NodeList of children. 
     * @return A portion of the String representation of the Element Node.
     * @throws Exception Throw exception forward because basically we aren't doing anything with it.
     * The objects which are invoked may handle the exception and do something, it is not up to here.
     */
    private static String processChildren(NodeList children) throws Exception
    {
        // Each child goes back through getAsString, so nested elements recurse, and nesting depth
        // is bounded by the call stack.
        StringBuffer temp = new StringBuffer();
        for (int i = 0; i < children.getLength(); i++)
        {
        	temp.append(getAsString(children.item(i)));
        }
        return temp.toString();
    }
    /**
     * Process the last part of the Element.
     * @param element Represents an Element Node.
     * @return A portion of the String representation of the Element Node.
     */
    private static String processElementEnd(Element element)
    {
        // Uses the same qualified name as the start tag, so the tags pair up.
        StringBuffer temp = new StringBuffer();
        temp.append("</");
        temp.append(element.getNodeName());
        temp.append(">");
        return temp.toString();
    }
}
