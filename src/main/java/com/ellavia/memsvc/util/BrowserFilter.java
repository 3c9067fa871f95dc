package com.ellavia.memsvc.util;

import java.io.Serializable;

/**
 * A generic query construct used to build a search query in a language independent manner. This structure is used to
 * support a push-down strategy by reconstructing the query on the backend resource. There a search could be performed
 * and the results could be sent to the caller application.
 * <p><ol>
 * <li>Data members that are used for defining the query data are cleared as soon as the filter is combined with
 *     another one through <code>and</code> or <code>or</code>.
 * <li>If the filter object is used in a logical expression, it is said that the filter enters the
 *     <em>changed</em> state.
 * </ol>
 */
public class BrowserFilter implements Cloneable, Serializable {

	private static final long serialVersionUID = 263932075237770126L;

	/**
     * Equal-to operator.
     */
    public static final int EQ = 1;

    /**
     * Greater-than operator.
     */
    public static final int GT = 2;

    /**
     * Less-than operator.
     */
    public static final int LT = 3;

    /**
     * Greater-than-or-equal-to operator.
     */
    public static final int GE = 4;

    /**
     * Less-than-or-equal-to operator.
     */
    public static final int LE = 5;

    /**
     * Not-equal-to operator.
     */
    public static final int NE = 6;

    /**
     * Logical AND operator.
     */
    public static final int AND = 1;

    /**
     * Logical OR operator.
     */
    public static final int OR = 2;

	private transient boolean changed = false;

    private String fieldName;
    private int operator;
    private FieldValue fieldValue;
    private BrowserFilter leftChild;
    private BrowserFilter rightChild;
    private int logicalOperator;
    private boolean not = false;

    public BrowserFilter(String fieldName, int operator, Object fieldValue) {
        this.fieldName = fieldName;
        this.operator = operator;
        this.fieldValue = new FieldValue(fieldValue);
    }

    /**
     * Combines the calling filter with the specified <code>BrowserFilter</code> by AND'ing them together.
     * This is accomplished by making the two filters children of a parent node. Postconditions of this operation
     * is that the receiver of this method call will have its data members cleared and logically equivalent
     * copies of this filter and filter in the parameter will be its children.
     * @param otherFilter <code>BrowserFilter</code> that will be ANDed with this filter..
     * @return The current filter.
     */
    public BrowserFilter and(BrowserFilter otherFilter) {
        try {
            BrowserFilter tmpLeftChild = (BrowserFilter) clone();
            BrowserFilter tmpRightChild = (BrowserFilter) otherFilter.clone();
            leftChild = tmpLeftChild;
            rightChild = tmpRightChild;
        }
        catch (CloneNotSupportedException exc) {
            exc.printStackTrace();
            throw new RuntimeException("Could not clone");
        }
        logicalOperator = AND;
        resetData();
        setChanged();
        return this;
    }

    /**
     * Marks this browser filter as unchanged. This method must be called when a concrete filter works upon a back-end
     * resource and creates the representative data structure from its data.
     */
    public synchronized void clearChanged() {
    changed = false;
    }

    /**
     * Returns the comparison operator used in constructing this filter's criterion.
     * @return Comparison operator. Valid values are <code>EQ, GT, GE, LT, LE, NE</code>.
     */
    public int getComparisonOperator() {
        return operator;
    }

    /**
     * Returns the name of the field used in constructing this filter's criterion.
     * @return Name of the filtered field.
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * Returns the value of the field used in constructing this filter's criterion.
     * @return Value wrapper of the filtered field.
     */
    public FieldValue getFieldValue() {
        return fieldValue;
    }

    /**
     * Gets the left child filter of this filter.
     * @return The left child filter of this filter.
     */
    public BrowserFilter getLeftChild() {
        return leftChild;
    }

    /**
     * Returns the logical operator used to combine the children of this filter.
     * @return Logical operator. Valid values are <code>AND, OR</code>.
     */
    public int getLogicalOperator() {
        return logicalOperator;
    }

    /**
     * Gets the right child filter of this filter.
     * @return The right child filter of this filter.
     */
    public BrowserFilter getRightChild() {
        return rightChild;
    }

    /**
     * Shows whether the filter is marked as changed or not.
     * @return <code>true</code> if this filter object is marked as changed.
     *         <code>false</code> otherwise.
     */
    public synchronized boolean hasChanged() {
    return changed;
    }

    /**
     * Shows whether the filter has children nodes or not.
     * @return <code>true</code> if this filter has children nodes.
     *         <code>false</code> otherwise.
     */
    public boolean hasChildren() {
        return (leftChild != null);
    }

    /**
     * Shows whether the filter is to be used in NOT context, that is, the filter expresses the
     * negation of its criterion.
     * @return <code>true</code> if this filter is in NOT context. <code>false</code>
     *         otherwise.
     */
    public boolean isNot() {
        return not;
    }

    /**
     * Applies logical NOT operator to the criterion expressed by the calling filter.
     * @return The calling filter.
     */
    public BrowserFilter not() {
        not = !not;
        return this;
    }

    /**
     * Combines the calling filter with the specified <code>BrowserFilter</code> by OR'ing them
     * together. This is accomplished by making the two filters children of their parent.
     * Postconditions of this operation is that the receiver of this method call will have the data
     * members cleared and logically equivalent copies of this filter and filter in the parameter
     * will be its children.
     * @param otherFilter <code>BrowserFilter</code> that will be ORed with this filter.
     * @return The current filter.
     */
    public BrowserFilter or(BrowserFilter otherFilter) {
        try {
            leftChild = (BrowserFilter) clone();
            rightChild = (BrowserFilter) otherFilter.clone();
        }
        catch (CloneNotSupportedException exc) {
            exc.printStackTrace();
            throw new RuntimeException("Could not clone");
        }
        logicalOperator = OR;
        resetData();
        setChanged();
        return this;
    }

    private void resetData() {
        fieldName = null;
        operator = 0;
        not = false;
        fieldValue = null;
    }
    
    // Marks this browser filter as changed.
    private synchronized void setChanged() {
    changed = true;
    }
    
    public String toString() {
        return new StringBuilder("(fieldName=").append(fieldName).append(", operator=").
            append(operator).append(", fieldValue=").append(fieldValue == null ? null : fieldValue.getValue()).
            append(", not=").append(not).append(", leftChild=").append(leftChild).
            append(", logicalOperator=").append(logicalOperator).append(", rightChild=").
            append(rightChild).append(')').toString();
    }
}
