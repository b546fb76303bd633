package core.client.common.enumeration;

/**
 * String.equals is case-sensitive, so a lowercase copy of one of these values would not equal it.
 */
public class ApplicationClass {

    /**
     * Application class is iPad
     */
    public static final String I_PAD = "25033A16-2143-43C7-8ED7-197230CB1776";

    /**
     * Application class is a Windows service
     */
    public static final String WINDOWS_SERVICE = "97E6E76E-625C-4962-A70F-33AD1D73B519";


}
