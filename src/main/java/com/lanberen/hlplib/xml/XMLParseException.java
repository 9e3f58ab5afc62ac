/*
 * Checked exception that XMLNode throws for structural errors and to wrap pull-parser and I/O
 * failures as causes.
 */
package com.lanberen.hlplib.xml;

public class XMLParseException extends Exception
{

	public XMLParseException()
	{
		super();
	}

	public XMLParseException(String message)
	{
		super(message);
	}

	public XMLParseException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public XMLParseException(Throwable cause)
	{
		super(cause);
	}

}
