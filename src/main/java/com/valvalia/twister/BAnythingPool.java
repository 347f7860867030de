/*
 * Keeps named, multi-valued string attributes. Names are matched without regard to case by
 * upper-casing them, and each name maps to a Stack of values in pool. poolCount holds each name's
 * value count as text, and attList holds the names in first-added order, which gives 1-based
 * attribute indexes. Values are also addressed from 1. Writes go through add or set and typed
 * reads through getString, so ints and byte arrays are stored as strings.
 */
package com.valvalia.twister;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Properties;
import java.util.Stack;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BAnythingPool implements Serializable {

    /**
     * Upper-cased name to value count as a decimal string; its size is the attribute count and its
     * keys decide existsAttribute.
     */
    private Properties poolCount=new Properties();
    /**
     * Names in the case first added; position i-1 holds attribute index i.
     */
    private Vector attList = new Vector();
    /**
     * Upper-cased name to a Stack whose element ind-1 holds value ind.
     */
    private HashMap pool=new HashMap();
    /**
     * Free-form objects under exact, case-sensitive keys; reset, copyFrom and appendFrom leave it
     * alone.
     */
    private HashMap objPool=new HashMap();


    public void addNull (String key) throws BAnyException {
        add(key, "");
    }

    public void setNull (String key, int ind) throws BAnyException {
        set(key, ind, "");
    }

    /**
     * True when the stored value is the empty string, which addNull, setNull and null or "null"
     * inputs all store; an absent value throws from getString.
     */
    public boolean isNull (String key, int ind) throws BAnyException {
         return getString(key, ind).equals("");
    }

    public void add (String key, int value) throws BAnyException {
        add (key, value+"");
    }

    public void add (String key, byte[] value) throws BAnyException {
        add (key, new String(value));
    }

    public void add (String key, String strValue) throws BAnyException {
        if (key == null) {
            System.out.println("Can not add null");
            return;
        }
        String upperKey = key.toUpperCase();
        String value;
        // The literal text "null" is stored as the empty string, like a real null, so isNull
        // reports both alike.
        if (strValue == null || strValue.equals("null"))
            value = "";
        else value = strValue;

        // A count that fails to parse is logged and treated as 0, which starts a fresh stack over
        // the old one.
        String cntr = poolCount.getProperty(upperKey);
        int cnt=0;
        Stack stack=null;
        if ( cntr != null ) {
            try {
                cnt = Integer.parseInt(cntr);
            }catch (NumberFormatException e) {
                System.out.println("cntr=="+cntr);
            }
        }
        // First value for a name creates its stack and appends the name to attList; add("amt","5")
        // then add("AMT","7") leaves pool AMT=[5,7], count "2" and attList [amt].
        if (cnt == 0){
            stack = new Stack();
            stack.add(value);
            pool.put(upperKey, stack);
            cnt++;
            poolCount.put(upperKey, (cnt+""));
            attList.addElement(key);
        }
        else {
            stack = (Stack) pool.get(upperKey);
            stack.add(value);
            pool.put(upperKey, stack);
            cnt++;
            poolCount.put(upperKey, (cnt+""));
        }
    }

    public void set (String key, int ind, int value) throws BAnyException {
        set (key, ind, value+"");
    }

    public void set (String key, byte[] value) throws BAnyException {
        set (key, 1, new String(value));
    }

    public void set (String key, String value) throws BAnyException {
        set (key, 1, value);
    }

    public void set (String key, int value) throws BAnyException {
        set (key, 1, value+"");
    }

    public void set (String key, int ind, byte[] value) throws BAnyException {
        set (key, ind, new String(value));
    }

    /**
     * Overwrites value ind in place when 1 <= ind <= count, appends through add when ind is
     * count+1, and throws beyond that; with two values, set(k,3,v) appends and set(k,4,v) throws.
     */
    public void set (String key, int ind, String strValue) throws BAnyException {
        if (key == null) {
            System.out.println("Can not add null");
            return;
        }
        String upperKey = key.toUpperCase();
        String value;
        if (strValue == null || strValue.equals("null"))
            value = "";
        else value = strValue;

        String cntr = poolCount.getProperty(upperKey);
        int cnt=0;
        if ( cntr != null ) {
            try {
                cnt = Integer.parseInt(cntr);
            }catch (NumberFormatException e) {}
        }
        // An index of 0 or below passes this check and fails in the else branch instead.
        if (ind != 1 && ind > cnt+1 )
            throw new BAnyException("No col found: " + key + " " + ind );

        if (ind == cnt+1)
            add(key, value);
        else {
            Stack stack = (Stack) pool.get(upperKey);
            stack.set(ind-1, value);
        }
    }


    public int getLong(String key) throws BAnyException {
        return getLong(key, 1);
    }

    public String getString(String key) throws BAnyException {
        return getString(key, 1);
    }

    public byte[] getBinary(String key) throws BAnyException {
        return getBinary(key, 1);
    }


    /**
     * A value that is not a decimal int yields 0 instead of an exception; a missing value still
     * throws from getString.
     */
    public int getLong(String key, int ind) throws BAnyException {
    	int longRet = 0;
        String strRet= getString(key, ind);
        
        try{
        	longRet = Integer.parseInt(strRet);
        }catch(Exception e){
        }
        
        return longRet;
        
    }

    /**
     * Upper-cases the key and returns stack element ind-1; ind 0, an unknown name or an ind beyond
     * the value count throws BAnyException.
     */
    public String getString(String key, int ind) throws BAnyException {
        if (key == null) {
            throw new BAnyException("BERR_NULL_POINTER_EXCEPTION");
        }
        key = key.toUpperCase();
        Stack stack = (Stack) pool.get(key);
        if (ind == 0 || stack == null || stack.size() < ind) {
           throw new BAnyException("BERR_ANY_COL_NOT_FOUND: " + key + " " + ind);
        }
        return (String)(stack.get(ind-1));
    }

    private String getUString(String key, int ind) throws BAnyException {
        if (key == null) {
            throw new BAnyException("BERR_NULL_POINTER_EXCEPTION");
        }
        key = key.toUpperCase();
        Stack stack = (Stack) pool.get(key);
        if (ind == 0 || stack == null || stack.size() < ind) {
           throw new BAnyException("BERR_ANY_COL_NOT_FOUND: " + key + " " + ind);
        }
        return (String)(stack.get(ind-1));
    }


    public byte[] getBinary(String key, int ind) throws BAnyException {
        return getString(key, ind).getBytes();
    }


    /**
     * A null key throws NullPointerException from toUpperCase.
     */
    public boolean existsAttribute (String key) {
        return (poolCount.containsKey(key.toUpperCase()));
    }



    /**
     * Returns 0 for an unknown name or an unparsable count.
     */
    public int numberOfElements (String key) {
        int num;
        Object ret = poolCount.getProperty(key.toUpperCase());
        try{
            num = (ret == null) ? 0 : Integer.parseInt((String)ret);
        }catch(Exception e){
            num = 0;
        }
        return num;
    }



    public int numberOfAttributes() {
      return poolCount.size();
    }



    /**
     * Returns 0 in every case, and an unknown name is only logged; removing the attList entry
     * shifts every later attribute index down by one.
     */
    public int removeAttribute(String key) throws BAnyException {
       String val = poolCount.getProperty(key.toUpperCase());
       int valInt=0;
       String tempKey=key.toUpperCase();
       if (val == null) {
            System.out.println("BERR_ANY_COL_NOT_FOUND: " + key );
            return valInt;
        }
        pool.remove(tempKey);
        poolCount.remove(tempKey);
        for (int i=0; i<attList.size(); i++)
        {
            if (key.equalsIgnoreCase((String)attList.elementAt(i)))
                attList.removeElement((String)attList.elementAt(i));
        }
        return valInt;
    }

    public int removeAttribute(int indx) throws BAnyException {
        int valInt=0;
        if (indx>attList.size() || indx < 1 )
            throw new BAnyException("BERR_ANY_COL_NOT_FOUND");
        String key = (attList.elementAt(indx-1)).toString();
        valInt = removeAttribute(key);
        return valInt;
    }


    /**
     * Only the upper bound is checked; an index of 0 or below reaches elementAt, which throws
     * ArrayIndexOutOfBoundsException.
     */
    public String attributeName(int ind) throws BAnyException {
       if (ind>attList.size()){
           throw new BAnyException("BERR_ANY_COL_NOT_FOUND");
       }
       return (attList.elementAt(ind-1)).toString();
    }


    /**
     * Returns the 1-based position in attList.
     */
    public int attributeIndex(String key) throws BAnyException {
        if (!existsAttribute(key))
           throw new BAnyException("BERR_ANY_COL_NOT_FOUND: "+ key);
        int valInt=0;
        for (int i=0; i<attList.size(); i++) {
            if (key.equalsIgnoreCase((String)attList.elementAt(i))){
                return ((i)+1);
            }
        }
        return valInt;
    }



    /**
     * Clears this pool, then replays each source value through add in the source's attribute
     * order, so names, order and values match; objPool is not copied. Given this same pool, it
     * ends empty because reset runs before the source is read.
     */
    public void copyFrom(BAnythingPool pool) throws BAnyException {

        String attrName;
        int nrAttr, nrElem, i, j;

        reset();
        nrAttr = pool.numberOfAttributes();
        for (i=1; i<=nrAttr; i++){
           attrName = pool.attributeName(i);
           nrElem = pool.numberOfElements(attrName);
           for (j=1; j<=nrElem; j++){
              add(attrName, pool.getString(attrName, j));
           }
        }
    }



    /**
     * Appends each source attribute's values after any existing ones. A name already present is
     * first moved to the end of attList in the source's spelling: order [A,B] with A=[1], merged
     * with a source holding A=[3], gives order [B,A] and A=[1,3].
     */
    public void appendFrom(BAnythingPool pool) throws BAnyException {
        String attrName;
        int nrAttr, nrElem, i, j;
        nrAttr = pool.numberOfAttributes();
        for (i=1; i<=nrAttr; i++){
           attrName = pool.attributeName(i);
           if (this.pool.get(attrName.toUpperCase()) != null)
           {
              for (j=0; j<attList.size(); j++){
                 if (attrName.equalsIgnoreCase((String)attList.elementAt(j))){
                    attList.removeElementAt(j);
                    break;
                 }
              }
              attList.addElement(attrName);
           }
           nrElem = pool.numberOfElements(attrName);
           for (j=1; j<=nrElem; j++){
              add(attrName, pool.getString(attrName, j));
           }
        }
    }



    /**
     * Builds one line per value, giving the name and an index suffix when the name has several
     * values. It prints the text only when the pool has attributes and returns 0 on every path.
     */
    public int dump() throws BAnyException {
        int dopool=0;
        String pattern = "[0-9]*";
        String maskedValue = null;
        int len = numberOfAttributes();
        StringBuilder sb=new StringBuilder();
        try {
            if (len>0){
               sb.append("\n---------------- THE DUMPED POOL VALUES ARE ---------------- \n");
            }
            for (int i = 1; i <= numberOfAttributes(); i++)
            {
                String attrName = attributeName(i);
                int nrOfElem = numberOfElements(attrName);
                for (int j = 1; j <= nrOfElem; j++)
                {
                    String indexSuffix;
                    if (nrOfElem > 1)
                        indexSuffix = "[ " + j + "]";
                    else
                        indexSuffix = "";
                    String attrValue = getString(attrName, j);
                    maskedValue = "";
                    // mask long numeric values, plain or quoted
                    try
                    {
                        Pattern p = Pattern.compile(pattern);
                        Matcher m = p.matcher(attrValue);
                        // An all-digit value of 14 or more chars keeps all but its last 10 digits,
                        // then XXXXXX, then its last 4, so 1234567890123456 prints as
                        // 123456XXXXXX3456.
                        if (attrValue.length() >= 14 && m.matches())
                          attrValue = attrValue.substring(0,attrValue.length()-10)+"XXXXXX"+attrValue.substring(attrValue.length()-4,attrValue.length());
                        // A value of 16 or more chars that starts with a quote drops its first and
                        // last char, is masked the same way and is re-quoted; any exception leaves
                        // the value as it stood.
                        if (attrValue.length() >=16 && attrValue.substring(0,1).equals("'")){
                           maskedValue= attrValue.substring(1,attrValue.length()-1);
                           maskedValue = maskedValue.substring(0,maskedValue.length()-10)+"XXXXXX"+maskedValue.substring(maskedValue.length()-4,maskedValue.length());
                           maskedValue="'"+maskedValue+"'";
                           attrValue=maskedValue;
                        }
                    } catch(Exception e){
                    }
                    sb.append(attrName + "\t\t" + indexSuffix + ":" + attrValue + "\n");
                }
            }
            if (len>0){
                sb.append("------------------------------------------------------------");
                System.out.println(sb.toString());
            }
            return dopool;
        } catch(Exception e){
        }
        return 0;
    }



    /**
     * Empties names, values and counts together so they stay in step; objPool is kept.
     */
    public int reset(){
        attList.removeAllElements();
        pool.clear();
        poolCount.clear();
        return 0;
    }

    /**
     * Deletes value ind and lowers the count, but when only one value is left the whole attribute
     * is removed instead. An unknown name has count 0, so any positive ind throws.
     */
    public void remove (String key, int ind) throws BAnyException {
        int count=numberOfElements(key);
        String tempKey=key.toUpperCase();
        if (ind>count){
           throw new BAnyException("BERR_ANY_COL_NOT_FOUND: "+ key );
        }
        if (count == 1)   removeAttribute(key);
        else {
           Stack stack = (Stack) pool.get(tempKey);
           stack.removeElementAt(ind-1);
           poolCount.put(tempKey, ((count-1)+""));
        }
    }

    public void remove (String key) throws BAnyException {
        removeAttribute(key);
    }

    /**
     * Values are always stored as strings, so both overloads report StringType whatever the
     * argument.
     */
    public int datatype (String key) {
        return BAnything.StringType;
    }

    public int datatype (int ind) {
        return BAnything.StringType;
    }


    protected void finalize() throws Throwable {
        delete();
        super.finalize();
    }

    private void delete() {}

    public void setNotExistValue (int num) {}
    public void setNotExistValue (String str) {}
    public void setNotExistValue (byte[] byt) {}

    public Object getObjPool(String bobj) {
        return objPool.get(bobj);
    }

    public void addObjPool(String bobj, Object res) {
        objPool.put(bobj, res);
    }

    public void printMsg(){
        System.out.println("Hello called boss....");
    }

	/**
	 * Returns the live map, so changes made through it bypass poolCount and attList.
	 */
	public HashMap getPool() {
		return pool;
	}
	
	/**
	 * Replaces only the value map; poolCount and attList keep their old entries, which
	 * numberOfElements, attributeName and dump go on reading.
	 */
	public void setPool(HashMap newpool)
	{
		pool = newpool;
	}    

}
