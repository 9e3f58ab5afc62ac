/*
 * Builds a tree of elements from an XML pull parser, reading each element's namespace, attributes,
 * and either its text or its child elements. The string constructor prepares a namespace-aware
 * parser on the root tag. Parse then recurses through the constructor for each child, and every
 * call starts on a start tag and ends on that element's end tag. Only parse creates the
 * insertion-ordered maps that the lookup methods read.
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

public final class XMLNode
{

	private String prefix;
	private String namespace;
	private Map namespaces;

	private String name;
	private Map attributes;

	private String text;
	private Map nodes;

	public XMLNode()
	{
		super();
	}

	public XMLNode(XmlPullParser parser) throws XMLParseException
	{
		super();
		this.parse(parser);
	}

	public XMLNode(String xml) throws XMLParseException
	{
		super();
		this.parse(this.initParser(new StringReader(xml)));
	}

	public String getPrefix()
	{
		return prefix;
	}

	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}

	public String getNamespace()
	{
		return namespace;
	}

	public void setNamespace(String namespace)
	{
		this.namespace = namespace;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getNamespace(String prefix)
	{
		return (String) this.namespaces.get(prefix);
	}

	public boolean hasNamespace(String prefix)
	{
		return this.namespaces.containsKey(prefix);
	}

	public int getNamespaceCount()
	{
		return this.namespaces.size();
	}

	public Collection getNamespaces()
	{
		return this.namespaces.values();
	}

	public XmlAttribute getAttribute(String nameSpace, String name)
	{
		// The key is the namespace and the name joined with no separator, as parse stores it. An
		// attribute with no namespace has an empty namespace under namespace processing, so the
		// one-argument form finds it by name alone.
		return (XmlAttribute) this.attributes.get(nameSpace + name);
	}

	public XmlAttribute getAttribute(String name)
	{
		return (XmlAttribute) this.attributes.get(name);
	}

	public String getAttributeValue(String nameSpace, String name)
	{
		// Returns null when the attribute is absent instead of dereferencing a null lookup.
		return this.hasAttribute(nameSpace, name) ? this.getAttribute(nameSpace, name).getValue() : null;
	}

	public String getAttributeValue(String name)
	{
		return this.hasAttribute(name) ? this.getAttribute(name).getValue() : null;
	}

	public boolean hasAttribute(String nameSpace, String name)
	{
		return this.attributes.containsKey(nameSpace + name);
	}

	public boolean hasAttribute(String name)
	{
		return this.attributes.containsKey(name);
	}

	public int getAttributeCount()
	{
		return this.attributes.size();
	}

	public Collection getAttributes()
	{
		return this.attributes.values();
	}

	public XMLNode getNode(String nameSpace, String name)
	{
		return (XMLNode) this.nodes.get(nameSpace + name);
	}

	public XMLNode getNode(String name)
	{
		return (XMLNode) this.nodes.get(name);
	}

	/**
	 * Yields null when there is no such child, empty text for an empty child element, and null for
	 * a child that holds elements.
	 */
	public String getNodeText(String nameSpace, String name)
	{
		return this.hasNode(nameSpace, name) ? this.getNode(nameSpace, name).getText() : null;
	}

	public String getNodeText(String name)
	{
		return this.hasNode(name) ? this.getNode(name).getText() : null;
	}

	public boolean hasNode(String nameSpace, String name)
	{
		return this.nodes.containsKey(nameSpace + name);
	}

	public boolean hasNode(String name)
	{
		return this.nodes.containsKey(name);
	}

	public int getNodeCount()
	{
		return this.nodes.size();
	}

	public Collection getNodes()
	{
		return this.nodes.values();
	}

	private XmlPullParser initParser(Reader reader) throws XMLParseException
	{
		try
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(reader);
			// Moves past the document start to the root start tag, which parse requires as its
			// first event.
			parser.nextTag();
			return parser;
		}
		catch (XmlPullParserException | IOException exception)
		{
			throw new XMLParseException(exception);
		}
	}

	private void parse(XmlPullParser parser) throws XMLParseException
	{
		try
		{
			XmlAttribute tmpAttribute;

			if (parser.getEventType() != XmlPullParser.START_TAG)
				throw new XMLParseException("Start tag expected");

			this.prefix = parser.getPrefix();
			this.namespace = parser.getNamespace();
			this.name = parser.getName();

			this.namespaces = new HashMap();
			this.attributes = new LinkedHashMap();
			this.nodes = new LinkedHashMap();

			// The namespace count at the current depth includes the declarations of enclosing
			// elements, so the map holds every prefix in scope, and an inner redeclaration
			// replaces the outer one.
			for (int i = 0; i < parser.getNamespaceCount(parser.getDepth()); i++)
				this.namespaces.put(parser.getNamespacePrefix(i), parser.getNamespaceUri(i));

			for (int i = 0; i < parser.getAttributeCount(); i++)
			{
				tmpAttribute = new XmlAttribute();
				tmpAttribute.setNamespace(parser.getAttributeNamespace(i));
				tmpAttribute.setName(parser.getAttributeName(i));
				tmpAttribute.setPrefix(parser.getAttributePrefix(i));
				tmpAttribute.setType(parser.getAttributeType(i));
				tmpAttribute.setValue(parser.getAttributeValue(i));
				this.attributes.put(tmpAttribute.getNamespace() + tmpAttribute.getName(), tmpAttribute);
			}

			parser.next();

			// Whitespace-only text is skipped, so an element holding only spaces ends up with
			// empty text.
			while (parser.getEventType() == XmlPullParser.TEXT && parser.isWhitespace())
				parser.next();

			if (parser.getEventType() == XmlPullParser.TEXT)
			{
				this.text = parser.getText();
				// After text the element must close; text followed by a child element fails the
				// end-tag check below.
				parser.next();
			}
			else if (parser.getEventType() == XmlPullParser.END_TAG)
				this.text = "";
			else
			{
				XMLNode node;
				this.text = null;
				while (parser.getEventType() == XmlPullParser.START_TAG)
				{
					// Each child parse ends on the child's end tag. nextTag then moves to the next
					// sibling's start tag or to this element's end tag, which ends the loop.
					node = new XMLNode(parser);
					// Siblings with the same namespace and name share a key, so only the last one
					// is kept.
					this.nodes.put(node.getNamespace() + node.getName(), node);
					parser.nextTag();
				}
			}

			// The parent's nextTag call in the child loop relies on the parser being left on this
			// element's end tag.
			if (parser.getEventType() != XmlPullParser.END_TAG)
				throw new XMLParseException("End tag expected");
		}
		catch (XmlPullParserException ex)
		{
			throw new XMLParseException(ex);
		}
		catch (IOException ex)
		{
			throw new XMLParseException(ex);
		}
	}
}
