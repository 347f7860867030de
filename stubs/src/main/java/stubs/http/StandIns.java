/*
 * Starts the stand-ins for the outside servers that cannot be had here, once per JVM, where the
 * current configuration of the repository points: the BankGSM gateway (BankGsmHost), the DARS
 * statement archive (DarsHost) and the payment gateway (PaymentGatewayHost) on port 80 of those
 * loopback addresses, and the mail server on MailHost:MailPort.
 */
package stubs.http;

import com.valvalia.banknet.common.RepositoryEngine;

import stubs.mail.MailServer;

public class StandIns
{
	private static boolean started;

	public static synchronized void start()
	{
		if (started)
			return;
		started = true;
		try
		{
			new BankGsmStandIn().start(RepositoryEngine.getCurrentConfigAttribute("BankGsmHost"));
			new DarsStandIn().start(RepositoryEngine.getCurrentConfigAttribute("DarsHost"));
			new PaymentGatewayStandIn().start(RepositoryEngine.getCurrentConfigAttribute("PaymentGatewayHost"));
			MailServer.start(RepositoryEngine.getCurrentConfigAttribute("MailHost"),
				Integer.parseInt(RepositoryEngine.getCurrentConfigAttribute("MailPort")));
		}
		catch (Exception e)
		{
			System.err.println("Stand-ins: " + e);
		}
	}
}
