/*
 * An empty class whose only constructor takes no arguments and does nothing.
 */
package core.client.common.enumeration;

public class Diagnosis {
	
	public Diagnosis() {
		
	}

}
