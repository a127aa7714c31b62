package com.prironix.edp.desktop.um.model;

import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.commons.edd.common.AbstractNotifyingModel;
import com.prironix.edp.commons.edd.session.Privilege;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.usermanagement.AccessControlAllocator;
import com.prironix.edp.commons.usermanagement.AccessControlSubject;
import com.prironix.edp.commons.usermanagement.Group;
import com.prironix.edp.commons.usermanagement.Select;
import com.prironix.edp.commons.usermanagement.User;
import com.prironix.edp.desktop.exception.BusinessException;
import com.prironix.edp.desktop.osgi.EventBrokerManager;

import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * Singleton facade over the user, group, access control and privilege managers. A restart event
 * drops the instance, so the next getInstance builds fresh managers.
 */
public class UserManagementModel extends AbstractNotifyingModel implements EventHandler
{
	/**
	 * The class object itself serves as the monitor, so static synchronized methods of this class
	 * would contend on the same lock.
	 */
	private final static Object CLASS_LOCK = UserManagementModel.class;

    /**
     * The only listener type this model notifies; every change event is sent under it.
     */
    public final static String TYPE_ANY = "any";
    
    // *************************************************************************
    // *                                                                       *
    // * MEMBER                                                                *
    // *                                                                       *
    // *************************************************************************
    private static volatile UserManagementModel s_Instance = null;

    /**
     * User manager.
     */
    private final UsersManager m_UsersManager = new UsersManager();

    /**
     * Group manager.
     */
    private final GroupsManager m_GroupsManager = new GroupsManager();
    
    /**
     * Access control manager.
     */
    private final AccessControlsManager m_AccessControlsManager = new AccessControlsManager();

    /**
     * Privilege manager.
     */
    private final PrivilegesManager m_PrivilegesManager = new PrivilegesManager();
    
    /**
     * Registration on OSGI events.
     */
	private final ServiceRegistration<?> m_eventBrokerRegistration;

    // *************************************************************************
    // *                                                                       *
    // * CTOR/DTOR                                                             *
    // *                                                                       *
    // *************************************************************************
	private UserManagementModel()
	{
        // Subscribe on events
        m_eventBrokerRegistration = EventBrokerManager.getInstance().getEventBroker().subscribe(
        		"com/prironix/edp/desktop/core/restart",
                this);
	}

    // *************************************************************************
    // *                                                                       *
    // * USER MANAGER                                                          *
    // *                                                                       *
    // *************************************************************************
    /**
     * Returns the user at the given position.
     *
     * @param iIndex Index of the desired user in the list of all users.
     * @return User at the given position.
     */
    public User getUser(int iIndex)
    {
        // A cache miss triggers a server request for the whole page containing the index. Returns
        // null if the index lies past the users the server returned.
        return m_UsersManager.getUser(iIndex);
    }
    
    /**
     * Sets the desired values of the user with the
     * given user name.
     *
     * @param user User.
     * @throws com.prironix.edp.desktop.exception.BusinessException
     *
     * @throws com.prironix.edp.commons.errorhandling.RequestException
     */
    public void setUserDetails(User user)
            throws BusinessException, com.prironix.edp.commons.errorhandling.RequestException
    {
        // The manager clears its user cache before sending, so the list reloads even if the update
        // fails. No change event is sent to listeners here.
        m_UsersManager.updateUserDetails(user);       
    }

    /**
     * Returns the number of known users.
     *
     * @return Number of known users.
     */
    public int getNumUsers()
    {
        // If the count is still unknown, this fetches the first page; a failed fetch yields 0.
        return m_UsersManager.getNumUsers();
    }    
    
    /**
     * Returns a collection of all known users.
     *
     * @return Collection of all known users.
     */
    public Object[] getUsers()
    {
        // Holds only the users already cached from fetched pages, not every user on the server.
        // The order follows HashMap iteration, not the index.
        return m_UsersManager.getUsers().values().toArray();
    }

    /**
     * Reset user password.
     * @param user User.
     * @throws com.prironix.edp.desktop.exception.BusinessException
     *
     * @throws com.prironix.edp.commons.errorhandling.RequestException
     */
    public void resetUserPassword(User user)
            throws BusinessException, com.prironix.edp.commons.errorhandling.RequestException
    {
        // The user cache is left untouched; only the password request and the privilege flush are
        // sent.
        m_UsersManager.resetUserPassword(user);
    }

    /**
     * Set user password.
     * @param user User.
     * @param strNewPwd New password.
     *
     * @throws com.prironix.edp.desktop.exception.BusinessException
     *
     * @throws com.prironix.edp.commons.errorhandling.RequestException
     */
    public void setUserPassword(User user, String strNewPwd)
            throws BusinessException, com.prironix.edp.commons.errorhandling.RequestException
    {
        m_UsersManager.setUserPassword(user, strNewPwd);
    }

    /**
     * Sets the current user selection.
     *
     * @param select Current user selection.
     */
    public void setUserSelection(Select select)
    {
        // Cached pages are dropped because they were fetched under the previous selection.
        m_UsersManager.setUserSelection(select);
    }

    /**
     * Refreshes the user list.
     */
    public void refreshUsersList()
    {
        // Only the cache is cleared; users are reloaded lazily by the next getUser or getNumUsers.
        m_UsersManager.refreshUsersList();
    }

    /**
     * Creates a new user.
     * @param user User.
     * @throws com.prironix.edp.desktop.exception.BusinessException
     *
     * @throws com.prironix.edp.commons.errorhandling.RequestException
     */
    public void createUser(User user)
            throws BusinessException, com.prironix.edp.commons.errorhandling.RequestException
    {
        // Clears the user cache first, then sends the request; on success the privileges are
        // flushed.
        m_UsersManager.createUser(user);
    }

    /**
     * Deletes a user.
     * @param user User.
     * @throws com.prironix.edp.desktop.exception.BusinessException
     *
     * @throws com.prironix.edp.commons.errorhandling.RequestException
     */
    public void deleteUser(User user)
            throws BusinessException, com.prironix.edp.commons.errorhandling.RequestException
    {
        // Clears the user cache first, then sends the request; on success the privileges are
        // flushed.
        m_UsersManager.deleteUser(user);
    }

    // *************************************************************************
    // *                                                                       *
    // * GROUP MANAGER                                                         *
    // *                                                                       *
    // *************************************************************************
    /**
     * Returns the group matching the given
     * position.
     * @param iIndex Index of the desired group in the list of all groups.
     * @return The desired group.
     */
    public Group getGroup(int iIndex)
    {
        return m_GroupsManager.getGroup(iIndex);
    }

    /**
     * Returns a list of all existing groups.
     * @return List of all existing groups.
     */
    public Object[] getGroups()
    {
        // Returns the values of the groups manager's map as an array, in the map's iteration
        // order.
        return m_GroupsManager.getGroups().values().toArray();
    }
    
    /**
     * Returns the number of known groups.
     *
     * @return Number of known groups.
     */
    public int getNumGroups()
    {
        return m_GroupsManager.getNumGroups();
    }       

    /**
     * Refreshes the group list.
     */
    public void refreshGroupsList()
    {
        // A refresh only drops the group cache; reloading is left to the next access.
        m_GroupsManager.resetGroupCache();
    }

    /**
     * Creates the given group.
     * @param group Group to be created.
     * @throws com.prironix.edp.desktop.exception.BusinessException
     *
     * @throws com.prironix.edp.commons.errorhandling.RequestException
     */
    public void createGroup(Group group)
            throws BusinessException, com.prironix.edp.commons.errorhandling.RequestException
    {
        m_GroupsManager.createGroup(group);
        
        // Reached only if creation did not throw, so listeners never see a change for a failed
        // create.
        ModelChangeEvent e = new ModelChangeEvent();
        notifyListeners(TYPE_ANY, e);
    }

    /**
     * Deletes the given group.
     * @param group Group to be deleted.
     * @throws com.prironix.edp.desktop.exception.BusinessException
     *
     * @throws com.prironix.edp.commons.errorhandling.RequestException
     */
    public void deleteGroup(Group group)
            throws BusinessException, com.prironix.edp.commons.errorhandling.RequestException
    {
        m_GroupsManager.deleteGroup(group);
        
        // Reached only if deletion did not throw.
        ModelChangeEvent e = new ModelChangeEvent();
        notifyListeners(TYPE_ANY, e);
    }
    
    /**
     * Adds the given privilege to the given group.
     * @param group Group receiving the privilege.
     * @param privilege Privilege to be added.
     * @throws com.prironix.edp.desktop.exception.BusinessException
     *
     * @throws com.prironix.edp.commons.errorhandling.RequestException
     */
    public void addPrivilegeToGroup(Group group, final Privilege privilege)
            throws BusinessException, com.prironix.edp.commons.errorhandling.RequestException
    {
        // No change event is sent for privilege assignment, unlike group create and delete.
        m_GroupsManager.addPrivilegeToGroup(group, privilege);
    }
    
    /**
     * Removes the given privilege from the given group.
     * @param group Group from which the privilege should be removed.
     * @param privilege Privilege to be removed.
     * @throws com.prironix.edp.desktop.exception.BusinessException
     *
     * @throws com.prironix.edp.commons.errorhandling.RequestException
     */
    public void removePrivilegeFromGroup(Group group, final Privilege privilege)
            throws BusinessException, com.prironix.edp.commons.errorhandling.RequestException
    {
        m_GroupsManager.removePrivilegeFromGroup(group, privilege);
    }    
    
    /**
     * Sets the desired values of the group with the
     * given group name.
     *
     * @param group Group.
     * @param strNewGroupName New group name.
     */
    public void setGroupDetails(Group group, String strNewGroupName)
            throws BusinessException, com.prironix.edp.commons.errorhandling.RequestException
    {
        m_GroupsManager.updateGroupDetails(group, strNewGroupName);
    }
        
    /**
     * Adds the given user to the given group.
     */
    public void addMemberToGroup(final Group group, final User member)
            throws BusinessException, com.prironix.edp.commons.errorhandling.RequestException
    {
        // No change event is sent for membership changes.
        m_GroupsManager.addMemberToGroup(group, member);
    }

    /**
     * Removes the given user from the given group.
     */
    public void removeMemberFromGroup(final Group group, final User member)
            throws BusinessException, com.prironix.edp.commons.errorhandling.RequestException
    {
        m_GroupsManager.removeMemberFromGroup(group, member);
    }
    
    // *************************************************************************
    // *                                                                       *
    // * ACCESS CONTROL MANAGER                                                *
    // *                                                                       *
    // *************************************************************************
    /**
     * Returns the root access control allocator.
     * @return The root access control allocator.
     */
    public AccessControlAllocator getRootACAllocator()
    {
        return m_AccessControlsManager.getRootACAllocator();
    }

    /**
     * Creates the given access control allocator.
     *
     * @param acAllocator Access control allocator to be created.
     */
    public void createAccessControlAllocator(AccessControlAllocator acAllocator)
            throws BusinessException, com.prironix.edp.commons.errorhandling.RequestException
    {
    	m_AccessControlsManager.createAllocator(acAllocator);
    }        
    
    /**
     * Deletes the given access control allocator.
     *
     * @param acAllocator Access control allocator to be deleted.
     */
    public void deleteAccessControlAllocator(AccessControlAllocator acAllocator)
            throws BusinessException, com.prironix.edp.commons.errorhandling.RequestException
    {
    	m_AccessControlsManager.deleteAllocator(acAllocator);
    }    
    /**
     * Adds the given group to the given access control allocator.
     *
     * @param acAllocator Access control allocator.
     * @param group Group to be added.
     */
    public void addSubjectToAllocator(AccessControlAllocator acAllocator, Group group)
            throws BusinessException, com.prironix.edp.commons.errorhandling.RequestException
	{
    	m_AccessControlsManager.addSubjectToAllocator(acAllocator, group);
	}

    /**
     * Removes the given group from the given allocator.
     *
     */
    public void removeSubjectToAllocator(AccessControlAllocator acAllocator, Group group) 
            throws BusinessException, com.prironix.edp.commons.errorhandling.RequestException
    {
        m_AccessControlsManager.removeSubjectFromAllocator(acAllocator, group);
    }    
    
	/**
	 * Sets the desired values of the given access control subject
	 * of the given allocator.
	 *
     * @param acAllocator Access control allocator.
     * @param subject Access control subject.
     */
    public void setSubjectDetails(AccessControlAllocator acAllocator, AccessControlSubject subject)
            throws BusinessException, com.prironix.edp.commons.errorhandling.RequestException
	{
        m_AccessControlsManager.updateSubjectDetails(acAllocator, subject);
	}
    
    // *************************************************************************
    // *                                                                       *
    // * PRIVILEGE MANAGER                                                     *
    // *                                                                       *
    // *************************************************************************
    /**
     * Returns the privilege matching the given
     * position.
     *
     * @param iIndex Index of the desired privilege in the list of all privileges.
     * @param strFilter Type of privileges.
     * @return The desired privilege.
     */
    public Privilege getPrivilege(int iIndex, String strFilter)
    {
        // Index and count are both relative to the same filter, so iterate indices 0 to
        // getNumPrivileges(filter) - 1 with that filter.
        return m_PrivilegesManager.getPrivilege(iIndex, strFilter);
    }

    /**
     * Returns the number of privileges for the given type.
     *
     * @param strFilter Type of privileges.
     * @return Number of privileges.
     */
    public int getNumPrivileges(String strFilter)
    {
        return m_PrivilegesManager.getNumPrivileges(strFilter);
    }
    
    /**
     * Returns a collection of all known privileges.
     *
     * @return Collection of all known privileges.
     */
    public Object[] getPrivileges()
    {
        return m_PrivilegesManager.getPrivileges().values().toArray();
    }

    /**
     * Sets the desired values of the privilege with the
     * given name.
     *
     * @param privilege Privilege.
     */
    public void setPrivilegeDetails(Privilege privilege)
            throws BusinessException, com.prironix.edp.commons.errorhandling.RequestException
    {
        // Reset cached groups
        m_GroupsManager.resetGroupCache();

        // Update privilege
        m_PrivilegesManager.updatePrivilegeDetails(privilege);
        
        // Inform listeners
        ModelChangeEvent e = new ModelChangeEvent();
        // The group cache was already reset before the update, because groups carry privileges and
        // would otherwise keep stale data. Listeners are informed only when the update did not
        // throw.
        notifyListeners(TYPE_ANY, e);
    }

    /**
     * Refreshes the privileges list.
     */
    public void refreshPrivilegesList()
    {
        m_PrivilegesManager.refreshPrivilegesList();
    }

    /**
     * Creates  given privilege.
     * @param privilege Privilege to be created.
     * @throws com.prironix.edp.desktop.exception.BusinessException
     *
     * @throws com.prironix.edp.commons.errorhandling.RequestException
     */
    public void createPrivilege(Privilege privilege)
            throws BusinessException, com.prironix.edp.commons.errorhandling.RequestException
    {
        // Create privilege
        m_PrivilegesManager.createPrivilege(privilege);
    }

    /**
     * Deletes the given privilege.
     * @param privilege Privilege to be deleted.
     * @throws com.prironix.edp.desktop.exception.BusinessException
     *
     * @throws com.prironix.edp.commons.errorhandling.RequestException
     */
    public void deletePrivilege(Privilege privilege)
            throws BusinessException, com.prironix.edp.commons.errorhandling.RequestException
    {
        // Reset cached groups
        m_GroupsManager.resetGroupCache();

        // Try to delete privilege
        m_PrivilegesManager.deletePrivilege(privilege);

        // Inform listeners
        ModelChangeEvent  e = new ModelChangeEvent();
        // As in setPrivilegeDetails, the group cache is reset before the delete, even if it fails.
        // Listeners are notified only on success.
        notifyListeners(TYPE_ANY, e);
    }
    
    /**
     * Returns the privilege with the given key.
     */
    public Privilege getPrivilegeNyKey(final String strPrivilegeKey)
    {
        // Looks a privilege up by key rather than by list position.
        return m_PrivilegesManager.getPrivilegeByKey(strPrivilegeKey);
    }    
    
    // *************************************************************************
    // *                                                                       *
    // * OSGI EVENT HANDLER                                                    *
    // *                                                                       *
    // *************************************************************************
    @Override
    protected void dispose()
    {
        // Unregistering stops restart events from reaching this disposed instance, which could
        // otherwise reset a newer singleton.
        super.dispose();
        m_eventBrokerRegistration.unregister();
    }
    
    /**
     * Runs on the event broker's thread. The reset disposes this instance, which unregisters the
     * handler from within its own callback.
     */
    @Override
    public void handleEvent(final Event event)
    {
        // Restarting?
        if (event.getTopic().equals("com/prironix/edp/desktop/core/restart"))
        {
            // Reset singleton
            resetSingleton();
        }
    }    
    
    // *************************************************************************
    // *                                                                       *
    // * SINGELTON                                                             *
    // *                                                                       *
    // *************************************************************************
    public static void resetSingleton()
    {
      // Same lock as the creating path in getInstance, so a reset and a creation cannot
      // interleave.
      synchronized (CLASS_LOCK)
      {
        UserManagementModel instance = s_Instance;
        // Cleared before dispose, so a getInstance that takes the lock after this point builds a
        // fresh model instead of returning the disposed one.
        s_Instance = null;
        
        // Null when no instance exists since the last reset; repeated resets are then a no-op.
        if (instance != null)
        {
            instance.dispose();
        }
      }
    }    
    
	/**
	 * Lazily creates the model. The constructor subscribes to the event broker, so
	 * EventBrokerManager must be usable on the first call.
	 */
	public static UserManagementModel getInstance()
	{
      UserManagementModel res = s_Instance;
      if (res == null) 
      {
        synchronized (CLASS_LOCK)
        {
          // Checked again under the lock, so two threads that both saw null still create only one
          // instance.
          if (s_Instance == null) {
            s_Instance = new UserManagementModel();
          }
          res = s_Instance;
        }
      }
      
      return res;
	}    
}
