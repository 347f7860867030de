/*
 * Runs BSQLAccessor against a PostgreSQL session, as pg_temp and plpgsql show. It creates a
 * session-temporary function with an OUT text and an OUT refcursor, calls it through procedure,
 * and reads the cursor through a BSQLCursor. A failing call returns non-null, and the test expects
 * the connection to stay usable after one.
 */
package com.valvalia.twister.accessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.valvalia.twister.BAnythingPool;

import org.junit.Test;

public class BSQLAccessorTest
{
	@Test
	public void procedureBindsLiteralsAndFillsOutParametersAndCursor()
	{
		BSQLAccessor sql = new BSQLAccessor("C++:twaOra80.Oracle");
		sql.configure();
		assertNull(sql.execute("create function pg_temp.split(who text, n integer, out greeting text, out rows refcursor)"
			+ " language plpgsql as $$ begin greeting := 'hello ' || who;"
			+ " open rows for select g as num, repeat(who, g) as txt from generate_series(1, n) g; end $$", new BAnythingPool()));

		// The cursor name must match the ":rowscursor1" argument, and initCursor must run before
		// procedure so the OUT refcursor is bound to it.
		BSQLCursor cursor = new BSQLCursor("C++:twaOra80.OracleCursor", "rowscursor1");
		sql.initCursor(cursor);
		BAnythingPool in = new BAnythingPool();
		// Arguments are passed as SQL text: a quoted literal with its quote doubled, a plain
		// number, or ":name" for an OUT value, which is put into out under the name without its
		// colon.
		in.add("arg", "'O''Neil'");
		in.add("arg", ":greeting");
		in.add("arg", "2");
		in.add("arg", ":rowscursor1");
		BAnythingPool out = new BAnythingPool();
		assertNull(sql.procedure("pg_temp.split", in, out));
		assertEquals("hello O'Neil", out.getString("greeting"));

		BAnythingPool rows = new BAnythingPool();
		cursor.fetch(rows);
		assertEquals(2, rows.numberOfElements("num"));
		// With n = 2 there are two rows, and row 2 repeats the name twice.
		assertEquals("O'NeilO'Neil", rows.getString("txt", 2));

		BAnythingPool bad = new BAnythingPool();
		bad.add("arg", "'x'");
		assertNotNull(sql.procedure("pg_temp.nosuch", bad, out));
		// the connection stays usable after a failed call
		assertNull(sql.procedure("pg_temp.split", in, new BAnythingPool()));
		cursor.destroy();
		// Rolls back before destroy. The temporary function belongs to this session only.
		sql.rollback();
		sql.destroy();
	}
}
