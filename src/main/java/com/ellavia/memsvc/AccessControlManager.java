package com.ellavia.memsvc;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is responsible for performing all the Access related
 * operations to the underlying resource management infrastructure.
 * It uses the security context obtained during the login and ensures
 * the caller has permission to perform any of the requests.
 */
public interface AccessControlManager extends Serializable {
    /**
     * CURRENT_RESOURCE is 0, so an int scope left at Java's default value means the current
     * resource only.
     */
    int CURRENT_RESOURCE    =   0; //  current resource
    int CHILD_TERMINAL_RESOURCE   =   1; //  terminal child only
    int ALL_OFFSPRING_RESOURCE    =   2; //  all offsprings
    /**
     * This constant has the same value, 2, as ALL_OFFSPRING_RESOURCE, so an implementation
     * receiving 2 cannot tell the two apart. A switch with case labels for both will not compile,
     * because the labels would be duplicates.
     */
    int ALL_OFFSPRING_RESOURCE_REPLACE    =   2; //  all offsprings
    /**
     * Of the offspring constants, only this one has its own value, 3, so it is the only offspring
     * variant that code can tell apart by value.
     */
    int ALL_OFFSPRING_RESOURCE_CHANGE = 3;    //  all offsprings

    /**
     * These are membership modes: 0 means one, 1 means all. MEMBER_OF_ONE equals the int default,
     * so an unset mode field reads as "one".
     */
    int MEMBER_OF_ONE = 0;
    int MEMBER_OF_ALL = 1;
    /**
     * Add a Group into the given resource.  Optionally specify
     * the privileges and status of the ACL on the group.
     * 
     * @param resKey key to resource to add
     * @param groupKey key to group to add
     * @param privileges string consisting of the list of privileges
     * @param status status of the entry ( null for default )
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @exception CataNotFoundException
     *                raised when the Group is not found in the underlying
     *                Implementation.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     * @exception CataDuplicateException
     *                raised when the ACL already exists in the resource
     * @see AccessControlManager#createGroup
     * @see #addGroupToResource(ResourceKey,GroupKey,String,String,int)
     */
    void addGroupToResource( ResourceKey resKey, GroupKey groupKey,
            String privileges, String status )
            throws CataNotFoundException, CataDuplicateException,
            CataInsufficientPrivilegeException, CataSecurityException;

    /**
     * Add a Group into the given resource.  Optionally specify
     * the privileges and status of the ACL on the group.
     * 
     * @param resKey key to resource to add
     * @param groupKey key to group to add
     * @param privileges string consisting of the list of privileges
     * @param status status of the entry ( null for default )
     * @param scope scope of the operation
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @exception CataNotFoundException
     *                raised when the Group is not found in the underlying
     *                Implementation.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     * @exception CataDuplicateException
     *                raised when the ACL already exists in the resource
     * @see AccessControlManager#createGroup
     * @see #addGroupToResource(ResourceKey,GroupKey,String,String)
     */
    void addGroupToResource( ResourceKey resKey, GroupKey groupKey,
            String privileges, String status, int scope )
            throws CataNotFoundException, CataDuplicateException,
            CataInsufficientPrivilegeException, CataSecurityException;
    
    /**
     * Add a principal(User) into a Group
     * 
     * @param groupKey key to group to add
     * @param userKey key to the user to add the group
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @exception CataNotFoundException
     *                raised when the User is not found in the underlying
     *                Implementation.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     * @exception CataDuplicateException
     *                raised when the user is already a member of the group
     * @see AccessControlManager#addGroupToResource
     */
    void addPrincipalToGroup(GroupKey groupKey, PersonKey userKey)
            throws CataInsufficientPrivilegeException,
            CataNotFoundException, CataDuplicateException,
            CataSecurityException;

    /**
     * Add a principal(User) to a resource with an optional group
     * 
     * @param resKey key to resource to add
     * @param userKey key to user to add
     * @param groupKey owner group
     * @param privileges string consisting of the list of privileges
     * @param status status of the entry ( null for default )
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @exception CataNotFoundException
     *                raised when the Group is not found in the underlying
     *                Implementation.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     * @exception CataDuplicateException
     *                raised when the type of N-tuple already exists
     */
    void addPrincipalToResource( ResourceKey resKey, PersonKey userKey,
            GroupKey groupKey, String privileges, String status )
            throws CataInsufficientPrivilegeException, CataNotFoundException,
            CataDuplicateException, CataSecurityException;
    
    /**
     * Add a principal(User) to a resource with an optional group.
     * Scope is the scope of the operation.
     * 
     * @param resKey key to resource to add
     * @param userKey key to user to add
     * @param groupKey owner group
     * @param privileges string consisting of the list of privileges
     * @param status status of the entry ( null for default )
     * @param scope scope of the operation
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @exception CataNotFoundException
     *                raised when the Group is not found in the underlying
     *                Implementation.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     * @exception CataDuplicateException
     *                raised when the type of N-tuple already exists
     * @see AccessControlManager#addPrincipalToResource(ResourceKey,PersonKey,GroupKey,String,String)
     */
    void addPrincipalToResource( ResourceKey resKey, PersonKey userKey,
            GroupKey groupKey, String privileges, String status, int scope )
            throws CataInsufficientPrivilegeException, CataNotFoundException,
            CataDuplicateException, CataSecurityException;
    
    /**
     * Create a new Group.
     * <br>
     * It is normal to implement group level security by adding or removing
     * groups of users into the various resources
     * 
     * @param group new group to be created
     * @return GroupKey the key of the new group
     * @exception CataSecurityException exception raised by the underlying
     *                authorization services.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     * @exception CataNotFoundException
     *                raised when the Organization the group is in is not
     *                found in the underlying Implementation.
     * @exception CataDuplicateException
     *                raised when an equivalent group already exists
     * @see AccessControlManager#addGroupToResource
     * @see AccessControlManager#removeGroupFromResource
     * @see AuthorizationManager#isEllaviaAdmin
     */
    GroupKey createGroup( Group group )
            throws CataInsufficientPrivilegeException, CataNotFoundException,
            CataDuplicateException, CataSecurityException;

    /**
     * Creates an organization and returns the key of the new entry. Every Cata* exception extends
     * CataSecurityException, so the narrower throws clauses in this interface only document
     * intent. Any method that declares CataSecurityException may still throw CataNotFoundException
     * or any other subclass at run time, including this one, which does not list it.
     */
    OrganizationKey createOrganization( Organization org )
            throws CataInsufficientPrivilegeException,
            CataDuplicateException, CataSecurityException;

    /**
     * Create a new Resource.  The caller can specify
     * a parent under which this resource will be placed.
     * 
     * @param parent key to the parent resource
     * @param resource object that describes the resource to create
     * @return ResourceKey the unique key to the new created resource
     * @exception CataSecurityException exception raised by the underlying
     *                authorization services.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     * @exception CataDuplicateException
     *                raised when there is an existing resource under the
     *                same parent with the same name
     */
    ResourceKey createResource( ResourceKey parent, Resource resource )
            throws CataInsufficientPrivilegeException, CataNotFoundException,
            CataDuplicateException, CataSecurityException;
    
    /**
     * Create a new Resource.  The caller can specify
     * a parent under which this resource will be placed.
     * 
     * @param parent key to the parent resource
     * @param resource object that describes the resource to create
     * @param deepgrant true if ACLs from parent should be inherited into
     *                 the new resource with deep grants
     * @return ResourceKey the unique key to the new created resource
     * @exception CataSecurityException exception raised by the underlying
     *                authorization services.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     * @exception CataDuplicateException
     *                raised when there is an existing resource under the
     *                same parent with the same name
     */
    ResourceKey createResource( ResourceKey parent, Resource resource,
            boolean deepgrant )
            throws CataInsufficientPrivilegeException, CataNotFoundException,
            CataDuplicateException, CataSecurityException;
    
    /**
     * Retrieves an enumeration of Acls from the given resource.
     * 
     * @param resKey key to resource to list from
     * @return Enumeration of CataAclEntry objects
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     * @see AccessControlManager#getPrincipalList
     */
    Enumeration getAclList( ResourceKey resKey )
            throws CataInsufficientPrivilegeException, CataSecurityException;

    /**
     * Retrieve the context associated with the current caller
     * 
     * @return SecurityContext current context
     */
    SecurityContext getCallerContext();

    /**
     * Retrieve the caller session.
     * 
     * @return UserSession the current caller session
     */
    UserSession getCallerSession();

    /**
     * Retrieve the group object with the given group key
     * 
     * @param group_key group database key
     * @return Group requested group
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     */
    Group getGroup( GroupKey group_key )
            throws CataInsufficientPrivilegeException, CataSecurityException;

    /**
     * Looks up a group by organization name and group name rather than by key. Unlike
     * getGroup(GroupKey), it declares CataNotFoundException. Callers moving from the key form
     * should handle that exception as well as a possible null result.
     */
    Group getGroup( String orgName, String groupName )
            throws CataNotFoundException, CataInsufficientPrivilegeException,
            CataSecurityException;

    /**
     * Lists all the Groups that this principal is a member of.
     * 
     * @param memPrinKey principal key to the member
     * @return Enumeration the Groups the member belongs to
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     */
    Enumeration getGroupList( PersonKey memPrinKey )
            throws CataInsufficientPrivilegeException, CataSecurityException;

    /**
     * Retrieves the Groups in the given Organization.
     * 
     * @param orgKey organization's database key
     * @return Enumeration Group objects
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     */
    Enumeration getGroupList( OrganizationKey orgKey )
            throws CataInsufficientPrivilegeException, CataSecurityException;

    /**
     * Retrieves a list of groups containing the member on the
     * given resource.
     *  
     * @param memPrinKey principal key to the member
     * @param resKey resource in context
     * @return List of Groups
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     */
    List getGroupList( PersonKey memPrinKey, ResourceKey resKey )
            throws CataInsufficientPrivilegeException, CataSecurityException;

    /**
     * Lists all the groups that this resource grants privileges too.
     * 
     * @param resKey key to resource
     * @return List of the Groups
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     */
    List getGroupList( ResourceKey resKey )
            throws CataInsufficientPrivilegeException, CataSecurityException;

    /**
     * Takes no key, so the result is not narrowed to any resource, organization or principal. The
     * element type is not fixed by the signature.
     */
    List getInfraServiceNameList()
            throws CataInsufficientPrivilegeException, CataSecurityException;

    /**
     * Looks up by key. To start from a name, use getOrganizationKey first.
     */
    Organization getOrganization( OrganizationKey orgKey )
            throws CataInsufficientPrivilegeException, CataSecurityException;

    /**
     * Resolves an organization name to its key. That key is what getOrganization,
     * getGroupList(OrganizationKey), getPrincipalList(OrganizationKey),
     * getResourceList(OrganizationKey) and removeOrganization accept.
     */
    OrganizationKey getOrganizationKey( String orgName )
            throws CataInsufficientPrivilegeException, CataSecurityException;
    
    /**
     * Returns an Enumeration rather than a List. An Enumeration can be walked only once and has no
     * size, so copy it into a collection first if it must be traversed twice or counted.
     */
    Enumeration getOrganizationList()
        throws CataInsufficientPrivilegeException, CataSecurityException;
    
    /**
     * Returns the parent as a Resource object, not a ResourceKey. For the whole chain from the top
     * down to this resource, use getResourcePath.
     */
    Resource getParentResource( ResourceKey resKey )
            throws CataInsufficientPrivilegeException, CataSecurityException;

    /**
     * Lookup by PersonKey. The returned CataPrincipal is the type that getPrivileges,
     * getPrivilegesBatch, getResourceList(CataPrincipal,...) and the AuthorizationManager checks
     * accept.
     */
    CataPrincipal getPrincipal( PersonKey prinKey )
            throws CataInsufficientPrivilegeException, CataSecurityException;

    /**
     * Lookup by a name string instead of a key. CataPrincipal exposes getName, getLogin and
     * getFullName separately, so the string passed here must be in the form the implementation
     * matches on.
     */
    CataPrincipal getPrincipal( String principalName )
            throws CataInsufficientPrivilegeException, CataSecurityException;

    /**
     * Lists all the members that are a member of this group
     * 
     * @param groupKey group database key
     * @return Enumeration of the members
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     */
    Enumeration getPrincipalList( GroupKey groupKey )
            throws CataInsufficientPrivilegeException, CataSecurityException;

    /**
     * Takes an organization key as well as the group key, and returns a List. The one-argument
     * getPrincipalList(GroupKey) returns an Enumeration instead, so the two overloads are not
     * interchangeable at the call site.
     */
    List getPrincipalList( GroupKey groupKey, OrganizationKey orgKey )
            throws CataInsufficientPrivilegeException, CataSecurityException;

    /**
     * Lists the members of an organization as a single-pass Enumeration.
     */
    Enumeration getPrincipalList( OrganizationKey orgKey )
        throws CataInsufficientPrivilegeException, CataSecurityException;
    
    /**
     * Retrieves a list of member instances contained by the resource.
     * The list contains Principal( Person Principal ) or
     * Group( Organization Group ) objects.
     *  
     * @param resKey resource in context
     * @return List of members
     * @see #getPrincipalList(ResourceKey,GroupKey)
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     */
    List getPrincipalList( ResourceKey resKey )
            throws CataInsufficientPrivilegeException, CataSecurityException;

    /**
     * Retrieves the members of the given group on the given resource.
     * 
     * @param resKey key to resource
     * @param groupKey key to group
     * @return List of members
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @exception CataNotFoundException
     *                raised when the resource or group is not found
     * @exception CataInvalidDataException
     *                raised when the data found is not valid
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     */
    List getPrincipalList( ResourceKey resKey, GroupKey groupKey )
            throws CataInsufficientPrivilegeException, CataNotFoundException,
            CataInvalidDataException, CataSecurityException;

    /**
     * Retrieves the members that have access to the given resource.
     * 
     * @param resKey key to resource
     * @param keys set of keys to evaluate
     * @return Map of members
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     */
    Map getPrincipalList( ResourceKey resKey, Set keys )
            throws CataInsufficientPrivilegeException, CataSecurityException;

    /**
     * Retrieves the members that have access to the given set
     * of resource keys.
     * 
     * @param keys set of keys to resource
     * @param deep list all offsprings
     * @param orgKey organization key
     * @return List of members
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     */
    List getPrincipalList( Set keys, boolean deep, OrganizationKey orgKey )
            throws CataInsufficientPrivilegeException, CataSecurityException;
    
    /**
     * Retrieves the privileges of the principal on a given resource.
     *  
     * @param prin CataPrincipal to evaluate
     * @param resKey resource in context
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     * @return String representing the privileges
     * @see #getPrincipalList(ResourceKey)
     */
    String getPrivileges( CataPrincipal prin, ResourceKey resKey )
            throws CataInsufficientPrivilegeException, CataSecurityException;

    /**
     * Retrieves a map of privileges in the given set of ResourceKeys
     *  
     * @param prin principal for privileges
     * @param keys the set of keys to retrieve from
     * @return Map of ResourceKey -> privilege mapping
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     */
    Map getPrivilegesBatch( CataPrincipal prin, Set keys )
            throws CataInsufficientPrivilegeException, CataSecurityException;
    
    /**
     * Retrieves the Resource object for a given resource key.
     * 
     * @param resKey database id of the resource
     * @return Resource requested resource
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     */
    Resource getResource( ResourceKey resKey )
            throws CataInsufficientPrivilegeException, CataSecurityException;
    
    /**
     * Retrieves a Resource with the given name under the resource with
     * the given key.
     * 
     * @param resKey key to parent resource
     * @param name name of resource
     * @return Resource child resource
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     */
    Resource getResource( ResourceKey resKey, String name )
        throws CataInsufficientPrivilegeException, CataSecurityException;

    /**
     * Retrieves the Resource object that meets the given resource name
     * and organization name
     * 
     * @param orgName organization name
     * @param name name of resource
     * @return Resource resource instance
     */
    Resource getResource( String orgName, String name )
            throws CataInsufficientPrivilegeException, CataSecurityException;
    
    /**
     * This is a search operation in which the set of resources
     * satisfying the pattern specified is returned.
     *
     * @param principal CataPrincipal to execute the query
     * @param resKey search context
     * @param pattern the pattern to match the resource by
     * @param scope the search scope
     * @return LinkedList of Resource objects
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     */
    LinkedList getResourceList( CataPrincipal principal, ResourceKey resKey, String pattern,
            int scope )
            throws CataInsufficientPrivilegeException, CataSecurityException;

    /**
     * The getResourceList overloads return an Enumeration, a List or a LinkedList depending on the
     * arguments. Changing which overload a call resolves to can therefore break the declared type
     * at the call site.
     */
    Enumeration getResourceList( OrganizationKey orgKey )
        throws CataInsufficientPrivilegeException, CataSecurityException;

    /**
     * This call retrieves all resources that this person has access
     * to, filtered by resource type.
     * 
     * @param prinKey principal key
     * @param status status of the resource to look for
     * @param restype type of resource specified
     * @return the list of Resource instances that match the given type
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     */
    List getResourceList( PersonKey prinKey, Set status,
            String restype )
            throws CataInsufficientPrivilegeException, CataSecurityException;
    
    /**
     * This call retrieves all resources that this person has access
     * to, filtered by resource type.
     * 
     * @param personKey principal key
     * @param offspringOnly true if only terminal resources are returned
     * @param resType resource type to match
     * @return the list of Resource instances that match the given type
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     * @see AccessControlManager#getResourceList(PersonKey,boolean,String,boolean)
     */
    List getResourceList( PersonKey personKey, boolean offspringOnly,
            String resType )
        throws CataInsufficientPrivilegeException, CataSecurityException;
    
    /**
     * This call retrieves all resources that this person has access
     * to, filtered by resource type.  If
     * direct is specified then only those resources with the
     * explicit ACL ownership is returned.
     * 
     * @param prinKey principal key
     * @param terminal true if only terminal resources are returned
     * @param restype type of resource specified
     * @param direct true if only the ACL owns will be returned
     * @return the list of Resource instances that match the given type
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     */
    List getResourceList( PersonKey prinKey, boolean terminal,
            String restype, boolean direct )
            throws CataInsufficientPrivilegeException, CataSecurityException;
    
    /**
     * List all the resources which are direct children of this resource.
     * 
     * @param resKey resource to review
     * @return Enumeration of resources
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     */
    Enumeration getResourceList( ResourceKey resKey )
            throws CataInsufficientPrivilegeException, CataSecurityException;
    
    /**
     * This call retrieves the resources under the given resource
     * key for the given person.
     * 
     * @param resKey resource root key
     * @param personKey owner of the resource
     * @return the resources the client has visibility to
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     */
    Enumeration getResourceList( ResourceKey resKey, PersonKey personKey )
            throws CataInsufficientPrivilegeException, CataSecurityException;
    
    /**
     * This call retrieves the resources under the given resource
     * key for the given person.  Optionally
     * a pattern can be specified to prune off the resources that
     * match some filtering criteria.
     * 
     * @param resKey resource root key
     * @param personKey owner of the resource
     * @param pattern matching pattern of resource name to search for
     * @return the resources the client has visibility to
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     */
    Enumeration getResourceList( ResourceKey resKey, PersonKey personKey, String pattern )
            throws CataInsufficientPrivilegeException, CataSecurityException;
    
    /**
     * This call looks up a resource and lists out the
     * parents of that resource, from the topmost parent to the
     * current level.
     * 
     * @param resKey key to current resource
     * @return List of resource objects
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     */
    List getResourcePath( ResourceKey resKey )
            throws CataInsufficientPrivilegeException, CataSecurityException;

    /**
     * Takes no arguments, so the list is not narrowed by organization, resource or caller.
     */
    List getResourceTypeList()
            throws CataInsufficientPrivilegeException, CataSecurityException;
    
    /**
     * Key of the root organization, obtained without naming it.
     */
    OrganizationKey getRootOrganizationKey()
            throws CataInsufficientPrivilegeException, CataSecurityException;

    /**
     * Key of the root resource, obtained without any argument. It can be passed wherever a
     * ResourceKey is expected, such as the parent argument of createResource.
     */
    ResourceKey getRootResourceKey()
            throws CataInsufficientPrivilegeException, CataSecurityException;

    /**
     * Move the resource from under the current parent to the new parent.
     * 
     * @param resKey key of the resource to move
     * @param newParentKey key of the new parent
     * @exception CataNotFoundException occurs when key is bad or any of the 
     *                                  keys are not found
     * @exception CataInsufficientPrivilegeException occurs if this ctx 
     *                                  does not have privilege to perform
     *                                  moving
     * @exception CataDuplicateException occurs when new parents children
     *                                  already contains children.
     */
    void moveResource( ResourceKey resKey, ResourceKey newParentKey )
            throws CataInsufficientPrivilegeException, CataNotFoundException,
            CataDuplicateException, CataSecurityException;

    /**
     * Remove the group.
     * 
     * @param groupKey key to group to remove
     * @return boolean true if removal succeeds
     * @exception CataSecurityException exception raised by the underlying
     *                authorization services.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     * @see #removePrincipalFromResource
     */
    boolean removeGroup( GroupKey groupKey )
            throws CataInsufficientPrivilegeException, CataSecurityException;
    
    /**
     * Shares its name with removeGroup(GroupKey) but takes an OrganizationKey and returns void. No
     * success flag is reported, so a failure is visible only as an exception.
     */
    void removeGroup( OrganizationKey orgKey )
        throws CataInsufficientPrivilegeException, CataSecurityException;

    /**
     * Remove the Group from the given resource
     * 
     * @param resKey key to resource
     * @param groupKey key to group to remove
     * @return boolean true if removed successfully
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     * @see AccessControlManager#createGroup
     */
    boolean removeGroupFromResource( ResourceKey resKey, GroupKey groupKey )
            throws CataInsufficientPrivilegeException, CataSecurityException;

    /**
     * Remove the Group from the given resource
     * 
     * @param resKey key to resource
     * @param groupKey key to group to remove
     * @param mode level to perform the delete operation
     * @return boolean true if removed successfully
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     */
    boolean removeGroupFromResource( ResourceKey resKey, GroupKey groupKey, int mode )
            throws CataInsufficientPrivilegeException, CataSecurityException;
    
    /**
     * Returns a boolean like removeGroup(GroupKey), unlike the void removeGroup(OrganizationKey).
     */
    boolean removeOrganization( OrganizationKey orgKey )
        throws CataInsufficientPrivilegeException, CataSecurityException;
    
    /**
     * Remove the principal from the group.
     * 
     * @param groupKey key to group
     * @param prinKey member key
     * @return boolean true if removal succeeds
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     * @see AccessControlManager#addPrincipalToGroup(GroupKey,PersonKey)
     */
    boolean removePrincipalFromGroup( GroupKey groupKey, PersonKey prinKey )
            throws CataInsufficientPrivilegeException, CataSecurityException;

    /**
     * Remove the principal from the given resource
     * 
     * @param resKey key to resource
     * @param prinKey principal
     * @return boolean true if removed successfully
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     * @see AccessControlManager#addPrincipalToResource(ResourceKey,PersonKey,GroupKey,String,String)
     */
    boolean removePrincipalFromResource( ResourceKey resKey, PersonKey prinKey )
            throws CataInsufficientPrivilegeException, CataSecurityException;
    
    /**
     * Remove the principal from the given resource
     * 
     * @param resKey key to resource
     * @param prinKey principal
     * @param mode deletion mode for the operation
     * @return boolean true if removed successfully
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     * @see AccessControlManager#addPrincipalToResource(ResourceKey,PersonKey,GroupKey,String,String)
     */
    boolean removePrincipalFromResource( ResourceKey resKey, PersonKey prinKey,
            int mode )
            throws CataInsufficientPrivilegeException, CataSecurityException;

    /**
     * Remove the principal of the given group from the given resource
     * 
     * @param resKey key to resource
     * @param groupKey key to owner group
     * @param prinKey principal
     * @return boolean true if removed successfully
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     * @see #addPrincipalToResource
     */
    boolean removePrincipalFromResource( ResourceKey resKey, GroupKey groupKey,
            PersonKey prinKey )
            throws CataInsufficientPrivilegeException, CataSecurityException;
    
     /**
     * Remove the principal of the given group from the given resource
     * 
     * @param resKey key to resource
     * @param groupKey key to owner group
     * @param prinKey principal
     * @param mode operation mode
     * @return boolean true if removed successfully
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     * @see #addPrincipalToResource
     */
    boolean removePrincipalFromResource( ResourceKey resKey, GroupKey groupKey,
            PersonKey prinKey, int mode )
            throws CataInsufficientPrivilegeException, CataSecurityException;
    
    /**
     * Remove the Resource in the management service.
     * 
     * @param res_key database id of the resource to remove
     * @return boolean true if removed successfully
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     */
    boolean removeResource( ResourceKey res_key )
            throws CataInsufficientPrivilegeException, CataSecurityException;
    
    /**
     * Change the Group attriutes
     * 
     * @param group new group fields
     * @exception CataSecurityException exception raised by the underlying
     *                security services.
     * @exception CataNotFoundException
     *                raised when the Group is not found in the underlying
     *                Implementation.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     */
    void updateGroup( Group group )
            throws CataInsufficientPrivilegeException, CataNullFieldException,
            CataNotFoundException, CataDuplicateException,
            CataSecurityException;

    /**
     * Declares the same exceptions as updateGroup and updateResource, including
     * CataNullFieldException and CataDuplicateException.
     */
    void updateOrganization( Organization org )
            throws CataInsufficientPrivilegeException,
            CataNullFieldException, CataNotFoundException,
            CataDuplicateException, CataSecurityException;
    
    /**
     * Update the resource attributes.
     * 
     * @param resource object that describes the resource to update
     * @exception CataSecurityException exception raised by the underlying
     *                authorization services.
     * @exception CataInsufficientPrivilegeException
     *                raised when the MangagementContext does not have enough
     *                privilege permorm the operation successfully.
     * @see #createResource
     */
    void updateResource( Resource resource )
            throws CataInsufficientPrivilegeException, CataNullFieldException,
            CataNotFoundException, CataDuplicateException,
            CataSecurityException;
}
