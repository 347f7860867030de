/*
 * Writes a small COBOL record definition to a temporary file and configures two BCobolParser
 * instances on it. It sets fields by path in one, moves the raw record to the other with
 * copyBuffer, and reads it there, then sends a reply record back the same way. The expected text
 * shows space padding and cutting for PIC X, zero filling for PIC 9, and 1-based OCCURS
 * subscripts.
 */
package com.valvalia.twister.accessor;

import static org.junit.Assert.assertEquals;

import com.valvalia.twister.BAnythingPool;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class BCobolParserTest
{
	/**
	 * REQ-CALL is 6 + 5 + 2 × (4 + 2) = 23 characters long, and REQ-RETURN is 3 + 10 = 13.
	 */
	private static final String DEFINITION = String.join("\n",
		"01 REQ-CALL.",
		"  05 REQ-CODE PIC X(6).",
		"  05 REQ-AMOUNT PIC 9(5).",
		"  05 REQ-LINE OCCURS 2.",
		"    10 REQ-NAME PIC X(4).",
		"    10 REQ-COUNT PIC 9(2).",
		"01 REQ-RETURN.",
		"  05 RET-CODE PIC X(3).",
		"  05 RET-TEXT PIC X(10).");

	@Test
	public void fieldsArePaddedCutAndPlacedByPathAndSubscript() throws Exception
	{
		File def = File.createTempFile("REQ", ".def");
		def.deleteOnExit();
		Files.write(def.toPath(), DEFINITION.getBytes("UTF-8"));
		BAnythingPool cfg = new BAnythingPool();
		cfg.add("DefFile", def.getPath());
		cfg.add("ConvFile", "unused");
		BCobolParser parser = new BCobolParser("C++:twaCobolParser.CobolParser");
		parser.configure(cfg);
		parser.useStructure("REQ-CALL");
		// Seven characters into PIC X(6) are cut to "NW/ASM".
		parser.set("REQ-CALL.REQ-CODE", "NW/ASMX");
		parser.set("REQ-CALL.REQ-AMOUNT", "42");
		// Only the second line is set, so the first stays blank in its X field and zero in its 9
		// field.
		parser.set("REQ-CALL.REQ-LINE(2).REQ-NAME", "AB");
		parser.set("REQ-CALL.REQ-LINE(2).REQ-COUNT", "7");

		// the record travels as its buffer to another accessor and back
		BCobolParser host = new BCobolParser("C++:twaCobolParser.CobolParser");
		host.configure(cfg);
		host.useStructure("REQ-CALL");
		// The record moves as text: the address string from one parser is loaded by copyBuffer
		// into the other.
		host.copyBuffer(parser.bufferAddress().toString());
		assertEquals("NW/ASM00042    00AB  07", host.bufferText());
		assertEquals("AB", host.get("REQ-CALL.REQ-LINE(2).REQ-NAME").toString());
		assertEquals("00042", host.get("REQ-CALL.REQ-AMOUNT").toString());

		// Both sides must switch to REQ-RETURN before the copy, so that set and get use that
		// record's layout.
		host.useStructure("REQ-RETURN");
		host.set("REQ-RETURN.RET-CODE", "000");
		host.set("REQ-RETURN.RET-TEXT", "done");
		parser.useStructure("REQ-RETURN");
		parser.copyBuffer(host.bufferAddress().toString());
		assertEquals(Arrays.asList("000", "done"),
			Arrays.asList(parser.get("REQ-RETURN.RET-CODE").toString(), parser.get("REQ-RETURN.RET-TEXT").toString()));
	}
}
