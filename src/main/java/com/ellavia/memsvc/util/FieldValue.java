package com.ellavia.memsvc.util;

import java.io.Serializable;

/**
 * A container for a field value object. It also manages value transformations (in particular, wildcard processing).
 */
public class FieldValue implements Serializable {
	private static final long serialVersionUID = -5102402426687174121L;

	private Object obj;
    // Remembers if wildcard has been processed or not
    private boolean wildcardProcessed = false;

    /**
     * Construct an object with the specified contained object.
     * @param obj Object to be contained.
     */
    public FieldValue(Object obj) {
        this.obj = obj;
    }

    /**
     * Escapes wildcard characters in a <code>String</code> so that it could be used in performing equals
     * comparisons without wildcard characters triggering wild card matches. Substitutions take place
     * as '\' -&gt; '\\' and '*' -&gt; '\*'.
     * @param str String to be processed.
     * @return Processed string where all wildcard characters are escaped.
     */
    public static String escape(String str) {
        StringBuffer strBuf = new StringBuffer(str);
        char ch;
        for (int i = str.length() - 1; i > -1; i--) {
            ch = str.charAt(i);
            switch (ch) {
                case '\\':
                case '*':
            	    strBuf.insert(i, '\\');
            }
        }
        return strBuf.toString();
    }

    /**
     * Returns the contained object.
     * @return The contained object.
     */
    public Object getValue() {
        return obj;
    }

    /**
     * Shows whether the contained object has wildcards within. Currently always returns <code>false</code>.
     * @return <code>false</code>.
     */
    public boolean hasWildcard() {
        return false;
    }

    /**
     * A test method for escape method.
     * @param args The first element is the string to be converted.
     */
    public static void main(String[] args) throws Exception {
    	System.out.println(escape(args[0]));
    }
    /**
     * Transforms wildcard symbols of the string form of the contained object and prepares the value for use
     * in an SQL LIKE operator: '*' becomes '%', '%' and '_' are escaped with '\', '\*' becomes '*'
     * and '\\' stays '\\' (a literal '\' under ESCAPE '\'). Any call to this method except the first one with the
     * same object will have no effect on the object.
     * @throws IllegalArgumentException If an escape character is not followed by '*' or '\'.
     */
    public synchronized void processWildcard() {
        if (wildcardProcessed)
            return;
        String str = obj.toString();
        int max = str.length() - 1;
        StringBuffer strBuf = new StringBuffer();
        char ch;
        for (int i = 0; i <= max; i++) {
            ch = str.charAt(i);
            switch (ch) {
                case '\\':
                    if (i < max) {
                        switch (str.charAt(i + 1)) {
                            case '*':
                                strBuf.append('*');
                                ++i;
                                break;
                            case '\\':
                                strBuf.append("\\\\");
                                ++i;
                                break;
                            default:
                                throw new IllegalArgumentException(
                                    new StringBuffer("Illegal character following the escape character: \"").
                                        append(str).append("\".").toString());
                        } // switch
                    }
                    else {
                        throw new IllegalArgumentException(
                            new StringBuffer("Missing character following the escape character: \"").
                                append(str).append("\".").toString());
                    }
                    break;
                case '%':
                case '_':
                    strBuf.append('\\').append(ch);
                    break;
                case '*':
                    strBuf.append('%');
                    break;
                default:
                    strBuf.append(ch);
            } // switch
        } // for
        obj = strBuf.toString();
        wildcardProcessed = true;
    }

    /**
     * Sets the contained object of the value wrapper.
     * @param obj New object.
     */
    public void setValue(Object obj) {
        this.obj = obj;
    }
}
