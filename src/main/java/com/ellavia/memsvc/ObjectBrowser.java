/*
 * Defines a pageable, serializable cursor over membership objects. Callers set fields, filter,
 * sort order and page size, position it with first, last, seek or relative, then read pages with
 * next or previous, which can fail on privilege or security checks.
 */
package com.ellavia.memsvc;

import com.ellavia.memsvc.util.BrowserFilter;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public interface ObjectBrowser extends Serializable {
    public void first();

    public SecurityContext getCallerContext();

    public UserSession getCallerSession();

    public BrowserFilter getFilter();

    public void last();

    public List next() throws CataInsufficientPrivilegeException,
        CataSecurityException;

    public List previous() throws CataInsufficientPrivilegeException,
        CataSecurityException;

    public void relative(int offset);

    public void seek(int n);

    public void setFilter(BrowserFilter newFilter);

    public void setSelectedFields(Set newFields);

    public void setSortingOrders(List newSortingOrders);

    public void setStep(int numItems);
}
