package com.valvalia.twister;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client of the Twister repository. The repository is a plain text file: the resource
 * /twister-repository.txt, or the file that the system property twister.repository names.
 * A line "[Class]" starts a new entry of that class; each "Attribute = value" line adds a value
 * to the attribute of the current entry (a repeated attribute holds several values, and
 * "Attribute =" alone makes it present with none). Lines starting with '#' are comments.
 * The file is read once and kept.
 */
public class BRepositoryClient
{
	public static final String PROPERTY = "twister.repository";
	private static final String RESOURCE = "/twister-repository.txt";

	private static Map<String, List<BRepEntry>> repository;

	public BRepositoryClient()
	{
		load();
	}

	public BEntryCursor getEntryCursor(String className)
	{
		List<BRepEntry> entries = repository.get(className);
		return new BEntryCursor(entries == null ? Collections.<BRepEntry>emptyList() : entries);
	}

	private static synchronized void load()
	{
		if (repository != null)
			return;
		Map<String, List<BRepEntry>> classes = new HashMap<String, List<BRepEntry>>();
		String file = System.getProperty(PROPERTY);
		try (InputStream in = file != null ? new FileInputStream(file) : BRepositoryClient.class.getResourceAsStream(RESOURCE))
		{
			if (in == null)
				throw new IllegalStateException("Repository " + RESOURCE + " not found");
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			BRepEntry entry = null;
			String line;
			while ((line = reader.readLine()) != null)
			{
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				if (line.startsWith("[") && line.endsWith("]"))
				{
					String className = line.substring(1, line.length() - 1).trim();
					entry = new BRepEntry(className);
					classes.computeIfAbsent(className, k -> new ArrayList<BRepEntry>()).add(entry);
					continue;
				}
				int eq = line.indexOf('=');
				if (entry == null || eq < 0)
					throw new IllegalStateException("Bad repository line: " + line);
				BRepAttribute attribute = entry.attributeForUpdate(line.substring(0, eq).trim());
				String value = line.substring(eq + 1).trim();
				if (!value.isEmpty())
					attribute.addValue(value);
			}
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Repository cannot be read: " + e, e);
		}
		repository = classes;
	}
}
