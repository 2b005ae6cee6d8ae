/*
 * Bean for a component type with a single dept property; AllTypes uses it as a nested field.
 */
package dravedor.erp.layers.sys.datatypes;

public class DataType_Dimension {
	String dept;
	public String getDept(){return dept;}public void setDept(String v){dept=v;}
}
