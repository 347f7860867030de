package com.valvalia.banknet.acl.oracle;

import com.valvalia.banknet.acl.ACLBase;
import com.valvalia.banknet.common.Log;
import com.valvalia.banknet.common.RepositoryEngine;
import com.valvalia.banknet.common.TwisterApplicationException;
import com.valvalia.twister.BAnything;
import com.valvalia.twister.BAnythingPool;
import com.valvalia.twister.accessor.BSQLAccessor;
import com.valvalia.twister.accessor.BSQLCursor;

import java.util.Date;

/**
 * Diese Klasse bildet die Basis aller ACLs für den Zugriff auf Oracle
 * Sie enthält alle Methoden, die für solche Zugriffe unbedingt nötig
 * sind
 *
 * Die Methode  protected BAnything realExecute(BAnythingPool bin, BAnythingPool bout)
 * muss von den erbenden Komponenten implementiert werden.
 * Sie stellt die eigentliche Businnes-Logik dar ...
 *
 * Rahmenbedingungen für den Aufruf von Oracle-DB-Funktionen sind:
 *
 * Parameter EXTERNAL IN/OUT Reihenfolge muss eingehalten werden
 * Return-Parameter muss INTEGER kanal sein (evtl. für Fehlercode)
 *
 * CHARACTER wird bei den Parametern wird in C++: OraSQLVARTEXT
 * (naKey, context, BSQLStatement::in) umgewandelt und in Java zur Kenntlichkeit in "..." gesetzt
 *
 */
public abstract class ACLSQLBase extends ACLBase
{
    private static final String strGlblOracleDBServerAttName = "OracleDBServer";              //$NON-NLS$ Attribut DBServer
    private static final String strGlblOracleUserNameAttName = "OracleUserName";              //$NON-NLS$ Attribut UserName
    private static final String strGlblOraclePasswdAttName = "OraclePasswd";               //$NON-NLS$ Attribut Passwort
    private BSQLAccessor bobjSQLAccessor;

    /**
     * Einstiegspunkt für ein BEAN
     * Kapselt die Params für die eigentliche Verarbeitungslogik, führt diese aus und übernimmt schließlich
     * die Fehlerbehandlung / Rückgabe eines TWISTER-konformen Fehlerobjekts und legt die verwendeten
     * Objekte frei
     */
    public final BAnything execute(BAnythingPool bin, BAnythingPool bout) throws TwisterApplicationException
    {
        Log.StopWatch objSW = null;
        BAnything result = null;
        createSQLAccessor();   // erzeugt und konfiguriert einen gekapselten BSQLAccessor
        connect();             // betritt den Connection Pool und holt die Connection
        try
        {
            objSW = Log.startWatch("ACLSQLBase.execute(): Oracle request", 5); //$NON-NLS$

            result = realExecute(bin, bout);
            Log.stopWatch(objSW);
            commit();                  // an dieser Stelle sind alle notwendigen SQL-Statements bearbeitet
        }
        catch (TwisterApplicationException e)
        {
            rollback();            // bei Fehler, Änderungen rückgängig machen
            logTrace("ACLSQLBase.execute() - exception.", "Debug", 9); //$NON-NLS$
            throw e; // reichen wir schnell die Bälle weiter, als hätte es uns nie gegeben ...
        }
        finally
        {
            try
            {
                disconnect();          // wir melden uns artig ab
            }
            finally
            {
                destroySQLAccessor();  // BSQLAccessor freigeben, kraft Gewohnheit
            }
        }
        return result;
    }

    /**
     * Diese Methode wird von den erbenden Komponenten implementiert und enthält
     * den eigentlichen "Business-Method-Code"
     */
    protected abstract BAnything realExecute(BAnythingPool bin, BAnythingPool bout) throws TwisterApplicationException;


    /**
     * Diese Methode wird nur bei Bedarf verwendet und erzeugt & initiiert die Referenz
     */
    protected final void createSQLAccessor() throws TwisterApplicationException
    {
        if(bobjSQLAccessor == null )
        {
            bobjSQLAccessor = new BSQLAccessor("C++:twaOra80.Oracle"); //$NON-NLS$
            bobjSQLAccessor.configure();
        }
    }

    /**
     * Erzeuge einen aktuellen, eindeutigen Alias für einen Cursor
     *
     * @param prefix Präfix des Aliases, z.B. "transfercursor", um es leichter auffindbar zu machen
     * @returns Der generierte alias, z.B "transfercursor784238623"
     */
    protected final String createSQLCursorAlias(String prefix)
    {
        String alias = null;
        alias = prefix + new Date().getTime();
        return alias;
    }

    /**
     * Diese Methode wird nur bei Bedarf verwendet
     */
    protected final BSQLCursor createSQLCursor(String alias) throws TwisterApplicationException
    {
        BSQLCursor cursor = new BSQLCursor("C++:twaOra80.OracleCursor" , alias); //$NON-NLS$
        initCursor(cursor);
        return cursor;
    }
    /**
     * Wie die Modulbezeichnung schon vermuten läßt, befreien wir mit diesem
     * die Referenz creSQLCursor
     */
    protected final void destroySQLCursor(BSQLCursor cursor)
    {
        cursor.destroy();
    }

    /** The value as an SQL string literal with inner quotes doubled: it's gives 'it''s', null gives 'null'. */
    protected static String sqlText(String value)
    {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /** An empty value as it is, so it binds SQL NULL; any other value as sqlText. */
    protected static String sqlTextOrEmpty(String value)
    {
        return value == null || value.length() == 0 ? value : sqlText(value);
    }

    /**
     * Das Ergebnis der Oracle-Funktion ist vornehmlich eine Zahl. Da wir nicht wissen,
     * ob Twister die Zahl als BAnything vom Typ NUMBER bzw. toLong() oder als STRINT BAnything
     * zurückbekommt, haben wir uns für das Krückwerk entschieden, das wahlweise mit Number Format
     * Exception klar kommt ...
     */
    private int checkReturnCode(BAnything returnCode)
    {
        int rc = 0;
        String strRC = null;

        if(returnCode == null)
        {
            rc = 0; // alias null
        }
        else if(returnCode.type() == BAnything.LongType) // new BAnything( long )
        {
            rc = returnCode.toLong();
        }
        else
        {
            strRC = returnCode.toString();    // von STRING nach int -> hoffe das klappt
            try
            {
                rc = Integer.parseInt(strRC);
            }
            catch(NumberFormatException e)
            {
                // wir sind flexibel und lassen den Fehler folgenlos verstreichen...
            }
        }

        return rc;
    }

    /**
     * Connected zu APP bzw. zur  Remote  DB
     * Dies wird zurzeit nocht bei JEDEM execute gemacht
     */
    protected final void connect() throws TwisterApplicationException
    {
        String strUser = RepositoryEngine.getCurrentConfigAttribute(strGlblOracleUserNameAttName);
        String strPassWd = RepositoryEngine.getCurrentConfigAttribute(strGlblOraclePasswdAttName);
        String strDBServer = RepositoryEngine.getCurrentConfigAttribute(strGlblOracleDBServerAttName);

        logTrace("user is " + strUser + " - password is *** - dbserver is " + strDBServer, "Debug", 9); //$NON-NLS$ //$NON-NLS$

        BAnything ergebnis = bobjSQLAccessor.connect(strDBServer, strUser, strPassWd);
        if ( checkReturnCode(ergebnis) != 0)
        {
            BAnythingPool poolExData = new BAnythingPool();
            poolExData.add("DBServer", strDBServer); //$NON-NLS$
            poolExData.add("User",strUser); //$NON-NLS$
            throw new TwisterApplicationException(RC_ORACLE_CONNECTION_FAILED,"RC_ORACLE_CONNECTION_FAILED", poolExData); //$NON-NLS$
        }
        return;
    }

    /**
     * Führt eine Prozedur aus
     */
    protected final void procedure(String naProcedureNameString, BAnythingPool bpIn, BAnythingPool bpOut) throws TwisterApplicationException
    {
        BAnything ergebnis  =  bobjSQLAccessor.procedure (naProcedureNameString, bpIn, bpOut);
        if (checkReturnCode(ergebnis) != 0)
        {
            BAnythingPool poolExData = new BAnythingPool();
            poolExData.add("Procedure",naProcedureNameString); //$NON-NLS$
            throw new TwisterApplicationException(RC_ORACLE_PROCEDURE_FAILED,"RC_ORACLE_PROCEDURE_FAILED", poolExData); //$NON-NLS$
        }
    }

    /**
     * Führt ein SQL Statement au
     */
    protected final void executeSQL(String naString, BAnythingPool bp) throws TwisterApplicationException
    {
        BAnything ergebnis  =  bobjSQLAccessor.execute (naString, bp);
        if (checkReturnCode(ergebnis) != 0)
        {
            BAnythingPool poolExData = new BAnythingPool();
            poolExData.add("SQL",naString); //$NON-NLS$
            throw new TwisterApplicationException(RC_ORACLE_EXECUTE_FAILED,"RC_ORACLE_EXECUTE_FAILED", poolExData); //$NON-NLS$
        }
    }

    /**
     * Initialisiere Oracle-Cursor
     */
    protected void initCursor(BSQLCursor cursor) throws TwisterApplicationException
    {
        BAnything ergebnis  =  bobjSQLAccessor.initCursor(cursor);
        if (checkReturnCode(ergebnis) != 0)
            throw new TwisterApplicationException(RC_ORACLE_CURSOR_INIT,"RC_ORACLE_CURSOR_INIT", null); //$NON-NLS$
    }

    /**
     * Führt Oracle-Rollback aus
     */
    protected final void rollback() throws TwisterApplicationException
    {
        BAnything ergebnis  =  bobjSQLAccessor.rollback();
        if ( checkReturnCode(ergebnis) != 0)
            throw new TwisterApplicationException(RC_ORACLE_ROLLBACK_FAILED,"RC_ORACLE_ROLLBACK_FAILED", null); //$NON-NLS$
    }

    /**
     * Führt Oracle-Commit aus
     */
    protected final void commit() throws TwisterApplicationException
    {
        BAnything ergebnis  =  bobjSQLAccessor.commit();
        if ( checkReturnCode(ergebnis) != 0)
            throw new TwisterApplicationException(RC_ORACLE_COMMIT_FAILED,"RC_ORACLE_COMMIT_FAILED", null); //$NON-NLS$
    }

    /**
     * Führt Oracle-Disconnect aus ~ gibt DB-Connection an Connection-Manager zurück
     */
    protected final void disconnect() throws TwisterApplicationException
    {
        BAnything ergebnis  =  bobjSQLAccessor.disconnect();
        if ( checkReturnCode(ergebnis) != 0)
            throw new TwisterApplicationException(RC_ORACLE_DISCONNECT_FAILED,"RC_ORACLE_DISCONNECT_FAILED", null); //$NON-NLS$
    }

    /**
     * Exakte Wiederherstellung des Urzustandes: BSQLAccessor wird freigegeben (Twister internes Objekt)
     */
    protected void destroySQLAccessor() throws TwisterApplicationException
    {
        if(bobjSQLAccessor != null )
        {
            bobjSQLAccessor.destroy();
            bobjSQLAccessor = null;
        }
    }

    protected void fillBin(BAnythingPool bp, String[] sar)
    {
        for(int i=0; i < sar.length; i++)
        {
            bp.add("arg", sar[i]); //$NON-NLS$
        }
    }

}
