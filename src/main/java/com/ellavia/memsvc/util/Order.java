package com.ellavia.memsvc.util;

import java.io.Serializable;

/**
 * Contains ordering information for a single field. The sorting direction is specified while
 * constructing the object and is ascending by default.
 * {@link Order#ASCENDING} and {@link Order#DESCENDING} are supported.
 */
public class Order implements Serializable
{
	private static final long serialVersionUID = -8051454000751560084L;

	/**
     * Ascending sort direction constant.
     */
    public static final int ASCENDING = 0;

    /**
     * Descending sort direction constant.
     */
    public static final int DESCENDING = 1;

    private String name;
    private int direction = ASCENDING;

    /**
     * Creates an ascending ordering object.
     * @param fieldName Name of the field on which the sort will be performed.
     */
    public Order(String fieldName) {
        this(fieldName, ASCENDING);
    }

    /**
     * Creates a new ordering object.
     * @param fieldName Name of the field on which the sort will be performed.
     * @param sortOrder Direction of the sort. Possible values are <code>ASCENDING</code> and
     *                  <code>DESCENDING</code>.
     * @throws IllegalArgumentException Thrown if sort order value is not acceptable.
     * @see Order#ASCENDING
     * @see Order#DESCENDING
     */
    public Order(String fieldName, int sortOrder)
    {
        if (sortOrder != ASCENDING && sortOrder != DESCENDING)
        {
            throw new IllegalArgumentException("Invalid sorting direction value");
        }
        this.name = fieldName;
        this.direction = sortOrder;
    }
    
    /**
     * Returns the current field name.
     * @return Field name.
     */
    public String getName()
    {
        return name;
    }
    
    /**
     * Returns the direction of the sort.
     * @return Direction of the sort.
     */
    public int getSortingDirection()
    {
        return direction;
    }
}
