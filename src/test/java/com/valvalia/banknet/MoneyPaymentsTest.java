package com.valvalia.banknet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Payments of the money jobs with a second holder, a signatory or a card, through the console
 * path on the seed of 30-money.sql (bank MEB offline): the joint account 0001120003001 of
 * MONJ1/MONJ2, MONA's account 0001120002001 with MONB as second signatory, MON1's accounts
 * 0001120001001/2 and the payment-gateway stand-in's card 4111111111111111.
 */
public class MoneyPaymentsTest
{
	private static final String PP = "BSLPaymentProcessing.";

	@Test
	public void aJointPaymentAsksTheOtherHolder()
	{
		String before = Jobs.openTransactions();
		Jobs.Result asked = Jobs.run(PP + "doEtisalatPayment bank=MEB uid=monj1 prodrefid=0001120003001 serviceid=ETI"
			+ " consumercode=0423456789 amount=150 charge=0 fxrate=1.0 fxamount=150 trxneedapproval=N");
		assertEquals(asked.toString(), "-56501", asked.code);
		assertEquals("the asking payment closes its transaction", before, Jobs.openTransactions());
		assertEquals("MONJ2", asked.value("recipient"));
	}

	@Test
	public void anOtherCardPaymentForASignatoryIsRegistered()
	{
		String toMonb = "select count(*) as v from banknet.mail_recipients where recipient = 'MONB'";
		String told = Jobs.value(toMonb);
		Jobs.Result paid = Jobs.run(PP + "doOtherCCPayment bank=MEB uid=mona prodrefid=0001120002001 serviceid=OTC"
			+ " consumercode=4000112000100003 amount=6000 trxneedapproval=Y signatory=MONB");
		assertEquals(paid.toString(), "OK", paid.code);
		assertEquals("the signatory is told", String.valueOf(Integer.parseInt(told) + 1), Jobs.value(toMonb));
		assertEquals("1", paid.value("transeqno"));
	}

	@Test
	public void anAuthorisedCashAdvanceIsRegistered()
	{
		Jobs.Result paid = Jobs.run(PP + "doCashAdvanceCC bank=MEB uid=mon1 prodrefid=0001120001001 prodrefidto=0001120001002"
			+ " rid=M001 tid=T01 serviceid=CAD amount=25 cardno=4111111111111111 expiry=1229 orderid=S" + System.nanoTime());
		assertEquals(paid.toString(), "OK", paid.code);
		assertEquals("2", paid.value("trxonoff"));
	}
}
