package com.valvalia.banknet.acl.as400;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.accessor.BCobolParser;

/**
 * One conversation with the AS/400 backend for a single bank and mode. Requests go out through
 * write() and replies come back through read().
 */
public interface Lu62Connection {

  /**
   * Write data to the AS400 backend
	 * @param bcpParser BCobolParser which contains the data
	 */
  BAnything write(BCobolParser bcpParser) throws TwisterApplicationException;

  /**
   * Read data from the AS400 backend
	 * @param lTimeOut value passed on to the accessor's read
	 * @param bcpParser BCobolParser which is used to receive the result
	 */
  BAnything read(long lTimeOut, BCobolParser bcpParser) throws TwisterApplicationException;
	
	/** 
	 * close connection to the AS400 backend
	 */
  void destroy() throws TwisterApplicationException;

  /**
   * These return the bank and mode the connection was created with.
   */
  String getBank();
  int getMode();
} // Lu62Connection
