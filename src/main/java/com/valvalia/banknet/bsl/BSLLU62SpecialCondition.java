/*
 * Provides a doTest entry that does nothing and always returns code 0.
 */
package com.valvalia.banknet.bsl;

import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;


public class BSLLU62SpecialCondition extends BSLBase
{
public BAnything doTest(BAnythingPool i, BAnythingPool o)
{
	return new BAnything(0);
}

}
