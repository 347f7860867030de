package com.valvalia.twister;

import java.util.ArrayList;
import java.util.List;

/**
 * One attribute of a repository entry: an ordered list of values, possibly empty.
 */
public class BRepAttribute
{
	private final String name;
	private final List<String> values = new ArrayList<String>();

	BRepAttribute(String name)
	{
		this.name = name;
	}

	void addValue(String value)
	{
		values.add(value);
	}

	/** The first value, or null when the attribute has none. */
	public String value()
	{
		return values.isEmpty() ? null : values.get(0);
	}

	/** The i-th value, 0-based. */
	public String value(int i)
	{
		return values.get(i);
	}

	public int numberOfElements()
	{
		return values.size();
	}

	public String toString()
	{
		return name + "=" + values;
	}
}
