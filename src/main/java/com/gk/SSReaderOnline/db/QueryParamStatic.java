/*
 * Integer codes for the kind of value a QueryParameter holds: STRING is 0 and INT is 1.
 */
package com.gk.SSReaderOnline.db;

public class QueryParamStatic {

	public static final int STRING = 0;
	public static final int INT = 1;
	
}
