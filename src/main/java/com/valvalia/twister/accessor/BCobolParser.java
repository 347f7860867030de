/*
 * Keeps one char buffer per record and maps dotted field paths onto offsets in it. configure reads
 * the copybook, define builds the Field tree with a level stack, and layout gives each field its
 * offset within its parent and each group its width. resolve turns a path into a Slot by summing
 * offsets and subscript strides, and set and get write or read padded text there. useStructure
 * picks the record that bufferText and loadBuffer exchange through copyBuffer, while set and get
 * take the record from the path's first part.
 */
package com.valvalia.twister.accessor;

import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parser of fixed-width records described by COBOL copybook definitions. The definition file
 * (pool attribute DefFile) holds one or more 01-level records; each line is
 * <pre>  level NAME [PIC X(n) | PIC 9(n)] [OCCURS n].</pre>
 * A group's width is the sum of its children. Field paths are dotted from the 01 level, with
 * 1-based subscripts: <code>REC.GROUP(2).FIELD</code>. Alphanumeric fields are left-justified
 * and space-padded, numeric ones right-justified and zero-filled; values are cut to the width.
 * get returns the text without trailing spaces.
 */
public class BCobolParser extends BParserWrapper
{
	/**
	 * Groups: 1 is the level, 2 the name, 3 the picture type X or 9, 4 the width in parentheses,
	 * and 5 the OCCURS count. The trailing period is optional.
	 */
	private static final Pattern LINE = Pattern.compile(
		"(\\d+)\\s+([A-Za-z0-9-]+)(?:\\s+PIC\\s+([X9])(?:\\((\\d+)\\))?)?(?:\\s+OCCURS\\s+(\\d+))?\\s*\\.?",
		Pattern.CASE_INSENSITIVE);

	private final Map<String, Field> records = new LinkedHashMap<String, Field>();
	private final Map<String, char[]> buffers = new LinkedHashMap<String, char[]>();
	private Field current;

	public BCobolParser(String implementation)
	{
	}

	/** Reads the record definitions of the file that DefFile names. */
	public BAnything configure(BAnythingPool cfg)
	{
		String defFile = cfg.getString("DefFile");
		List<String> lines;
		try
		{
			lines = Files.readAllLines(Paths.get(defFile), StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("Cannot read record definitions " + defFile, e);
		}
		define(lines);
		return null;
	}

	/** Adds the records of copybook lines. */
	private void define(List<String> lines)
	{
		List<Field> stack = new ArrayList<Field>();
		for (String line : lines)
		{
			line = line.trim();
			if (line.isEmpty() || line.startsWith("*") || line.startsWith("#"))
				continue;
			Matcher m = LINE.matcher(line);
			if (!m.matches())
				throw new IllegalArgumentException("Bad record definition line: " + line);
			Field field = new Field(Integer.parseInt(m.group(1)), m.group(2).toUpperCase());
			if (m.group(3) != null)
			{
				field.numeric = m.group(3).equals("9");
				// PIC without parentheses means width 1, so PIC X is one character and PIC 9(5) is
				// five digits.
				field.width = m.group(4) == null ? 1 : Integer.parseInt(m.group(4));
			}
			if (m.group(5) != null)
				field.occurs = Integer.parseInt(m.group(5));
			// Pops every open field whose level is not below the new one, leaving its parent on
			// top. After 01 REC, 05 A and 10 B, a new 05 C pops B and A and becomes a child of
			// REC, and a second 01 empties the stack and starts a new record.
			while (!stack.isEmpty() && stack.get(stack.size() - 1).level >= field.level)
				stack.remove(stack.size() - 1);
			if (stack.isEmpty())
				records.put(field.name, field);
			else
				stack.get(stack.size() - 1).children.add(field);
			stack.add(field);
		}
		// Layout waits until every line is read, because a group's width depends on all of its
		// children.
		for (Field record : records.values())
			record.layout(0);
	}

	public void useStructure(String structure)
	{
		current = record(structure);
	}

	public void set(String path, String value)
	{
		Slot slot = resolve(path);
		char[] buffer = buffer(slot.record);
		String text = value == null ? "" : value;
		// Numeric values keep their rightmost digits and text keeps its leftmost characters. With
		// width 3, 12345 becomes 345 and ABCDE becomes ABC.
		if (text.length() > slot.width)
			text = slot.numeric ? text.substring(text.length() - slot.width) : text.substring(0, slot.width);
		char pad = slot.numeric ? '0' : ' ';
		// The slot is filled first and the text is copied over it. With width 5, numeric 42 starts
		// at offset+3 and gives 00042.
		int start = slot.numeric ? slot.offset + slot.width - text.length() : slot.offset;
		Arrays.fill(buffer, slot.offset, slot.offset + slot.width, pad);
		text.getChars(0, text.length(), buffer, start);
	}

	public BAnything get(String path)
	{
		Slot slot = resolve(path);
		String text = new String(buffer(slot.record), slot.offset, slot.width);
		int end = text.length();
		// Only trailing spaces are cut, so a numeric field reads back with its leading zeros, as
		// in 00042.
		while (end > 0 && text.charAt(end - 1) == ' ')
			end--;
		return new BAnything(text.substring(0, end));
	}

	protected String bufferText()
	{
		return new String(buffer(current()));
	}

	protected void loadBuffer(String text)
	{
		Field record = current();
		// A fresh blank record is laid down first, so a short text leaves the rest padded and any
		// text beyond the record width is dropped.
		char[] buffer = new char[record.width];
		record.blank(buffer, 0);
		text.getChars(0, Math.min(text.length(), buffer.length), buffer, 0);
		buffers.put(record.name, buffer);
	}

	public void destroy()
	{
		super.destroy();
		// Dropping the buffers means later reads recreate blank records.
		buffers.clear();
	}

	private Field current()
	{
		if (current == null)
			throw new IllegalStateException("No structure in use");
		return current;
	}

	private Field record(String name)
	{
		Field record = records.get(name.toUpperCase());
		if (record == null)
			throw new IllegalArgumentException("Unknown record structure " + name);
		return record;
	}

	private char[] buffer(Field record)
	{
		char[] buffer = buffers.get(record.name);
		if (buffer == null)
		{
			buffer = new char[record.width];
			// New buffers are blanked field by field, so an unset numeric field reads as zeros and
			// an unset text field as empty.
			record.blank(buffer, 0);
			buffers.put(record.name, buffer);
		}
		return buffer;
	}

	private Slot resolve(String path)
	{
		String[] parts = path.split("\\.");
		Field field = null;
		int offset = 0;
		for (int i = 0; i < parts.length; i++)
		{
			String part = parts[i].trim().toUpperCase();
			int index = 1;
			int paren = part.indexOf('(');
			// Only a subscript after a name counts. A(2) gives index 2, and a part without one
			// uses index 1.
			if (paren > 0)
			{
				index = Integer.parseInt(part.substring(paren + 1, part.indexOf(')')).trim());
				part = part.substring(0, paren);
			}
			Field next = field == null ? records.get(part) : field.child(part);
			if (next == null || index < 1 || index > next.occurs)
				throw new IllegalArgumentException("Unknown field " + path);
			// Adds the field's offset within its parent plus (index-1) times its width. For
			// REC.G(2).F, with G at offset 4 and width 10 and F at offset 3, the slot starts at
			// 4+10+3=17.
			offset += next.offset + (index - 1) * next.width;
			field = next;
		}
		Field record = records.get(parts[0].trim().toUpperCase());
		// A group is never numeric here, so set left-justifies it and pads with spaces even when
		// its children are numeric.
		return new Slot(record, offset, field.width, field.numeric && field.children.isEmpty());
	}

	private static class Slot
	{
		final Field record;
		final int offset;
		final int width;
		final boolean numeric;

		Slot(Field record, int offset, int width, boolean numeric)
		{
			this.record = record;
			this.offset = offset;
			this.width = width;
			this.numeric = numeric;
		}
	}

	private static class Field
	{
		final int level;
		final String name;
		final List<Field> children = new ArrayList<Field>();
		boolean numeric;
		int width;
		int occurs = 1;
		int offset;

		Field(int level, String name)
		{
			this.level = level;
			this.name = name;
		}

		/** Places the children from the start of this field and returns this field's width. */
		int layout(int relative)
		{
			offset = relative;
			if (!children.isEmpty())
			{
				int at = 0;
				for (Field child : children)
					at += child.layout(at) * child.occurs;
				width = at;
			}
			return width;
		}

		Field child(String childName)
		{
			for (Field child : children)
				if (child.name.equals(childName))
					return child;
			return null;
		}

		void blank(char[] buffer, int start)
		{
			for (int i = 0; i < occurs; i++)
			{
				// Occurrences sit one width apart. A group blanks its children at their offsets
				// inside each occurrence, and leaves get zeros or spaces by type.
				int at = start + i * width;
				if (children.isEmpty())
					Arrays.fill(buffer, at, at + width, numeric ? '0' : ' ');
				else
					for (Field child : children)
						child.blank(buffer, at + child.offset);
			}
		}
	}
}
