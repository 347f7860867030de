package com.valvalia.twister.accessor;

import com.valvalia.twister.BAnything;

/**
 * A record parser: selects a record structure and reads and writes its fields by path.
 */
public abstract class BParserWrapper extends BAccessorWrapper
{
	public abstract void useStructure(String structure);

	public abstract void set(String path, String value);

	public abstract BAnything get(String path);
}
