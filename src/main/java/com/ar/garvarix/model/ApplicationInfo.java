/*
 * Keeps one process-wide map of string properties describing the user, errors, authorization, the
 * application and the host system. getCurrentApplicationInfo creates the single instance on its
 * first call and returns that instance afterwards. Callers read and write entries through
 * setProperty and getProperty with the key constants. The key arrays group some of those constants
 * by category.
 */
package com.ar.garvarix.model;

import java.util.HashMap;

/**
 * Contains properties relating to the application version and specs of the student's computer
 * 
 */
public class ApplicationInfo
{
    /************************************************************************************************
    * Static Constants
    ************************************************************************************************/
    public static final String EMAIL = "EMAIL";
    /**
     * Each constant's value is its own name, so the map key matches the constant name exactly.
     */
    public static final String FIRST_NAME = "FIRST_NAME";
    public static final String LAST_NAME = "LAST_NAME"; 

    
    /**
     * QUESTION_ID belongs to none of the key arrays.
     */
    public static final String QUESTION_ID = "QUESTION_ID";

    public static final String ERROR_CODE = "ERROR_CODE";
    public static final String ERROR_MESSAGE = "ERROR_MESSAGE";
    public static final String STACK_TRACE = "STACK_TRACE";

    public static final String AUTHORIZATION_NAME = "AUTHORIZATION_NAME";
    public static final String AUTHORIZATION_DRIVE = "AUTHORIZATION_DRIVE";
    public static final String AUTHORIZATION_USER_CODE = "AUTHORIZATION_USER_CODE";
    public static final String AUTHORIZATION_PRODUCT_CODE = "AUTHORIZATION_PRODUCT_CODE";
    
    public static final String APPLICATION_NAME = "APPLICATION_NAME";
    public static final String APPLICATION_VERSION = "APPLICATION_VERSION";
    public static final String APPLICATION_LEVEL = "APPLICATION_LEVEL";

    public static final String INSTALLATION_DIRECTORY = "INSTALLATION_DIRECTORY";

    public static final String JAVA_VERSION = "JAVA_VERSION";
    public static final String OPERATING_SYSTEM = "OPERATING_SYSTEM";    
    public static final String OPERATING_SYSTEM_VERSION = "OPERATING_SYSTEM_VERSION";    
    /**
     * INSTALLED_RAM and the five constants after it are in no key array, so walking
     * SYSTEM_INFO_KEYS never reaches them.
     */
    public static final String INSTALLED_RAM = "INSTALLED_RAM";    
    public static final String AVAILABLE_RAM = "AVAILABLE_RAM";    
    public static final String PROCESSOR = "PROCESSOR";    
    public static final String HARD_DRIVE_CAPACITY = "HARD_DRIVE_CAPACITY";    
    public static final String HARD_DRIVE_FREE_SPACE = "HARD_DRIVE_FREE_SPACE";    
    public static final String HARD_DRIVE_USED_SPACE = "HARD_DRIVE_USED_SPACE";    
    
    
    /**
     * Array order is fixed here, so a walk over any key array visits its keys in this order.
     */
    public static final String[] USER_INFO_KEYS = 
        new String[] {ApplicationInfo.EMAIL, 
                        ApplicationInfo.FIRST_NAME, 
                        ApplicationInfo.LAST_NAME};
    
    
    public static final String[] ERROR_INFO_KEYS = 
        new String[] {  ApplicationInfo.ERROR_CODE, 
                        ApplicationInfo.ERROR_MESSAGE,
                        ApplicationInfo.STACK_TRACE};
    
    public static final String[] APPLICATION_INFO_KEYS = 
        new String[] {ApplicationInfo.APPLICATION_NAME, 
                        ApplicationInfo.APPLICATION_VERSION,
                        ApplicationInfo.APPLICATION_LEVEL};

    /**
     * Holds all four authorization constants; the other arrays hold three or four keys each.
     */
    public static final String[] AUTHORIZATION_INFO_KEYS = 
        new String[] {ApplicationInfo.AUTHORIZATION_NAME, 
                        ApplicationInfo.AUTHORIZATION_DRIVE,
                        ApplicationInfo.AUTHORIZATION_USER_CODE,
                        ApplicationInfo.AUTHORIZATION_PRODUCT_CODE};
    
    /**
     * Holds only four of the system constants: installation directory, Java version, operating
     * system and its version.
     */
    public static final String[] SYSTEM_INFO_KEYS = 
        new String[] {ApplicationInfo.INSTALLATION_DIRECTORY,
                        ApplicationInfo.JAVA_VERSION, 
                        ApplicationInfo.OPERATING_SYSTEM, 
                        ApplicationInfo.OPERATING_SYSTEM_VERSION};
    
    /************************************************************************************************
    * Singleton Pattern
    ************************************************************************************************/
    private static ApplicationInfo currentApplicationInfo;
   
    /************************************************************************************************
    * Constructor
    ************************************************************************************************/
    private ApplicationInfo()
    {
    }

	/**
	 * Synchronized so that two first calls cannot create two instances; each later call returns
	 * the same object.
	 */
	public static synchronized ApplicationInfo getCurrentApplicationInfo()
	{
		if (currentApplicationInfo == null)
		{
            // Created lazily on first request; the private constructor leaves this as the only way
            // to get an instance.
            currentApplicationInfo = new ApplicationInfo();
		}

		return currentApplicationInfo;
	}
	
    /************************************************************************************************
    * Public Methods
    ************************************************************************************************/      
    public HashMap getProperties()
    {
        // Returns the live map, not a copy, so changes made through it are seen by getProperty. It
        // is never null, because the field initializer runs before the constructor body.
        return properties;
    }
    
	/*
     * Sets the value of the specified property
     */
    public void setProperty(String key, String value)
    {
        // A second call with the same key replaces the earlier value. Unlike
        // getCurrentApplicationInfo, this method is not synchronized.
        properties.put(key, value);
    }
    
	/*
     * Retrieves the value of the specified property
     */
    public String getProperty(String key)
    {
        // Returns null both for an absent key and for a key stored with a null value. Values are
        // cast to String, so a non-String value put in through getProperties throws
        // ClassCastException here.
        if (properties.containsKey(key))
            return (String)properties.get(key);
        else 
            return null;
    }    
    
    
    /************************************************************************************************
    * Member Fields
    ************************************************************************************************/     
    private HashMap properties = new HashMap();
    

}
