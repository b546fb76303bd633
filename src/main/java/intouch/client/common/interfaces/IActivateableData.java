package intouch.client.common.interfaces;

public interface IActivateableData {
	// Access Methods
	boolean getIsActive();

	// Mutator Methods
	void setIsActive(boolean value);

}
