/*
 * Builds a tree of XmlElement and XmlAttribute objects from one element and its subtree, read with
 * a namespace-aware XmlPullParser. readElement records the start tag, then the namespaces in
 * scope, then the attributes. It then reads either a single text node or a run of child elements,
 * read recursively, and requires the parser to end on the matching end tag. Attributes and
 * children keep insertion order and are keyed by the namespace joined directly to the local name,
 * so the ByKey lookups expect that same joined string.
 */
package com.lanberen.hlplib.xml;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * This class is intended to allow read-only access to xml documents.
 * It hides the details of using <em>XmlPullParser</em>.
 * This class is only for reading xml data - you can use it for reading and parsing any xml
 * but you shouldn't use it neither for writing nor for xml manipulation.
 */
public final class XmlElement {
    private String prefix;
    private String namespace;
    private String name;
    private String text;

    /**
     * Maps each namespace prefix to its URI. All three maps stay null for an element built with
     * the no-argument constructor, so the lookup methods throw until an element has been parsed.
     */
    private Map namespaces;

    private Map attributes;
    /**
     * A later child with the same namespace and name replaces the earlier one under its key, while
     * LinkedHashMap keeps the first one's position.
     */
    private Map children;

    public XmlElement() {
    }

    public XmlElement(XmlPullParser reader) throws XmlException {
        readElement(reader);
    }

    public XmlElement(String xml) throws XmlException {
        readElement(createParser(new StringReader(xml)));
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getNamespaceUri(String prefix) {
        return (String) namespaces.get(prefix);
    }

    public boolean hasNamespace(String prefix) {
        return namespaces.containsKey(prefix);
    }

    public int getNamespaceCount() {
        return namespaces.size();
    }

    public Collection getNamespaceUris() {
        return namespaces.values();
    }

    public XmlAttribute getAttribute(String namespace, String name) {
        // The key is plain concatenation: namespace "urn:a" with name "id" gives "urn:aid". With
        // namespace processing on, an attribute with no namespace is stored under just its name,
        // since the parser reports an empty namespace.
        return (XmlAttribute) attributes.get(namespace + name);
    }

    public XmlAttribute getAttributeByKey(String key) {
        return (XmlAttribute) attributes.get(key);
    }

    public String getAttributeValue(String namespace, String name) {
        return hasAttribute(namespace, name) ? getAttribute(namespace, name).getValue() : null;
    }

    public String getAttributeValueByKey(String key) {
        return hasAttributeByKey(key) ? getAttributeByKey(key).getValue() : null;
    }

    public boolean hasAttribute(String namespace, String name) {
        return attributes.containsKey(namespace + name);
    }

    public boolean hasAttributeByKey(String key) {
        return attributes.containsKey(key);
    }

    public int getAttributeCount() {
        return attributes.size();
    }

    public Collection getAttributes() {
        return attributes.values();
    }

    public XmlElement getChild(String namespace, String name) {
        return (XmlElement) children.get(namespace + name);
    }

    public XmlElement getChildByKey(String key) {
        return (XmlElement) children.get(key);
    }

    public String getChildText(String namespace, String name) {
        // Null for an absent child and also for a child that holds elements; an empty child gives
        // "".
        return hasChild(namespace, name) ? getChild(namespace, name).getText() : null;
    }

    public String getChildTextByKey(String key) {
        return hasChildByKey(key) ? getChildByKey(key).getText() : null;
    }

    public boolean hasChild(String namespace, String name) {
        return children.containsKey(namespace + name);
    }

    public boolean hasChildByKey(String key) {
        return children.containsKey(key);
    }

    public int getChildCount() {
        return children.size();
    }

    public Collection getChildren() {
        return children.values();
    }

    private XmlPullParser createParser(Reader reader) throws XmlException {
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            // Namespace processing must be on so that the namespace URIs used in the keys are
            // reported.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(reader);
            // Moves to the root start tag, which readElement requires. A failure here arrives as
            // XmlException.
            parser.nextTag();

            return parser;
        } catch (XmlPullParserException | IOException e) {
            throw new XmlException(e);
        }
    }

    /**
     * Expects the parser on this element's START_TAG and leaves it on the matching END_TAG; the
     * child loop depends on that position.
     */
    private void readElement(XmlPullParser reader) throws XmlException {
        try {
            if (reader.getEventType() != XmlPullParser.START_TAG)
                throw new XmlException("Start tag expected");
            prefix = reader.getPrefix();
            namespace = reader.getNamespace();
            name = reader.getName();

            namespaces = new HashMap();
            attributes = new LinkedHashMap();
            children = new LinkedHashMap();

            // reading namespaces
            for (int i = 0; i < reader.getNamespaceCount(reader.getDepth()); i++) {
                // Counting to the current depth includes declarations inherited from ancestors, so
                // every element maps all prefixes in scope. An inner declaration of a prefix
                // overwrites the outer one.
                namespaces.put(reader.getNamespacePrefix(i), reader.getNamespaceUri(i));
            }

            // reading attributes
            for (int i = 0; i < reader.getAttributeCount(); i++) {
                XmlAttribute attribute = new XmlAttribute();
                attribute.setNamespace(reader.getAttributeNamespace(i));
                attribute.setName(reader.getAttributeName(i));
                attribute.setPrefix(reader.getAttributePrefix(i));
                attribute.setType(reader.getAttributeType(i));
                attribute.setValue(reader.getAttributeValue(i));

                attributes.put(attribute.getNamespace() + attribute.getName(), attribute);
            }

            // Moves past the start tag; an empty element such as <a/> goes straight to END_TAG.
            reader.next();

            // skip all whitespaces between start tag and content if any
            while (reader.getEventType() == XmlPullParser.TEXT && reader.isWhitespace()) {
                reader.next();
            }

            // read element text if present
            if (reader.getEventType() == XmlPullParser.TEXT) {
                // Text followed by anything but the end tag, such as a child element, fails the
                // end tag check below.
                text = reader.getText();
                reader.next();
            } else if (reader.getEventType() == XmlPullParser.END_TAG) {
                // Empty or whitespace-only content becomes "". This separates it from an element
                // with children, whose text is null.
                text = "";
            } else {
                text = null;

                // read all children elements
                while (reader.getEventType() == XmlPullParser.START_TAG) {
                    // The recursive read leaves the parser on the child's END_TAG. nextTag then
                    // skips whitespace to the next sibling's start tag or this element's end tag;
                    // other text there makes the parser throw.
                    XmlElement child = new XmlElement(reader);
                    children.put(child.getNamespace() + child.getName(), child);

                    reader.nextTag();
                }
            }

            // end tag should be here
            if (reader.getEventType() != XmlPullParser.END_TAG)
                throw new XmlException("End tag expected");
        } catch (XmlPullParserException e) {
            // Parser and I/O errors are wrapped so that callers handle a single checked type.
            throw new XmlException(e);
        } catch (IOException e) {
            throw new XmlException(e);
        }
    }
}
