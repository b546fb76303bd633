/*
 * Maps each two-letter code to a fixed identifier string held as a public compile-time constant.
 * All 66 values share the same text after their first two characters, and those leading pairs are
 * all different, running without a gap from 7C (AL) to BD (CM). The class holds only fields, so
 * turning a value back into its code needs a table or reflection built elsewhere. Callers compare
 * values with String.equals, and since constants are copied into callers, a changed value takes
 * effect only after they are recompiled.
 */
package core.client.common.enumeration;

public class State {

	/**
	 * Entries are listed alphabetically by name, not by value; AA has leading pair B7 while AL,
	 * three lines down, has 7C.
	 */
	public static final String AA = "B7E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String AE = "B8E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String AK = "7DE75206-5140-E111-9E0D-BD53326E8C92";
	public static final String AL = "7CE75206-5140-E111-9E0D-BD53326E8C92";
	public static final String AP = "B9E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String AR = "7FE75206-5140-E111-9E0D-BD53326E8C92";
	public static final String AS = "AFE75206-5140-E111-9E0D-BD53326E8C92";
	public static final String AZ = "7EE75206-5140-E111-9E0D-BD53326E8C92";
	/**
	 * Example: CA is 80E75206-... and CO is 81E75206-..., so they differ only in the first two
	 * characters; a typo there silently yields another code's value instead of failing.
	 */
	public static final String CA = "80E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String CM = "BDE75206-5140-E111-9E0D-BD53326E8C92";
	public static final String CO = "81E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String CT = "82E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String CZ = "BAE75206-5140-E111-9E0D-BD53326E8C92";
	public static final String DC = "84E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String DE = "83E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String FL = "85E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String FM = "B4E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String GA = "86E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String GU = "B0E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String HI = "87E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String IA = "8BE75206-5140-E111-9E0D-BD53326E8C92";
	public static final String ID = "88E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String IL = "89E75206-5140-E111-9E0D-BD53326E8C92";
	/**
	 * IN is not a Java keyword, so State.IN is a valid field reference like any other.
	 */
	public static final String IN = "8AE75206-5140-E111-9E0D-BD53326E8C92";
	public static final String KS = "8CE75206-5140-E111-9E0D-BD53326E8C92";
	public static final String KY = "8DE75206-5140-E111-9E0D-BD53326E8C92";
	public static final String LA = "8EE75206-5140-E111-9E0D-BD53326E8C92";
	public static final String MA = "91E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String MD = "90E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String ME = "8FE75206-5140-E111-9E0D-BD53326E8C92";
	public static final String MH = "B5E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String MI = "92E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String MN = "93E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String MO = "95E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String MP = "B1E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String MS = "94E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String MT = "96E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String NC = "9DE75206-5140-E111-9E0D-BD53326E8C92";
	public static final String ND = "9EE75206-5140-E111-9E0D-BD53326E8C92";
	public static final String NE = "97E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String NH = "99E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String NJ = "9AE75206-5140-E111-9E0D-BD53326E8C92";
	public static final String NM = "9BE75206-5140-E111-9E0D-BD53326E8C92";
	public static final String NV = "98E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String NY = "9CE75206-5140-E111-9E0D-BD53326E8C92";
	public static final String OH = "9FE75206-5140-E111-9E0D-BD53326E8C92";
	public static final String OK = "A0E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String OR = "A1E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String PA = "A2E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String PI = "BBE75206-5140-E111-9E0D-BD53326E8C92";
	public static final String PR = "B2E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String PW = "B6E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String RI = "A3E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String SC = "A4E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String SD = "A5E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String TN = "A6E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String TT = "BCE75206-5140-E111-9E0D-BD53326E8C92";
	public static final String TX = "A7E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String UT = "A8E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String VA = "AAE75206-5140-E111-9E0D-BD53326E8C92";
	public static final String VI = "B3E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String VT = "A9E75206-5140-E111-9E0D-BD53326E8C92";
	public static final String WA = "ABE75206-5140-E111-9E0D-BD53326E8C92";
	public static final String WI = "ADE75206-5140-E111-9E0D-BD53326E8C92";
	public static final String WV = "ACE75206-5140-E111-9E0D-BD53326E8C92";
	/**
	 * A new entry needs a leading pair that no other constant uses; the class performs no
	 * uniqueness check, and a repeated value would make two codes compare equal.
	 */
	public static final String WY = "AEE75206-5140-E111-9E0D-BD53326E8C92";
}
