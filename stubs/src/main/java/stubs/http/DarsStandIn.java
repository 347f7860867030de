/*
 * Stand-in for the DARS statement archive, which cannot be had here (pages /dars/*.asp; reply:
 * plain text lines, a line starting "ER" is an error). Its data set: the archived accounts of
 * each bank with the month of their first statement; every account has one statement (type STM)
 * at the end of each month from then up to the last month past, of one to three pages, whose
 * lines are computed from the account, the date and the page.
 *   dblist (gid)                            the years on file for the bank
 *   bkpower-getlist-new (bnk, acn, dby, qrt) "date!type!pages" of the account's statements in
 *                                           year dby, quarter qrt (1-4; other values: whole year)
 *   bkpower-showpage (gid, acc, dte, typ, pag), showpage (bank, acct, date, page)
 *                                           the lines of that page ("ER no such page" past the end)
 */
package stubs.http;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;

public class DarsStandIn extends PageServer
{
	/** bank, account, month of the first statement (yyyyMM) */
	private static final String[][] ACCOUNTS = {
		{"MEB", "0001100001001", "202501"},
		{"MEB", "0001100001002", "202604"},
		{"MEB", "0001100002001", "202407"},
		{"NBD", "0002200001001", "202510"},
	};
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyyMMdd");
	private static final String TYPE = "STM";

	public DarsStandIn()
	{
		super("DARS");
	}

	protected List<String> answer(String page, Map<String, String> params)
	{
		List<String> lines = new ArrayList<String>();
		if (page.equals("/dars/dblist.asp"))
		{
			TreeSet<Integer> years = new TreeSet<Integer>();
			for (String[] account : ACCOUNTS)
				if (account[0].equalsIgnoreCase(value(params, "gid")))
					for (YearMonth month : months(account))
						years.add(month.getYear());
			for (Integer year : years.descendingSet())
				lines.add(year.toString());
			if (lines.isEmpty())
				lines.add("ER no archive for bank " + value(params, "gid"));
			return lines;
		}
		if (page.equals("/dars/bkpower-getlist-new.asp"))
		{
			String[] account = account(value(params, "bnk"), value(params, "acn"));
			if (account == null)
				return reply("ER account not archived: " + value(params, "acn"));
			String quarter = value(params, "qrt");
			for (YearMonth month : months(account))
				if (value(params, "dby").equals(Integer.toString(month.getYear()))
					&& (!quarter.matches("[1-4]") || (month.getMonthValue() + 2) / 3 == Integer.parseInt(quarter)))
					lines.add(DATE.format(month.atEndOfMonth()) + "!" + TYPE + "!" + pages(account[1], month));
			if (lines.isEmpty())
				lines.add("ER no statements in " + value(params, "dby") + (quarter.isEmpty() ? "" : " quarter " + quarter));
			return lines;
		}
		if (page.equals("/dars/bkpower-showpage.asp"))
			return page(account(value(params, "gid"), value(params, "acc")), value(params, "dte"),
				value(params, "typ"), value(params, "pag"));
		if (page.equals("/dars/showpage.asp"))
			return page(account(value(params, "bank"), value(params, "acct")), value(params, "date"), TYPE,
				value(params, "page"));
		return null;
	}

	/** The lines of one page of a statement. */
	private List<String> page(String[] account, String date, String type, String page)
	{
		if (account == null)
			return reply("ER account not archived");
		YearMonth month = null;
		for (YearMonth m : months(account))
			if (DATE.format(m.atEndOfMonth()).equals(date))
				month = m;
		if (month == null || !type.equalsIgnoreCase(TYPE))
			return reply("ER no statement " + date + " " + type);
		int pages = pages(account[1], month);
		int number = page.matches("[0-9]{1,3}") ? Integer.parseInt(page) : 0;
		if (number < 1 || number > pages)
			return reply("ER no such page " + page);
		List<String> lines = new ArrayList<String>();
		lines.add("STATEMENT OF ACCOUNT " + account[1] + " BANK " + account[0]);
		lines.add("PERIOD " + DATE.format(month.atDay(1)) + " - " + date + "   PAGE " + number + " OF " + pages);
		long seed = Long.parseLong(account[1].substring(account[1].length() - 6)) + month.getYear() * 12L + month.getMonthValue();
		Random amounts = new Random((account[1] + date).hashCode() * 31L + number);
		for (int i = 1; i <= 4; i++)
		{
			long amount = amounts.nextInt(500000);
			lines.add(String.format("%s  %-24s %10d.%02d", DATE.format(month.atDay(Math.min(28, i * 7 - number))),
				(i % 2 == 0 ? "TRANSFER REF " : "CARD PURCHASE ") + (seed % 1000 + i), amount / 100, amount % 100));
		}
		return lines;
	}

	/** The months with a statement: from the first one up to the last month past. */
	private static List<YearMonth> months(String[] account)
	{
		List<YearMonth> months = new ArrayList<YearMonth>();
		YearMonth last = YearMonth.from(LocalDate.now()).minusMonths(1);
		for (YearMonth month = YearMonth.parse(account[2], DateTimeFormatter.ofPattern("yyyyMM"));
			!month.isAfter(last); month = month.plusMonths(1))
			months.add(month);
		return months;
	}

	private static int pages(String account, YearMonth month)
	{
		return 1 + (month.getMonthValue() + account.charAt(account.length() - 1) - '0') % 3;
	}

	private static String[] account(String bank, String number)
	{
		for (String[] account : ACCOUNTS)
			if (account[0].equalsIgnoreCase(bank) && account[1].equals(number))
				return account;
		return null;
	}
}
