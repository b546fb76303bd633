package core.client.common.enumeration;

/**
 * Declares no members; only its implicit public no-argument constructor exists.
 */
public class DansCodeSet 
{

}  //End of class
