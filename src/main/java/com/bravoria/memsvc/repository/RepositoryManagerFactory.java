package com.bravoria.memsvc.repository;

public abstract class RepositoryManagerFactory
{
   public abstract GroupManager getGroupManager();
   public abstract AccountManager getAccountManager();
   public abstract OrganizationManager getOrganizationManager();

   private static volatile RepositoryManagerFactory instance = null;

   //Variables used to identify the platform specific implementation of this
   //abstract class: the JDBC repository.
   private static String factoryClassName =
      "com.bravoria.memsvc.repository.jdbc.JdbcRepositoryManagerFactory";
   
   /**
    * The first call creates one shared instance from the class named by factoryClassName, and
    * later calls return that same instance.
    */
   public static RepositoryManagerFactory getInstance() throws Exception
   {
      //Double-checked-locking pattern
      if (instance == null)
	  {
		  // Locks on the RepositoryManagerFactory class object.
		  synchronized(RepositoryManagerFactory.class)
		  {
			 // Checked again under the lock, so two threads that both passed the first check
			 // create only one instance.
			 if (instance == null)
				instance = (RepositoryManagerFactory)Class.forName(factoryClassName).newInstance();
		  }
	  } //end if (instance == null)
		
      return instance;
   }
}
