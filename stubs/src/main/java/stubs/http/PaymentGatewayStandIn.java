/*
 * Stand-in for the payment gateway, which cannot be had here (pages /banknetcardtransaction.asp
 * and /echopage.asp; reply lines "name:value|name:value"). Its data set: a few cards with expiry
 * (MMYY) and credit limit; it authorises a card transaction (amount in hundredths, grouping
 * commas allowed) while the card's authorised total stays within its limit, and keeps the order
 * ids it has seen.
 * Replies: result:RC100:authcode:<6 digits> (with the amount still available), else
 * result:RC201 expired card, RC202 invalid card number or expiry, RC203 invalid amount, RC204
 * unknown card, RC205 over the limit, RC206 order id used.
 */
package stubs.http;

import java.time.YearMonth;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PaymentGatewayStandIn extends PageServer
{
	/** card number, expiry (MMYY), limit in hundredths */
	private static final String[][] CARDS = {
		{"4111111111111111", "1229", "500000"},
		{"5500000000000004", "0630", "100000"},
		{"4000000000000002", "0124", "200000"},
	};
	private final Map<String, Long> authorised = new HashMap<String, Long>();
	private final Set<String> orders = new HashSet<String>();

	public PaymentGatewayStandIn()
	{
		super("Payment gateway");
	}

	protected List<String> answer(String page, Map<String, String> params)
	{
		if (page.equals("/echopage.asp"))
		{
			StringBuilder line = new StringBuilder("RC100|parameters:" + params.size());
			for (String name : params.keySet())
				line.append("|echo:").append(name);
			return reply(line.toString());
		}
		if (!page.equals("/banknetcardtransaction.asp"))
			return null;
		return reply("result:" + authorise(params));
	}

	private String authorise(Map<String, String> params)
	{
		String cardno = value(params, "cardno");
		if (!cardno.matches("[0-9]{13,19}") || !luhn(cardno))
			return "RC202";
		String amount = value(params, "amount").replace(",", "");
		if (!amount.matches("[0-9]{1,12}") || Long.parseLong(amount) <= 0)
			return "RC203";
		String[] card = null;
		for (String[] c : CARDS)
			if (c[0].equals(cardno))
				card = c;
		if (card == null)
			return "RC204";
		String expiry = value(params, "expiry");
		if (!expiry.equals(card[1]))
			return "RC202";
		if (YearMonth.of(2000 + Integer.parseInt(expiry.substring(2)),
			Integer.parseInt(expiry.substring(0, 2))).isBefore(YearMonth.now()))
			return "RC201";
		long total = authorised.getOrDefault(cardno, 0L) + Long.parseLong(amount);
		long limit = Long.parseLong(card[2]);
		if (total > limit)
			return "RC205";
		String order = value(params, "rid") + "/" + value(params, "orderid");
		if (!orders.add(order))
			return "RC206";
		authorised.put(cardno, total);
		String code = String.format("%06d", Math.abs((cardno + order + amount).hashCode()) % 1000000);
		return "RC100:authcode:" + code + "|available:" + (limit - total);
	}

	private static boolean luhn(String number)
	{
		int sum = 0;
		for (int i = 0; i < number.length(); i++)
		{
			int digit = number.charAt(number.length() - 1 - i) - '0';
			if (i % 2 == 1)
				digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
			sum += digit;
		}
		return sum % 10 == 0;
	}
}
