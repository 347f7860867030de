/*
 * Checks two static helpers of AllaNix: the age flag of a date fifteen years back written without
 * zero padding, and CheckAmexDigit refusing a 16-digit number.
 */
package allanix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

/**
 * The page helpers of AllaNix.
 */
public class AllaNixTest
{
	@Test
	public void ageFlagReadsADateWithoutLeadingZeros()
	{
		int year = Calendar.getInstance().get(Calendar.YEAR);
		assertTrue(AllaNix.isAgeFlag("1/1/" + (year - 15)));
	}

	@Test
	public void amexCheckDigitNeedsFifteenDigits()
	{
		assertFalse(AllaNix.CheckAmexDigit("3787344936710007"));
	}
}
