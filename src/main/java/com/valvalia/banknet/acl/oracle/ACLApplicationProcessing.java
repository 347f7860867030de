/*
 * Registers a customer through a chain of stored procedure calls, driven by a numeric flag from 1
 * to 7. The flag first writes default status, type and level attributes into the input pool. The
 * chain then runs insertpkg.registercustomer once, registcustomerdetail once per personal or
 * business detail, insertcustprodacl and insertcustproddetails for each product,
 * manageuserfunction for each service code, and finally insertCustPrivKey. The customer id
 * returned by registercustomer replaces the input one for every later call. procArgs and
 * procResult are reset and refilled between steps, so each step rebuilds its own argument
 * positions. On success the method returns null and puts pkrefid into out.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLApplicationProcessing extends ACLSQLBase {


	public ACLApplicationProcessing() {
	
		// Logs a trace entry at level 2 when an instance is created.
		logTrace("ACLApplicationProcessing.<init>", "Debug", 2);
	}

	
	public BAnything realExecute(BAnythingPool in, BAnythingPool out)
	  throws TwisterApplicationException {

		logTrace("ACLApplicationProcessing: execute starting", "Debug", 3);

		// Hands the whole request to applicationProcessing, which carries out the chain of steps.
		return applicationProcessing(in,out);
	}


	private BAnything applicationProcessing(BAnythingPool in, BAnythingPool out)
	  throws TwisterApplicationException {

		String flag;
		flag = null;
		String usertype,userlevel;
		usertype = userlevel = null;
		String bank,uid,customerid;
		bank = uid = customerid = null;
		String cbstatus,ulstatus,cdstatus;
		cbstatus = ulstatus = cdstatus = null;
		String csstatus;
		csstatus = null;
		String acl;
		acl = null;
		String prodrefid, prodcode, cprstatus;
		prodrefid = prodcode = cprstatus = null;
		String pkdesc, pkstatus;
		pkdesc = pkstatus = null;
		String pkrefid,result,desc;
		pkrefid = result = desc = null;

		int flagintvalue = 0;

		BAnythingPool procArgs = new BAnythingPool();
		BAnythingPool procResult = new BAnythingPool();

		if (in.existsAttribute("flag")) {
			flag = in.getString("flag");
		} else {
			throwMissingAttributeException("flag");
		}
		// flagintvalue stays 0 when flag cannot be parsed, and 0 falls to the default branch of
		// the switch.
		flagintvalue = 0;
		try {
			flagintvalue = Integer.parseInt(flag);
		} catch (NumberFormatException e) {
			// an unparsable flag is handled as an unknown flag below
		}

		// These values are written into in before the switch, so the attribute checks that follow
		// find them whatever the caller sent.
		in.set("userflag", 1, "RDWXCA");
		in.set("svflag", 1, "1");
		in.set("cdstatus", 1, "1");
		in.set("csstatus", 1, "1");
		in.set("acl", 1, "0");

		// Only flags 2 and 3 set ulstatus, so for the other flags ulstatus must already be in the
		// input. Flags 2 and 3 do not set usertype, so it must come from the input for them.
		switch (flagintvalue) {
			case 1 :	//flag for Individual
				in.set("usertype", 1, "1");
				in.set("userlevel", 1, "1");
				in.set("cbstatus", 1, "1");
				in.set("cprstatus", 1, "4");

				break;
			case 2 :	//flag for joint user approval by authorized signatory

				in.set("userlevel", 1, "3");
				in.set("cbstatus", 1, "0");
				in.set("ulstatus", 1, "1");
				in.set("cprstatus", 1, "0");
				// Inserting Priv Key

				in.set("pkstatus", 1, "1");
				in.set("pkdesc", 1, "2");

				break;
			case 3 :	//flag for other signatory approval by jointusers

				in.set("userlevel", 1, "3");
				in.set("cbstatus", 1, "0");
				in.set("ulstatus", 1, "1");
				in.set("cprstatus", 1, "0");

				break;
			case 4 : 	//flag for Individual user approval by auditor

				in.set("usertype", 1, "2");
				in.set("userlevel", 1, "1");
				in.set("cbstatus", 1, "1");
				in.set("cprstatus", 1, "4");
				in.set("pkstatus", 1, "1");
				in.set("pkdesc", 1, "4");
				in.set("receuid", 1, "AUDITOR");

				break;
			case 5 : 	//flag for journal user approval by auditor

				in.set("usertype", 1, "2");
				in.set("userlevel", 1, "2");
				in.set("cbstatus", 1, "1");
				in.set("cprstatus", 1, "4");
				in.set("pkdesc", 1, "5");

				break;
			case 6 :	//flag for otheruser approval by auditor

				in.set("usertype", 1, "3");
				in.set("userlevel", 1, "1");
				in.set("cbstatus", 1, "1");
				in.set("cprstatus", 1, "4");
				in.set("pkstatus", 1, "1");
				in.set("pkdesc", 1, "6");
				in.set("receuid", 1, "AUDITOR");

				break;
			case 7 : //case for system admin approval by auditor

				in.set("usertype", 1, "3");
				in.set("userlevel", 1, "1");
				in.set("cbstatus", 1, "1");
				in.set("cprstatus", 1, "4");

				break;
			// Any flag outside 1 to 7, including text that does not parse, returns the code
			// -305000 before any database call.
			default : return new BAnything(-305000);
		}

		if (in.existsAttribute("bank")) {
			bank = in.getString("bank");
		} else {
			throwMissingAttributeException("bank");
		}
		if (in.existsAttribute("uid")) {
			uid = in.getString("uid");
		} else {
			throwMissingAttributeException("uid");
		}

		if (in.existsAttribute("usertype")) {
			usertype = in.getString("usertype");
		} else {
			throwMissingAttributeException("usertype");
		}

		if (in.existsAttribute("userlevel")) {
			userlevel = in.getString("userlevel");
		} else {
			throwMissingAttributeException("userlevel");
		}
		if (in.existsAttribute("ulstatus")) {
			ulstatus = in.getString("ulstatus");
		} else {
			throwMissingAttributeException("ulstatus");
		}
		if (in.existsAttribute("cdstatus")) {
			cdstatus = in.getString("cdstatus");
		} else {
			throwMissingAttributeException("cdstatus");
		}
		if (in.existsAttribute("cbstatus")) {
			cbstatus = in.getString("cbstatus");
		} else {
			throwMissingAttributeException("cbstatus");
		}
		if (in.existsAttribute("customerid")) {
			customerid = in.getString("customerid");
		} else {
			throwMissingAttributeException("customerid");
		}
	// For Access Control List
		if (in.existsAttribute("acl")) {
			acl = in.getString("acl");
		} else {
			throwMissingAttributeException("acl");
		}


		// These four are passed as quoted literals; the level and status values instead go through
		// sqlTextOrEmpty.
		bank = quote(bank);
		uid = quote(uid);
		customerid = quote(customerid);
		usertype = quote(usertype);
		procArgs.reset();
		procResult.reset();

		// The arguments are added in order, so the sequence must match the parameter order of
		// registercustomer.
		procArgs.add("arg", bank);
		procArgs.add("arg", uid);
		procArgs.add("arg", customerid);
		procArgs.add("arg", usertype);
		procArgs.add("arg", sqlTextOrEmpty(userlevel));
		procArgs.add("arg", sqlTextOrEmpty(cbstatus));
		procArgs.add("arg", sqlTextOrEmpty(ulstatus));

		procArgs.add("arg", sqlTextOrEmpty(flag));
		procArgs.add("arg", sqlTextOrEmpty(acl));
		// The output customerid, read back below, is the id that all later procedure calls use.
		procArgs.add("arg", ":customerid");
		procArgs.add("arg", ":result");
		procArgs.add("arg", ":desc");

		procedure("insertpkg.registercustomer", procArgs, procResult);

		if (procResult.existsAttribute("result")) {
			result = procResult.getString("result");
		} else {
			throwMissingAttributeException("result");
		}
		if (procResult.existsAttribute("desc")) {
			desc = procResult.getString("desc");
		} else {
			throwMissingAttributeException("desc");
		}

		if (! result.equals("OK")) {
			// Copies the procedure's result and desc into out so the caller sees why registration
			// failed.
			fillBOut(result, desc, out);
			return new BAnything(RC_INSERT_FAILED);
		}

		// This overwrites the quoted input customerid with the value returned by the procedure.
		if (procResult.existsAttribute("customerid")) {
			customerid = procResult.getString("customerid");
		} else {
			throwMissingAttributeException("customerid");
		}

		BAnythingPool p = new BAnythingPool();
		// p starts with the contents of in and then receives one detailcode/datavalue pair for
		// each customer detail key that is present and not null.
		p.appendFrom(in);
		String[] customerDetailKeys = {"PFNAME", "PMNAME", "PLNAME", "PADDRESS", "PEMAIL", "PCOUNTRY", "PRESIDENCENO", "PFAX", "PMOBILENO", "POFFICENO", "PNICKNAME", "PPASSPROTNO", "PPLACEOFISSUE", "PEXPIRYDT", "PTITLE", "PCITY", "PNATIONALITY", "BNAME", "BEMAIL", "BTELNO", "BNTRACTIVTY", "BESTDT", "BCOUNTRY", "BOWNER", "BMOBILE", "BFAX", "BAUSIGNAME", "BAUSIGPOS", "SMOTHERNAME", "SDOB", "SPREFEREDCITY"};
		fillPoolWithCustomerDetails(customerDetailKeys, in, p);
		// If no detail key yields a pair, throwMissingAttributeException is called, so at least
		// one customer detail is expected.
		if (! p.existsAttribute("detailcode")) {
			throwMissingAttributeException("detailcode");
		}
		if (! p.existsAttribute("datavalue")) {
			throwMissingAttributeException("datavalue");
		}




		procArgs.reset();
		procResult.reset();

		// Positions 1 to 5 stay the same for every detail row; the loop below overwrites only
		// positions 6 to 9.
		procArgs.set("arg", 1, sqlTextOrEmpty(flag));
		procArgs.set("arg", 2, bank);
		procArgs.set("arg", 3, uid);
		procArgs.set("arg", 4, customerid);
		procArgs.set("arg", 5, sqlTextOrEmpty(cdstatus));

		int count = 0;
		String detailcode = null;
		String datavalue = null;

		// The detailcode and datavalue lists were appended in pairs, so the same index i addresses
		// both members of a pair.
		int len = p.numberOfElements("detailcode");


		for (int i = 1; i <= len; i++) {

			detailcode = p.getString("detailcode", i);
			datavalue = p.getString("datavalue", i);

			detailcode = quote(detailcode);

			datavalue = quote(datavalue);

			procArgs.set("arg",6, detailcode);
			procArgs.set("arg",7, datavalue);
			procArgs.set("arg",8, ":result");
			procArgs.set("arg",9, ":desc");

			//customer details table's data insertion
			procedure("insertpkg.registcustomerdetail", procArgs, procResult);
			if (procResult.existsAttribute("result")) {
				result = procResult.getString("result");
			} else {
				throwMissingAttributeException("result");
			}

			if (! result.equals("OK")) {
				return new BAnything(RC_INSERT_FAILED);
			}
		}

		// prodrefid and prodcode are parallel lists matched by index. For example, 3 reference ids
		// with 2 codes return RC_COUNT_MISMACH before any product insert.
		len = in.numberOfElements("prodrefid");
		int num = -1;

		num = in.numberOfElements("prodcode");


		if (len != num) {
			return new BAnything(RC_COUNT_MISMACH);
		}

		if (in.existsAttribute("cprstatus")) {
			cprstatus = in.getString("cprstatus");
		} else {
			throwMissingAttributeException("cprstatus");
		}

		// p is reused for product details; it is reset again inside the loop so that each product
		// starts empty.
		p.reset();
		//customerproduct relation begins
		for (int i = 1; i <= len; i++) {
			procArgs.reset();
			procResult.reset();
			if (in.existsAttribute("prodcode")) {
				// The existsAttribute check is made on the attribute as a whole, while the value
				// itself is read at index i.
				prodcode = in.getString("prodcode", i);
			} else {
				throwMissingAttributeException("prodcode");
			}

			if (in.existsAttribute("prodrefid")) {
				prodrefid = in.getString("prodrefid", i);
			} else {
				throwMissingAttributeException("prodrefid");
			}

			prodcode = quote(prodcode);
			prodrefid = quote(prodrefid);

				procArgs.add("arg", bank);
				procArgs.add("arg", uid);
				procArgs.add("arg", customerid);
				procArgs.add("arg", prodrefid);
				procArgs.add("arg", prodcode);
				procArgs.add("arg", sqlTextOrEmpty(cprstatus));
				procArgs.add("arg", ":result");
				procArgs.add("arg", ":desc");
			// This links the customer to the product; a non-OK result stops the whole
			// registration.
			procedure("insertpkg.insertcustprodacl", procArgs, procResult);

			if (procResult.existsAttribute("result")) {
				result = procResult.getString("result");
			} else {
				throwMissingAttributeException("result");
			}

			if (! result.equals("OK")) {
				return new BAnything(RC_INSERT_FAILED);
			}

			// Product detail attributes are read at index i, so they must be parallel to
			// prodrefid, one entry per product.
			String[] productDetailKeys = {"ACCSHORTNAME", "ACCTYPE", "ACCCURRENCY", "ACCBALANCE", "ACCLASTSTMTDATE", "ACCOPENINGDATE", "ACCCLOSED", "ACCDRLIMIT", "FULLNAME", "EXPIRYDATE", "CCSTATUS"};
			p.reset();
			fillPoolWithProductDetails(productDetailKeys, in, p, i);
			// there ends the customerproduct relation code

			count = 0;

			procArgs.reset();
			procResult.reset();
			// Positions 1 to 4 identify the current customer product; prodrefid here is the quoted
			// value from this iteration.
			procArgs.set("arg",1, bank);
			procArgs.set("arg",2, customerid);
			procArgs.set("arg",3, prodrefid);
			procArgs.set("arg",4, sqlTextOrEmpty(cprstatus));


		// extract the details information from the object p

		if (p.existsAttribute("detail")) {


			// Each detail code is paired by index with its datavalue in p.
			int detailLen = p.numberOfElements("detail");


			for (int j = 1; j <= detailLen; j++) {

				String svcode = p.getString("detail", j);

				String dataval = p.getString("datavalue", j);
				// Single quotes in product detail values are replaced with spaces before quoting,
				// so a'b is sent as 'a b'.
				dataval = dataval.replace('\'',' ');

				svcode = quote(svcode);
				dataval = quote(dataval);

			// call DB procedure to save the details information to the database

				procArgs.set("arg",5, svcode);
				// Positions 5 to 8 are overwritten on each pass, while 1 to 4 keep the current
				// product.
				procArgs.set("arg",6, dataval);
				procArgs.set("arg",7, ":result");
				procArgs.set("arg",8, ":desc");

				procedure("insertpkg.insertcustproddetails", procArgs, procResult);


				if (procResult.existsAttribute("result")) {
					result = procResult.getString("result");
				} else {
					throwMissingAttributeException("result");
				}

				if (! result.equals("OK")) {
					return new BAnything(RC_INSERT_FAILED);
				}
			}
		}
		}
		//there ends the customerproductdetails data

		procArgs.reset();
		procResult.reset();

		count = 0;
		// customerservice relation information
		if (in.existsAttribute("csstatus")) {
			csstatus = in.getString("csstatus");
		} else {
			throwMissingAttributeException("csstatus");
		}

		procArgs.set("arg",1, bank);
		procArgs.set("arg",2, uid);
		procArgs.set("arg",3, customerid);
		procArgs.set("arg",4, sqlTextOrEmpty(csstatus));

		// A service code whose call does not return OK does not stop the loop; count records how
		// many calls succeeded.
		len = in.numberOfElements("servicecode");

		for (int i = 1; i <= len; i++) {
			String svcode = in.getString("servicecode", i);
			svcode = quote(svcode);

			procArgs.set("arg", 5, svcode);
			procArgs.set("arg", 6, ":result");
			procArgs.set("arg", 7, ":desc");
			procedure("insertpkg.manageuserfunction", procArgs, procResult);

			if (procResult.existsAttribute("result")) {
				result = procResult.getString("result");
			} else {
				throwMissingAttributeException("result");
			}

			if (result.equals("OK")) {
				count++;
			}

		}

		//there ends the customerservice relation data

		if (count == 0) {
			// Registration fails only when no service call succeeded, which also happens when
			// there are no servicecode entries at all.
			fillBOut("NOTOK", "Insert failed in cust_service_acl", out);
			return new BAnything(RC_INSERT_FAILED);
		}

		procArgs.reset();
		procResult.reset();
		String pk = null;
		String rececomemail = " ";
		String receuid = null;
		String owneruid = null;
		String prodrefids = null;
		String servicecodes = null;

		// Flags 2 and 3 take owneruid from the input and use uid as the receiver. Flags 4 and 6
		// use uid as the owner and the receuid written by the switch (AUDITOR) as the receiver.
		// Flags 1, 5 and 7 use uid for both, and pk defaults to uid when it is absent.
		if (flag.equals("2") || (flag.equals("3"))) {
			count = 0;
			if (in.existsAttribute("owneruid")) {
				owneruid = in.getString("owneruid");
			} else {
				throwMissingAttributeException("owneruid");
			}
			if (in.existsAttribute("uid")) {
				receuid = in.getString("uid");
			} else {
				throwMissingAttributeException("uid");
			}



		} else if ((flag.equals("4")) || (flag.equals("6"))) {
			if (in.existsAttribute("uid")) {
				owneruid = in.getString("uid");
			} else {
				throwMissingAttributeException("uid");
			}
			if (in.existsAttribute("receuid")) {
				receuid = in.getString("receuid");
			} else {
				throwMissingAttributeException("receuid");
			}
			if (in.existsAttribute("rececomemail")) {
				rececomemail = in.getString("rececomemail");
			} else {
				throwMissingAttributeException("rececomemail");
			}


		} else if ((flag.equals("1")) || (flag.equals("5")) || (flag.equals("7"))) {
			if (in.existsAttribute("uid")) {
				receuid = in.getString("uid");
			} else {
				throwMissingAttributeException("uid");
			}

			owneruid = receuid;

			if (in.existsAttribute("pk")) {
				pk = in.getString("pk");
			} else {
				pk = receuid;
			}

		} else {
			// This branch is reached when the text of flag parses to 1 to 7 but is not written
			// exactly as that digit; for example, 01 parses to 1 but matches none of the
			// comparisons.
			return new BAnything(RC_NULL_ATTRIBUTE);
		}

		// The switch sets pkdesc only for flags 2, 4, 5 and 6, and pkstatus only for 2, 4 and 6;
		// for the other flags these must come from the input.
		if (in.existsAttribute("pkdesc")) {
			pkdesc = in.getString("pkdesc");
		} else {
			throwMissingAttributeException("pkdesc");
		}
		if (in.existsAttribute("pkstatus")) {
			pkstatus = in.getString("pkstatus");
		} else {
			throwMissingAttributeException("pkstatus");
		}

		count = 0;

		// This joins the non-empty reference ids with commas. For example, the list A, empty, C
		// becomes A,C. When the attribute is absent, two spaces are sent instead.
		if(in.existsAttribute("prodrefid")) {
			len = in.numberOfElements("prodrefid");
			prodrefids = "";

			for (int i = 1; i <= len; i++) {

				if((in.getString("prodrefid", i) != null ) && (! in.getString("prodrefid", i).equals(""))) {
					if (i == len)
						prodrefids += in.getString("prodrefid", i);
					else
						prodrefids += in.getString("prodrefid", i) + ",";
				}
			}
		} else {
			prodrefids = "  ";
		}


		if(in.existsAttribute("servicecode")) {

			len = in.numberOfElements("servicecode");
			servicecodes = "";
			for (int i = 1; i <= len; i++) {
				if((in.getString("servicecode", i) != null ) && (! in.getString("servicecode", i).equals(""))) {
					if (i == len)
						servicecodes += in.getString("servicecode", i);
					else
						servicecodes += in.getString("servicecode", i) + ",";
				}
			}
			} else {
				servicecodes = "  ";
			}
			// The joined lists are quoted as whole strings, so A,C is sent as the single literal
			// 'A,C'. For flags 2, 3, 4 and 6, pk is still null here and becomes 'null'.
			owneruid = quote(owneruid);
			receuid = quote(receuid);
			rececomemail = quote(rececomemail);
			pk = quote(pk);
			pkdesc = quote(pkdesc);
			prodrefids = quote(prodrefids);
			servicecodes = quote(servicecodes);

			//customerid,owneruid,receuid,rececomemail,pk,pkdesc,prodrefids,servicecodes,pkstatus,result,desc,pkrefid
			procArgs.add("arg", customerid);
			procArgs.add("arg", owneruid);
			procArgs.add("arg", receuid);
			procArgs.add("arg", rececomemail);
			procArgs.add("arg", pk);
			procArgs.add("arg", pkdesc);
			procArgs.add("arg", prodrefids);
			procArgs.add("arg", servicecodes);
			procArgs.add("arg", sqlTextOrEmpty(pkstatus));
			procArgs.add("arg", ":result");
			procArgs.add("arg", ":desc");
			procArgs.add("arg", ":pkrefid");

			procedure("insertpkg.insertCustPrivKey", procArgs, procResult);

				if (procResult.existsAttribute("result")) {
					result = procResult.getString("result");
				} else {
					throwMissingAttributeException("result");
				}

				if (procResult.existsAttribute("desc")) {
					desc = procResult.getString("desc");
				} else {
					throwMissingAttributeException("desc");
				}

				// This step fails only on the exact result NOTOK; any other result goes on to read
				// pkrefid.
				if (result.equals("NOTOK")) {
					return new BAnything(RC_INSERT_FAILED);
				}

				if (procResult.existsAttribute("pkrefid")) {
					pkrefid = procResult.getString("pkrefid");
				} else {
					throwMissingAttributeException("pkrefid");
				}

			// pkrefid is the only value this method places in out on success.
			out.add("pkrefid", pkrefid);

		return null;
	}

		/**
		 * Walks keys from last to first, so the pairs appear in pout in the reverse order of the
		 * array. A key is included only when it exists and its first element is not null.
		 */
		private void fillPoolWithCustomerDetails(String[] keys, BAnythingPool pin, BAnythingPool pout) {
        	int i = 0;
			if (keys == null) {
            	return;
        	}
        	i = keys.length;
        	while (--i >= 0) {
            	if (pin.existsAttribute(keys[i]) && (! pin.isNull(keys[i], 1))) {
                	pout.add("detailcode", keys[i]);
                	pout.add("datavalue", pin.getString(keys[i]));
            	}
        	}
		}


		/**
		 * Works like the customer version but reads each key at position idx and stores the key
		 * under detail, so a product index selects that product's values.
		 */
		private void fillPoolWithProductDetails(String[] keys, BAnythingPool pin, BAnythingPool p2, int idx) {
        	int i = 0;
			if (keys == null) {
            	return;
        	}
        	i = keys.length;
        	while (--i >= 0) {
            	if (pin.existsAttribute(keys[i]) && (! pin.isNull(keys[i], idx))) {

                	p2.add("detail", keys[i]);
                	p2.add("datavalue", pin.getString(keys[i], idx));
				}
        	}
		}

		/**
		 * Wraps the value in single quotes and doubles any embedded single quote; a null argument
		 * becomes 'null' through String.valueOf.
		 */
		private static String quote(String value) {
			String s = String.valueOf(value);
			StringBuffer buf = new StringBuffer(s.length() + 2);
			buf.append('\'');
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '\'') {
					buf.append('\'');
				}
				buf.append(c);
			}
			buf.append('\'');
			return buf.toString();
		}



}
