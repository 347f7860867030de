package com.mitalin.banknet.web;

import com.valvalia.twister.jsp.BJSPSession;

import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This the servlet filter class used to wrap the HttpServletRequests in our own wrapper.
*/

public class BankNetFilter implements Filter {

	/**
	 * Filter's configuration.
	 */

	private FilterConfig config;

	/**
	 * This initializes the filter.
	 */

	public void init(FilterConfig conf) throws ServletException {
	
		this.config = conf;
		System.out.println	("Servlet Filter initialization ...."+this.config);

	}

	/**
	 * This is the main method of the filter.
	 * JSP requests without a logged-on session are dumped; every HTTP request
	 * is passed on in our wrapper so we can filter out XSS
	 */

	public void doFilter (ServletRequest request,
			  ServletResponse response,
			  FilterChain chain) throws java.io.IOException, 
		            ServletException {
		
		
		if (request instanceof HttpServletRequest) {

			HttpServletRequest hrequest = (HttpServletRequest) request;
			if (hrequest.getRequestURI().endsWith(".jsp")){
				// false keeps this check from creating a session; a request without one is logged
				// under the id "NULL".
				HttpSession session= hrequest.getSession(false);
				if(session!=null){
					BJSPSession bs=(BJSPSession) session.getAttribute("twister");
					// A session with no "twister" attribute counts as not logged on.
					if(bs==null || (bs!=null && !bs.isUserLoggedOn())){
						dumpRequest(hrequest,(session.getId()));
					}
				}else{
					dumpRequest(hrequest,"NULL");
				}
	
			} 
			
			// The dump above reads the unwrapped request, so it logs raw values; every HTTP
			// request then goes on wrapped, whether it was logged or not.
			chain.doFilter(new BankNetRequestWrapper(hrequest), response);

		} else {

			chain.doFilter(request, response);
		} 

	}
	/**
	 * Release filter.
	 */
	public void destroy() {
	
		System.out.println("Destorying servlet filter ..");

	}

	/**
	 * Dumps the request parameters to the process output
	 * @param req http servlet request
	 * @param id  String session id
	 */

	private void dumpRequest(HttpServletRequest req, String id) {
	
		Enumeration params = req.getParameterNames();
		String paramName = null;
		String paramValue = null;
	
		StringBuffer buff = new StringBuffer();

		while (params.hasMoreElements()){
		
			paramName = (String) params.nextElement();
			// Values of these parameters are logged as asterisks; every other value is written as
			// received.
			if(BJSPSession.isHashKey(paramName) || paramName.startsWith("secqus") || paramName.equals("agentpassword")){
				paramValue="********";
			}else{
				paramValue = req.getParameter(paramName);
			}
			// Entries look like "a=1, b=2, ", with a trailing separator.
			buff.append(paramName).append('=').append(paramValue).append(", "); 
		
		}

		String referer=req.getHeader("referer");
		System.out.println("Dumping for : "+id+"===>"+req.getRequestURI()+"====>"+" Headers/Referer ===>"+referer+"===>"+new java.util.Date()+"===>"+buff.toString());
	
	}


}
