/*
 * Runs one named request: invokeBean loads the class the module names from the bsl package,
 * creates it through its no-argument constructor and calls process() with the component, the input
 * pool and a fresh output pool. The request's session_id is put on BContext only for the length of
 * that call.
 */
package proxy.ejb20.basic.statelessSession;

import com.valvalia.banknet.bsl.BSLBase;
import com.valvalia.banknet.common.ReturnCodes;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.BContext;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * The stateless session bean behind Proxy (JNDI name proxyBean): loads the bsl module, runs its
 * process() and always answers WEB_RESULT, "SUCCESS" or the error code.
 */
public class ProxyBean implements SessionBean
{
	private SessionContext sessionContext;

	public void ejbCreate()
	{
	}

	public void ejbActivate()
	{
	}

	public void ejbPassivate()
	{
	}

	public void ejbRemove()
	{
	}

	public void setSessionContext(SessionContext context)
	{
		sessionContext = context;
	}

	public BAnythingPool invokeBean(String module, String component, BAnythingPool input)
	{
		BAnythingPool output = new BAnythingPool();
		BAnything rc;
		// An input without session_id sets null. The finally block below clears the value again
		// even when the module throws.
		BContext.setSessionID(input.existsAttribute("session_id") ? input.getString("session_id") : null);
		try
		{
			BSLBase target = (BSLBase) Class.forName("com.valvalia.banknet.bsl." + module).getDeclaredConstructor().newInstance();
			rc = target.process(component, input, output);
		}
		catch (ClassNotFoundException e)
		{
			rc = new BAnything(ReturnCodes.RC_JAVA_CLASS_NOT_FOUND);
		}
		catch (Throwable t)
		{
			rc = new BAnything(ReturnCodes.RC_JAVA_UNHANDLED_EXCEPTION);
		}
		finally
		{
			BContext.setSessionID(null);
		}
		// A null return counts as success. Any other code, including the two set by the catch
		// blocks, is written as its text at index 1.
		output.set("WEB_RESULT", 1, rc == null ? "SUCCESS" : rc.toString());
		return output;
	}
}
