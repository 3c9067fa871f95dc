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
    * Rethrows a missing class as NoClassDefFoundError, an Error, so callers need not handle
    * ClassNotFoundException.
    */
   static Class loadClass(String type)
   {
       try {
           return Class.forName(type);
       } catch (ClassNotFoundException forName) {
           throw new NoClassDefFoundError(forName.getMessage());
       }
   }
   
   /**
    * The first call creates one shared instance from the class named by factoryClassName, and
    * later calls return that same instance.
    */
   public static RepositoryManagerFactory getInstance() throws Exception
   {
      //Double-checked-locking pattern
      if (instance == null)
	  {
		  // Locks on the RepositoryManagerFactory class object, which is loaded once and cached in
		  // repositoryManagerFactoryClass.
		  synchronized(repositoryManagerFactoryClass != null?repositoryManagerFactoryClass:(repositoryManagerFactoryClass = loadClass("com.bravoria.memsvc.repository.RepositoryManagerFactory")))
		  {
			 // Checked again under the lock, so two threads that both passed the first check
			 // create only one instance.
			 if (instance == null)
				instance = (RepositoryManagerFactory)Class.forName(factoryClassName).newInstance();
		  }
	  } //end if (instance == null)
		
      return instance;
   }
   
   
   static Class repositoryManagerFactoryClass;
}
