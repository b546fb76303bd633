package com.fennero.core.serviceclient;

/**
 * ApplicationConfigurationRequest.java														<br/>
 * Request for Application Configuration for an App										 	<br/>
 */
public class ApplicationConfigurationRequest 
{
	/**
	 * The ID of the current application
	 */
	public String ApplicationId;

	/**
	 * Contains details of the machine to be registered with the server.
	 */
	public Machine Machine;
	
	/**
	 * This is the ID of the signed in user
	 */
	public String UserId;

	/**
	 * The version of the application
	 */
	public long ApplicationVersion;

	/**
	 * The version of the installed package
	 */
	public String IpaVersion;
}
