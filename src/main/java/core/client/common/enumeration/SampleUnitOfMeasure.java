/*
 * Seven numbered unit of measure identifier strings that differ only in their last characters.
 */
package core.client.common.enumeration;

public class SampleUnitOfMeasure {
	public static final String SAMPLE_UNIT_OF_MEASURE1 = "A022B365-92EC-4EAC-8F07-876A24264E10";
	public static final String SAMPLE_UNIT_OF_MEASURE2 = "A022B365-92EC-4EAC-8F07-876A24264E11";
	public static final String SAMPLE_UNIT_OF_MEASURE3 = "A022B365-92EC-4EAC-8F07-876A24264E12";
	public static final String SAMPLE_UNIT_OF_MEASURE4 = "A022B365-92EC-4EAC-8F07-876A24264E13";
	/**
	 * Numbers 6 and 7 are declared ahead of 5, whose value falls between those of 4 and 6, so the
	 * numbering follows the values, not the declaration order.
	 */
	public static final String SAMPLE_UNIT_OF_MEASURE6 = "A022B365-92EC-4EAC-8F07-876A24264E15";
	public static final String SAMPLE_UNIT_OF_MEASURE7 = "A022B365-92EC-4EAC-8F07-876A24264E16";
	public static final String SAMPLE_UNIT_OF_MEASURE5 = "A022B365-92EC-4EAC-8F07-876A24264E14";


}
