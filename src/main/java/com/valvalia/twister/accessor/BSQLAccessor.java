package com.valvalia.twister.accessor;

import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.BEntryCursor;
import com.valvalia.twister.BRepEntry;
import com.valvalia.twister.BRepositoryClient;
import com.valvalia.twister.BStdLib;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * The database accessor over JDBC (PostgreSQL). A stored procedure package.name is the function
 * package.name; its arguments come from the multi-valued attribute "arg" of the input pool, as
 * ready-made SQL literals that are bound as parameters. An argument ":name" is an OUT parameter:
 * when name is the alias of a cursor given to initCursor, the refcursor's rows go to that
 * cursor, otherwise the value goes to the output pool under name. Every call returns null when
 * it worked and a numeric error code otherwise.
 */
public class BSQLAccessor extends BAccessorWrapper
{
	private static final int RC_ERROR = -1;
	private static final Pattern NUMBER = Pattern.compile("[-+]?\\d+(\\.\\d*)?");
	private static final Map<String, Deque<Connection>> idle = new HashMap<String, Deque<Connection>>();

	private final Map<String, BSQLCursor> cursors = new HashMap<String, BSQLCursor>();
	private Connection connection;
	private String poolKey;

	/**
	 * The constructor.
	 */
	public BSQLAccessor() {
	}

	public BSQLAccessor(String implementation)
	{
	}

	/**
	 * Connects to the database at server (a JDBC URL, or host:port/database), borrowing an idle
	 * connection where there is one.
	 */
	public BAnything connect(String server, String user, String password)
	{
		disconnect();
		String url = server == null ? "" : server.startsWith("jdbc:") ? server : "jdbc:postgresql://" + server;
		poolKey = url + "|" + user;
		synchronized (idle)
		{
			Deque<Connection> free = idle.get(poolKey);
			while (free != null && !free.isEmpty() && connection == null)
			{
				Connection candidate = free.pop();
				try
				{
					if (candidate.isValid(2))
						connection = candidate;
				}
				catch (SQLException e)
				{
					// a broken connection is dropped
				}
				if (connection != candidate)
				{
					try
					{
						candidate.close();
					}
					catch (SQLException ignored)
					{
						// already broken
					}
				}
			}
		}
		try
		{
			if (connection == null)
			{
				Properties properties = new Properties();
				properties.setProperty("user", user == null ? "" : user);
				properties.setProperty("password", password == null ? "" : password);
				properties.setProperty("stringtype", "unspecified");
				connection = DriverManager.getConnection(url, properties);
			}
			connection.setAutoCommit(false);
			return null;
		}
		catch (SQLException e)
		{
			return failure("connect " + url, e);
		}
	}

	/**
	 * Calls the stored procedure name with the arguments of in ("arg").
	 */
	public BAnything procedure(String name, BAnythingPool in, BAnythingPool out)
	{
		BAnything rc = ensureConnected();
		if (rc != null)
			return rc;
		List<String> outNames = new ArrayList<String>();
		List<String> inValues = new ArrayList<String>();
		StringBuilder sql = new StringBuilder("select * from ").append(name).append('(');
		int count = in.numberOfElements("arg");
		for (int i = 1; i <= count; i++)
		{
			String arg = in.getString("arg", i).trim();
			if (arg.startsWith(":"))
			{
				outNames.add(arg.substring(1));
				continue;
			}
			if (sql.charAt(sql.length() - 1) != '(')
				sql.append(", ");
			appendArgument(sql, arg, inValues);
		}
		sql.append(')');
		Savepoint savepoint = null;
		try
		{
			savepoint = connection.setSavepoint();
			try (PreparedStatement statement = connection.prepareStatement(sql.toString()))
			{
				for (int i = 0; i < inValues.size(); i++)
					statement.setString(i + 1, inValues.get(i));
				try (ResultSet result = statement.executeQuery())
				{
					if (result.next())
					{
						for (int i = 0; i < outNames.size() && i < result.getMetaData().getColumnCount(); i++)
						{
							String outName = outNames.get(i);
							String value = result.getString(i + 1);
							BSQLCursor cursor = cursors.get(outName);
							if (cursor != null)
								fetchCursor(value, cursor);
							else
								out.set(outName, value);
						}
					}
				}
			}
			connection.releaseSavepoint(savepoint);
			return null;
		}
		catch (SQLException e)
		{
			rollbackTo(savepoint);
			return failure(sql + " " + inValues, e);
		}
	}

	/**
	 * Runs a SQL statement; the rows of a query go to out, one multi-valued attribute per column.
	 */
	public BAnything execute(String sql, BAnythingPool out)
	{
		BAnything rc = ensureConnected();
		if (rc != null)
			return rc;
		Savepoint savepoint = null;
		try
		{
			savepoint = connection.setSavepoint();
			try (Statement statement = connection.createStatement())
			{
				if (statement.execute(sql))
				{
					try (ResultSet result = statement.getResultSet())
					{
						copyRows(result, out);
					}
				}
			}
			connection.releaseSavepoint(savepoint);
			return null;
		}
		catch (SQLException e)
		{
			rollbackTo(savepoint);
			return failure(sql, e);
		}
	}

	public BAnything initCursor(BSQLCursor cursor)
	{
		cursors.put(cursor.getAlias(), cursor);
		cursor.attachTo(this);
		return null;
	}

	void releaseCursor(BSQLCursor cursor)
	{
		cursors.remove(cursor.getAlias());
	}

	public BAnything commit()
	{
		if (connection == null)
			return null;
		try
		{
			connection.commit();
			return null;
		}
		catch (SQLException e)
		{
			return failure("commit", e);
		}
	}

	public BAnything rollback()
	{
		if (connection == null)
			return null;
		try
		{
			connection.rollback();
			return null;
		}
		catch (SQLException e)
		{
			return failure("rollback", e);
		}
	}

	/**
	 * Gives the connection back to the pool; open work is rolled back.
	 */
	public BAnything disconnect()
	{
		if (connection == null)
			return null;
		Connection released = connection;
		connection = null;
		try
		{
			released.rollback();
			synchronized (idle)
			{
				idle.computeIfAbsent(poolKey, k -> new ArrayDeque<Connection>()).push(released);
			}
			return null;
		}
		catch (SQLException e)
		{
			try
			{
				released.close();
			}
			catch (SQLException ignored)
			{
				// already broken
			}
			return failure("disconnect", e);
		}
	}

	public void destroy()
	{
		disconnect();
		cursors.clear();
		super.destroy();
	}

	/** Connects from the repository's current configuration when no connect() came first. */
	private BAnything ensureConnected()
	{
		if (connection != null)
			return null;
		BRepositoryClient repository = new BRepositoryClient();
		BEntryCursor current = repository.getEntryCursor("CurrentConfiguration");
		String config = current.hasMoreElements() ? ((BRepEntry) current.nextElement()).attribute("Config").value() : null;
		BEntryCursor configs = repository.getEntryCursor("TwisterConfiguration");
		while (configs.hasMoreElements())
		{
			BRepEntry entry = (BRepEntry) configs.nextElement();
			if (entry.existsAttribute("Name") && entry.attribute("Name").value().equals(config))
				return connect(entry.attribute("OracleDBServer").value(), entry.attribute("OracleUserName").value(),
					entry.attribute("OraclePasswd").value());
		}
		return new BAnything(RC_ERROR);
	}

	/**
	 * A quoted literal or a number is bound as a parameter; NULL and an empty argument bind null;
	 * anything else is an SQL expression that the caller wrote and is kept as it stands.
	 */
	private static void appendArgument(StringBuilder sql, String arg, List<String> values)
	{
		if (arg.length() >= 2 && arg.startsWith("'") && arg.endsWith("'"))
		{
			sql.append('?');
			values.add(arg.substring(1, arg.length() - 1).replace("''", "'"));
		}
		else if (arg.isEmpty() || arg.equalsIgnoreCase("null") || NUMBER.matcher(arg).matches())
		{
			sql.append('?');
			values.add(arg.isEmpty() || arg.equalsIgnoreCase("null") ? null : arg);
		}
		else
			sql.append(arg);
	}

	private void fetchCursor(String cursorName, BSQLCursor cursor) throws SQLException
	{
		if (cursorName == null)
			return;
		try (Statement statement = connection.createStatement();
			ResultSet rows = statement.executeQuery("fetch all from \"" + cursorName.replace("\"", "\"\"") + "\""))
		{
			BAnythingPool pool = new BAnythingPool();
			copyRows(rows, pool);
			cursor.setPool(pool);
		}
	}

	private static void copyRows(ResultSet rows, BAnythingPool out) throws SQLException
	{
		ResultSetMetaData meta = rows.getMetaData();
		while (rows.next())
			for (int c = 1; c <= meta.getColumnCount(); c++)
				out.add(meta.getColumnLabel(c), rows.getString(c));
	}

	private void rollbackTo(Savepoint savepoint)
	{
		try
		{
			if (savepoint != null)
				connection.rollback(savepoint);
		}
		catch (SQLException e)
		{
			// the connection's own rollback follows
		}
	}

	private static BAnything failure(String what, SQLException e)
	{
		BStdLib.log("BSQLAccessor: " + what + " failed: " + e.getMessage());
		return new BAnything(RC_ERROR);
	}
}
