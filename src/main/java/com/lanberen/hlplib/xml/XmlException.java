/*
 * The one checked exception type XmlElement throws, holding a message, a wrapped parser or I/O
 * cause, or both.
 */
package com.lanberen.hlplib.xml;

@SuppressWarnings("unused")
public class XmlException extends Exception {
    public XmlException() {
        super();
    }

    public XmlException(String s) {
        super(s);
    }

    public XmlException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public XmlException(Throwable throwable) {
        super(throwable);
    }
}
