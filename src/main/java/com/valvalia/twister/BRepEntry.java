/*
 * Holds the attributes of one repository entry, keyed by name. The LinkedHashMap keeps the order
 * of first insertion, so toString lists them in the order the loader met them.
 */
package com.valvalia.twister;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One entry of a repository class: its attributes by name.
 */
public class BRepEntry
{
	private final String className;
	private final Map<String, BRepAttribute> attributes = new LinkedHashMap<String, BRepAttribute>();

	BRepEntry(String className)
	{
		this.className = className;
	}

	/**
	 * Returns the stored attribute, or creates and stores an empty one, so a name repeated within
	 * an entry adds its values to a single attribute.
	 */
	BRepAttribute attributeForUpdate(String name)
	{
		BRepAttribute attribute = attributes.get(name);
		if (attribute == null)
		{
			attribute = new BRepAttribute(name);
			attributes.put(name, attribute);
		}
		return attribute;
	}

	public boolean existsAttribute(String name)
	{
		return attributes.containsKey(name);
	}

	public BRepAttribute attribute(String name)
	{
		return attributes.get(name);
	}

	public String toString()
	{
		return className + attributes.values();
	}
}
