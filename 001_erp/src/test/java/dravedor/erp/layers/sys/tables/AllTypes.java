/*
 * A test record extending DravedorRecord that has a field of many Java types. These are String,
 * int, BigDecimal, three Date fields, boolean, long, byte[] and the nested DataType_Dimension
 * bean. Each field has a plain getter and setter pair, and the boolean one is read through getO
 * rather than an is-prefixed getter.
 */
package dravedor.erp.layers.sys.tables;

import dravedor.erp.layers.sys.datatypes.DataType_Dimension;
import java.math.BigDecimal;
import java.util.Date;

public class AllTypes extends dravedor.erp.gotmodel.table.DravedorRecord {
	String s, c;
	int e;
	BigDecimal m;
	Date d, t, w;
	boolean o;
	long l;
	byte[] b;
	/**
	 * The only field whose value is a bean rather than a single value.
	 */
	DataType_Dimension dim;
	public String getS(){return s;}public void setS(String v){s=v;}
	public int getE(){return e;}public void setE(int v){e=v;}
	public BigDecimal getM(){return m;}public void setM(BigDecimal v){m=v;}
	public Date getD(){return d;}public void setD(Date v){d=v;}
	public Date getT(){return t;}public void setT(Date v){t=v;}
	public boolean getO(){return o;}public void setO(boolean v){o=v;}
	public long getL(){return l;}public void setL(long v){l=v;}
	public String getC(){return c;}public void setC(String v){c=v;}
	public byte[] getB(){return b;}public void setB(byte[] v){b=v;}
	public Date getW(){return w;}public void setW(Date v){w=v;}
	public DataType_Dimension getDim(){return dim;}public void setDim(DataType_Dimension v){dim=v;}
}
