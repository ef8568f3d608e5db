package com.gk.SSReaderOnline.db;

/**
 * クエリパラメータ
 */
public class QueryParameter {

	/**
	 * Expected to hold QueryParamStatic.STRING or QueryParamStatic.INT. The constructor and setter
	 * accept any int without checking it.
	 */
	private int kind;
	/**
	 * Nothing here checks that obj's runtime type matches kind, and null is accepted.
	 */
	private Object obj;

	/**
	 * 
	 * @param kind : QueryParamStatic.STRING, QueryParamStatic.INT
	 * @param obj : obj type is String, int(double float)
	 */
	public QueryParameter(int kind, Object obj) {
		this.kind = kind;
		this.obj = obj;
	}

	/**
	 * @return the kind
	 */
	public int getKind() {
		return kind;
	}

	/**
	 * @param kind the kind to set
	 */
	public void setKind(int kind) {
		this.kind = kind;
	}

	/**
	 * @return the obj
	 */
	public Object getObj() {
		return obj;
	}

	/**
	 * @param obj the obj to set
	 */
	public void setObj(Object obj) {
		this.obj = obj;
	}
	
}
