package com.valvalia.banknet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Money jobs that MoneyJobsTest leaves out, through the console path on the seed of 30-money.sql:
 * MONB's own debit limit of 50000 on the dual-signature account 0001120002001 (bank MEB offline)
 * and the host's plan-account rates of the online bank NBD.
 */
public class MoneyLimitsAndRatesTest
{
	@Test
	public void anOtherCardPaymentAboveTheDualLimitAsksTheSecondSignatory()
	{
		String check = "BSLPaymentProcessing.checkOtherCCPayment bank=MEB uid=monb prodrefid=0001120002001 serviceid=OTC";
		Jobs.Result asked = Jobs.run(check + " consumercode=4000112000100003 amount=6000");
		assertEquals(asked.toString(), "OK", asked.code);
		assertEquals("Y", asked.value("trxneedapproval"));
		assertEquals("MONA", asked.value("signatory"));
		assertEquals("N", Jobs.ok(check + " consumercode=4000112000100003 amount=3000").value("trxneedapproval"));
		assertEquals("-30002", Jobs.run(check + " amount=6000").code);
	}

	@Test
	public void planAccountRatesComeFromTheHost()
	{
		Jobs.Result rates = Jobs.run("BSLServices.getPlanAccountRates bank=NBD prodrefid=0002200001001");
		assertEquals(rates.toString(), "OK", rates.code);
		assertEquals("3.250", rates.value("call1w"));
		assertEquals("-30016", Jobs.run("BSLServices.getPlanAccountRates bank=MEB prodrefid=0001120001001").code);
		assertEquals("-30002", Jobs.run("BSLServices.getPlanAccountRates bank=NBD").code);
	}
}
