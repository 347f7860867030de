/*
 * Stand-in for the banks' AS400 core-banking hosts, which cannot be had here: the partner
 * programs that the LU6.2 accessor stand-in (BLu62Accessor) converses with. It reads each request
 * record with the project's own BCobolParser and record definitions
 * (<TwisterDir>/etc/CobolStructures/*.def), answers the transaction code (record[2..8), for NW/ENQ
 * also the enquiry program record[58..68)) from its data set (HostData) for the bank that the
 * accessor's PartnerLu names, and changes that data where the request does.
 * Error codes: 001 unknown account, card or currency, 002 insufficient funds, 999 unknown
 * transaction; H56 maintenance replies E with KSM2018 (account exists), KSM2001 (customer
 * exists), KSM1002 (no such account).
 */
package stubs.as400;

import com.valvalia.banknet.common.RepositoryEngine;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BAccessorWrapper;
import com.valvalia.twister.accessor.BCobolParser;
import com.valvalia.twister.accessor.BLu62Accessor;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class As400Host implements BLu62Accessor.Partner
{
	private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");

	private final HostData data = new HostData();
	/** Lines not yet sent of a paged answer, by bank, code family, SUP-CODE and TRANS-NO (H46: EPGM). */
	private final Map<String, List<String[]>> cursors = new HashMap<String, List<String[]>>();
	private int confirmations;

	/** Registers a host with the LU6.2 accessor stand-in (once per process). */
	public static synchronized void register()
	{
		if (!registered)
			BLu62Accessor.setPartner(new As400Host());
		registered = true;
	}

	private static boolean registered;

	public synchronized String converse(BAnythingPool configuration, String request)
	{
		String bank = configuration.getString("PartnerLu");
		String code = request.length() >= 8 ? request.substring(2, 8) : "";
		switch (code)
		{
			case "NW/ASM": case "NW/ASN": return summary(bank, code, request);
			case "NW/HFX": case "NW/HFN": return statement(bank, code, request);
			case "NW/AEQ": return details(bank, request);
			case "NW/ENQ": return enquiry(bank, request);
			case "NW/CHB": return chequeBook(bank, request);
			case "NW/ASC": return specialCondition(bank, request);
			case "NW/CDA": return cardDetails(bank, request);
			case "NW/CDL": case "NW/CDN": return cardStatement(bank, code, request);
			case "NW/DLE": case "NW/DLN": return deals(bank, code, request);
			case "NW/DLD": return dealDetail(bank, request);
			case "NW/INT": return depositRates(bank, request);
			case "NW/FXR": return fxRates(bank, request);
			case "NW/FXS": return fxRate(request);
			case "NW/OCA": return openAccount(bank, request);
			case "NW/ANC": return openCustomer(bank, request);
			case "NW/PAY": return payment(bank, request);
			case "NW/TTX": return transferSameBank(bank, request);
			case "NW/TRD": case "NW/TRC": case "NW/TXD": case "NW/TXC": return transferDifferentBank(bank, code, request);
			default:
				Rec out = reply("ACCOUNT-DETAIL-STATEMENT", "ADS-VRSOUT");
				out.set("ADS-OUT-ERROR-CODE", "999");
				return out.text();
		}
	}

	// ---- enquiries on accounts

	private String summary(String bank, String code, String request)
	{
		Rec in = read("ACCOUNT-SUMMARY", "AS-CALL", request);
		Rec out = reply("ACCOUNT-SUMMARY", "AS-RETURN");
		String key = cursorKey(bank, "AS", in.get("AS-SUP-CODE"), in.get("AS-TRANS-NO"));
		if (code.equals("NW/ASM"))
		{
			HostData.Account first = data.account(bank, account(in.get("AS-SUP-CODE")));
			if (first == null)
				return error(out, "AS-LINE.AS-ERROR-CODE", "001");
			List<String[]> lines = new ArrayList<String[]>();
			for (HostData.Account a : data.accountsOf(bank, first.customer()))
				lines.add(new String[] {a.suffix(), a.type, a.ccy, a.shortName, sign(a.balance), abs(a.balance), a.closed ? "C" : "O"});
			cursors.put(key, lines);
		}
		List<String[]> page = page(key, 40);
		if (page == null)
			return error(out, "AS-LINE.AS-ERROR-CODE", "001");
		out.set("AS-LINE.AS-ERROR-CODE", "000");
		out.set("AS-LINE.AS-NO-OF-ACS", String.valueOf(page.size()));
		out.set("AS-LINE.AS-MORE", cursors.containsKey(key) ? "C" : "L");
		String[] names = {"AS-SUFFIX", "AS-AC-TYP", "AS-CUR-CODE", "AS-SHORT-NAM", "AS-AV-BAL-SGN", "AS-AV-BAL", "AS-WS-OUT-STATUS"};
		fill(out, "AS-SUMMARY", names, page);
		return out.text();
	}

	private String statement(String bank, String code, String request)
	{
		boolean first = code.equals("NW/HFX");
		String p = first ? "AST-" : "ASN-";
		Rec in = read("ACCOUNT-STATEMENT", p + "CALL", request);
		Rec out = reply("ACCOUNT-STATEMENT", p + "RETURN");
		String key = cursorKey(bank, "AST", in.get(p + "SUP-CODE"), in.get(p + "TRANS-NO"));
		if (first)
		{
			HostData.Account a = data.account(bank, account(in.get("AST-SUP-CODE")));
			if (a == null)
				return error(out, "AST-ERROR-CODE", "001");
			String from = in.get("AST-FROM-DATE"), to = in.get("AST-TO-DATE");
			BigDecimal opening = a.balance;
			List<String[]> lines = new ArrayList<String[]>();
			for (HostData.Entry e : a.entries)
			{
				if (e.date.compareTo(from) >= 0)
					opening = opening.subtract(e.amount);
				if (e.date.compareTo(from) >= 0 && e.date.compareTo(to) <= 0)
					lines.add(new String[] {e.date, e.type, e.description, e.narrative, "", "", e.reference, HostData.text(e.amount)});
			}
			cursors.put(key, lines);
			out.set("AST-AV-BAL-SGN", sign(opening));
			out.set("AST-AV-BAL", abs(opening));
		}
		List<String[]> page = page(key, 10);
		if (page == null)
			return error(out, p + "ERROR-CODE", "001");
		out.set(p + "ERROR-CODE", "000");
		out.set(p + "MORE", cursors.containsKey(key) ? "C" : "L");
		String[] names = {p + "TRANS-DATE", p + "TRANS-TYPE", p + "TRANS-DESC", p + "NAR1", p + "NAR2", p + "NAR3", p + "TRANS-DETAIL", p + "TRANS-AMOUNT"};
		fill(out, p + "VRSOUT-LINE", names, page);
		return out.text();
	}

	private String details(String bank, String request)
	{
		Rec in = read("ACCOUNT-DETAIL", "AD-CALL", request);
		Rec out = reply("ACCOUNT-DETAIL", "AD-RETURN");
		HostData.Account a = data.account(bank, account(in.get("AD-SUP-CODE")));
		if (a == null)
			return error(out, "AD-ERROR-CODE", "001");
		DateTimeFormatter dmy = DateTimeFormatter.ofPattern("dd/MM/yyyy");
		LocalDate last = LocalDate.parse(a.lastStatement, YMD);
		out.set("AD-ERROR-CODE", "000");
		out.set("AD-ACO-DATE", LocalDate.parse(a.opened, YMD).format(dmy));
		out.set("AD-ACC-CCY", a.ccy);
		out.set("AD-ACC-TYPE", a.type);
		out.set("AD-STAT-FREQ", "V" + last.getDayOfMonth());
		out.set("AD-LAST-STDT", last.format(dmy));
		out.set("AD-INT-TYPE", a.balance.signum() < 0 ? "D" : "C");
		out.set("AD-INT-RATE", a.rate.toPlainString());
		long days = ChronoUnit.DAYS.between(last, LocalDate.now());
		out.set("AD-ACC-INT", HostData.text(a.balance.abs().multiply(a.rate).multiply(BigDecimal.valueOf(days))
			.divide(BigDecimal.valueOf(36500), 3, RoundingMode.HALF_UP)));
		return out.text();
	}

	/** NW/ENQ: the program in H46-EPGM answers; single-record programs answer in the request record. */
	private String enquiry(String bank, String request)
	{
		String program = request.length() >= 68 ? request.substring(58, 68).trim() : "";
		switch (program)
		{
			case "H68EER":
			{
				Rec r = read("H46HMR-HZH681", "H46HMR-HZH681-CALL", request);
				HostData.Account a = data.account(bank, r.get("H46HMR-DATA.H681-BRN") + r.get("H46HMR-DATA.H681-ACC") + r.get("H46HMR-DATA.H681-SFX"));
				if (a == null)
					return r.text();
				r.set("HEADER.HEADER6", "000");
				r.set("H46HMR-DATA.H681-CCY-MNE", a.ccy);
				r.set("H46HMR-DATA.H681-CCY-EDT-FLD", "2");
				r.set("H46HMR-DATA.H681-SHADOW-DB", cents(a.shadowDebit));
				r.set("H46HMR-DATA.H681-SHADOW-CR", cents(a.shadowCredit));
				r.set("H46HMR-DATA.H681-CUR-AVL-BAL", cents(a.balance));
				r.set("H46HMR-DATA.H681-OVR-DRAFT-LMT", cents(a.overdraft));
				r.set("H46HMR-DATA.H681-ACC-STS-BLCK", yn(a.blocked));
				r.set("H46HMR-DATA.H681-ACC-CLOSE", yn(a.closed));
				return r.text();
			}
			case "H69EER":
			{
				Rec r = read("H46HMR-HZH691", "H46HMR-HZH691-CALL", request);
				HostData.Account a = data.account(bank, r.get("H46HMR-DATA.H691-BRN") + r.get("H46HMR-DATA.H691-ACC") + r.get("H46HMR-DATA.H691-SFX"));
				if (a == null)
				{
					r.set("HEADER.HEADER6", "001");
					r.set("H46-ERROR.H46-RTRN-ERR-PARM", "NOACCOUNT");
					return r.text();
				}
				r.set("HEADER.HEADER6", "000");
				r.set("H46HMR-DATA.H691-ACC-SHN", a.shortName);
				r.set("H46HMR-DATA.H691-ACC-TYPE", a.type);
				r.set("H46HMR-DATA.H691-CCY-MNE", a.ccy);
				r.set("H46HMR-DATA.H691-BAL", HostData.text(a.balance));
				r.set("H46HMR-DATA.H691-LAST-STM-DATE", cyymmdd(a.lastStatement));
				r.set("H46HMR-DATA.H691-ACC-OPEN-DATE", cyymmdd(a.opened));
				r.set("H46HMR-DATA.H691-ACC-CLOSE", yn(a.closed));
				r.set("H46HMR-DATA.H691-ACC-STS-INA", yn(a.inactive));
				r.set("H46HMR-DATA.H691-ACC-STS-BLCK", yn(a.blocked));
				r.set("H46HMR-DATA.H691-LIQ", yn(a.liquidated));
				r.set("H46HMR-DATA.H691-C5-RAT-ACC", a.rating);
				return r.text();
			}
			case "H35EER":
			{
				Rec r = read("H46HMR-HZH351", "H46HMR-HZH351-CALL", request);
				String d = "H46HMR-DATA.";
				HostData.Account a = data.account(bank, r.get(d + "H351-ACCNO.H351-ACC-BRN") + r.get(d + "H351-ACCNO.H351-ACC-BASIC") + r.get(d + "H351-ACCNO.H351-ACC-SFX"));
				if (a == null)
				{
					r.set("HEADER.HEADER6", "001");
					return r.text();
				}
				r.set("HEADER.HEADER6", "000");
				r.set(d + "H351-ACC-TYPE", a.type);
				r.set(d + "H351-ACC-SHN", a.shortName);
				r.set(d + "H351-CCY-NME", a.ccy);
				r.set(d + "H351-ACC-STS-BLCK", yn(a.blocked));
				r.set(d + "H351-ACC-STS-INACT", yn(a.inactive));
				r.set(d + "H351-ACC-CLOSE", yn(a.closed));
				r.set(d + "H351-LIQ", yn(a.liquidated));
				r.set(d + "H351-CUS-FLNAME", data.customer(bank, a.customer()).fullName);
				r.set(d + "H351-SPL-COND", new String(a.conditions));
				return r.text();
			}
			case "H70DER":
				return accountsApi(bank, request);
			case "H71DER":
				return history(bank, request);
			default:
			{
				Rec r = read("H46HMR-HZH351", "H46HMR-HZH351-CALL", request);
				r.set("HEADER.HEADER6", "999");
				return r.text();
			}
		}
	}

	private String accountsApi(String bank, String request)
	{
		Rec in = read("ACCSUMMARYAPI", "H46HMR-HZH701-CALL", request);
		Rec out = reply("ACCSUMMARYAPI", "H46HMR-HZH701-RETURN");
		String number = account(in.get("HEADER.HEADER5"));
		String key = cursorKey(bank, "H70", number, "");
		HostData.Customer c = data.customer(bank, number.substring(0, 10));
		if (c == null)
			return h46(out, "001", null, key);
		if (in.get("H46-BEGIN").equals("Y"))
		{
			List<String[]> lines = new ArrayList<String[]>();
			for (HostData.Account a : data.accountsOf(bank, c.number))
				lines.add(new String[] {a.suffix(), a.type, a.ccy, a.shortName, HostData.text(a.balance), HostData.text(a.balance) + " " + a.ccy});
			cursors.put(key, lines);
		}
		String d = "H46HMR-DATA.";
		out.set(d + "H701-ACCNO", c.number.substring(4));
		out.set(d + "H701-CUS-NME", c.number.substring(4));
		out.set(d + "H701-CUS-LOC", "UAE");
		out.set(d + "H701-BRN-NUM", c.number.substring(0, 4));
		out.set(d + "H701-CCY", "DH");
		out.set(d + "H701-CCY-EDT-CODE", "2");
		out.set(d + "H701-CUS-NAME", c.fullName);
		out.set(d + "H701-CUS-TYPE", c.type);
		String[] names = {"H702-ACC-SFX", "H702-ACC-TYPE", "H702-CCY-NME", "H702-ACC-SHN", "H702-ACC-STA-BAL", "H702-ACC-STA-BAL-CCY"};
		return h46(out, "000", names, key);
	}

	private String history(String bank, String request)
	{
		Rec in = read("H46HMR-HZH711", "H46HMR-HZH711-CALL", request);
		Rec out = reply("H46HMR-HZH711", "H46HMR-HZH711-RETURN");
		String d = "H46HMR-DATA.";
		String number = in.get(d + "H711-BRN") + in.get(d + "H711-ACC") + in.get(d + "H711-SFX");
		String key = cursorKey(bank, "H71", number, "");
		HostData.Account a = data.account(bank, number);
		if (a == null)
			return h46(out, "001", null, key);
		if (in.get("H46-BEGIN").equals("Y"))
		{
			List<String[]> lines = new ArrayList<String[]>();
			BigDecimal running = a.balance;
			for (HostData.Entry e : a.entries)
				running = running.subtract(e.amount);
			for (HostData.Entry e : a.entries)
			{
				running = running.add(e.amount);
				lines.add(new String[] {cyymmdd(e.date), e.description, e.reference, HostData.text(e.amount), HostData.text(running)});
			}
			cursors.put(key, lines);
		}
		out.set(d + "H711-BRN", a.number.substring(0, 4));
		out.set(d + "H711-ACC", a.number.substring(4, 10));
		out.set(d + "H711-SFX", a.suffix());
		out.set(d + "H711-CCY-MNE", a.ccy);
		String[] names = {"H712-POST-DATE", "H712-NARR-LINE1", "H712-NARR-LINE2", "H712-POST-AMOUNT", "H712-RUNNING-BAL"};
		return h46(out, "000", names, key);
	}

	/** Fills the H46 trailer: a page of repeat records, their count, BEGIN M while more follow. */
	private String h46(Rec out, String code, String[] names, String key)
	{
		out.set("HEADER.HEADER6", code);
		List<String[]> page = names == null ? null : page(key, out.record.endsWith("H701-RETURN") ? 50 : 40);
		out.set("H46-NORET", String.valueOf(page == null ? 0 : page.size()));
		out.set("H46-BEGIN", cursors.containsKey(key) ? "M" : "L");
		if (page != null)
			fill(out, "H46-REPEAT-DATA", names, page);
		return out.text();
	}

	// ---- cards and deals

	private String cardDetails(String bank, String request)
	{
		Rec in = read("CREDIT-CARD-DETAILS", "WS-VRSIN", request);
		Rec out = reply("CREDIT-CARD-DETAILS", "WS-VRSOUT");
		HostData.Card c = data.card(bank, card(in.get("WS-IN-SUP-CODE")));
		if (c == null)
			return error(out, "WS-VRS-LINE.WS-OUT-ERROR-CODE", "001");
		String l = "WS-VRS-LINE.";
		out.set(l + "WS-OUT-ERROR-CODE", "000");
		out.set(l + "WS-OUT-EXP-DATE", c.expiry);
		out.set(l + "WS-SHORT-NAME", c.holder);
		out.set(l + "WS-OUT-STATUS", c.status);
		out.set(l + "WS-OUT-AV-BAL", HostData.text(c.limit.subtract(c.due())));
		out.set(l + "WS-OUT-LIMIT", HostData.text(c.limit));
		out.set(l + "WS-OUT-NO-SUPCARD", String.valueOf(c.supplementary.size()));
		for (int i = 0; i < c.supplementary.size(); i++)
		{
			out.set("WS-VRSOUT-LINE(" + (i + 1) + ").WS-SUPL-CARD-NUM", c.supplementary.get(i)[0]);
			out.set("WS-VRSOUT-LINE(" + (i + 1) + ").WS-CARD-HOLDER-NAME", c.supplementary.get(i)[1]);
		}
		return out.text();
	}

	private String cardStatement(String bank, String code, String request)
	{
		boolean first = code.equals("NW/CDL");
		String p = first ? "CCS-" : "CCD-";
		Rec in = read("CREDIT-CARD-STATEMENT", p + "CALL", request);
		Rec out = reply("CREDIT-CARD-STATEMENT", p + "RETURN");
		String key = cursorKey(bank, "CCS", in.get(p + "SUP-CODE"), in.get(p + "TRANS-NO"));
		if (first)
		{
			HostData.Card c = data.card(bank, card(in.get("CCS-SUP-CODE")));
			if (c == null)
				return error(out, "CCS-ERROR-CODE", "001");
			List<String[]> lines = new ArrayList<String[]>();
			for (HostData.Entry e : c.entries)
				if (e.date.compareTo(in.get("CCS-FROM-DATE")) >= 0 && e.date.compareTo(in.get("CCS-TO-DATE")) <= 0)
					lines.add(new String[] {e.date, e.reference, e.description, HostData.text(e.amount), c.ccy});
			cursors.put(key, lines);
			out.set("CCS-CCY", c.ccy);
			out.set("CCS-LIMIT", HostData.text(c.limit));
			out.set("CCS-AV", HostData.text(c.limit.subtract(c.due())));
			out.set("CCS-DUE", HostData.text(c.due()));
			out.set("CCS-CUR-DUE", HostData.text(c.due().multiply(new BigDecimal("0.05")).setScale(3, RoundingMode.HALF_UP)));
			out.set("CCS-PAYMENT-DUE-DATE", LocalDate.now().withDayOfMonth(1).plusMonths(1).plusDays(24).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
		}
		List<String[]> page = page(key, 21);
		if (page == null)
			return error(out, p + "ERROR-CODE", "001");
		out.set(p + "ERROR-CODE", "000");
		out.set(p + "MORE", cursors.containsKey(key) ? "C" : "L");
		fill(out, p + "VRSOUT-LINE", new String[] {p + "DATE", p + "REFNO", p + "DESP", p + "AMOUNT", p + "CC"}, page);
		return out.text();
	}

	private String deals(String bank, String code, String request)
	{
		boolean first = code.equals("NW/DLE");
		String p = first ? "DLQ-" : "DQD-";
		Rec in = read("DEAL-ENQUIRY", p + "CALL", request);
		Rec out = reply("DEAL-ENQUIRY", p + "RETURN");
		String key = cursorKey(bank, "DLQ", in.get(p + "SUP-CODE"), in.get(p + "TRANS-NO"));
		if (first)
		{
			HostData.Account a = data.account(bank, account(in.get("DLQ-SUP-CODE")));
			if (a == null)
				return error(out, "DLQ-ERROR-CODE", "001");
			List<String[]> lines = new ArrayList<String[]>();
			for (HostData.Deal d : data.deals)
				if (d.account.equals(a.number) && d.type.startsWith(in.get("DLQ-DEAL-TYPE")))
					lines.add(new String[] {d.reference, d.type, d.ccy, HostData.text(d.amount), a.number.substring(0, 4), cyymmdd(d.start), cyymmdd(d.end),
						d.saleCcy, d.rate.toPlainString(), HostData.text(d.amount.multiply(d.rate).setScale(3, RoundingMode.HALF_UP))});
			cursors.put(key, lines);
		}
		List<String[]> page = page(key, first ? 21 : 20);
		if (page == null)
			return error(out, p + "ERROR-CODE", "001");
		out.set(p + "ERROR-CODE", "000");
		out.set(p + "MORE", cursors.containsKey(key) ? "C" : "L");
		String[] names = {"DEAL-REFERENCE", "DEAL-TYPE", "DEAL-CURRENCY", "AMOUNT", "BRANCH", "START-DATE", "END-DATE", "SALE-CURRENCY", "EXCHANGE-RATE", "SALE-AMOUNT"};
		for (int i = 0; i < names.length; i++)
			names[i] = p + names[i];
		fill(out, p + "LINE", names, page);
		return out.text();
	}

	private String dealDetail(String bank, String request)
	{
		Rec in = read("DEAL-DETAIL-ENQUIRY", "DLD-CALL", request);
		Rec out = reply("DEAL-DETAIL-ENQUIRY", "DLD-RETURN");
		HostData.Deal deal = data.deal(account(in.get("DLD-SUP-CODE")), in.get("DLD-DEAL-REF"));
		BigDecimal rate = deal != null ? deal.interest : data.depositRate(1, in.get("DLD-DEAL-CCY"), 2);
		if (rate == null || data.account(bank, account(in.get("DLD-SUP-CODE"))) == null)
			return error(out, "DLD-ERROR-CODE", "001");
		long days = ChronoUnit.DAYS.between(LocalDate.parse(in.get("DLD-DL-ST-DATE"), YMD), LocalDate.parse(in.get("DLD-DL-END-DATE"), YMD));
		BigDecimal amount = new BigDecimal(in.get("DLD-DEAL-AMT"));
		BigDecimal interest = amount.multiply(rate).multiply(BigDecimal.valueOf(days)).divide(BigDecimal.valueOf(36500), 3, RoundingMode.HALF_UP);
		out.set("DLD-ERROR-CODE", "000");
		out.set("DLD-INT-RATE", rate.toPlainString());
		out.set("DLD-NO-OF-DAYS", String.valueOf(days));
		out.set("DLD-MAT-AMT", HostData.text(amount.add(interest)));
		out.set("DLD-INT-ON-MAT", HostData.text(interest));
		return out.text();
	}

	// ---- rates

	private String depositRates(String bank, String request)
	{
		Rec in = read("DEPOSIT-RATE", "FX-DEPOSIT-RATE-CALL", request);
		Rec out = reply("DEPOSIT-RATE", "FX-DEPOSIT-RATE-RETURN");
		String p = "FX-DEPOSIT-RATE-RETURN-";
		int type = in.get("FX-DEPOSIT-RATE-DEP-TYPE").isEmpty() ? 0 : in.get("FX-DEPOSIT-RATE-DEP-TYPE").charAt(0) - '0';
		if (type < 1 || type > 3 || data.account(bank, account(in.get("FX-DEPOSIT-RATE-SUP-CODE"))) == null)
			return error(out, p + "LINE." + p + "ERROR-CODE", "001");
		out.set(p + "LINE." + p + "ERROR-CODE", "000");
		List<String> currencies = new ArrayList<String>();
		currencies.add("DH");
		for (String[] row : data.fx)
			currencies.add(row[0]);
		out.set(p + "LINE." + p + "CCY-CNT", String.valueOf(currencies.size()));
		out.set(p + "LINE." + p + "COLM-CNT", "8");
		out.set(p + "LINE." + p + "MORE", "L");
		for (int i = 0; i < currencies.size(); i++)
		{
			String ccy = currencies.get(i);
			out.set(p + "LINEO(" + (i + 1) + ")." + p + "CCYCODE", ccy);
			for (int j = 1; j <= 8; j++)
				out.set(p + "LINEO(" + (i + 1) + ")." + p + "RATE(" + j + ")." + p + "VALUE", data.depositRate(type, ccy, j).toPlainString());
		}
		return out.text();
	}

	private String fxRates(String bank, String request)
	{
		Rec in = read("FX-RATE", "FX-RATE-CALL", request);
		Rec out = reply("FX-RATE", "FX-RATE-RETURN");
		if (data.account(bank, account(in.get("FX-RATE-SUP-CODE"))) == null)
			return error(out, "FX-RATE-ERROR-CODE", "001");
		out.set("FX-RATE-ERROR-CODE", "000");
		out.set("FX-RATE-CCY-NOS", String.valueOf(data.fx.size()));
		out.set("FX-RATE-OUT-MORE", "N");
		fill(out, "FX-RATE-RATES-TABLE", new String[] {"FX-RATE-OUT-CCY", "FX-RATE-OUT-CCY-DESC", "FX-RATE-OUT-BUY-RATE", "FX-RATE-OUT-SALE-RATE"}, data.fx);
		return out.text();
	}

	private String fxRate(String request)
	{
		Rec in = read("FX-RATE2", "FX-RATE2-CALL", request);
		Rec out = reply("FX-RATE2", "FX-RATE2-RETURN");
		for (String[] row : data.fx)
			if (row[0].equals(in.get("FX-RATE-CCY")))
			{
				out.set("FX-RATE-ERROR-CODE", "000");
				out.set("FX-RATE-OUT-CCY", row[0]);
				out.set("FX-RATE-OUT-CCY-DESC", row[1]);
				out.set("FX-RATE-OUT-BUY-RATE", row[2]);
				out.set("FX-RATE-OUT-SALE-RATE", row[3]);
				return out.text();
			}
		return error(out, "FX-RATE-ERROR-CODE", "001");
	}

	// ---- maintenance (H56 records)

	private String openAccount(String bank, String request)
	{
		Rec in = read("H56HSR-H38HMR", "H56H381-REC", request);
		Rec out = reply("H56HSR-H38HMR", "H56H381-ERROR-RET");
		String d = "H56HSR-DATA.";
		String number = in.get(d + "H38-ACCNO.H38-ACC-BRN") + in.get(d + "H38-ACCNO.H38-ACC-BASIC") + in.get(d + "H38-ACCNO.H38-ACC-SUFFIX");
		if (data.account(bank, number) != null)
			return maintenance(out, "KSM2018", "ACCOUNT ALREADY EXISTS");
		if (number.length() != 13 || data.customer(bank, number.substring(0, 10)) == null)
			return maintenance(out, "KSM1001", "NO SUCH CUSTOMER");
		String opened = in.get(d + "H38-DATE-ACC-OPENED");
		HostData.Account a = data.open(bank, number, in.get(d + "H38-ACC-TYPE"), in.get(d + "H38-CCY-MNE"), in.get(d + "H38-ACC-SHN"));
		if (opened.length() == 7)
			a.opened = a.lastStatement = "20" + opened.substring(1);
		return maintenance(out, "", "");
	}

	private String openCustomer(String bank, String request)
	{
		Rec in = read("H56G011-REC", "H56G011-REC", request);
		Rec out = reply("H56G011-REC", "H56G011-ERROR-RET");
		String number = in.get("H56-BRNM") + in.get("H56HSR-DATA.G01-CUS-BASIC");
		if (data.customer(bank, number) != null)
			return maintenance(out, "KSM2001", "CUSTOMER ALREADY EXISTS");
		data.customers.add(new HostData.Customer(bank, number, in.get("H56HSR-DATA.G01-CUS-FNAME"), in.get("H56HSR-DATA.G01-CUS-TYPE")));
		return maintenance(out, "", "");
	}

	private String specialCondition(String bank, String request)
	{
		Rec in = read("H56HSR-H35HMR", "H56H35-REC", request);
		Rec out = reply("H56HSR-H35HMR", "H56H35-ERROR-RET");
		String d = "H56HSR-DATA.";
		HostData.Account a = data.account(bank, in.get(d + "H35-ACCNO.H35-ACC-BRN") + in.get(d + "H35-ACCNO.H35-ACC-BASIC") + in.get(d + "H35-ACCNO.H35-ACC-SUFFIX"));
		if (a == null)
			return maintenance(out, "KSM1002", "NO SUCH ACCOUNT");
		String maint = in.get(d + "H35-SPL-COND-MAINT");
		if (in.get(d + "H35-SPL-COND-ON").equals("Y"))
			for (int i = 0; i < maint.length(); i++)
				if (maint.charAt(i) != ' ')
					a.conditions[i] = maint.charAt(i);
		return maintenance(out, "", "");
	}

	private String maintenance(Rec out, String error, String text)
	{
		out.set("H56-STATUS-INDIC", error.isEmpty() ? "R" : "E");
		out.set("H56-ERROR-MESSAGE.H56-ERROR-CODE", error);
		out.set("H56-ERROR-MESSAGE.H56-ERROR-TEXT", text);
		return out.text();
	}

	// ---- money movements

	private String chequeBook(String bank, String request)
	{
		Rec in = read("CHEQUE-BOOK-REQUEST", "CHEQUE-BOOK-REQUEST-CALL", request);
		Rec out = reply("CHEQUE-BOOK-REQUEST", "CHEQUE-BOOK-REQUEST-RETURN");
		HostData.Account a = data.account(bank, account(in.get("CBRC-FR-ACC-NO")));
		if (a == null)
			return error(out, "CBRR-ERROR-CODE", "001");
		String number = confirmation("CB");
		a.chequeBooks.add(number + " " + in.get("CBRC-NORM-HERI") + in.get("CBRC-REGSTR-STUB") + in.get("CBRC-TWENTY-FIFTY") + in.get("CBRC-WALLET"));
		out.set("CBRR-ERROR-CODE", "000");
		out.set("CBRR-CONFIRM-NO", number);
		return out.text();
	}

	private String payment(String bank, String request)
	{
		Rec in = read("BILL-PAYMENT", "BILL-PAYMENT-CALL", request);
		Rec out = reply("BILL-PAYMENT", "BILL-PAYMENT-RETURN");
		HostData.Account a = data.account(bank, account(in.get("BP-FR-ACCNO")));
		if (a == null)
			return error(out, "BILL-PAYMENT-ERROR-CODE", "001");
		BigDecimal amount = HostData.amount(in.get("BP-AMOUNT"));
		if (!a.canPay(amount))
			return error(out, "BILL-PAYMENT-ERROR-CODE", "002");
		String number = confirmation("PAY");
		a.post(amount.negate(), "BP", "BILL PAYMENT " + in.get("BP-PAYEE-CODE"), "CONSUMER " + in.get("BP-CONSUMER-CODE").replaceFirst("^0+", ""), number);
		out.set("BILL-PAYMENT-ERROR-CODE", "000");
		out.set("BILL-PAYMENT-CONFIRM-NO", number);
		return out.text();
	}

	private String transferSameBank(String bank, String request)
	{
		Rec in = read("TRANSFER-SAME-BANK", "TRANSFER-SAME-BANK-CALL", request);
		Rec out = reply("TRANSFER-SAME-BANK", "TRANSFER-SAME-BANK-RETURN");
		HostData.Account from = data.account(bank, account(in.get("TSBC-FR-ACC-NO")));
		HostData.Account to = data.account(bank, account(in.get("TSBC-TO-ACC-NO")));
		if (from == null || to == null)
			return error(out, "TSBR-ERROR-CODE", "001");
		BigDecimal amount = HostData.amount(in.get("TSBC-DR-AMOUNT"));
		if (!from.canPay(amount))
			return error(out, "TSBR-ERROR-CODE", "002");
		BigDecimal credited = data.convert(amount, from.ccy, to.ccy);
		String number = confirmation("TTX");
		from.post(amount.negate(), "TR", "TRANSFER TO " + to.number, in.get("TSBC-REMARK"), number);
		to.post(credited, "TR", "TRANSFER FROM " + from.number, in.get("TSBC-REMARK"), number);
		out.set("TSBR-ERROR-CODE", "000");
		out.set("TSBR-CON-NO", number);
		out.set("TSBR-CURRENCY", to.ccy);
		out.set("TSBR-CR-AMOUNT", HostData.text(credited));
		return out.text();
	}

	/**
	 * The four steps of a transfer to another bank: NW/TRD (debit bank: its internal accounts),
	 * NW/TRC (credit bank: its internal account in the beneficiary's currency), NW/TXD (debit
	 * bank: customer to internal account), NW/TXC (credit bank: internal account to beneficiary).
	 */
	private String transferDifferentBank(String bank, String code, String request)
	{
		if (code.equals("NW/TRD"))
		{
			Rec in = read("TRANSFER-DIFFERENT-BANK", "TDB1-CALL", request);
			Rec out = reply("TRANSFER-DIFFERENT-BANK", "TDB1-RETURN");
			HostData.Account from = data.account(bank, account(in.get("TDB1-FR-ACC-NO")));
			if (from == null)
				return error(out, "TDB1-ERROR-CODE", "001");
			if (!from.canPay(HostData.amount(in.get("TDB1-DR-AMOUNT"))))
				return error(out, "TDB1-ERROR-CODE", "002");
			List<HostData.Account> internal = data.internalAccounts(bank);
			out.set("TDB1-ERROR-CODE", "000");
			out.set("TDB1-ACC-NN", String.valueOf(internal.size()));
			for (int i = 0; i < internal.size(); i++)
			{
				out.set("TDB1-ACC-LIST(" + (i + 1) + ").TDB1-INT-ACC", internal.get(i).number);
				out.set("TDB1-ACC-LIST(" + (i + 1) + ").TDB1-INT-ACC-CCY", internal.get(i).ccy);
			}
			return out.text();
		}
		if (code.equals("NW/TRC"))
		{
			Rec in = read("TRANSFER-DIFFERENT-BANK", "TDB2-CALL", request);
			Rec out = reply("TRANSFER-DIFFERENT-BANK", "TDB2-RETURN");
			HostData.Account to = data.account(bank, account(in.get("TDB2-FR-ACC-NO")));
			HostData.Account internal = to == null ? null : data.internalAccount(bank, to.ccy);
			if (internal == null)
				return error(out, "TDB2-ERROR-CODE", "001");
			out.set("TDB2-ERROR-CODE", "000");
			out.set("TDB2-INT-ACC", internal.number);
			out.set("TDB2-INT-ACC-CCY", internal.ccy);
			return out.text();
		}
		Rec in = read("TRANSFER-DIFFERENT-BANK", "TDB-CALL", request);
		Rec out = reply("TRANSFER-DIFFERENT-BANK", "TDB-RETURN");
		HostData.Account from = data.account(bank, account(in.get("TDB-FR-ACC-NO")));
		HostData.Account to = data.account(bank, account(in.get("TDB-TO-ACC-NO")));
		if (from == null || to == null)
			return error(out, "TDB-ERROR-CODE", "001");
		BigDecimal amount = HostData.amount(in.get("TDB-DR-AMOUNT"));
		if (!from.canPay(amount))
			return error(out, "TDB-ERROR-CODE", "002");
		BigDecimal credited = data.convert(amount, from.ccy, to.ccy);
		String number = confirmation(code.substring(3));
		String other = account(in.get("TDB-INTERBANK"));
		from.post(amount.negate(), "TR", "INTERBANK TRANSFER TO " + other, in.get("TDB-REMARK"), number);
		to.post(credited, "TR", "INTERBANK TRANSFER FROM " + other, in.get("TDB-REMARK"), number);
		out.set("TDB-ERROR-CODE", "000");
		out.set("TDB-CR-AMOUNT", HostData.text(credited));
		out.set("TDB-TO-CCY", to.ccy);
		out.set("TDB-CON-NO", number);
		return out.text();
	}

	// ---- helpers

	private String confirmation(String prefix)
	{
		return prefix + String.format("%09d", ++confirmations);
	}

	private static String cursorKey(String bank, String family, String number, String transNo)
	{
		return bank + "|" + family + "|" + number + "|" + transNo;
	}

	/** Takes the next page of a cursor; the cursor is dropped with its last page. Null: no cursor. */
	private List<String[]> page(String key, int size)
	{
		List<String[]> lines = cursors.get(key);
		if (lines == null)
			return null;
		List<String[]> page = new ArrayList<String[]>(lines.subList(0, Math.min(size, lines.size())));
		lines.subList(0, page.size()).clear();
		if (lines.isEmpty())
			cursors.remove(key);
		return page;
	}

	private static void fill(Rec out, String group, String[] names, List<String[]> rows)
	{
		for (int i = 0; i < rows.size(); i++)
			for (int j = 0; j < names.length; j++)
				out.set(group + "(" + (i + 1) + ")." + names[j], rows.get(i)[j]);
	}

	private static String error(Rec out, String field, String code)
	{
		out.set(field, code);
		return out.text();
	}

	/** The 13-character account number in a 19-character zero-padded SUP-CODE. */
	private static String account(String supCode)
	{
		return supCode.length() > 13 ? supCode.substring(supCode.length() - 13) : supCode;
	}

	/** The 16-digit card number in a 19-character zero-padded SUP-CODE. */
	private static String card(String supCode)
	{
		return supCode.length() > 16 ? supCode.substring(supCode.length() - 16) : supCode;
	}

	private static String sign(BigDecimal amount)
	{
		return amount.signum() < 0 ? "-" : "+";
	}

	private static String abs(BigDecimal amount)
	{
		return HostData.text(amount.abs());
	}

	/** An amount as digits with two implied decimals, as H68 sends it. */
	private static String cents(BigDecimal amount)
	{
		return String.format("%03d", amount.setScale(2, RoundingMode.HALF_UP).unscaledValue());
	}

	private static String yn(boolean flag)
	{
		return flag ? "Y" : "N";
	}

	/** yyyyMMdd as the host's CYYMMDD (century 1 = 20yy). */
	private static String cyymmdd(String date)
	{
		return (date.startsWith("20") ? "1" : "0") + date.substring(2);
	}

	// ---- records

	private static Rec read(String definition, String record, String text)
	{
		Rec rec = new Rec(definition, record);
		Buffer buffer = new Buffer(text);
		rec.parser.copyBuffer(buffer.bufferAddress().toString());
		buffer.destroy();
		return rec;
	}

	private static Rec reply(String definition, String record)
	{
		return new Rec(definition, record);
	}

	/** One record of a definition file, read and written with the project's parser. */
	private static final class Rec
	{
		final BCobolParser parser = new BCobolParser("C++:twaCobolParser.CobolParser");
		final String record;

		Rec(String definition, String record)
		{
			String dir = RepositoryEngine.search("TwisterConfiguration", "Name", "Standard", "TwisterDir");
			BAnythingPool cfg = new BAnythingPool();
			cfg.add("DefFile", (dir == null ? "/twister/twister-2.3.5" : dir) + "/etc/CobolStructures/" + definition + ".def");
			parser.configure(cfg);
			parser.useStructure(record);
			this.record = record;
		}

		String get(String path)
		{
			return parser.get(record + "." + path).toString().trim();
		}

		void set(String path, String value)
		{
			parser.set(record + "." + path, value);
		}

		String text()
		{
			Buffer buffer = new Buffer("");
			buffer.copyBuffer(parser.bufferAddress().toString());
			parser.destroy();
			buffer.destroy();
			return buffer.text;
		}
	}

	/** Holds record text so that the parser's copyBuffer can load it and give it back. */
	private static final class Buffer extends BAccessorWrapper
	{
		String text;

		Buffer(String text)
		{
			this.text = text;
		}

		protected String bufferText()
		{
			return text;
		}

		protected void loadBuffer(String text)
		{
			this.text = text;
		}
	}
}
