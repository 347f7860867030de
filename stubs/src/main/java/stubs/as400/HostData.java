/*
 * The data set of the AS400 host stand-in (As400Host), standing in for the banks' core-banking
 * files: customers, accounts with balances and postings, cards with their postings, deals, FX and
 * deposit rates, and each bank's internal accounts. The customers and accounts of bank MEB mirror
 * the database seed (off_accounts of src/main/resources/db/11-core-seed.sql and of the other
 * seed files), so both routes show the same accounts. Currencies are in the host's form (DH for AED).
 */
package stubs.as400;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class HostData
{
	static class Customer
	{
		final String bank;
		/** Branch (4) and basic number (6). */
		final String number;
		final String fullName;
		final String type;

		Customer(String bank, String number, String fullName, String type)
		{
			this.bank = bank;
			this.number = number;
			this.fullName = fullName;
			this.type = type;
		}
	}

	/** A posting: date yyyyMMdd, signed amount (credit positive). */
	static class Entry
	{
		final String date, type, description, narrative, reference;
		final BigDecimal amount;

		Entry(String date, String type, String description, String narrative, String reference, BigDecimal amount)
		{
			this.date = date;
			this.type = type;
			this.description = description;
			this.narrative = narrative;
			this.reference = reference;
			this.amount = amount;
		}
	}

	static class Account
	{
		final String bank, number, type, ccy, shortName;
		String opened, lastStatement = "20240131", rating = "A1";
		BigDecimal balance, overdraft = BigDecimal.ZERO, shadowDebit = BigDecimal.ZERO, shadowCredit = BigDecimal.ZERO;
		BigDecimal rate = new BigDecimal("1.250");
		boolean blocked, inactive, closed, liquidated;
		/** Special conditions: 240 flags, N unless maintained (NW/ASC). */
		final char[] conditions = new char[240];
		final List<Entry> entries = new ArrayList<Entry>();
		final List<String> chequeBooks = new ArrayList<String>();

		Account(String bank, String number, String type, String ccy, String shortName, String opened, String balance)
		{
			this.bank = bank;
			this.number = number;
			this.type = type;
			this.ccy = ccy;
			this.shortName = shortName;
			this.opened = opened;
			this.balance = new BigDecimal(balance).setScale(3);
			Arrays.fill(conditions, 'N');
		}

		String customer()
		{
			return number.substring(0, 10);
		}

		String suffix()
		{
			return number.substring(10);
		}

		boolean canPay(BigDecimal amount)
		{
			return !closed && !blocked && amount.signum() > 0 && balance.add(overdraft).compareTo(amount) >= 0;
		}

		/** Books a posting of today and moves the balance. */
		void post(BigDecimal amount, String type, String description, String narrative, String reference)
		{
			balance = balance.add(amount);
			entries.add(new Entry(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE), type, description, narrative, reference, amount));
		}
	}

	static class Card
	{
		final String bank, number, holder, ccy, expiry, status;
		final BigDecimal limit;
		final List<String[]> supplementary = new ArrayList<String[]>();
		final List<Entry> entries = new ArrayList<Entry>();

		Card(String bank, String number, String holder, String ccy, String limit, String expiry)
		{
			this.bank = bank;
			this.number = number;
			this.holder = holder;
			this.ccy = ccy;
			this.limit = new BigDecimal(limit).setScale(3);
			this.expiry = expiry;
			this.status = "A";
		}

		/** The amount owed: the sum of the card's postings (purchases positive). */
		BigDecimal due()
		{
			BigDecimal due = BigDecimal.ZERO.setScale(3);
			for (Entry e : entries)
				due = due.add(e.amount);
			return due;
		}
	}

	static class Deal
	{
		final String account, reference, type, ccy, start, end, saleCcy;
		final BigDecimal amount, rate, interest;

		Deal(String account, String reference, String type, String ccy, String amount, String start, String end, String saleCcy, String rate, String interest)
		{
			this.account = account;
			this.reference = reference;
			this.type = type;
			this.ccy = ccy;
			this.amount = new BigDecimal(amount).setScale(3);
			this.start = start;
			this.end = end;
			this.saleCcy = saleCcy;
			this.rate = new BigDecimal(rate);
			this.interest = new BigDecimal(interest);
		}
	}

	final List<Customer> customers = new ArrayList<Customer>();
	final List<Account> accounts = new ArrayList<Account>();
	final List<Card> cards = new ArrayList<Card>();
	final List<Deal> deals = new ArrayList<Deal>();
	/** Currency, description, buying rate, selling rate (in DH per unit). */
	final List<String[]> fx = new ArrayList<String[]>();

	HostData()
	{
		customers.add(new Customer("MEB", "0001100001", "AHMED AL MANSOORI", "I"));
		customers.add(new Customer("MEB", "0001100002", "FATIMA AL HASHEMI", "I"));
		customers.add(new Customer("MEB", "0001100003", "OMAR LOCK TEST", "I"));
		customers.add(new Customer("MEB", "0001100004", "SARA SYNC TEST", "I"));
		customers.add(new Customer("MEB", "0001999999", "MEB INTERNAL ACCOUNTS", "B"));
		customers.add(new Customer("NBD", "0002200001", "KHALID AL NAQBI", "I"));
		customers.add(new Customer("NBD", "0002999999", "NBD INTERNAL ACCOUNTS", "B"));
		Account a = add(new Account("MEB", "0001100001001", "CA", "DH", "AHMED AL MANSOORI", "20150301", "25000.00"));
		a.overdraft = new BigDecimal("5000.000");
		String[][] postings = {
			{"20240103", "-1200.00", "ATM WITHDRAWAL", "ATM 0412 DUBAI MALL"}, {"20240105", "5000.00", "SALARY", "SALARY JANUARY"},
			{"20240109", "-350.75", "POS PURCHASE", "CARREFOUR DEIRA"}, {"20240114", "-2500.00", "CHEQUE PAID", "CHEQUE 000123"},
			{"20240118", "-89.90", "POS PURCHASE", "DU TELECOM"}, {"20240122", "500.00", "TRANSFER IN", "FROM 0001100002001"},
			{"20240126", "-1750.00", "STANDING ORDER", "RENT INSTALMENT"}, {"20240131", "12.40", "INTEREST", "CREDIT INTEREST"},
			{"20240205", "5000.00", "SALARY", "SALARY FEBRUARY"}, {"20240207", "-420.00", "POS PURCHASE", "LULU HYPERMARKET"},
			{"20240212", "-3000.00", "TRANSFER OUT", "TO 0001100001002"}, {"20240219", "-640.30", "BILL PAYMENT", "DEWA"},
			{"20240226", "-1750.00", "STANDING ORDER", "RENT INSTALMENT"}, {"20240305", "5000.00", "SALARY", "SALARY MARCH"}};
		for (int i = 0; i < postings.length; i++)
			a.entries.add(new Entry(postings[i][0], "TR", postings[i][2], postings[i][3], "REF" + (1001 + i), new BigDecimal(postings[i][1]).setScale(3)));
		a = add(new Account("MEB", "0001100001002", "SB", "DH", "AHMED AL MANSOORI", "20150301", "10000.00"));
		a.rate = new BigDecimal("2.750");
		a.entries.add(new Entry("20240212", "TR", "TRANSFER IN", "FROM 0001100001001", "REF2001", new BigDecimal("3000.000")));
		a.entries.add(new Entry("20240229", "IN", "INTEREST", "SAVINGS INTEREST", "REF2002", new BigDecimal("21.900")));
		add(new Account("MEB", "0001100001003", "CA", "USD", "AHMED AL MANSOORI", "20180615", "1500.00"));
		add(new Account("MEB", "0001100002001", "CA", "DH", "FATIMA AL HASHEMI", "20160110", "5000.00"));
		add(new Account("MEB", "0001100002002", "SB", "DH", "FATIMA AL HASHEMI", "20160110", "0.00"));
		add(new Account("MEB", "0001100003001", "CA", "DH", "OMAR LOCK TEST", "20200101", "100.00"));
		add(new Account("MEB", "0001100004001", "CA", "DH", "SARA SYNC TEST", "20200101", "700.00"));
		add(new Account("MEB", "0001100004002", "SB", "DH", "SARA SYNC TEST", "20200101", "300.00"));
		a = add(new Account("MEB", "0001100004003", "CA", "DH", "SARA SYNC TEST", "20200101", "0.00"));
		a.closed = true;
		a.lastStatement = "20231231";
		add(new Account("MEB", "0001100004004", "CA", "USD", "SARA SYNC TEST", "20230601", "250.00"));
		add(new Account("NBD", "0002200001001", "CA", "DH", "KHALID AL NAQBI", "20190401", "8000.00"));
		add(new Account("NBD", "0002200001002", "CA", "USD", "KHALID AL NAQBI", "20190401", "900.00"));
		// the customers that the other seed files give bank MEB (off_accounts): number, type, currency,
		// short name, opened, balance, open (O) or closed (C)
		String[][] seeded = {
			{"0001100011001", "CA", "DH", "KHALID BACK OFFICE", "20200101", "8000.00", "O"},
			{"0001100011002", "SB", "DH", "KHALID BACK OFFICE", "20240105", "0.00", "O"},
			{"0001120001001", "CA", "DH", "KHALID MONEY TEST", "20190301", "30000.00", "O"},
			{"0001120001002", "SB", "DH", "KHALID MONEY TEST", "20190301", "5000.00", "O"},
			{"0001120001003", "CA", "USD", "KHALID MONEY TEST", "20190301", "2000.00", "O"},
			{"0001120002001", "CA", "DH", "GULF MONEY TRADING", "20200101", "80000.00", "O"},
			{"0001120002002", "SB", "DH", "GULF MONEY TRADING", "20200101", "1000.00", "O"},
			{"0001120003001", "CA", "DH", "JOINT MONEY TEST", "20210101", "10000.00", "O"},
			{"0001120003002", "SB", "DH", "JOINT MONEY TEST", "20210101", "0.00", "O"},
			{"0001130001001", "CA", "DH", "PORTFOLIO TRADING", "20190201", "40000.00", "O"},
			{"0001130001002", "CA", "USD", "PORTFOLIO TRADING", "20190201", "2000.00", "O"},
			{"0001130001003", "SB", "DH", "PORTFOLIO TRADING", "20200301", "500.00", "O"},
			{"0001130002001", "CA", "DH", "YOUSUF APPLICANT", "20230101", "900.00", "O"},
			{"0001130002002", "SB", "DH", "YOUSUF APPLICANT", "20230101", "100.00", "O"},
			{"0001130003001", "SB", "DH", "HAMAD PROSPECT", "20230101", "50.00", "O"},
			{"0001135001001", "CA", "DH", "AUDIT INDIVIDUAL", "20230101", "700.00", "O"},
			{"0001135001002", "SB", "USD", "AUDIT INDIVIDUAL", "20230101", "300.00", "O"},
			{"0001135001003", "SB", "DH", "AUDIT INDIVIDUAL", "20230101", "0.00", "C"},
			{"0001180001001", "CA", "DH", "RASHID ADMIN TEST", "20240105", "12000.00", "O"},
			{"0001180001002", "SB", "DH", "RASHID ADMIN TEST", "20240105", "3000.00", "O"},
			{"0001180002001", "CA", "DH", "NOURA NEW CUSTOMER", "20240210", "500.00", "O"}};
		for (String[] row : seeded)
		{
			if (customer("MEB", row[0].substring(0, 10)) == null)
				customers.add(new Customer("MEB", row[0].substring(0, 10), row[3], "I"));
			add(new Account("MEB", row[0], row[1], row[2], row[3], row[4], row[5])).closed = row[6].equals("C");
		}
		for (String bank : new String[] {"MEB", "NBD"})
		{
			String branch = bank.equals("MEB") ? "0001" : "0002";
			add(new Account(bank, branch + "999999001", "IA", "DH", bank + " NOSTRO DH", "20000101", "10000000.00"));
			add(new Account(bank, branch + "999999002", "IA", "USD", bank + " NOSTRO USD", "20000101", "2000000.00"));
		}

		Card card = new Card("MEB", "4000110000100001", "AHMED AL MANSOORI", "DH", "20000.00", "20281231");
		card.supplementary.add(new String[] {"4000110000100019", "MARIAM AL MANSOORI"});
		String[][] purchases = {
			{"20240104", "EMIRATES AIRLINE", "3250.00"}, {"20240111", "NOON.COM", "412.50"}, {"20240120", "PAYMENT RECEIVED", "-2000.00"},
			{"20240202", "VOX CINEMAS", "145.00"}, {"20240215", "ADNOC STATION 212", "180.25"}};
		for (int i = 0; i < purchases.length; i++)
			card.entries.add(new Entry(purchases[i][0], "CC", purchases[i][1], "", "C" + (5001 + i), new BigDecimal(purchases[i][2]).setScale(3)));
		cards.add(card);
		card = new Card("MEB", "4000110000200002", "FATIMA AL HASHEMI", "DH", "10000.00", "20270630");
		card.entries.add(new Entry("20240108", "CC", "CARREFOUR MOE", "", "C6001", new BigDecimal("640.000")));
		cards.add(card);

		deals.add(new Deal("0001100001001", "FD24000000101", "FDP", "DH", "50000.00", "20240101", "20240401", "DH", "1.000000", "4.250"));
		deals.add(new Deal("0001100001001", "FD24000000102", "FDP", "USD", "10000.00", "20240115", "20240715", "DH", "3.672500", "5.100"));
		deals.add(new Deal("0001100001001", "FX24000000103", "FXS", "USD", "2500.00", "20240210", "20240212", "DH", "3.673000", "0.000"));
		deals.add(new Deal("0001100001002", "FD24000000201", "FDP", "DH", "25000.00", "20240201", "20250201", "DH", "1.000000", "4.750"));

		fx.add(new String[] {"USD", "US DOLLAR", "3.6700", "3.6750"});
		fx.add(new String[] {"EUR", "EURO", "3.9800", "4.0200"});
		fx.add(new String[] {"GBP", "POUND STERLING", "4.6200", "4.6700"});
		fx.add(new String[] {"SAR", "SAUDI RIYAL", "0.9760", "0.9810"});
		fx.add(new String[] {"INR", "INDIAN RUPEE", "0.0438", "0.0446"});
	}

	private Account add(Account account)
	{
		accounts.add(account);
		return account;
	}

	Customer customer(String bank, String number)
	{
		for (Customer c : customers)
			if (c.bank.equals(bank) && c.number.equals(number))
				return c;
		return null;
	}

	Account account(String bank, String number)
	{
		for (Account a : accounts)
			if (a.bank.equals(bank) && a.number.equals(number))
				return a;
		return null;
	}

	List<Account> accountsOf(String bank, String customer)
	{
		List<Account> list = new ArrayList<Account>();
		for (Account a : accounts)
			if (a.bank.equals(bank) && a.customer().equals(customer))
				list.add(a);
		return list;
	}

	Account open(String bank, String number, String type, String ccy, String shortName)
	{
		Account a = add(new Account(bank, number, type, ccy, shortName, LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE), "0"));
		a.lastStatement = a.opened;
		return a;
	}

	/** The bank's internal (nostro) accounts, one per currency. */
	List<Account> internalAccounts(String bank)
	{
		List<Account> list = new ArrayList<Account>();
		for (Account a : accounts)
			if (a.bank.equals(bank) && a.type.equals("IA"))
				list.add(a);
		return list;
	}

	Account internalAccount(String bank, String ccy)
	{
		for (Account a : internalAccounts(bank))
			if (a.ccy.equals(ccy))
				return a;
		return null;
	}

	Card card(String bank, String number)
	{
		for (Card c : cards)
			if (c.bank.equals(bank) && c.number.equals(number))
				return c;
		return null;
	}

	Deal deal(String account, String reference)
	{
		for (Deal d : deals)
			if (d.account.equals(account) && d.reference.equals(reference))
				return d;
		return null;
	}

	/** Converts at the host's rates: into DH at the buying rate, out of DH at the selling rate. */
	BigDecimal convert(BigDecimal amount, String from, String to)
	{
		if (from.equals(to))
			return amount.setScale(3, RoundingMode.HALF_UP);
		BigDecimal dh = from.equals("DH") ? amount : amount.multiply(new BigDecimal(row(from)[2]));
		return (to.equals("DH") ? dh : dh.divide(new BigDecimal(row(to)[3]), 10, RoundingMode.HALF_UP)).setScale(3, RoundingMode.HALF_UP);
	}

	private String[] row(String ccy)
	{
		for (String[] r : fx)
			if (r[0].equals(ccy))
				return r;
		throw new IllegalArgumentException("No rate for " + ccy);
	}

	/**
	 * Deposit rate (percent) of a deposit type (1 CPSA, 2 plan account, 3 fixed deposit) for a
	 * currency and a period column (1 week, 1, 2, 3, 6 months, 1 year, 2 and 3 years): the
	 * currency's base rate, a step per period and a premium per type. Null for an unknown currency.
	 */
	BigDecimal depositRate(int type, String ccy, int column)
	{
		String[] bases = {"DH", "3.000", "USD", "4.500", "EUR", "3.250", "GBP", "4.750", "SAR", "4.000", "INR", "6.000"};
		for (int i = 0; i < bases.length; i += 2)
			if (bases[i].equals(ccy.trim()))
				return new BigDecimal(bases[i + 1]).add(new BigDecimal("0.125").multiply(BigDecimal.valueOf(column - 1)))
					.add(new BigDecimal("0.250").multiply(BigDecimal.valueOf(type - 1))).setScale(3);
		return null;
	}

	/** Parses a request amount: zero-padded, possibly with grouping commas. */
	static BigDecimal amount(String text)
	{
		return new BigDecimal(text.replace(",", "").trim()).setScale(3, RoundingMode.HALF_UP);
	}

	/** An amount as the host sends it: plain digits with three decimals, a leading - if negative. */
	static String text(BigDecimal amount)
	{
		return amount.setScale(3, RoundingMode.HALF_UP).toPlainString();
	}
}
