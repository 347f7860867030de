package com.mitalin.banknet.web;

import com.valvalia.twister.jsp.BJSPSession;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Only getParameter and getParameterValues are overridden; every other way of reading parameters
 * gets the underlying request's values.
 */
public class BankNetRequestWrapper extends HttpServletRequestWrapper {
	
		/**
		 * Constructs a wrapper.
		 */
		
		public BankNetRequestWrapper (HttpServletRequest request) {
		
			super(request);
		
		}
	
		/**
		 * This takes the parameter name and 
		 * returns the value after passing it to Utils.encodeXSS().
		 */
	
		public String getParameter (String name) {
		
			String value = null;
			String rawValue = null;	

			// Names listed here come back unencoded; all others go through Utils.encodeXSS.
			if (
				BJSPSession.isHashKey(name) || 
				name.startsWith("secqus") ||
				name.equals("PaReq") || 
				name.equals("hidChanged") ||
				name.equals("agentpassword")) {
			
				value = super.getParameter(name);
			} else {

				rawValue = super.getParameter(name);
				value = Utils.encodeXSS(rawValue);
			
			}

			return value;
		
		}
	
		/**
		 * This returns the parameter values array after passing them to Utils.encodeXSS().
		 */
	
		public String [] getParameterValues (String name) {
		
			int index = 0;
			int count = -1;
			
			String [] values = super.getParameterValues(name);
			
			if (values == null) return null;
			
			String outValues [] = null;

			// This list matches getParameter, so these values come back raw here as well.
			if (BJSPSession.isHashKey(name) || name.startsWith("secqus")|| name.equals("PaReq") ||
				name.equals("hidChanged") || name.equals("agentpassword")) {
				outValues = values;
			}else{

				count = values.length;
				outValues = new String [count];
					
				for (index = 0; index < count; index++) {
	
					outValues[index] = Utils.encodeXSS(values[index]);
						
				}
			
			}//end-else
			
			return outValues;
		
		}
	
	
	}
