package com.valvalia.twister;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Walks the entries of one repository class in the order of the repository file.
 */
public class BEntryCursor implements Enumeration<Object>
{
	private final Iterator<BRepEntry> entries;

	BEntryCursor(List<BRepEntry> entries)
	{
		this.entries = entries.iterator();
	}

	public boolean hasMoreElements()
	{
		return entries.hasNext();
	}

	public Object nextElement()
	{
		return entries.next();
	}
}
