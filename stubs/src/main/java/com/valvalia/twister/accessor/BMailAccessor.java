/*
 * Stand-in for the native mail accessor of the Twister runtime (C++:twaMail.Mail), which cannot
 * be had here. It sends each mail with javax.mail to the SMTP server that setServer names.
 */
package com.valvalia.twister.accessor;

import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class BMailAccessor extends BAccessorWrapper
{
	private final Map<Long, String[]> mails = new HashMap<Long, String[]>();
	private long nextId = 1;
	private String host;
	private int port;

	public BMailAccessor(String implementation, String alias)
	{
	}

	public void setServer(String type, String host, int port)
	{
		this.host = host;
		this.port = port;
	}

	/** Creates a mail and writes its id into out as MailId. */
	public BAnything newMail(BAnythingPool out)
	{
		long id = nextId++;
		mails.put(id, new String[4]);
		out.set("MailId", Long.toString(id));
		return null;
	}

	public void setSender(long id, String sender)
	{
		mail(id)[0] = sender;
	}

	public void setTo(long id, String to)
	{
		mail(id)[1] = to;
	}

	public void setSubject(long id, String subject)
	{
		mail(id)[2] = subject;
	}

	public void setText(long id, String text)
	{
		mail(id)[3] = text;
	}

	/** Sends the mail; null when it was sent, else an error code. */
	public BAnything sendMail(long id)
	{
		String[] mail = mail(id);
		try
		{
			Properties properties = new Properties();
			properties.put("mail.smtp.host", host);
			properties.put("mail.smtp.port", Integer.toString(port));
			MimeMessage message = new MimeMessage(Session.getInstance(properties));
			message.setFrom(new InternetAddress(mail[0]));
			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(mail[1]));
			message.setSubject(mail[2]);
			message.setText(mail[3]);
			Transport.send(message);
			mails.remove(id);
			return null;
		}
		catch (Exception e)
		{
			return new BAnything(-1);
		}
	}

	public void destroy()
	{
		mails.clear();
		super.destroy();
	}

	private String[] mail(long id)
	{
		String[] mail = mails.get(id);
		if (mail == null)
			throw new IllegalArgumentException("No mail " + id);
		return mail;
	}
}
