/*
 * Checks which implementation ACLFactory.getSingleAcl returns for a name by comparing
 * getClass().getName(). It covers the offline-first choice without a bank and the choice by the
 * bank's backend status with one, and it expects an unknown name to throw
 * TwisterApplicationException with RC -35000.
 */
package com.valvalia.banknet.acl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.valvalia.banknet.common.TwisterApplicationException;

import org.junit.Test;

public class ACLFactoryTest
{
	@Test
	public void withoutBankTheOfflineClassIsChosenWhereThereIsOne() throws Exception
	{
		assertEquals("com.valvalia.banknet.acl.oracle.offline.ACLAccountSummary",
			ACLFactory.getSingleAcl("ACLAccountSummary").getClass().getName());
		assertEquals("com.valvalia.banknet.acl.oracle.ACLCheckLogin",
			ACLFactory.getSingleAcl("ACLCheckLogin").getClass().getName());
		try
		{
			ACLFactory.getSingleAcl("ACLNoSuchName");
			// Reached only if no exception is thrown, and then fails the test.
			fail();
		}
		catch (TwisterApplicationException e)
		{
			assertEquals(-35000, e.getRC());
		}
	}

	@Test
	public void theBankBackendStatusPicksTheRoute() throws Exception
	{
		// the seed has NBD online (L1) and MEB offline
		assertEquals("com.valvalia.banknet.acl.as400.ACLAccountSummary",
			ACLFactory.getSingleAcl("ACLAccountSummary", "NBD").getClass().getName());
		assertEquals("com.valvalia.banknet.acl.oracle.offline.ACLAccountSummary",
			ACLFactory.getSingleAcl("ACLAccountSummary", "MEB").getClass().getName());
	}
}
