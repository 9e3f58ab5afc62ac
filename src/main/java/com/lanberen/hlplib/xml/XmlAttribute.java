/*
 * Holds one XML attribute's namespace, local name, prefix, type and value as XmlElement fills them
 * in while parsing. XmlElement indexes each one under namespace plus name. Fields start null and
 * every setter accepts null.
 */
package com.lanberen.hlplib.xml;

public final class XmlAttribute {
    private String namespace;
    private String name;
    private String type;
    private String value;
    private String prefix;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}
