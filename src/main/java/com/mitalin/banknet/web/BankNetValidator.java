package com.mitalin.banknet.web;

import com.valvalia.banknet.i18n.I18nBeanTest;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.jsp.BJSPSession;

import java.util.HashMap;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class BankNetValidator{

	/* Returns a message when the amount is out of range, otherwise null.
	*/

	public String CheckAmount(String Amount){

		// parseInt throws NumberFormatException on null, empty or non-integer text. The accepted
		// range is 50 to 2500 inclusive: 50 and 2500 pass, while 49 and 2501 get a message.
		int AmtCh=0;
		AmtCh=Integer.parseInt(Amount);

		String rtnString=null;
		if(AmtCh<=0){
			rtnString="Please Note amount value should be greater than Zero";
			return rtnString;
		}
		else if(AmtCh<50){
			rtnString="Please Note minimum payment amount value should be greater 50";
			return rtnString;
		}
		else if(AmtCh>2500){
			rtnString="Please Note maximum allowed payment amount is 2500";
			return rtnString;
		}	
		else
			return null;
	}

	/**
	 * Returns the literal "Valid Card" on success and an error text otherwise, unlike CheckAmount,
	 * which returns null when the value is fine. A null card number throws NullPointerException.
	 */
	public String CheckAmexDigit(String AMEXCardNo)
	{
		int iSum=0;
		int i=0;
		int iNbr=0;
		int iMult=-1;
		int iLen=0;
	
		iLen=AMEXCardNo.length();

		if (iLen!=15)
		{
			return "Please enter the valid AMEX Card Number";
		}

		// Digits before the check digit are summed: even indexes as they are, odd indexes doubled.
		// For 15 digits this doubles every second digit counting back from the check digit.
		for (  iMult=0;iMult<iLen-1;iMult++)
		{	
			try
			{
				iNbr=Integer.parseInt(AMEXCardNo.substring(iMult, iMult+1));
				// A doubled digit of 10 or more adds its digit sum: 7 doubles to 14, and
				// 1+((2*7)%10) adds 5.
				if (iMult%2 == 0)
				{
					iSum+= iNbr;
				}
				else if (iNbr<5)
				{
					iSum+= (2*iNbr);
				}
				else iSum+= (1+((2*iNbr)%10));
			}
			catch (Exception e)
			{
				return "Please enter the valid AMEX Card Number";
				
			}	
		}	

		System.out.println("<< _addAMEXNo.CheckAmexDigit >> Sum :: " + iSum);

		if (iSum%10 == 0)
        {
			i= 0;
        }
        else
        {
			// The expected check digit brings the total to a multiple of 10: a sum of 43 gives 7,
			// and a sum of 50 gives 0.
			i= 10 - (iSum%10);
        }

		try
		{
			// The check digit is always read at index 14, the fifteenth character.
			iNbr =Integer.parseInt(AMEXCardNo.substring(14,15));
		}
		catch (Exception e)
		{
			return "Please enter the valid AMEX Card Number";
		}

		if (iNbr == i)
		{
			return "Valid Card";
		}
		else
		{
			return "Please enter the valid AMEX Card Number";
		}
	}

//Method: DisplayAllSessionDetails()
//Input: Event Id
//Output:Return combination of Session Id and Description




public String DisplayAllSessionDetails(String eid)
	{
		// Rows are 1-based, and each adds "id##desc##", e.g. "S1##Main##S2##Late##". An error and
		// zero rows both return "", and a null value is appended as the text null.
		String retvalue="";
		BJSPSession bs=new BJSPSession();
        //Create the input pool instance
        BAnythingPool input = new BAnythingPool();
        //Create the output pool instance
        BAnythingPool output = new BAnythingPool();

        BAnything ba=null;
        input.add("bank","BOX");
		input.add("eventid",eid);
        input.add("flag","97");
		ba=bs.process("BSLBoxOffice","readSessions",input,output);
        output.dump();
        String errorCode=null;
		String errorMsg=null;
        String rtnCode=null;
        String rtnMsg=null;
		
        
    if(ba==null)
    {
        //All is fine. Lets process the output.
			int sessionSize=output.numberOfElements("SESSIONID");
    		for(int i=1; i<=sessionSize; i++){
			//Reading each row
  				String sessionid=output.getString("SESSIONID",i);
  				String sesdesc=output.getString("SESSIONDESC",i)	;
    			retvalue=retvalue+sessionid+"##"+sesdesc+"##";	
      		}
    }
        else
        {
            //Some error has occured. Lets collect the error details
           System.out.println ("couldn't get the currecny code ");
        }

    return retvalue;
	}

//Method: DisplayPriceDetails()
//Input: Session Id
//Output:Return combination of Price Id and Description

public String  DisplayPriceDetails(String sessionid,HttpServletRequest req)
	{
		// getSession() creates a session if there is none. The old map is removed first and the
		// new one is always stored, so after a failed lookup the session holds an empty map, not
		// the previous prices.
		HttpSession hs=req.getSession();
		hs.removeAttribute("boxOfficeValueMap");
		String retvalue="";

		
		HashMap boxOfficeValueMap=new HashMap();
		BJSPSession bs=new BJSPSession();
        //Create the input pool instance
        BAnythingPool input = new BAnythingPool();
        //Create the output pool instance
        BAnythingPool output = new BAnythingPool();

        BAnything ba=null;
        input.add("bank","BOX");
		input.add("sessionid",sessionid);
        input.add("flag","98");
		ba=bs.process("BSLBoxOffice","readPrice",input,output);
	
        output.dump();
        String errorCode=null;
		String errorMsg=null;
        String rtnCode=null;
        String rtnMsg=null;
		
        
    if(ba==null)
    {
        //All is fine. Lets process the output.
			int prisize=output.numberOfElements("PRICEID");
			String sesdate=output.getString("SESSIONDATE",1);
			String gatedate=output.getString("GATESOPENDATE",1);
			String sesremarks=output.getString("REMARKS",1);

			// Header fields come from row 1 only; null becomes a single space, so the caller
			// always finds three fields before the price pairs.
			retvalue=(sesdate==null?" ":sesdate)+"##"+(gatedate==null?" ":gatedate)+"##"+(sesremarks==null ?" ":sesremarks)+"##";

    		for(int i=1; i<=prisize; i++){
			//Reading each row
  				String priceid=output.getString("PRICEID",i);
  				String desc=output.getString("PRICELIST",i)	;
				// Maps PRICEID to PRICE; a repeated PRICEID keeps the last price.
				boxOfficeValueMap.put(output.getString("PRICEID",i),output.getString("PRICE",i));
				retvalue=retvalue+priceid+"##"+desc+"##";	
      		}
    }
        else
        {
            //Some error has occured. Lets collect the error details
           System.out.println ("couldn't get the currecny code ");
        }


		hs.setAttribute("boxOfficeValueMap",boxOfficeValueMap);

		System.out.println("retvalue is "+retvalue);
    return retvalue;
	}

//Method: DisplayPriceForModify()
//Input: Session Id
//Output:Return combination of Price Id, Desc ,Price and Total Ticket corresponding to sesion id
public String  DisplayPriceForModify(String sessionid)
	{
		// Each row adds "id##desc##price##tickets##", and nothing is stored in the session.
		String retvalue="";
		BJSPSession bs=new BJSPSession();
        //Create the input pool instance
        BAnythingPool input = new BAnythingPool();
        //Create the output pool instance
        BAnythingPool output = new BAnythingPool();

        BAnything ba=null;
        input.add("bank","BOX");
		input.add("sessionid",sessionid);
        input.add("flag","97");
		ba=bs.process("BSLBoxOffice","readPrice",input,output);
	    output.dump();
        String errorCode=null;
		String errorMsg=null;
        String rtnCode=null;
        String rtnMsg=null;
		
        
    if(ba==null)
    {
        //All is fine. Lets process the output.
			int prisize=output.numberOfElements("PRICEID");
    		for(int i=1; i<=prisize; i++){
			//Reading each row
  				String priceid=output.getString("PRICEID",i);
				String desc=output.getString("PRICEDESC",i);
  				String price=output.getString("PRICE",i)	;
  				String tickets=output.getString("TICKETS",i);
    			retvalue=retvalue+priceid+"##"+desc+"##"+price+"##"+tickets+"##";	
      		}
    }
        else
        {
            //Some error has occured. Lets collect the error details
           System.out.println ("couldn't get the currecny code ");
        }

		
			
	
    return retvalue;
	}
//Method: DisplaySessionDetails()
//Input: Event Id
//Output:Return combination of Session Id ,Description and Artist Name, Venue, Agelimit,Dresscode and event description corresponding to Event Id
//this will return session details for all the sessions of that event

public String  DisplaySessionDetails(String eid)
	{
		String retvalue="";
		BJSPSession bs=new BJSPSession();
        //Create the input pool instance
        BAnythingPool input = new BAnythingPool();
        //Create the output pool instance
        BAnythingPool output = new BAnythingPool();

        BAnything ba=null;
        input.add("bank","BOX");
		input.add("eventid",eid);
        input.add("flag","98");
		ba=bs.process("BSLBoxOffice","readSessions",input,output);
	    output.dump();
        String errorCode=null;
		String errorMsg=null;
        String rtnCode=null;
        String rtnMsg=null;
		
        
    if(ba==null)
    {
        //All is fine. Lets process the output.
			int sessionSize=output.numberOfElements("SESSIONID");
    		for(int i=1; i<=sessionSize; i++){
			//Reading each row
  				String sessionid=output.getString("SESSIONID",i);
  				String sesdesc=output.getString("SESSIONDESC",i)	;
    			retvalue=retvalue+sessionid+"##"+sesdesc+"##";	
      		}

			// SESSIONID is counted again, so one $$$ group follows per session row. All ## pairs
			// come first, then all $$$ groups, and the caller must split on both.
			int eventSize=output.numberOfElements("SESSIONID");
			for(int i=1; i<=eventSize; i++)
			{
				String artistname=output.getString("ARTISTNAME",i);
				String venue	=	output.getString("VENUE",i);
				String agelimit	=	output.getString("AGELIMIT",i);
				String dresscode=	output.getString("DRESSCODE",i);
				String eventdesc=	output.getString("EVENTDESC",i);

				retvalue = retvalue+artistname+"$$$"+venue+"$$$"+agelimit+"$$$"+dresscode+"$$$"+eventdesc+"$$$";	
			}
    }
        else
        {
            //Some error has occured. Lets collect the error details
           System.out.println ("couldn't get the currecny code ");
        }

    return retvalue;
	}

//Method: DisplayService()
//Input: Servicecode
//Output:Returns the data value pairs whose param id ends with the Servicecode

public String DisplayService(String serscode)
	{
		String retvalue="";
		BJSPSession bs=new BJSPSession();
        //Create the input pool instance
        BAnythingPool input = new BAnythingPool();
        //Create the output pool instance
        BAnythingPool output = new BAnythingPool();

        BAnything ba=null;
        input.add("bank","KSA");
		input.add("syscode","202");
		ba=bs.process("BSLBackOffice","readGenSysCodes",input,output);
	  
        if(ba==null)
    	{
        int datavaluesize=output.numberOfElements("SYS_DATAVALUE1");

			for (int i=1;i<=datavaluesize;i++ ) 
			{
				String parameterid=output.getString("PARAMID",i);
				// Keeps the text after the first 8 characters: "XXXXXXXX123" gives "123". A
				// PARAMID shorter than 8 characters throws StringIndexOutOfBoundsException, and a
				// null serscode throws on equals; neither is caught here.
				String paramServiceCode=parameterid.substring(8);	
				if(serscode.equals(paramServiceCode))
				{
    				retvalue=retvalue+output.getString("SYS_DATAVALUE1",i)+"##"+output.getString("SYS_DATAVALUE2",i)+"##"	;
				}
			}
		}else {
            //Some error has occured. Lets collect the error details
           System.out.println ("couldn't get the currecny code ");
        }
	return retvalue;
	}	



//Method: DisplayObjects()
//Input: Servicecode,Paymenttype,Language and Country
//Output:Returns Objects id corresponding to Servicecode and Paymenttype
//It reads the labels to be displayed (as per the language in which the user has logged in) to the user for the billtypedetails 

public String DisplayObjects(String serid,String paymtype,String lang,String cntry)
	{
		// Any exception below is caught and printed, and an empty string is returned.
		String retvalue="";
		Vector bsl =new Vector();
		
		try
		{
					I18nBeanTest beantest = new I18nBeanTest();
					beantest.loadParams("props.",lang,cntry,"KSA");
					if(lang.equals("ar"))
					{
						beantest.setAlign("DIR=RTL");
					}

					beantest.changeFile("payment");
		
			BJSPSession bs=new BJSPSession();
			//Create the input pool instance
			BAnythingPool input = new BAnythingPool();
			//Create the output pool instance
			BAnythingPool output = new BAnythingPool();
			//Create the sys code output pool pool instance
	        BAnythingPool sysoutput = new BAnythingPool();
			BAnything ba=null;
			
			input.add("bank","KSA");
			input.add("service",serid);
			input.add("paymentType",paymtype);
			ba=bs.process("BSLSadad","getGovtPaymentObjects",input,output);
	  		if(ba==null)
    		{
				if(output.getString("selectType").equals("true"))
				{
					// The input pool is reused, so service and paymentType go along with syscode
					// "204". sysoutput is only filled when selectType is "true".
					input.add("syscode","204");
					ba=bs.process("BSLBackOffice","readGenSysCodes",input,sysoutput);
				}
    			int datavaluesize=output.numberOfElements("OBJECT_ID");

				// Per object: label###, then either "select###" with options "value--label???" and
				// a closing "###", or "text###OBJECT_ID###"; then FIELD_NAME###. A text field
				// gives "Label###text###ID###NAME###".
				for (int i=1;i<=datavaluesize;i++ ) 
				{
					// dob Hijry fields
					if(output.getString("OBJECT_ID",i).equals("DOB_HIJRY_DD") || output.getString("OBJECT_ID",i).equals("DOB_HIJRY_MM") || output.getString("OBJECT_ID",i).equals("DOB_HIJRY_YY"))
					{
						Object[] msgChar = new Object[1];
						// These three fields get a label with one argument, filled from the
						// "paySDCR" key for this service.
						msgChar[0] =beantest.getString("paySDCR"+serid);						
						retvalue=retvalue+beantest.getString(output.getString("DESCRIPTION",i),msgChar)+"###";
					}
					else
					{
						retvalue=retvalue+beantest.getString(output.getString("DESCRIPTION",i))+"###";
					}

					if(output.getString("DATATYPE",i).equals("select"))
					{
						retvalue=retvalue+"select"+"###"	;

						for(int j=1;j<=sysoutput.numberOfElements("PARAMID");j++)
						{
							if(sysoutput.getString("PARAMID",j).equals("KSA-"+output.getString("OBJECT_ID",i)))
							{
									retvalue=retvalue+sysoutput.getString("SYS_DATAVALUE1",j)+"--"+beantest.getString(sysoutput.getString("SYS_DATAVALUE2",j))+"???";
							}
						}
						retvalue=retvalue+"###"	;
					}
					else
 					{
						retvalue=retvalue+"text"+"###"+output.getString("OBJECT_ID",i)+"###"	;
					}
					retvalue=retvalue+output.getString("FIELD_NAME",i)+"###"	;
				}
			}
			else {
				//Some error has occured. Lets collect the error details
				System.out.println ("couldn't get the currecny code ");
			}
		}
		catch(Exception ex)
		{
			System.out.println("Unable to get from properties");
			retvalue="";
		}
	return retvalue;
}	



//Method: sayHello()
//Input: Name
//Output:Returns Hello, <name>

public String sayHello(String name) {

    // A null name throws NullPointerException; only the empty string gets the prompt.
    if (name.length() == 0) {
	return  "Please enter the name";
	}
    return  "Hello, " + name;
    }




//Method: setBG()
//Input: Name
//Output:Returns Hello, <name> I am from Server

public String setBG(String name) {

    return  "Hello, " + name +" I am from Server";
    
    }



}
