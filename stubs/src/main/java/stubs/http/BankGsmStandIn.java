/*
 * Stand-in for the BankGSM SMS gateway, which cannot be had here (pages /banknet/*.asp,
 * /sendtestmsg-echo.asp, /echopage.asp; reply lines "name:value|name:value"). It keeps the
 * subscribers that are added: customers (bank and customer id), their accounts and mobile
 * numbers, and the broadcasts (account, mobile, type, frequency, time); it lists and revokes the
 * broadcasts and prints each short message it is asked to send.
 * Replies: RC100 done, RC200 already there, ER01 missing or invalid value, ER02 duplicate
 * broadcast, ER03 no such broadcast, ER04 no broadcasts, ER05 unknown customer, ER06 unknown
 * mobile number, ER07 unknown account.
 */
package stubs.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BankGsmStandIn extends PageServer
{
	/** customer (bank/customerid) -> name, address, country, nationality */
	private final Map<String, String[]> customers = new HashMap<String, String[]>();
	private final Map<String, Set<String>> accounts = new HashMap<String, Set<String>>();
	private final Map<String, Set<String>> numbers = new HashMap<String, Set<String>>();
	/** customer, account, gsm, type, frequency, time */
	private final List<String[]> broadcasts = new ArrayList<String[]>();
	private int messages;

	public BankGsmStandIn()
	{
		super("BankGSM");
	}

	protected List<String> answer(String page, Map<String, String> params)
	{
		String customer = value(params, "bank") + "/" + value(params, "customerid");
		if (page.equals("/echopage.asp"))
			return reply("RC100|parameters:" + params.size());
		if (page.equals("/sendtestmsg-echo.asp"))
			return sendMessage(params);
		if (!page.startsWith("/banknet/"))
			return null;
		String missing = missing(params, "bank", "customerid");
		if (missing != null)
			return reply("ER01:missing " + missing);
		if (page.equals("/banknet/addcustomer.asp"))
		{
			if (customers.containsKey(customer))
				return reply("RC200");
			customers.put(customer, new String[] {value(params, "customername"), value(params, "address"),
				value(params, "country"), value(params, "nationality")});
			return reply("RC100");
		}
		if (!customers.containsKey(customer))
			return reply("ER05:unknown customer " + value(params, "customerid"));
		String account = value(params, "account");
		String gsm = value(params, "gsm");
		if (page.equals("/banknet/addaccount.asp"))
		{
			if (account.isEmpty())
				return reply("ER01:missing account");
			return reply(set(accounts, customer).add(account) ? "RC100" : "RC200");
		}
		if (page.equals("/banknet/addreference.asp"))
		{
			if (!gsm.matches("\\+?[0-9]{7,15}"))
				return reply("ER01:invalid gsm " + gsm);
			set(numbers, customer).add(gsm);
			return reply("RC100");
		}
		if (page.equals("/banknet/getbroadcastlist.asp"))
		{
			List<String> lines = new ArrayList<String>();
			for (String[] broadcast : broadcasts)
				if (broadcast[0].equals(customer))
					lines.add("REC" + (lines.size() + 1) + ":" + broadcast[4] + ">" + broadcast[5] + ">" + broadcast[3]
						+ " >ACC" + broadcast[1] + ">MOB" + broadcast[2] + ";");
			return lines.isEmpty() ? reply("ER04:no broadcasts") : lines;
		}
		String type = value(params, "type");
		if (page.equals("/banknet/addbroadcast.asp"))
		{
			missing = missing(params, "frequency", "time", "type");
			if (missing != null)
				return reply("ER01:missing " + missing);
			if (!set(accounts, customer).contains(account))
				return reply("ER07:unknown account " + account);
			if (!set(numbers, customer).contains(gsm))
				return reply("ER06:unknown number " + gsm);
			if (find(customer, account, gsm, type) != null)
				return reply("ER02:duplicate");
			broadcasts.add(new String[] {customer, account, gsm, type, value(params, "frequency"), value(params, "time")});
			return reply("RC100");
		}
		if (page.equals("/banknet/delbroadcast.asp"))
		{
			String[] broadcast = find(customer, account, gsm, type);
			if (broadcast == null)
				return reply("ER03:not found");
			broadcasts.remove(broadcast);
			return reply("RC100");
		}
		return null;
	}

	/** Prints the message (mobile and msg, or recipient and msgbody) as sent. */
	private List<String> sendMessage(Map<String, String> params)
	{
		String mobile = params.containsKey("mobile") ? value(params, "mobile") : value(params, "recipient");
		String text = params.containsKey("msg") ? value(params, "msg") : value(params, "msgbody");
		if (mobile.isEmpty())
			return reply("ER01:missing mobile");
		messages++;
		System.out.println("BankGSM stand-in: SMS " + messages + " to " + mobile + ": " + text);
		return reply("RC100|smsid:" + messages + "|mobile:" + mobile + "|length:" + text.length());
	}

	private String[] find(String customer, String account, String gsm, String type)
	{
		for (Iterator<String[]> i = broadcasts.iterator(); i.hasNext(); )
		{
			String[] broadcast = i.next();
			if (broadcast[0].equals(customer) && broadcast[1].equals(account) && broadcast[2].equals(gsm)
				&& broadcast[3].equals(type))
				return broadcast;
		}
		return null;
	}

	private static Set<String> set(Map<String, Set<String>> map, String customer)
	{
		Set<String> set = map.get(customer);
		if (set == null)
			map.put(customer, set = new LinkedHashSet<String>());
		return set;
	}

	private static String missing(Map<String, String> params, String... names)
	{
		for (String name : names)
			if (value(params, name).isEmpty())
				return name;
		return null;
	}
}
