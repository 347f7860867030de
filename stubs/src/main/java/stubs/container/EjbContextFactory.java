/*
 * Stand-in for the WebLogic naming service and EJB container, which cannot be had here. Named by
 * the system property gwhtml.webLogicContextFact, its context answers lookup(ejb-name) for every
 * session bean that META-INF/ejb-jar.xml declares with a home whose create() hands out remote
 * objects. A remote call runs the bean in this process on a serialized copy of its arguments
 * and result, as a remote call would.
 */
package stubs.container;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.ejb.SessionBean;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EjbContextFactory implements InitialContextFactory
{
	private static Map<String, String[]> beans;

	public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException
	{
		final Map<String, String[]> declared = declaredBeans();
		return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] { Context.class },
			new InvocationHandler()
			{
				public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
				{
					if (method.getName().equals("lookup"))
					{
						String name = args[0].toString();
						String[] bean = declared.get(name);
						if (bean == null)
							throw new NameNotFoundException(name);
						return home(bean);
					}
					if (method.getName().equals("close"))
						return null;
					// Every other Context method, bind and list among them, throws
					// OperationNotSupportedException here, whereas a real naming service supports
					// them.
					throw new OperationNotSupportedException(method.getName());
				}
			});
	}

	/** ejb-name -> {home, remote, ejb-class} of each session bean in META-INF/ejb-jar.xml. */
	private static synchronized Map<String, String[]> declaredBeans() throws NamingException
	{
		if (beans != null)
			return beans;
		try (InputStream in = EjbContextFactory.class.getResourceAsStream("/META-INF/ejb-jar.xml"))
		{
			if (in == null)
				throw new NameNotFoundException("META-INF/ejb-jar.xml");
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document document = factory.newDocumentBuilder().parse(in);
			NodeList sessions = document.getElementsByTagName("session");
			Map<String, String[]> found = new HashMap<String, String[]>();
			for (int i = 0; i < sessions.getLength(); i++)
			{
				Element session = (Element) sessions.item(i);
				found.put(text(session, "ejb-name"),
					new String[] { text(session, "home"), text(session, "remote"), text(session, "ejb-class") });
			}
			beans = found;
			return beans;
		}
		catch (NamingException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			NamingException failure = new NamingException("ejb-jar.xml cannot be read: " + e);
			failure.setRootCause(e);
			throw failure;
		}
	}

	private static String text(Element parent, String tag)
	{
		return parent.getElementsByTagName(tag).item(0).getTextContent().trim();
	}

	private static Object home(final String[] bean) throws ClassNotFoundException
	{
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		final Class<?> homeType = Class.forName(bean[0], true, loader);
		final Class<?> remoteType = Class.forName(bean[1], true, loader);
		final Class<?> beanClass = Class.forName(bean[2], true, loader);
		return Proxy.newProxyInstance(loader, new Class<?>[] { homeType }, new InvocationHandler()
		{
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
			{
				if (method.getName().equals("create"))
					return remote(remoteType, beanClass);
				if (method.getDeclaringClass() == Object.class)
					return method.invoke(this, args);
				throw new RemoteException("Not supported by this container: " + method.getName());
			}
		});
	}

	private static Object remote(Class<?> remoteType, final Class<?> beanClass) throws Exception
	{
		final Object instance = beanClass.getDeclaredConstructor().newInstance();
		if (instance instanceof SessionBean)
			((SessionBean) instance).setSessionContext(null);
		beanClass.getMethod("ejbCreate").invoke(instance);
		return Proxy.newProxyInstance(remoteType.getClassLoader(), new Class<?>[] { remoteType }, new InvocationHandler()
		{
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
			{
				if (method.getDeclaringClass() == Object.class)
					return method.invoke(this, args);
				Method business;
				try
				{
					business = beanClass.getMethod(method.getName(), method.getParameterTypes());
				}
				catch (NoSuchMethodException e)
				{
					throw new RemoteException("Not supported by this container: " + method.getName());
				}
				Object[] copies = args == null ? null : new Object[args.length];
				for (int i = 0; copies != null && i < args.length; i++)
					copies[i] = copy(args[i]);
				try
				{
					return copy(business.invoke(instance, copies));
				}
				catch (InvocationTargetException e)
				{
					// Every exception the bean throws reaches the caller as a RemoteException,
					// whereas an EJB container passes a declared application exception on to the
					// caller unchanged.
					throw new RemoteException("Bean failed", e.getCause());
				}
			}
		});
	}

	/** A serialized copy, as the value crosses the wire. */
	private static Object copy(Object value) throws Exception
	{
		// A value that is not Serializable is handed over as the same object, whereas an RMI call
		// would fail to marshal it.
		if (!(value instanceof Serializable))
			return value;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes))
		{
			out.writeObject(value);
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())))
		{
			return in.readObject();
		}
	}
}
