/*
 * Stores a user's security answers by calling the updatepkg.updateSecAnswers procedure once for
 * each question and answer pair, pairing the n-th questioncode with the n-th answertext. uid,
 * questioncode and answertext must all be present. A NOTOK result from any call stops the loop and
 * returns RC_UPDATE_FAILED. Otherwise the result and desc of the last call go to fillBOut.
 */
package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

public class ACLUpdateSecurityAnswer extends ACLSQLBase {
	public BAnything realExecute(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {
		logTrace("ACLUpdateSecurityAnswer: execute starting", "Debug", 3);
		
		return (this.updateSecurityAnswer(bIn, bOut) );
	}
	
	/**
	 * Wraps a value in single quotes and doubles any quote inside it, so O'Brien becomes
	 * 'O''Brien' and is passed as one SQL text literal.
	 */
	private static String quoteLiteral(String sValue) {
		return new StringBuffer("'").append(sValue == null ? null : sValue.replaceAll("'", "''")).append("'").toString();
	}
	
	private BAnything updateSecurityAnswer(BAnythingPool bIn, BAnythingPool bOut) throws TwisterApplicationException {
		String sUid = null;
		String sQuestionCode = null;
		String sAnswerTxt = null;
		String sQuoteQuestionCode = null;
		String sQuoteAnswerTxt = null;
		String sQuoteUid = null;
		BAnythingPool bInResetPool = null;
		BAnythingPool bOutResetPool = null;
		String sResult = null;
		String sDesc = null;
		int iNumberElem = 0;
		
		if (bIn.existsAttribute("uid")) {
			sUid = bIn.getString("uid");
		} else {
			throwMissingAttributeException("uid");
		}
		
		if (!bIn.existsAttribute("questioncode")) {
			throwMissingAttributeException("questioncode");
		}
		
		if (!bIn.existsAttribute("answertext")) {
			throwMissingAttributeException("answertext");
		}
		
		// The count comes from questioncode alone, and answertext is read at the same 1-based
		// index, so each question needs an answer at the same position.
		iNumberElem = bIn.numberOfElements("questioncode");
		
		bInResetPool = new BAnythingPool();
		bOutResetPool = new BAnythingPool();
		
		sQuoteUid = quoteLiteral(sUid);
		
		for (int i = 1; i <= iNumberElem; i++) {

			sQuestionCode = bIn.getString("questioncode", i);
			sAnswerTxt = bIn.getString("answertext", i);
			
			sQuoteQuestionCode = quoteLiteral(sQuestionCode);
			sQuoteAnswerTxt = quoteLiteral(sAnswerTxt);
			
			bInResetPool.add("arg", sQuoteUid);
			bInResetPool.add("arg", sQuoteQuestionCode);
			bInResetPool.add("arg", sQuoteAnswerTxt);
			bInResetPool.add("arg", ":result");
			bInResetPool.add("arg", ":desc");
			
			this.procedure("updatepkg.updateSecAnswers", bInResetPool, bOutResetPool);
			
			if (bOutResetPool.existsAttribute("result")) {
				sResult = bOutResetPool.getString("result");
			} else {
				throwMissingAttributeException("result");
			}
			
			if (sResult.equals("NOTOK")) {
				return new BAnything(RC_UPDATE_FAILED);
			} else {
				if (bOutResetPool.existsAttribute("desc")) {
					sDesc = bOutResetPool.getString("desc");
					} else {
						throwMissingAttributeException("desc");
					}
			}
			
			// add appends, so without these resets the second call would receive ten args: the
			// first pair's five followed by the new five.
			bInResetPool.reset();
			bOutResetPool.reset();
		}
		// With no questioncode entries the loop never runs, and fillBOut gets a null result and
		// desc.
		fillBOut(sResult, sDesc, bOut);
		return null;
	}	}
